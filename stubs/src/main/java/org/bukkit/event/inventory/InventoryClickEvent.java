// Part of the stand-in server (stubs/): a click on a slot of the open inventory or of the player's own.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * SHIFT counts as a left click, so no shift-right click exists, while Bukkit's ClickType separates
 * shift-left from shift-right.
 */
public class InventoryClickEvent extends CancellableEvent {

    public enum Click {
        LEFT, RIGHT, SHIFT
    }

    private final HumanEntity who;
    private final Inventory clicked;
    private final int slot;
    private final Click click;

    public InventoryClickEvent(HumanEntity who, Inventory clicked, int slot, Click click) {
        this.who = who;
        this.clicked = clicked;
        this.slot = slot;
        this.click = click;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public Inventory getClickedInventory() {
        return clicked;
    }

    public int getSlot() {
        return slot;
    }

    public ItemStack getCurrentItem() {
        return clicked == null ? null : clicked.getItem(slot);
    }

    public void setCurrentItem(ItemStack item) {
        clicked.setItem(slot, item);
    }

    public boolean isLeftClick() {
        return click == Click.LEFT || click == Click.SHIFT;
    }

    public boolean isRightClick() {
        return click == Click.RIGHT;
    }

    public boolean isShiftClick() {
        return click == Click.SHIFT;
    }
}
