/*
 * Groups permissions so that a user holding this role gains them. hasPermission answers whether
 * any permission in the list has a type equal to the one asked for.
 */
package de.bramezo.authentication;

import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.objects.VList;

import java.io.Serializable;

public class Role extends AbstractValidateableObjectContainer implements Serializable
{
    private VList<Permission> permissions = new VList<Permission>();

    public void addPermission(Permission permission)
    {
        permissions.add(permission);
    }

    public boolean hasPermission(PermissionType type)
    {
        // Scans the whole list without stopping early. Duplicates do no harm, and an empty list
        // gives false.
        boolean has = false;
        for (int i = 0; i < permissions.size(); i++)
        {
            if (permissions.get(i).getType().equals(type))
            {
                has = true;
            }
        }
        return has;
    }
}
