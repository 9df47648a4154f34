/*
 * Shared keys and the five predefined permission types. Each type is created through
 * PermissionType.getFromString when this interface is initialised, which registers the name, so
 * later lookups by the same string return these same instances.
 */
package de.bramezo.authentication;

public interface Constants
{
    public static final String DEFAULT_PERMISSIONS_EXT_POINT = "de.bramezo.authentication.defaultPermissions";
    public static final String PLUGIN_ID = "de.bramezo.authentication";
    
    public static final PermissionType ADMIN_PERMISSION = PermissionType.getFromString("adminPermission"); 
    public static final PermissionType WRITE_USER_PERMISSION = PermissionType.getFromString("writeUserPermission"); 
    public static final PermissionType READ_USER_PERMISSION = PermissionType.getFromString("readUserPermission"); 
    public static final PermissionType WRITE_ROLE_PERMISSION = PermissionType.getFromString("writeRolePermission"); 
    public static final PermissionType READ_ROLE_PERMISSION = PermissionType.getFromString("readRolePermission"); 
    
    public static final String USER_SETTINGS_SAVE_ENABLED = "user.settings.save.enabled";
    public static final String USER_SETTINGS_ENABLED = "user.settings.enabled";
}
