/*
 * Wraps one PermissionType, set only by the constructor; Role compares these types with equals.
 */
package de.bramezo.authentication;

import java.io.Serializable;

public class Permission implements Serializable
{
    private PermissionType type;

    public Permission(PermissionType type)
    {
        this.type = type;
    }

    public PermissionType getType()
    {
        return type;
    }
}
