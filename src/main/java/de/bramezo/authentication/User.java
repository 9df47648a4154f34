/*
 * A user account that the validation framework can check. It holds a GUID identity, name fields, a
 * stored password string, a role list and an optional authentication context. Users are equal when
 * their GUIDs match. Permission checks go through the roles.
 */
package de.bramezo.authentication;

import de.bramezo.log.Log;
import de.bramezo.util.GUID;
import de.bramezo.validation.AbstractValidateableObjectContainer;
import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;
import de.bramezo.validation.objects.VList;
import de.bramezo.validation.objects.VString;

import java.io.Serializable;
import java.util.List;

public class User extends AbstractValidateableObjectContainer implements Serializable
{
    private static final Log LOG = Log.getLogger(User.class);
    /**
     * Created once in the constructor. It is both the identity used by equals and hashCode and the
     * salt used by SessionManager.cryptPassword.
     */
    private GUID id;
    private VString username;
    private VString firstname;
    private VString lastname;
    private String password;
    private VList<Role> roles;
    private AuthenticationContext context;

    /**
     * Every field except password and context starts non-null, so callers can use the getters
     * without null checks.
     */
    public User()
    {
        id = new GUID();
        username = new VString(20);
        firstname = new VString(30);
        lastname = new VString(30);
        roles = new VList<Role>();
    }

    public User(AuthenticationContext context)
    {
        this();
        this.context = context;
    }

    /**
     * Adds the name fields and the role list to the parent's list of objects to validate.
     */
    @Override
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        List<ValidateableObject<?>> list = super.getValidateableObjectsForCollector();
        list.add(username);
        list.add(firstname);
        list.add(lastname);
        list.add(roles);
        return list;
    }

    @Override
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        // The role list is also registered as a container, so that validation can also descend
        // into the roles it holds.
        List<ValidateableObjectContainer> list = super.getValidateableObjectContainersForCollector(recursive);
        list.add(roles);
        return list;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public VString getUsername()
    {
        return username;
    }

    public VString getFirstname()
    {
        return firstname;
    }

    public VString getLastname()
    {
        return lastname;
    }

    public VList<Role> getRoles()
    {
        return roles;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj instanceof User)
        {
            User value = (User) obj;
            return value.getId().equals(getId());
        }
        return false;
    }

    public int hashCode()
    {
        return getId().hashCode();
    }

    public GUID getId()
    {
        return id;
    }

    public AuthenticationContext getContext()
    {
        return context;
    }

    public void setContext(AuthenticationContext context)
    {
        this.context = context;
    }

    public void addRole(Role role)
    {
        roles.add(role);
    }

    /**
     * Grants access if any role that is not marked deleted has the permission. The loop does not
     * stop at the first match, and with no roles the result is false.
     */
    public boolean isAccessAllowed(PermissionType type)
    {
        boolean access = false;
        for (int i = 0; i < roles.size(); i++)
        {
            Role role = roles.get(i);
            if (!role.isDeleted() && role.hasPermission(type))
            {
                access = true;
            }
        }
        return access;
    }

    /**
     * Property name for the context field.
     */
    public static interface Properties
    {
        public static final String CONTEXT = "context";
    }
}
