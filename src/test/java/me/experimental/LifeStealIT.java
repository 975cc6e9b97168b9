/*
 * Integration tests for the Bukkit side: one runs the BukkitServer host on the packaged jar and
 * requires its whole output to match one exact line, the other captures standard output around a
 * HealthManager call.
 */
package me.experimental;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import me.experimental.utils.HealthManager;

import org.bukkit.attribute.Attribute;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LifeStealIT {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startPrintsLoaded() throws Exception {
        assertEquals("LIFESTEAL LOADED", Host.run("stubs.BukkitServer", folder.newFolder(), "stop\n"));
    }

    @Test
    public void healthManagerPrintsTheDefaultMaxHealth() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out));
        try {
            // The lambda answers an attribute lookup: max health gives an instance whose default
            // is 20.0, any other attribute gives null, and the test expects exactly that value
            // printed with no newline.
            new HealthManager().get(attribute -> attribute == Attribute.GENERIC_MAX_HEALTH ? () -> 20.0 : null);
        } finally {
            System.setOut(console);
        }
        assertEquals("20.0", out.toString());
    }
}
