/*
 * Bukkit plugin whose enable step only prints a load notice to standard output.
 */
package me.experimental;

import org.bukkit.plugin.java.JavaPlugin;

public class LifeSteal extends JavaPlugin {


    public void onEnable() {
        System.out.print("LIFESTEAL LOADED");
    }

    public void onDisable() {

    }

}
