// Stand-in for the maker's de.bramezo.validation library: only what this library calls.
package de.bramezo.validation;

import java.io.Serializable;

public abstract class AbstractValidateableObject<T> implements ValidateableObject<T>, Serializable
{
    private T value;

    protected AbstractValidateableObject(Class<T> type)
    {
    }

    public T getValue()
    {
        return value;
    }

    public void setValue(T value)
    {
        this.value = value;
    }
}
