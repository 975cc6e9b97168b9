/*
 * Integration tests that run the proxy side of the plug-in in the BungeeProxy host with two
 * players, admin at 40 ms holding broadcast.use and guest at 75 ms with no permissions. They check
 * the config file written into the plugins folder, the log lines, and what each sender receives;
 * received keeps only lines addressed to a player or the console, so log output drops out of those
 * comparisons.
 */
package me.experimental;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProxyIT {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String proxy(File plugins, String input) throws Exception {
        return Host.run("stubs.BungeeProxy", plugins, input + "end\n", "admin:40:broadcast.use", "guest:75");
    }

    /** What the players and the console received, in order. */
    private String received(String input) throws Exception {
        // Kept lines look like "admin: text", "guest title: text" or "CONSOLE: text"; log lines
        // such as "INFO: [Alert] ..." fail the pattern.
        return Arrays.stream(proxy(folder.newFolder(), input).split("\n")).filter(line -> line.matches("(admin|guest|CONSOLE)( title)?: .*"))
                .collect(Collectors.joining("\n"));
    }

    @Test
    public void startWritesTheDefaultConfig() throws Exception {
        File plugins = folder.newFolder();
        String out = proxy(plugins, "");
        // The default is compared byte for byte, so a change in key order, quoting or indentation
        // fails this test.
        assertEquals("config_version: '1.6'\n"
                + "general:\n  should send title: true\n  prefix: '&8&l[&a&lALERT&8&l]&f'\n"
                + "warn:\n  should send title: false\n  prefix: '&8&l[&4&lWARN&8&l]&f'\n"
                + "error:\n  should send title: true\n  prefix: '&8&l[&4&lERROR&8&l]&f'\n",
                new String(Files.readAllBytes(new File(plugins, "Alert/config.yml").toPath())));
        assertTrue(out, out.contains("INFO: [Alert] Your configuration is up to date."));
    }

    @Test
    public void startKeepsAnOutdatedConfig() throws Exception {
        File plugins = folder.newFolder();
        File config = new File(plugins, "Alert/config.yml");
        config.getParentFile().mkdir();
        // The plug-in's data folder has to exist before the outdated file can be written into it.
        Files.write(config.toPath(), "config_version: '1.5'\n".getBytes());
        String out = proxy(plugins, "");
        // An outdated version is logged as SEVERE, but the file is left as written rather than
        // replaced by the default.
        assertEquals("config_version: '1.5'\n", new String(Files.readAllBytes(config.toPath())));
        assertTrue(out, out.contains("SEVERE: [Alert] Your configuration is outdated."));
    }

    @Test
    public void broadcastReachesEveryPlayer() throws Exception {
        // The type alert behaves like general; general and error also send a title with fades 10,
        // 120, 10 and warn does not, matching should send title in the default config. A bare
        // /broadcast error still sends an empty message and title, and text after the type is kept
        // whole even with a colon or brackets in it.
        assertEquals("admin: [ALERT]  hi all\nguest: [ALERT]  hi all\nadmin title: [ALERT] / hi (10, 120, 10)\nguest title: [ALERT] / hi (10, 120, 10)\n"
                + "admin: [ALERT]  again\nguest: [ALERT]  again\nadmin title: [ALERT] / again (10, 120, 10)\nguest title: [ALERT] / again (10, 120, 10)\n"
                + "admin: [WARN]  careful\nguest: [WARN]  careful\n"
                + "admin: [ERROR]  down\nguest: [ERROR]  down\nadmin title: [ERROR] / down (10, 120, 10)\nguest title: [ERROR] / down (10, 120, 10)\n"
                + "admin: [ERROR] \nguest: [ERROR] \nadmin title: [ERROR] /  (10, 120, 10)\nguest title: [ERROR] /  (10, 120, 10)\n"
                + "admin: [WARN]  warning: [general] at 5\nguest: [WARN]  warning: [general] at 5",
                received("admin: /broadcast general hi all\nadmin: /broadcast alert again\nadmin: /broadcast warn careful\nadmin: /broadcast error down\n"
                        + "admin: /broadcast error\nadmin: /broadcast warn warning: [general] at 5\n"));
    }

    @Test
    public void broadcastRefusesBadSenders() throws Exception {
        // One input per refusal: the console line runs as the console, guest lacks broadcast.use,
        // the bare command names no type, and shout is no known type.
        assertEquals("CONSOLE: You are not a player...\nguest: You do not have permission to do this.\n"
                + "admin: It might help if you specified more arguments...\n"
                + "admin: Your alert type was invalid. Valid options are 'warn', 'general', or 'error'. You choseshout",
                received("broadcast general hi\nguest: /broadcast general hi\nadmin: /broadcast\nadmin: /broadcast shout hi\n"));
    }

    @Test
    public void pingTellsEachPlayerTheirOwn() throws Exception {
        // The bare ping line has no "NAME: /" prefix, so the proxy runs it as the console.
        assertEquals("admin: Your ping is 40ms.\nguest: Your ping is 75ms.\nCONSOLE: You are not a player...", received("admin: /ping\nguest: /ping\nping\n"));
    }

    @Test
    public void endDisablesThePlugin() throws Exception {
        String out = proxy(folder.newFolder(), "");
        assertTrue(out, out.contains("WARNING: [Alert] See you on the other side :)"));
    }
}
