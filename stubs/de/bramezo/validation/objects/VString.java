// Stand-in for the maker's de.bramezo.validation library: only what this library calls.
package de.bramezo.validation.objects;

import de.bramezo.validation.AbstractValidateableObject;

public class VString extends AbstractValidateableObject<String>
{
    public VString(int maxLength)
    {
        super(String.class);
    }
}
