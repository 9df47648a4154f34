/*
 * Holds the single process-wide instance of an abstract permission and role provider. Constructing
 * the first subclass registers it for getInstance, constructing a second one throws, and
 * getInstance returns null until one has been built.
 */
package de.bramezo.authentication;

import de.bramezo.util.GUID;

import java.util.List;

public abstract class AuthUtilities
{
    private static AuthUtilities instance;

    protected AuthUtilities()
    {
        if (instance != null)
        {
            throw new RuntimeException("Duplicate initialization of " + getClass().getName());
        }
        instance = this;
    }

    public static AuthUtilities getInstance()
    {
        return instance;
    }
    
    public abstract void initPermissions(AuthenticationContext context);
    
    public abstract void initPermissions(AuthenticationContext context, List<Role> roles);

    public abstract Permission getPermission(PermissionType type);
    
    public abstract List<Permission> getPermissions();
    
    public abstract List<Role> getRoles();

    public abstract List<Permission> getPermissions(GUID id);

    public abstract List<Role> getRoles(GUID id);
}
