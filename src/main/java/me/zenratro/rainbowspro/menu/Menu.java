/*
 * Base for chest-style menus. Each menu owns one inventory with a formatted title, and opening it
 * records the menu in MenuManager under the player's UUID so MenuListener can route that player's
 * clicks and close to it.
 */
package me.zenratro.rainbowspro.menu;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public abstract class Menu {

    protected RainbowsPro plugin;
    protected Inventory inventory;

    public Menu(RainbowsPro plugin, String displayName, int size) {
        this.plugin = plugin;
        this.inventory = Bukkit.createInventory(null, size, ChatUtil.format(displayName));
    }

    public void open(final Player player) {
        player.openInventory(inventory);
        // Registering after openInventory means the close event for whatever the player had open
        // is still routed to that earlier menu.
        MenuManager.addMenu(player.getUniqueId(), this);
    }

    public abstract void handleClick(InventoryClickEvent event);

    public abstract Menu handleClose(InventoryCloseEvent event);

}
