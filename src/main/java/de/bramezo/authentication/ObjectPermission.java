/*
 * Base for objects that grant access to a list of roles. Each instance gets its own GUID and
 * starts with an empty role list.
 */
package de.bramezo.authentication;

import de.bramezo.util.GUID;
import de.bramezo.validation.objects.VList;

import java.io.Serializable;

public abstract class ObjectPermission implements Serializable
{
    private GUID id = new GUID();
    private VList<Role> roles = new VList<Role>();
    
    /**
     * Returns true as soon as the user holds any one of these roles. With no roles configured it
     * returns false, so an empty list denies everyone. Matching uses the contains check of the
     * user's role list.
     */
    protected boolean isAccessAllowed(User user)
    {
        boolean allowed = false;
        VList<Role> userRoles = user.getRoles();
        for (int i = 0; i < roles.size(); i++)
        {
            if (userRoles.contains(roles.get(i)))
            {
                allowed = true;
                break;
            }
        }
        return allowed;
    }

    public VList<Role> getRoles()
    {
        return roles;
    }
    
    public static interface Properties
    {
        public static final String ID = "id";
        public static final String ROLES = "roles";
    }
    
}
