/*
 * Handles the broadcast proxy command: a player with the broadcast.use permission names an alert
 * type and a message, and everyone receives the message with that type's configured prefix. The
 * type selects a section of the shared configuration read through Main.getConfig, which supplies
 * both the prefix and whether an on-screen title is shown as well. Senders who are not players,
 * players without permission, and calls with no arguments or an unknown type only get a reply sent
 * back to them.
 */
package me.experimental.commands;

import java.util.logging.Level;

import me.experimental.Main;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

public class Broadcast extends Command {
    public Broadcast() {
        // Registers the command under the name broadcast with no permission or aliases, so access
        // is checked inside execute.
        super("broadcast");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {

        // Only in-game players may broadcast; the console falls through to the last reply.
        if(sender instanceof ProxiedPlayer) {
            // Logged at CONFIG level, which shows only when the plugin logger is set to that level
            // or finer.
            Main.getInstance().getLogger().log(Level.CONFIG, "DEBUG: Passed is player");
            ProxiedPlayer p = (ProxiedPlayer) sender;
            if(p.hasPermission("broadcast.use")) {
                Main.getInstance().getLogger().log(Level.CONFIG, "DEBUG: Passed Permission");
                // args[0] is the alert type; with no arguments at all, nothing is broadcast.
                if(args.length  > 0) {
                    // The type is matched without regard to case, and alert is an alias that uses
                    // the general section.
                    if((args[0].equalsIgnoreCase("general")) || (args[0].equalsIgnoreCase("alert"))) {
                        // Example message: ["alert","hi","all"] becomes "alert hi all", then " hi all":
                        // only the type word in front is cut off.
                        ProxyServer.getInstance().broadcast(new TextComponent(ChatColor.translateAlternateColorCodes('&', Main.getConfig().getString("general.prefix") + " " + String.join(" ", args).substring(args[0].length()))));
                        // The chat broadcast above is always sent, and this flag only adds the
                        // title on top of it.
                        if(Main.getConfig().getBoolean("general.should send title")) {
                            // The title line is the prefix and the subtitle is only args[1], or empty without one.
                            // Times are in ticks: a 0.5 s fade in and out, with 6 s on screen.
                            Title title = ProxyServer.getInstance().createTitle()
                                    .title(new TextComponent(ChatColor.translateAlternateColorCodes('&', Main.getConfig().getString("general.prefix"))))
                                    .subTitle(new TextComponent(ChatColor.translateAlternateColorCodes('&', args.length > 1 ? args[1] : "")))
                                    .fadeIn(10)
                                    .fadeOut(10)
                                    .stay(120);
                            // One Title object is built and then sent to each player connected at
                            // this moment.
                            for(ProxiedPlayer plr : Main.getInstance().getProxy().getPlayers()) {
                                title.send(plr);
                            }
                        }

                    } else if(args[0].equalsIgnoreCase("warn")) {
                        // Same message build as for general.
                        ProxyServer.getInstance().broadcast(new TextComponent(ChatColor.translateAlternateColorCodes('&', Main.getConfig().getString("warn.prefix") + " " + String.join(" ", args).substring(args[0].length()))));
                        // Warn titles come from the warn section; with the defaults this flag is
                        // false, so only the chat line goes out.
                        if(Main.getConfig().getBoolean("warn.should send title")) {
                            Title title = ProxyServer.getInstance().createTitle()
                                    .title(new TextComponent(ChatColor.translateAlternateColorCodes('&', Main.getConfig().getString("warn.prefix"))))
                                    .subTitle(new TextComponent(ChatColor.translateAlternateColorCodes('&', args.length > 1 ? args[1] : "")))
                                    .fadeIn(10)
                                    .fadeOut(10)
                                    .stay(120);
                            for(ProxiedPlayer plr : Main.getInstance().getProxy().getPlayers()) {
                                title.send(plr);
                            }
                        }

                    } else if(args[0].equalsIgnoreCase("error")) {
                        // Same message build as for general.
                        ProxyServer.getInstance().broadcast(new TextComponent(ChatColor.translateAlternateColorCodes('&', Main.getConfig().getString("error.prefix") + " " + String.join(" ", args).substring(args[0].length()))));
                        // Error alerts use the error section and, with the defaults, also show a
                        // title.
                        if(Main.getConfig().getBoolean("error.should send title")) {
                            Title title = ProxyServer.getInstance().createTitle()
                                    .title(new TextComponent(ChatColor.translateAlternateColorCodes('&', Main.getConfig().getString("error.prefix"))))
                                    .subTitle(new TextComponent(ChatColor.translateAlternateColorCodes('&', args.length > 1 ? args[1] : "")))
                                    .fadeIn(10)
                                    .fadeOut(10)
                                    .stay(120);
                            for(ProxiedPlayer plr : Main.getInstance().getProxy().getPlayers()) {
                                title.send(plr);
                            }
                        }

                    } else {
                        // The reply lists the accepted types; alert is accepted too but is not
                        // listed.
                        p.sendMessage(new TextComponent("Your alert type was invalid. Valid options are 'warn', 'general', or 'error'. You chose" + args[0]));
                    }

                } else {
                    p.sendMessage(new TextComponent("It might help if you specified more arguments..."));
                }

            } else {
                p.sendMessage(new TextComponent("You do not have permission to do this."));
            }

        } else {
            // Console and other non-player senders get this reply.
            sender.sendMessage(new TextComponent("You are not a player..."));
        }

    }

}
