/*
 * Declares a proxy event listener type that holds one static name field and no handlers.
 */
package me.experimental.event;

import net.md_5.bungee.api.plugin.Listener;

public class EventSystem implements Listener {
    private static String name;
}
