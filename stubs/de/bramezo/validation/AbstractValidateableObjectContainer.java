// Stand-in for the maker's de.bramezo.validation library: only what this library calls.
package de.bramezo.validation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractValidateableObjectContainer implements ValidateableObjectContainer, Serializable
{
    private boolean deleted;

    /** A new, empty list that a subclass adds its own objects to. */
    public List<ValidateableObject<?>> getValidateableObjectsForCollector()
    {
        return new ArrayList<ValidateableObject<?>>();
    }

    /** A new, empty list that a subclass adds its own containers to. */
    public List<ValidateableObjectContainer> getValidateableObjectContainersForCollector(boolean recursive)
    {
        return new ArrayList<ValidateableObjectContainer>();
    }

    public boolean isDeleted()
    {
        return deleted;
    }

    public void setDeleted(boolean deleted)
    {
        this.deleted = deleted;
    }
}
