// Stand-in for the maker's de.bramezo.util library: only what this library calls.
package de.bramezo.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Localizer
{
    private static final Map<String, Localizer> INSTANCES = new ConcurrentHashMap<String, Localizer>();

    private final Properties texts = new Properties();

    private Localizer(String path)
    {
        try (InputStream in = Localizer.class.getResourceAsStream(path + ".properties"))
        {
            texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    public static Localizer getInstance(String path)
    {
        return INSTANCES.computeIfAbsent(path, Localizer::new);
    }

    public String getString(String key, String... params)
    {
        return MessageFormat.format(texts.getProperty(key), (Object[]) params);
    }
}
