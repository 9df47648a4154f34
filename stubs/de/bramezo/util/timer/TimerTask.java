// Stand-in for the maker's de.bramezo.util.timer library: only what this library calls.
package de.bramezo.util.timer;

public interface TimerTask
{
    public void execute();

    public void cancel();
}
