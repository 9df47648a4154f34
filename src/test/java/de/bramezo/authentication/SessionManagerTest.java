/*
 * Drives the shared TestSupport.SESSIONS manager through login, thread and id lookup, timer
 * expiry, keep-alive, native and interactive sessions, permission checks, deleted roles and users,
 * and singleton registration. The listener records start and invalidation events into lists that
 * tests inspect. Because the manager lives for the whole JVM, restore undoes each test's settings.
 * awaitRemoved waits for the expiry that the timer thread performs.
 */
package de.bramezo.authentication;

import static de.bramezo.authentication.TestSupport.SESSIONS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramezo.util.GUID;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SessionManagerTest
{
    /**
     * A CopyOnWriteArrayList is used because invalidation events arrive on the timer's thread
     * while the test thread reads them.
     */
    private final List<Session> started = new CopyOnWriteArrayList<Session>();

    private final List<Session> invalidated = new CopyOnWriteArrayList<Session>();

    private final SessionListener listener = new SessionListener()
    {
        public void sessionStarted(SessionEvent evt)
        {
            started.add(evt.getSession());
        }

        public void sessionInvalidated(SessionEvent evt)
        {
            invalidated.add(evt.getSession());
        }
    };

    @AfterEach
    void restore()
    {
        // Without this reset, a listener, native flag, short lifespan or interactive session from
        // one test would carry into the next. The lifespan goes back to 15 * 60 * 1000 = 900000
        // ms.
        SESSIONS.removeSessionListener(listener);
        SESSIONS.setAllowNative(false);
        SESSIONS.setDefaultLifespan(15 * 60 * 1000L);
        SESSIONS.setInteractiveSession(null);
    }

    /** Expiry runs on the timer's thread: polls with a generous bound. */
    private static void awaitRemoved(GUID id) throws InterruptedException
    {
        // Polls every 20 ms for at most 10 s. If the session is still present at the deadline, the
        // final assertNull fails the test.
        long deadline = System.currentTimeMillis() + 10000L;
        while (SESSIONS.getSession(id) != null && System.currentTimeMillis() < deadline)
        {
            Thread.sleep(20L);
        }
        assertNull(SESSIONS.getSession(id));
    }

    @Test
    void logInBindsSessionToThreadAndIdAndTellsListeners() throws Exception
    {
        // The password is hashed with the new user's id, and the user is stored under "alice".
        User user = SESSIONS.register("alice", "pw");
        SESSIONS.addSessionListener(listener);

        Session session = SESSIONS.authenticate("alice", "pw".toCharArray());
        assertSame(user, session.getUser());
        assertSame(session, SESSIONS.getSession());
        assertSame(session, SESSIONS.getSession(session.getId()));
        assertEquals(List.of(session), started);

        // Once the listener is removed, a second login adds nothing to started.
        SESSIONS.removeSessionListener(listener);
        SESSIONS.authenticate("alice", "pw".toCharArray());
        assertEquals(List.of(session), started);
    }

    @Test
    void logInsOnSeveralThreadsAreAllKept() throws Exception
    {
        List<Session> made = new CopyOnWriteArrayList<Session>();
        // Eight threads each create 2000 sessions, 16000 in all, at the same time; afterwards
        // every one must still be found by its id, so none may be lost.
        Thread[] threads = new Thread[8];
        for (int i = 0; i < threads.length; i++)
        {
            threads[i] = new Thread(() ->
            {
                for (int j = 0; j < 2000; j++)
                {
                    made.add(SESSIONS.createSession(TestSupport.user()));
                }
            });
            threads[i].start();
        }
        for (int i = 0; i < threads.length; i++)
        {
            threads[i].join();
        }
        for (int i = 0; i < made.size(); i++)
        {
            assertSame(made.get(i), SESSIONS.getSession(made.get(i).getId()));
        }
    }

    @Test
    void findsSessionByThreadAndById() throws Exception
    {
        User user = TestSupport.user();
        Session session = SESSIONS.createSession(user);
        // createSession binds the new session to the calling thread, so the no-argument lookups
        // find it here.
        assertSame(user, SESSIONS.getUser());
        assertSame(user.getContext(), SESSIONS.getContext());
        assertSame(user, SESSIONS.getUser(session.getId()));
        assertSame(user.getContext(), SESSIONS.getContext(session.getId()));

        Session[] seen = new Session[2];
        // A fresh thread sees no session until registerWithThreadContext binds one to it. join
        // makes the thread's writes to seen visible to the test thread.
        Thread other = new Thread(() ->
        {
            seen[0] = SESSIONS.getSession();
            SESSIONS.registerWithThreadContext(session);
            seen[1] = SESSIONS.getSession();
        });
        other.start();
        other.join();
        assertNull(seen[0]);
        assertSame(session, seen[1]);
    }

    @Test
    void timerRemovesRunOutSessionAndTellsListeners() throws Exception
    {
        // With a 300 ms lifespan the timer removes the session and reports it to
        // sessionInvalidated. After that, checkSession throws for its id.
        SESSIONS.setDefaultLifespan(300L);
        SESSIONS.addSessionListener(listener);
        Session session = SESSIONS.createSession(TestSupport.user());
        GUID id = session.getId();
        awaitRemoved(id);
        assertTrue(invalidated.contains(session));
        assertThrows(AuthorizationException.class, () -> SessionManager.checkSession(id));
    }

    @Test
    void keepSessionAliveStartsLifetimeAgain() throws Exception
    {
        // Each session lives 1000 ms, but the loop renews both every 50 ms for 2500 ms.
        // keepSessionAlive() with no argument renews byThread, the session last bound to this
        // thread. Without the renewals both sessions would be gone after about a second.
        SESSIONS.setDefaultLifespan(1000L);
        Session byId = SESSIONS.createSession(TestSupport.user());
        Session byThread = SESSIONS.createSession(TestSupport.user());
        long end = System.currentTimeMillis() + 2500L;
        while (System.currentTimeMillis() < end)
        {
            SESSIONS.keepSessionAlive();
            SESSIONS.keepSessionAlive(byId.getId());
            Thread.sleep(50L);
        }
        assertTrue(byThread.isValid());
        assertSame(byThread, SESSIONS.getSession(byThread.getId()));
        assertSame(byId, SESSIONS.getSession(byId.getId()));
    }

    @Test
    void nativeSessionNeverExpires() throws Exception
    {
        SESSIONS.register("native", "pw");
        SESSIONS.setDefaultLifespan(100L);
        // Even with a 100 ms default lifespan, a session made with useNative true gets lifetime
        // Long.MAX_VALUE.
        Session nativeSession = SESSIONS.authenticate("native", "pw".toCharArray(), true);
        assertEquals(Long.MAX_VALUE, nativeSession.getLifetime());

        SESSIONS.setAllowNative(false);
        // Waiting for a normal session to expire shows that the timer has run, and the native
        // session is still kept afterwards.
        awaitRemoved(SESSIONS.createSession(TestSupport.user()).getId());
        assertSame(nativeSession, SESSIONS.getSession(nativeSession.getId()));
        assertTrue(nativeSession.isValid());
    }

    @Test
    void interactiveSession()
    {
        Session session = SESSIONS.createSession(TestSupport.user());
        // The interactive session is a separate slot set explicitly; restore clears it to null.
        SESSIONS.setInteractiveSession(session);
        assertSame(session, SESSIONS.getInteractiveSession());
        assertSame(session.getUser(), SESSIONS.getInteractiveUser());
    }

    @Test
    void checkSessionGrantsHeldPermissionsAndRefusesTheRest() throws Exception
    {
        Session session = SESSIONS.createSession(TestSupport.user(Constants.ADMIN_PERMISSION));
        // Several types must all be held: ADMIN alone passes, while ADMIN plus READ_ROLE throws.
        // The static isAccessAllowed checks the session bound to this thread.
        assertSame(session, SessionManager.checkSession(session.getId(), Constants.ADMIN_PERMISSION));
        assertTrue(SessionManager.isAccessAllowed(Constants.ADMIN_PERMISSION));
        assertFalse(SessionManager.isAccessAllowed(Constants.READ_ROLE_PERMISSION));
        assertThrows(AuthorizationException.class,
            () -> SessionManager.checkSession(session.getId(), Constants.ADMIN_PERMISSION, Constants.READ_ROLE_PERMISSION));
        assertThrows(AuthorizationException.class, () -> SessionManager.checkSession(new GUID()));

        // After setInvalid, both the check by id and the thread-based check refuse access.
        session.setInvalid();
        assertThrows(AuthorizationException.class, () -> SessionManager.checkSession(session.getId()));
        assertFalse(SessionManager.isAccessAllowed(Constants.ADMIN_PERMISSION));
    }

    @Test
    void deletedRoleGrantsNothingAndDeletedUserHasNoAccess()
    {
        User user = TestSupport.user(Constants.ADMIN_PERMISSION);
        Session session = SESSIONS.createSession(user);
        // The deleted flags are read when a check runs, not when the session is created. A deleted
        // role grants nothing until it is restored, and a deleted user is refused whatever roles
        // it holds.
        user.getRoles().get(0).setDeleted(true);
        assertFalse(session.isAccessAllowed(Constants.ADMIN_PERMISSION));

        user.getRoles().get(0).setDeleted(false);
        assertTrue(session.isAccessAllowed(Constants.ADMIN_PERMISSION));
        user.setDeleted(true);
        assertFalse(session.isAccessAllowed(Constants.ADMIN_PERMISSION));
    }

    @Test
    void singletonsAreRegisteredOnce()
    {
        // The first Store and Manager are created when TestSupport initializes; constructing a
        // second one throws RuntimeException.
        assertSame(TestSupport.STORE, AuthUtilities.getInstance());
        assertThrows(RuntimeException.class, TestSupport.Store::new);
        assertSame(SESSIONS, SessionManager.getInstance());
        assertThrows(RuntimeException.class, TestSupport.Manager::new);
    }
}
