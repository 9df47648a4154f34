/*
 * Returns the localized message for a key, fetching the localizer for this module's bundle path on
 * each call and passing the parameters through.
 */
package de.bramezo.authentication;

import de.bramezo.util.Localizer;

public class Localize
{
    public static final String getString(String key, String... params)
    {
        Localizer localizer = Localizer.getInstance("/localization/de.bramezo.authentication");
        return localizer.getString(key, params);
    }
}
