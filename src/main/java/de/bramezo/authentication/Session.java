/*
 * A login session for one user that expires a set number of milliseconds after its start time.
 * Validity is recomputed from the clock on each call. Two sessions are equal when their GUIDs
 * match.
 */
package de.bramezo.authentication;

import de.bramezo.util.GUID;

import java.io.Serializable;

public class Session implements Serializable
{
    private GUID id;

    private User user;

    private long lifetime;

    private long start;

    /**
     * Reads the default lifespan from the SessionManager singleton, so a manager must exist before
     * any session is created. Later changes to the default do not affect this session.
     */
    private Session()
    {
        id = new GUID();
        lifetime = SessionManager.getInstance().getDefaultLifespan();
        start = System.currentTimeMillis();
    }

    Session(User user)
    {
        this();
        this.user = user;
    }

    public long getLifetime()
    {
        return lifetime;
    }

    /**
     * With a lifetime of zero, isValid returns false because the elapsed time is never negative.
     */
    public void setInvalid()
    {
        lifetime = 0L;
    }

    public boolean isValid()
    {
        return System.currentTimeMillis() - start < lifetime;
    }

    long getRemainingTime()
    {
        // Example: a session started 10 minutes ago with a 15-minute lifetime has 5 minutes left.
        // A negative result means the session has already expired.
        return start - System.currentTimeMillis() + lifetime;
    }

    public User getUser()
    {
        return user;
    }

    public GUID getId()
    {
        return id;
    }

    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj instanceof Session)
        {
            Session value = (Session) obj;
            return value.getId().equals(getId());
        }
        return false;
    }

    public int hashCode()
    {
        return getId().hashCode();
    }

    void keepAlive()
    {
        // Restarting the clock gives the session its full lifetime again.
        this.start = System.currentTimeMillis();
    }

    public void setLifetime(long lifetime)
    {
        this.lifetime = lifetime;
    }

    public boolean isAccessAllowed(PermissionType type)
    {
        boolean access = false;
        User user = getUser();
        // A missing or deleted user gets no access.
        if (user != null && !user.isDeleted())
        {
            access = user.isAccessAllowed(type);
        }
        return access;
    }
}
