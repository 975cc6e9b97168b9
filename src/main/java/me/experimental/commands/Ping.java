/*
 * Answers the ping command: a sender that is a ProxiedPlayer gets its own getPing value back as a
 * chat line, and every other sender, the console included, gets a refusal instead.
 */
package me.experimental.commands;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Command;

/**
 * Handles /ping. It tells the player their own ping in milliseconds.
 */
public class Ping extends Command {

    public Ping() {
        super("ping");
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if(sender instanceof ProxiedPlayer) {
            ProxiedPlayer p = (ProxiedPlayer) sender;
            p.sendMessage(new TextComponent("Your ping is " + p.getPing() + "ms."));
        } else {
            sender.sendMessage(new TextComponent("You are not a player..."));
        }
    }

}
