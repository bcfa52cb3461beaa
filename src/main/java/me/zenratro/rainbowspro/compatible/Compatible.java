/*
 * Version-neutral contract for writing, reading and removing a treasure record in an item's NBT;
 * its fields are implicit constants shared by every adapter.
 */
package me.zenratro.rainbowspro.compatible;

import me.zenratro.rainbowspro.treasure.TreasureItem;

import org.bukkit.inventory.ItemStack;

@SuppressWarnings("unused")
public interface Compatible {

    String treasureItemData = "TreasureItemData";
    int newItemDefaultChance = 50;

    String getVersion();

    ItemStack createTreasureItem(TreasureItem item);

    TreasureItem getTreasureItem(ItemStack itemStack);

    ItemStack clearNMSData(ItemStack itemStack);

}
