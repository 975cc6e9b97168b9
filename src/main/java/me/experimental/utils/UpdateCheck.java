/*
 * Fetches the latest version string for one resource from the Spigot legacy update endpoint.
 * setUrl must be called first to fill the shared static URL. readToString then opens that URL and
 * returns the whole response body.
 */
package me.experimental.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.stream.Collectors;

public class UpdateCheck {
    private static URL url;

    public static void setUrl() throws MalformedURLException {
        try {
            // If the URL is malformed, the trace is printed and url keeps its previous value.
            url = new URL("https://api.spigotmc.org/legacy/update.php?resource=102602");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    public static String readToString() throws IOException {
        try (InputStream in = url.openStream()) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // The bytes are decoded with the platform default charset, and the lines are joined
            // with the platform line separator, so a one-line reply comes back unchanged for Main
            // to compare.
            return reader.lines().collect(Collectors.joining(System.lineSeparator()));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Reached only after a caught MalformedURLException; other IOExceptions propagate to the
        // caller.
        return null;
    }
}
