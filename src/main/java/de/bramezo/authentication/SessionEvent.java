/*
 * Event carrying the affected session and the key it was registered under. SessionManager passes
 * the thread context when a session starts and the session GUID when the session is removed.
 */
package de.bramezo.authentication;

import java.util.EventObject;

public class SessionEvent extends EventObject
{
    private Session session;
    private Object threadContext;

    public SessionEvent(Object source, Session session, Object threadContext)
    {
        super(source);
        this.session = session;
        this.threadContext = threadContext;
    }

    public Session getSession()
    {
        return session;
    }

    public Object getThreadContext()
    {
        return threadContext;
    }
}
