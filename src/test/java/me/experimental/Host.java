/*
 * Runs a host main class in its own JVM on the stubs classpath, after copying the packaged plug-in
 * jar into the given plugins folder, then writes the input to it and returns everything it
 * printed, errors included.
 */
package me.experimental;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts a stand-in host as the README does, on the packaged jar, without the plug-in's classes. */
final class Host {

    static String run(String host, File plugins, String input, String... args) throws Exception {
        Files.copy(Paths.get(System.getProperty("plugin.jar")), plugins.toPath().resolve("plugin.jar"));
        List<String> command = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("stubs.classpath"), host, plugins.getPath()));
        command.addAll(Arrays.asList(args));
        File log = new File(plugins + ".log");
        Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
        // Closing this stream ends the host's input, so its read loop stops even if the input has
        // no stop or end line.
        try (OutputStream in = process.getOutputStream()) {
            in.write(input.getBytes());
        }
        // A host still running after 60 seconds fails the test rather than stalling the build.
        assertTrue("the host did not stop", process.waitFor(60, TimeUnit.SECONDS));
        return new String(Files.readAllBytes(log.toPath()));
    }
}
