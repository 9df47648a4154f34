// Stand-in for the maker's de.bramezo.log library: only what this library calls.
package de.bramezo.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log
{
    private final Logger logger;

    private Log(Class<?> clazz)
    {
        logger = Logger.getLogger(clazz.getName());
    }

    public static Log getLogger(Class<?> clazz)
    {
        return new Log(clazz);
    }

    public void error(String message, Throwable t)
    {
        logger.log(Level.SEVERE, message, t);
    }
}
