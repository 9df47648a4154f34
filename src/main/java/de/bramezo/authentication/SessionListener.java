/*
 * Callbacks fired by SessionManager when it creates a session and when its expiry task removes
 * one.
 */
package de.bramezo.authentication;

public interface SessionListener
{
    public void sessionStarted(SessionEvent evt);

    public void sessionInvalidated(SessionEvent evt);
}
