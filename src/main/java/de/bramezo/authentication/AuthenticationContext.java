/*
 * Holds no state; tests give each User its own instance.
 */
package de.bramezo.authentication;

import java.io.Serializable;

public class AuthenticationContext implements Serializable
{
}
