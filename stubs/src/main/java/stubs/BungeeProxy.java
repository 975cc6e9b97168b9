/*
 * Stand-in for the BungeeCord proxy, which no registry here serves. It loads the plug-in jars of
 * the plugins folder through the API's own PluginManager, holds the players given when it starts,
 * and runs their commands and the console's from standard input. What a player or the console
 * receives is printed with its name; the log goes to the console as well.
 */
package stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.ConsoleHandler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeProxy extends ProxyServer {
    private final File pluginsFolder;
    private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
    private final CommandSender console = sender(CommandSender.class, "CONSOLE", 0, null);
    private final Logger logger = Logger.getLogger("Proxy");
    private final PluginManager pluginManager;

    /**
     * Each player is given as name:ping[:permission...], for example admin:40:broadcast.use.
     */
    public BungeeProxy(File pluginsFolder, String... players) {
        this.pluginsFolder = pluginsFolder;
        for(String player : players) {
            List<String> fields = Arrays.asList(player.split(":"));
            this.players.put(fields.get(0), sender(ProxiedPlayer.class, fields.get(0), Integer.parseInt(fields.get(1)), fields.subList(2, fields.size())));
        }
        ConsoleHandler handler = new ConsoleHandler();
        handler.setFormatter(new SimpleFormatter() {
            @Override
            public String format(LogRecord record) {
                return ChatColor.stripColor(super.format(record));
            }
        });
        logger.setUseParentHandlers(false);
        logger.addHandler(handler);
        pluginManager = new PluginManager(this);
    }

    public static void main(String[] args) throws Exception {
        // One stream, so that the log and what the senders receive keep their order.
        System.setErr(System.out);
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s: %5$s%6$s%n");
        BungeeProxy proxy = new BungeeProxy(new File(args[0]), Arrays.copyOfRange(args, 1, args.length));
        ProxyServer.setInstance(proxy);
        proxy.pluginManager.detectPlugins(proxy.pluginsFolder);
        proxy.pluginManager.loadPlugins();
        proxy.pluginManager.enablePlugins();

        // "NAME: /command args" runs as that player, any other line as the console.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for(String line = in.readLine(); line != null && !line.equals("end"); line = in.readLine()) {
            String[] chat = line.split(": /", 2);
            ProxiedPlayer player = chat.length == 2 ? proxy.players.get(chat[0]) : null;
            if(player != null) {
                proxy.pluginManager.dispatchCommand(player, chat[1]);
            } else {
                proxy.pluginManager.dispatchCommand(proxy.console, line);
            }
        }
        for(Plugin plugin : proxy.pluginManager.getPlugins()) {
            plugin.onDisable();
        }
        System.exit(0);
    }

    /**
     * A player or the console; permissions null grants every permission.
     */
    private static <T> T sender(Class<T> type, String name, int ping, List<String> permissions) {
        // Ping is fixed when the proxy starts and sendMessage prints the name and plain text
        // instead of reaching a client; every other sender method, getUniqueId for one, throws
        // UnsupportedOperationException here, unlike BungeeCord's players.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> {
            switch(method.getName()) {
                case "getName":
                    return name;
                case "getPing":
                    return ping;
                case "hasPermission":
                    return permissions == null || permissions.contains(args[0]);
                case "sendMessage":
                    System.out.println(name + ": " + text(args[0]));
                    return null;
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        }));
    }

    private static String text(Object message) {
        return ChatColor.stripColor(message instanceof BaseComponent ? ((BaseComponent) message).toPlainText() : String.valueOf(message));
    }

    @Override
    public Title createTitle() {
        Map<String, Object> parts = new HashMap<>();
        // Setters only record their first argument and send prints what was recorded; reset and
        // clear take no arguments and so throw here, where BungeeCord's titles clear their
        // settings.
        return (Title) Proxy.newProxyInstance(Title.class.getClassLoader(), new Class<?>[] {Title.class}, (self, method, args) -> {
            if(method.getName().equals("send")) {
                System.out.println(((ProxiedPlayer) args[0]).getName() + " title: " + text(parts.get("title")) + " / " + text(parts.get("subTitle"))
                        + " (" + parts.get("fadeIn") + ", " + parts.get("stay") + ", " + parts.get("fadeOut") + ")");
            } else if(args != null) {
                parts.put(method.getName(), args[0]);
            } else {
                throw new UnsupportedOperationException(method.getName());
            }
            return self;
        });
    }

    @Override
    public ProxyConfig getConfig() {
        // Only isLogCommands, fixed at false, and isOnlineMode, fixed at true, answer; any other
        // setting BungeeCord reads from its config throws here.
        return (ProxyConfig) Proxy.newProxyInstance(ProxyConfig.class.getClassLoader(), new Class<?>[] {ProxyConfig.class}, (self, method, args) -> {
            switch(method.getName()) {
                case "isLogCommands":
                    return false;
                case "isOnlineMode":
                    return true;
                default:
                    throw new UnsupportedOperationException(method.getName());
            }
        });
    }

    @Override
    public void broadcast(BaseComponent message) {
        for(ProxiedPlayer player : getPlayers()) {
            player.sendMessage(message);
        }
    }

    @Override
    public Collection<ProxiedPlayer> getPlayers() {
        return players.values();
    }

    @Override
    public int getOnlineCount() {
        return players.size();
    }

    @Override
    public File getPluginsFolder() {
        return pluginsFolder;
    }

    @Override
    public PluginManager getPluginManager() {
        return pluginManager;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public CommandSender getConsole() {
        return console;
    }

    @Override
    public Collection<String> getDisabledCommands() {
        return Collections.emptyList();
    }

    @Override
    public Map<String, ServerInfo> getServers() {
        // No servers are listed here, while BungeeCord lists those set up in its config.
        return Collections.emptyMap();
    }

    @Override
    public String getName() {
        return "BungeeProxy";
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    private static UnsupportedOperationException no() {
        return new UnsupportedOperationException();
    }

    // Nothing that the plug-in or the API calls.
    @Override public String getTranslation(String name, Object... args) { throw no(); }
    /**
     * Lookups by name or UUID throw here, while BungeeCord returns the online player or null.
     */
    @Override public ProxiedPlayer getPlayer(String name) { throw no(); }
    @Override public ProxiedPlayer getPlayer(UUID uuid) { throw no(); }
    @Override public ServerInfo getServerInfo(String name) { throw no(); }
    @Override public ConfigurationAdapter getConfigurationAdapter() { throw no(); }
    @Override public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw no(); }
    @Override public ReconnectHandler getReconnectHandler() { throw no(); }
    @Override public void setReconnectHandler(ReconnectHandler handler) { throw no(); }
    /**
     * Stopping throws here instead of shutting the proxy down; main ends the run itself by
     * disabling each plug-in and calling System.exit.
     */
    @Override public void stop() { throw no(); }
    @Override public void stop(String reason) { throw no(); }
    @Override public void registerChannel(String channel) { throw no(); }
    @Override public void unregisterChannel(String channel) { throw no(); }
    @Override public Collection<String> getChannels() { throw no(); }
    @Override public String getGameVersion() { throw no(); }
    @Override public int getProtocolVersion() { throw no(); }
    @Override public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw no(); }
    @Override public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw no(); }
    @Override public TaskScheduler getScheduler() { throw no(); }
    @Override public void broadcast(String message) { throw no(); }
    @Override public void broadcast(BaseComponent... message) { throw no(); }
    @Override public Collection<ProxiedPlayer> matchPlayer(String match) { throw no(); }
    @Override public Unsafe unsafe() { throw no(); }
}
