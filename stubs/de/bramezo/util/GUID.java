// Stand-in for the maker's de.bramezo.util library: only what this library calls.
package de.bramezo.util;

import java.io.Serializable;
import java.util.UUID;

public class GUID implements Serializable
{
    private final UUID value = UUID.randomUUID();

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof GUID && value.equals(((GUID) obj).value);
    }

    @Override
    public int hashCode()
    {
        return value.hashCode();
    }

    @Override
    public String toString()
    {
        return value.toString();
    }
}
