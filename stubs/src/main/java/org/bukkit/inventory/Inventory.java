// Part of the stand-in server (stubs/): a titled row of slots; empty slots hold null.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/**
 * setItem and addItem store copies, but getItem and getContents return the stored stacks, so
 * editing those changes the inventory.
 */
public class Inventory {

    /**
     * Every item stacks to 64, where Bukkit uses each item's own limit, such as 16 or 1.
     */
    private static final int MAX_STACK = 64;

    private final ItemStack[] slots;
    private final String title;

    public Inventory(int size, String title) {
        if (size % 9 != 0 || size <= 0 || size > 54 && size != 36) {
            throw new IllegalArgumentException("Inventory size must be a multiple of 9 up to 54, was " + size);
        }
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public String getTitle() {
        return title;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    /** Fills like stacks first, then the first empty slot; what does not fit comes back by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int s = 0; s < slots.length && amount > 0; s++) {
                if (slots[s] != null && slots[s].isSimilar(items[i]) && slots[s].getAmount() < MAX_STACK) {
                    int move = Math.min(amount, MAX_STACK - slots[s].getAmount());
                    slots[s].setAmount(slots[s].getAmount() + move);
                    amount -= move;
                }
            }
            while (amount > 0 && firstEmpty() >= 0) {
                ItemStack put = items[i].clone();
                put.setAmount(Math.min(amount, MAX_STACK));
                slots[firstEmpty()] = put;
                amount -= put.getAmount();
            }
            if (amount > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(amount);
                left.put(i, rest);
            }
        }
        return left;
    }

    public int firstEmpty() {
        for (int s = 0; s < slots.length; s++) {
            if (slots[s] == null) {
                return s;
            }
        }
        return -1;
    }

    public ItemStack[] getContents() {
        return slots.clone();
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }
}
