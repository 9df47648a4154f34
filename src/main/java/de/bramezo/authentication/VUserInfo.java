/*
 * Validateable wrapper whose value type is UserInfo, declared by passing that class to the parent.
 */
package de.bramezo.authentication;

import de.bramezo.validation.AbstractValidateableObject;

public class VUserInfo extends AbstractValidateableObject<UserInfo> 
{
    public VUserInfo()
    {
        super(UserInfo.class);
    }

}
