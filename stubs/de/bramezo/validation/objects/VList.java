// Stand-in for the maker's de.bramezo.validation library: only what this library calls.
package de.bramezo.validation.objects;

import de.bramezo.validation.ValidateableObject;
import de.bramezo.validation.ValidateableObjectContainer;

import java.util.ArrayList;
import java.util.List;

public class VList<T> extends ArrayList<T> implements ValidateableObject<List<T>>, ValidateableObjectContainer
{
}
