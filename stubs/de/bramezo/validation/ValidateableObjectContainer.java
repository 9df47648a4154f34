// Stand-in for the maker's de.bramezo.validation library: only what this library calls.
package de.bramezo.validation;

public interface ValidateableObjectContainer
{
}
