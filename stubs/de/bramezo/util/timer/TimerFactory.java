// Stand-in for the maker's de.bramezo.util.timer library: only what this library calls.
package de.bramezo.util.timer;

import java.util.Timer;

public class TimerFactory
{
    private static final TimerFactory INSTANCE = new TimerFactory();

    public static TimerFactory getInstance()
    {
        return INSTANCE;
    }

    /** A timer on a daemon thread, so that a program using it can end. */
    public TimerInterface createTimer()
    {
        final Timer timer = new Timer(true);
        return new TimerInterface()
        {
            @Override
            public void schedule(final TimerTask task, long delay)
            {
                timer.schedule(new java.util.TimerTask()
                {
                    @Override
                    public void run()
                    {
                        task.execute();
                    }
                }, Math.max(0L, delay));
            }
        };
    }
}
