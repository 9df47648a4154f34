/*
 * Interns permission names. getFromString returns the registered instance for a name, or creates
 * and registers one, so each name maps to one shared object held in a static map.
 */
package de.bramezo.authentication;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PermissionType implements Serializable
{
    private static final Map<String, PermissionType> types = new HashMap<String, PermissionType>();
    private String type;
    
    private PermissionType()
    {
    }

    private PermissionType(String type)
    {
        // Only reached through getFromString after a failed lookup, so this guard trips only if
        // the constructor is called for a name that is already registered.
        if (types.containsKey(type))
        {
            throw new IllegalStateException("PermissionType already registered: " + type);
        }
        this.type = type;
        types.put(type, this);
    }
    
    public final static PermissionType getFromString(String type)
    {
        PermissionType t = types.get(type);
        if (t == null)
        {
            t = new PermissionType(type);
        }
        return t;
    }

    public String getType()
    {
        return type;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // Equality and the hash use only the name. An instance produced by deserialization does
        // not pass through the registry, yet it still equals the registered instance.
        boolean eq = obj == this;
        if (!eq)
        {
            if (obj instanceof PermissionType)
            {
                eq = type.equals(((PermissionType)obj).type);
            }
        }
        return eq;
    }
    
    @Override
    public int hashCode()
    {
        return type.hashCode();
    }

    @Override
    public String toString()
    {
        return "PermissionType: " + type;
    }
}
