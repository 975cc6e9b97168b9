/*
 * Stand-in for a Bukkit server, which no registry here serves. It enables the plug-in that
 * plugin.yml names in each jar of the plugins folder, and disables them when its input ends or on
 * stop.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.jar.JarFile;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitServer {

    public static void main(String[] args) throws Exception {
        List<JavaPlugin> plugins = new ArrayList<>();
        for(File file : new File(args[0]).listFiles((dir, name) -> name.endsWith(".jar"))) {
            // plugin.yml's plain "key: value" lines read as properties.
            Properties description = new Properties();
            try (JarFile jar = new JarFile(file)) {
                description.load(jar.getInputStream(jar.getEntry("plugin.yml")));
            }
            ClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, BukkitServer.class.getClassLoader());
            JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getProperty("main")).getDeclaredConstructor().newInstance();
            plugin.onEnable();
            plugins.add(plugin);
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for(String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
        }
        for(JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
    }
}
