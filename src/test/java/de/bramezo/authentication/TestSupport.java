/*
 * Supplies the test helpers: a user factory, and minimal subclasses of SessionManager and
 * AuthUtilities. Manager keeps registered users in a map and logs them in by comparing salted
 * hashes. Store answers every query with a fresh Permission or an empty list.
 */
package de.bramezo.authentication;

import de.bramezo.util.GUID;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The caller's part, shared by the tests: both classes are singletons for the whole JVM. */
final class TestSupport
{
    static final Manager SESSIONS = new Manager();

    static final Store STORE = new Store();

    /**
     * Builds one role holding the given types; with no types the role is empty. Each call creates
     * a new User with its own context, so its id and role instance differ from every other call.
     */
    static User user(PermissionType... types)
    {
        Role role = new Role();
        for (int i = 0; i < types.length; i++)
        {
            role.addPermission(new Permission(types[i]));
        }
        User user = new User(new AuthenticationContext());
        user.addRole(role);
        return user;
    }

    static class Manager extends SessionManager
    {
        /**
         * Keyed by username; registering the same name again replaces the earlier user.
         */
        private final Map<String, User> users = new HashMap<String, User>();

        User register(String username, String password)
        {
            User user = user();
            user.setPassword(cryptPassword(user, password.toCharArray()));
            users.put(username, user);
            return user;
        }

        @Override
        public Session authenticate(String username, char[] password) throws Exception
        {
            return authenticate(username, password, false);
        }

        @Override
        public Session authenticate(String username, char[] password, boolean useNative) throws Exception
        {
            User user = users.get(username);
            // The typed password is hashed with the stored user's id. An unknown name and a wrong
            // password both give null.
            if (user == null || !user.getPassword().equals(cryptPassword(user, password)))
            {
                return null;
            }
            // The native flag is set before createSession, as nativeSessionNeverExpires expects.
            setAllowNative(useNative);
            return createSession(user);
        }
    }

    static class Store extends AuthUtilities
    {
        /**
         * Does nothing, so these tests never load permissions from any store.
         */
        public void initPermissions(AuthenticationContext context)
        {
        }

        public void initPermissions(AuthenticationContext context, List<Role> roles)
        {
        }

        public Permission getPermission(PermissionType type)
        {
            return new Permission(type);
        }

        public List<Permission> getPermissions()
        {
            return List.of();
        }

        public List<Role> getRoles()
        {
            return List.of();
        }

        public List<Permission> getPermissions(GUID id)
        {
            return List.of();
        }

        public List<Role> getRoles(GUID id)
        {
            return List.of();
        }
    }
}
