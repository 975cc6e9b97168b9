/*
 * Prints a player's default maximum-health attribute value to standard output when get is called.
 */
package me.experimental.utils;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;

public class HealthManager implements Listener {
    public void get(Player p) {
        System.out.print(p.getAttribute(Attribute.GENERIC_MAX_HEALTH).getDefaultValue());

    }
}
