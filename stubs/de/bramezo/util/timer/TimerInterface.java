// Stand-in for the maker's de.bramezo.util.timer library: only what this library calls.
package de.bramezo.util.timer;

public interface TimerInterface
{
    /** Runs task.execute() once, after delay ms. */
    public void schedule(TimerTask task, long delay);
}
