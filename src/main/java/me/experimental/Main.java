/*
 * Proxy plugin entry that, on enable, stores itself for static access, starts bStats metrics, logs
 * a banner, registers the ping and broadcast commands, and compares the version published on the
 * Spigot update endpoint with its own. It then makes sure Alert/config.yml exists under the
 * plugins folder and fills in default prefixes and title flags when the file is empty. It saves
 * the file and hands the loaded configuration to the broadcast command through the static
 * accessors. On disable it unregisters its commands and listeners.
 */
package me.experimental;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.logging.Level;

import me.experimental.commands.Broadcast;
import me.experimental.commands.Ping;
import me.experimental.utils.UpdateCheck;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.bstats.bungeecord.Metrics;
import org.bstats.charts.SimplePie;

/**
 * The static fields are shared with the command classes, which reach the running plugin and its
 * loaded configuration through the accessors at the bottom.
 */
public class Main extends Plugin {
    /**
     * Location of config.yml inside the Alert folder under the proxy's plugins directory, set
     * during onEnable.
     */
    private static File file;
    private static Configuration config;
    private static Main instance;
    /**
     * Holds the same Configuration object as config once setConfig has run; getConfig returns null
     * before that.
     */
    private static Configuration conf;
    /**
     * Latest version text from the update check, left null when the fetch throws.
     */
    private static String ver;

    @Override
    public void onEnable() {
        // Set first so that command classes calling getInstance later find the running plugin.
        setInstance(this);

        // bStats plugin id
        int pluginId = 0;
        // Kept in a local so the custom chart can be attached after the configuration is loaded.
        Metrics metrics = new Metrics(this, pluginId);
        getLogger().log(Level.INFO, ChatColor.translateAlternateColorCodes('&', "&a &a &a|-----      /\\"));
        getLogger().log(Level.INFO, ChatColor.translateAlternateColorCodes('&', "&a &a &a|          /  \\    &9Running CustomAlert v&b" + getDescription().getVersion()));
        getLogger().log(Level.INFO, ChatColor.translateAlternateColorCodes('&', "&a &a &a|         /----\\   "));
        getLogger().log(Level.INFO, ChatColor.translateAlternateColorCodes('&', "&a &a &a|-----   /      \\  "));

        // Both commands are registered under this plugin, which lets onDisable remove them in one
        // call.
        getProxy().getPluginManager().registerCommand(this, new Ping());
        getProxy().getPluginManager().registerCommand(this, new Broadcast());

        try {
            // Must run before readToString, which opens the URL that this call stores.
            UpdateCheck.setUrl();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        try {
            ver = UpdateCheck.readToString();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A failed fetch leaves ver null and skips the warning; otherwise any text that differs
        // from the description version, ignoring case, counts as outdated, whether the published
        // version is newer or older.
        if(ver != null && !ver.equalsIgnoreCase(getDescription().getVersion())) {
            getLogger().log(Level.SEVERE, "This plugin is out of date. Please install a newer version from https://www.spigotmc.org/resources/customalert.102602/");
            getLogger().log(Level.SEVERE, "You are using " + getDescription().getVersion() + " and the latest is " + ver + ".");
        }


        file = new File(ProxyServer.getInstance().getPluginsFolder() + "/Alert/config.yml");

        try {
            // mkdir creates only the last folder, so this relies on the plugins folder already
            // existing; an existing Alert folder is left alone.
            File dir = new File(ProxyServer.getInstance().getPluginsFolder() + "/Alert");
            if (!dir.exists()) {
                if(dir.mkdir()) {
                    getLogger().log(Level.INFO, "Successfully created the Directory");
                }else {
                    getLogger().log(Level.SEVERE, "Error occurred while creating directory.");
                }
            }

            if(!file.exists()) {
                // A newly created file is empty, and the length test below treats an empty file as
                // a first run.
                file.createNewFile();
            }



            // Loading an empty file gives an empty configuration, and the defaults below are
            // written into it.
            config = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
            // Published before the defaults are set; because setConfig stores the same object,
            // getConfig still sees the defaults.
            setConfig(config);
            // Defaults are written only when the file has no bytes; a file with any content, even
            // a partial one, is kept as is and only a warning is logged.
            if(file.length() == 0) { // empty
                config.set("config_version", "1.6");
                config.set("general.should send title",true);
                config.set("general.prefix", "&8&l[&a&lALERT&8&l]&f");
                config.set("warn.should send title", false);
                config.set("warn.prefix", "&8&l[&4&lWARN&8&l]&f");
                config.set("error.should send title", true);
                config.set("error.prefix", "&8&l[&4&lERROR&8&l]&f");
            } else {
                getLogger().log(Level.WARNING, "The configuration is already set. If this is a error, please delete the file and restart the server.");
            }
            // Saved on both paths, so an existing file is rewritten from its loaded values and a
            // new one receives the defaults.
            ConfigurationProvider.getProvider(YamlConfiguration.class).save(config, file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The expected value equals the config_version default written above, so a fresh file
        // always passes and an older file only gets a log line, not an update.
        if(config.getString("config_version").equalsIgnoreCase("1.6")) {
            getLogger().log(Level.INFO, "Your configuration is up to date. No changes being made.");
        } else {
            getLogger().log(Level.SEVERE, "Your configuration is outdated. Please delete your configuration file and restart the server.");
        }
        // for plugin metrics
        metrics.addCustomChart(new SimplePie("used_language", () -> {
            // The pie chart reports the stored config_version string as its value.
            return config.getString("config_version");

        }));

    }

    /**
     * Removes the commands and any listeners registered under this plugin.
     */
    public void onDisable() {
        getLogger().log(Level.WARNING, "See you on the other side :)");
        getProxy().getPluginManager().unregisterCommands(this);
        getProxy().getPluginManager().unregisterListeners(this);
    }
    public static Main getInstance() {return instance;}
    public static void setInstance(Main inst) {instance = inst;}
    public static Configuration getConfig() {return conf;}
    /**
     * Called from onEnable with the just-loaded configuration, before the defaults are added.
     */
    public static void setConfig(Configuration conf) {Main.conf = conf;}


}
