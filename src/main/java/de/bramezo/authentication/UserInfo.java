/*
 * Read-only summary of a user: GUID, username and optional first and last names, with a display
 * name built from them. There are no setters, so the fields must be filled by some other
 * mechanism.
 */
package de.bramezo.authentication;

import de.bramezo.util.GUID;

import java.io.Serializable;

public class UserInfo implements Serializable
{
    private GUID id;
    private String username;
    private String firstname;
    private String lastname;
    
    public GUID getId()
    {
        return id;
    }
    
    public String getUsername()
    {
        return username;
    }
    
    public String getFirstname()
    {
        return firstname;
    }
    
    public String getLastname()
    {
        return lastname;
    }
    
    /**
     * Appends any present names in parentheses after the username. Examples: u1 with first name A
     * and last name B gives "u1 (A B)", u1 with only A gives "u1 (A)", and u1 with only B gives
     * "u1 ( B)".
     */
    public String getName()
    {
        String name = getUsername();
        if (firstname != null || lastname != null)
        {
            name += " (";
            if (firstname != null)
            {
                name += firstname;
            }
            if (lastname != null)
            {
                name += " " + lastname;
            }
            name += ")";
        }
        return name;
    }
    
    @Override
    public String toString()
    {
        return getClass().getName() + "; id=" + id + "; name=" + getName();
    }
    
    public static interface Properties
    {
        public static final String ID = "id";
        public static final String USERNAME = "username";
        public static final String FIRSTNAME = "firstname";
        public static final String LASTNAME = "lastname";
    }
}
