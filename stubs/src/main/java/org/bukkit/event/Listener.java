// Part of the stand-in server (stubs/): a class holding @EventHandler methods.
package org.bukkit.event;

public interface Listener {
}
