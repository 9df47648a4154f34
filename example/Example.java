/*
 * Builds a runnable SessionManager with two in-memory users, then logs one in from the command
 * line and prints whether that session passes the check for each of five built-in permission
 * types. The constructor fills the user list, authenticate scans it and passes a match to
 * createSession, and main asks the static checkSession with the new session's id. The tests show
 * that a second SessionManager construction throws RuntimeException, so only one Example can exist
 * per JVM.
 */
import de.bramezo.authentication.AuthorizationException;
import de.bramezo.authentication.Constants;
import de.bramezo.authentication.Localize;
import de.bramezo.authentication.Permission;
import de.bramezo.authentication.PermissionType;
import de.bramezo.authentication.Role;
import de.bramezo.authentication.Session;
import de.bramezo.authentication.SessionEvent;
import de.bramezo.authentication.SessionListener;
import de.bramezo.authentication.SessionManager;
import de.bramezo.authentication.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A caller's part: a SessionManager that holds two users in memory.
 * Run after the build as: java -cp target/classes example/Example.java USER PASSWORD
 */
public class Example extends SessionManager
{
    /**
     * authenticate scans this list in insertion order, so if two users had the same name, the
     * first one added would win.
     */
    private final List<User> users = new ArrayList<User>();

    Example()
    {
        // admin gets ADMIN and READ_USER and guest gets only READ_USER, so for admin main prints
        // "allowed" for those two types and "refused" for the other three.
        addUser("admin", "secret", Constants.ADMIN_PERMISSION, Constants.READ_USER_PERMISSION);
        addUser("guest", "guest", Constants.READ_USER_PERMISSION);
    }

    private void addUser(String username, String password, PermissionType... types)
    {
        Role role = new Role();
        for (int i = 0; i < types.length; i++)
        {
            role.addPermission(new Permission(types[i]));
        }
        User user = new User();
        user.getUsername().setValue(username);
        user.addRole(role);
        // The User is created before hashing because cryptPassword mixes the user's id into the
        // MD5, as ModelTest checks. The same password therefore gives a different stored value for
        // each user.
        user.setPassword(cryptPassword(user, password.toCharArray()));
        users.add(user);
    }

    @Override
    public Session authenticate(String username, char[] password) throws Exception
    {
        return authenticate(username, password, false);
    }

    @Override
    public Session authenticate(String username, char[] password, boolean useNative) throws Exception
    {
        for (int i = 0; i < users.size(); i++)
        {
            User user = users.get(i);
            // Because each hash depends on its user's id, the typed password is hashed again for
            // every candidate instead of once.
            if (user.getUsername().getValue().equals(username)
                && user.getPassword().equals(cryptPassword(user, password)))
            {
                // The native flag is set before createSession. SessionManagerTest finds that a
                // session made with the flag true has lifetime Long.MAX_VALUE.
                setAllowNative(useNative);
                return createSession(user);
            }
        }
        // An unknown name and a wrong password both give null, so main cannot tell them apart.
        return null;
    }

    public static void main(String[] args) throws Exception
    {
        if (args.length != 2)
        {
            System.out.println("Missing arguments. Usage: java -cp target/classes example/Example.java USER PASSWORD");
            System.exit(1);
        }
        Example manager = new Example();
        // The listener is added before authenticate so that the start message is printed for this
        // login.
        manager.addSessionListener(new SessionListener()
        {
            public void sessionStarted(SessionEvent evt)
            {
                System.out.println("Session started for " + evt.getSession().getUser().getUsername().getValue());
            }

            public void sessionInvalidated(SessionEvent evt)
            {
            }
        });
        Session session = manager.authenticate(args[0], args[1].toCharArray());
        if (session == null)
        {
            System.out.println("Wrong user or password");
            System.exit(1);
        }
        System.out.println("Session id: " + session.getId());
        PermissionType[] types = {Constants.ADMIN_PERMISSION, Constants.WRITE_USER_PERMISSION,
            Constants.READ_USER_PERMISSION, Constants.WRITE_ROLE_PERMISSION, Constants.READ_ROLE_PERMISSION};
        for (int i = 0; i < types.length; i++)
        {
            String answer = "allowed";
            try
            {
                SessionManager.checkSession(session.getId(), types[i]);
            }
            catch (AuthorizationException e)
            {
                answer = "refused";
            }
            System.out.println(Localize.getString(types[i].getType()) + ": " + answer);
        }
    }
}
