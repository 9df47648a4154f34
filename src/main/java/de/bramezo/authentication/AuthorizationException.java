/*
 * Checked exception with only a message; checkSession throws it when access is refused.
 */
package de.bramezo.authentication;

public class AuthorizationException extends Exception
{
    public AuthorizationException(String message)
    {
        super(message);
    }
}
