// Part of the stand-in server (stubs/): a human with a 36-slot inventory and one open inventory at a time.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

public class HumanEntity extends Entity {

    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openInventory;

    public HumanEntity(Location location) {
        super(EntityType.PLAYER, location);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open inventory above the player's own, or null. */
    public Inventory getOpenInventory() {
        return openInventory;
    }

    /** Closes the open inventory first, with its InventoryCloseEvent. */
    public void openInventory(Inventory inv) {
        closeInventory();
        openInventory = inv;
    }

    public void closeInventory() {
        Inventory closed = openInventory;
        if (closed != null) {
            openInventory = null;
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(this, closed));
        }
    }
}
