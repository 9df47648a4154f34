/*
 * Tracks sessions for the process and expires them on a timer. createSession stores each session
 * twice in one map, under the creating thread's context and under the session GUID, then notifies
 * listeners. Callers find sessions either by their thread context or by GUID. Unless native mode
 * is on, a self-rescheduling task walks the map, removes expired entries and sleeps until the next
 * expiry. The first subclass constructed becomes the singleton.
 */
package de.bramezo.authentication;

import de.bramezo.log.Log;
import de.bramezo.util.GUID;
import de.bramezo.util.ThreadContextProvider;
import de.bramezo.util.Utilities;
import de.bramezo.util.timer.TimerFactory;
import de.bramezo.util.timer.TimerInterface;
import de.bramezo.util.timer.TimerTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class SessionManager
{
    private static final Log LOG = Log.getLogger(SessionManager.class);
    
    /**
     * 15 minutes in milliseconds (900000). Each new Session copies this value when it is
     * constructed.
     */
    private long defaultLifespan = 15 * 60 * 1000L;

    private TimerInterface timer;

    /**
     * When true, new sessions never expire and no expiry task is scheduled.
     */
    private boolean allowNative;

    /**
     * Copy-on-write, so listeners can be added or removed from other threads while events are
     * being fired.
     */
    private List<SessionListener> listeners = new CopyOnWriteArrayList<SessionListener>();

    /**
     * Holds two entries per session: one keyed by thread context and one keyed by GUID. Both point
     * to the same Session.
     */
    private final Map<Object, Session> sessions = Collections.synchronizedMap(new HashMap<Object, Session>());

    private SessionTask task;
    
    private Session interactiveSession;

    private static SessionManager instance;

    /**
     * The first instance becomes the singleton. A second construction throws.
     */
    protected SessionManager()
    {
        if (instance != null)
        {
            throw new RuntimeException("Duplicate initialization of " + getClass().getName());
        }
        instance = this;
    }

    public static SessionManager getInstance()
    {
        return instance;
    }

    public void addSessionListener(SessionListener lis)
    {
        listeners.add(lis);
    }

    public void removeSessionListener(SessionListener lis)
    {
        listeners.remove(lis);
    }

    public long getDefaultLifespan()
    {
        return defaultLifespan;
    }

    /**
     * Removes expired entries, then schedules a fresh task for the soonest remaining expiry. A
     * task is replaced rather than reused, and cancel only sets a flag that execute checks.
     */
    class SessionTask implements TimerTask
    {
        boolean canceled;

        public SessionTask()
        {
        }

        @Override
        public void execute()
        {
            // Locks the manager, the same lock createSession uses, so the cancel check and the
            // task replacement cannot interleave with a new session being scheduled.
            synchronized (SessionManager.this)
            {
                if (canceled)
                {
                    return;
                }
                // Iterates over a copy of the keys, because removeSession changes the map during
                // the loop.
                List<Object> keys = new ArrayList<Object>(sessions.keySet());
                // Caps the next run at 24 hours when no valid session is left. Example: with
                // sessions 5 and 12 minutes from expiry, the next run is in 5 minutes.
                long nextRuntime = 24 * 60 * 60 * 1000L;
                for (int i = 0; i < keys.size(); i++)
                {
                    Object key = keys.get(i);
                    Session session = sessions.get(key);
                    // Both entries of an expired session are visited and removed separately.
                    if (session == null || !session.isValid())
                    {
                        removeSession(session, key);
                    }
                    else
                    {
                        long remaining = session.getRemainingTime();
                        nextRuntime = Math.min(remaining, nextRuntime);
                    }
                }
                task = new SessionTask();
                timer.schedule(task, nextRuntime);
            }
        }

        @Override
        public void cancel()
        {
            canceled = true;
        }
    }

    /**
     * Fires sessionInvalidated only when the removed key is a GUID, so each session is reported
     * once rather than again for its thread-context entry. The event passes the GUID in the
     * thread-context slot.
     */
    private void removeSession(Session session, Object key)
    {
        if (sessions.containsKey(key))
        {
            sessions.remove(key);
            if (key instanceof GUID)
            {
                SessionEvent evt = new SessionEvent(SessionManager.class, session, key);
                for (int x = 0; x < listeners.size(); x++)
                {
                    listeners.get(x).sessionInvalidated(evt);
                }
            }
        }
    }

    /**
     * Resets the timer of the session bound to the calling thread. Does nothing if there is none.
     */
    public synchronized void keepSessionAlive()
    {
        Session session = getSession();
        if (session != null)
        {
            session.keepAlive();
        }
    }

    public synchronized void keepSessionAlive(GUID sessionID)
    {
        Session session = getSession(sessionID);
        if (session != null)
        {
            session.keepAlive();
        }
    }

    public Session getSession(GUID sessionID)
    {
        return sessions.get(sessionID);
    }

    public User getUser(GUID sessionID)
    {
        Session session = getSession(sessionID);
        if (session != null)
        {
            return session.getUser();
        }
        return null;
    }

    /**
     * Prepends the UTF-8 bytes of the user's GUID string to the UTF-8 password bytes and passes
     * the result to Utilities.md5. The salt differs per user, so equal passwords give different
     * results. Returns null if encoding fails.
     */
    public static String cryptPassword(User user, char[] pass)
    {
        String crypted = null;
        try
        {
            byte[] buf = new String(pass).getBytes("UTF-8");
            byte[] salt = user.getId().toString().getBytes("UTF-8");
            byte[] data = new byte[salt.length + buf.length];
            System.arraycopy(salt, 0, data, 0, salt.length);
            System.arraycopy(buf, 0, data, salt.length, buf.length);
            crypted = Utilities.md5(data);
        }
        catch (UnsupportedEncodingException e)
        {
            LOG.error("", e);
        }
        return crypted;
    }

    /**
     * Resolves the session through the calling thread's context key, so it only finds sessions
     * created or registered on an equivalent context.
     */
    public Session getSession()
    {
        return sessions.get(ThreadContextProvider.getInstance().getThreadContext());
    }
    
    public User getUser()
    {
        Session session = sessions.get(ThreadContextProvider.getInstance().getThreadContext());
        if (session != null)
        {
            return session.getUser();
        }
        return null;
    }

    public AuthenticationContext getContext()
    {
        Session session = sessions.get(ThreadContextProvider.getInstance().getThreadContext());
        if (session != null)
        {
            return session.getUser().getContext();
        }
        return null;
    }
    
    public boolean isAllowNative()
    {
        return allowNative;
    }

    public synchronized void setAllowNative(boolean allowNative)
    {
        this.allowNative = allowNative;
    }

    public AuthenticationContext getContext(GUID sessionID)
    {
        User user = getUser(sessionID);
        if (user != null)
        {
            return user.getContext();
        }
        return null;
    }

    public void setDefaultLifespan(long defaultLifespan)
    {
        this.defaultLifespan = defaultLifespan;
    }

    public Session getInteractiveSession()
    {
        return interactiveSession;
    }

    public void setInteractiveSession(Session interactiveSession)
    {
        this.interactiveSession = interactiveSession;
    }

    protected void fireSessionStarted(Session session, Object threadContext)
    {
        SessionEvent evt = new SessionEvent(this, session, threadContext);
        for (int i = 0; i < listeners.size(); i++)
        {
            listeners.get(i).sessionStarted(evt);
        }
    }

    /**
     * Synchronized so that the task cancel and reschedule do not race with a running SessionTask.
     * The timer is created lazily on the first non-native session.
     */
    protected synchronized Session createSession(User user)
    {
        Session session = new Session(user);
        if (!isAllowNative())
        {
            if (timer == null)
            {
                timer = TimerFactory.getInstance().createTimer();
            }
            // Cancels the pending task and schedules a new one to run after one second, so the new
            // session's expiry is taken into account.
            if (task != null)
            {
                task.cancel();
            }
            task = new SessionTask();
            timer.schedule(task, 1000L);
        }
        else
        {
            // Long.MAX_VALUE keeps isValid true: elapsed time can never reach it.
            session.setLifetime(Long.MAX_VALUE);
        }
        Object tc = ThreadContextProvider.getInstance().getThreadContext();
        // The thread-context entry serves thread lookups and the GUID entry serves lookups by ID.
        sessions.put(tc, session);
        sessions.put(session.getId(), session);
        // Listeners receive the real thread context here, unlike the GUID passed on removal.
        fireSessionStarted(session, tc);
        return session;
    }
    
    /**
     * Binds an existing session to the current thread's context and refreshes its GUID entry. It
     * fires no event and schedules no expiry task.
     */
    public void registerWithThreadContext(Session session)
    {
        Object tc = ThreadContextProvider.getInstance().getThreadContext();
        sessions.put(tc, session);
        sessions.put(session.getId(), session);
    }

    public abstract Session authenticate(String username, char[] password) throws Exception;
    
    public User getInteractiveUser()
    {
        Session session = getInteractiveSession();
        if (session != null)
        {
            return session.getUser();
        }
        return null;
    }
    
    public abstract Session authenticate(String username, char[] password, boolean useNative) throws Exception;

    /**
     * Throws if the session is missing or expired, or if any single listed permission is denied,
     * so all of them are required. A null or empty permission array only checks the session.
     */
    public static Session checkSession(GUID sessionID, PermissionType... permissions) throws AuthorizationException
    {
        Session session = getInstance().getSession(sessionID);
        if (session == null || !session.isValid())
        {
            throw new AuthorizationException("No User logged in. Session ID:" + sessionID);
        }
        for (int i = 0; permissions != null && i < permissions.length; i++)
        {
            if (!session.isAccessAllowed(permissions[i]))
            {
                throw new AuthorizationException("Missing permission: " + permissions[i]);
            }
        }
        return session;
    }
    
    /**
     * Checks the calling thread's session. Returns false if there is none, if it has expired, or
     * if its user lacks the permission.
     */
    public static boolean isAccessAllowed(PermissionType type)
    {
        boolean access = false;
        Session session = getInstance().getSession();
        if (session != null && session.isValid())
        {
            access = session.isAccessAllowed(type);
        }
        return access;
    }
}
