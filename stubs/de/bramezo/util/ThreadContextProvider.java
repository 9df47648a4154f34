// Stand-in for the maker's de.bramezo.util library: only what this library calls.
package de.bramezo.util;

public class ThreadContextProvider
{
    private static final ThreadContextProvider INSTANCE = new ThreadContextProvider();

    public static ThreadContextProvider getInstance()
    {
        return INSTANCE;
    }

    public Object getThreadContext()
    {
        return Thread.currentThread();
    }
}
