/*
 * Checks the authentication model without sessions: password hashing, role-bound object
 * permissions, one PermissionType instance per name, UserInfo display names, localized permission
 * texts, User's validation lists, and a session's round trip through Java serialization. The fill
 * helper writes private fields by reflection for the UserInfo test.
 */
package de.bramezo.authentication;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bramezo.validation.AbstractValidateableObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.List;

import org.junit.jupiter.api.Test;

class ModelTest
{
    @Test
    void cryptPasswordIsMd5OfUserIdAndPassword() throws Exception
    {
        User user = new User();
        // The expected value is built independently: MD5 over the UTF-8 bytes of the id text plus
        // the password. "ä" takes two bytes in UTF-8, so a wrong charset would change the digest.
        byte[] digest = MessageDigest.getInstance("MD5")
            .digest((user.getId() + "pässword").getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, digest) keeps the value non-negative, and %032x pads it back to 32
        // lowercase hex digits when the digest starts with zero bytes.
        assertEquals(String.format("%032x", new BigInteger(1, digest)),
            SessionManager.cryptPassword(user, "pässword".toCharArray()));
        // Two new Users have different ids, so the same password hashes differently for each.
        assertNotEquals(SessionManager.cryptPassword(user, "pässword".toCharArray()),
            SessionManager.cryptPassword(new User(), "pässword".toCharArray()));
    }

    @Test
    void objectPermissionAllowsHoldersOfItsRolesOnly()
    {
        User holder = TestSupport.user();
        ObjectPermission permission = new ObjectPermission()
        {
        };
        // Both users' roles are equally empty, yet only the holder passes, so access goes by the
        // role instance added here, not by a role's contents.
        permission.getRoles().add(holder.getRoles().get(0));
        assertTrue(permission.isAccessAllowed(holder));
        assertFalse(permission.isAccessAllowed(TestSupport.user()));
    }

    @Test
    void permissionTypeIsOneInstancePerName()
    {
        // A known name returns the very constant, and an unknown name such as "custom" returns the
        // same instance on every call.
        assertSame(Constants.ADMIN_PERMISSION, PermissionType.getFromString("adminPermission"));
        assertSame(PermissionType.getFromString("custom"), PermissionType.getFromString("custom"));
        assertNotEquals(Constants.READ_USER_PERMISSION, Constants.WRITE_USER_PERMISSION);
    }

    @Test
    void userInfoNameWithAndWithoutFullName() throws Exception
    {
        UserInfo info = new UserInfo();
        // The Properties constants are used as field names, so each must match a field declared in
        // UserInfo.
        fill(info, UserInfo.Properties.USERNAME, "jdoe");
        assertEquals("jdoe", info.getName());
        fill(info, UserInfo.Properties.FIRSTNAME, "John");
        fill(info, UserInfo.Properties.LASTNAME, "Doe");
        AbstractValidateableObject<UserInfo> holder = new VUserInfo();
        holder.setValue(info);
        // With only a username the name is "jdoe"; once first and last names are set it becomes
        // "jdoe (John Doe)".
        assertEquals("jdoe (John Doe)", holder.getValue().getName());
    }

    private static void fill(Object target, String property, Object value) throws Exception
    {
        // getDeclaredField finds only fields declared in that exact class, not inherited ones, and
        // throws NoSuchFieldException for a wrong name.
        Field field = target.getClass().getDeclaredField(property);
        field.setAccessible(true);
        field.set(target, value);
    }

    @Test
    void localizeReadsBundleForEveryBuiltInType()
    {
        assertEquals("Administration", Localize.getString(Constants.ADMIN_PERMISSION.getType()));
        PermissionType[] types = {Constants.WRITE_USER_PERMISSION, Constants.READ_USER_PERMISSION,
            Constants.WRITE_ROLE_PERMISSION, Constants.READ_ROLE_PERMISSION};
        for (int i = 0; i < types.length; i++)
        {
            // Only the ADMIN text is checked word for word; the other texts need only be
            // non-blank.
            assertFalse(Localize.getString(types[i].getType()).isBlank());
        }
    }

    @Test
    void userHandsItsFieldsToValidationCollector()
    {
        User user = new User();
        // List equality depends on order, so User must return username, firstname, lastname and
        // roles in exactly this sequence.
        assertEquals(List.of(user.getUsername(), user.getFirstname(), user.getLastname(), user.getRoles()),
            user.getValidateableObjectsForCollector());
        assertEquals(List.of(user.getRoles()), user.getValidateableObjectContainersForCollector(true));
    }

    @Test
    void sessionSurvivesSerialization() throws Exception
    {
        Session session = TestSupport.SESSIONS.createSession(TestSupport.user(Constants.ADMIN_PERMISSION));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream flushes its buffered data, so toByteArray must come after the try
        // block or the copy would be cut short.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes))
        {
            out.writeObject(session);
        }
        Session copy = (Session) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(session, copy);
        assertEquals(session.getUser(), copy.getUser());
        // The copy still answers permission checks: ADMIN is granted and READ_ROLE refused, just
        // as for the original user.
        assertTrue(copy.isAccessAllowed(Constants.ADMIN_PERMISSION));
        assertFalse(copy.isAccessAllowed(Constants.READ_ROLE_PERMISSION));
    }
}
