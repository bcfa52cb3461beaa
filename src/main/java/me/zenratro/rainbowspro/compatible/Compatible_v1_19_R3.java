/*
 * Stores a TreasureItem's string form on a copied server-side stack for the 1.19.4 server, then
 * reads it back or strips it. createTreasureItem writes what getTreasureItem parses with
 * TreasureItem.fromString, so toString and fromString must stay in step; clearNMSData removes only
 * that entry.
 */
package me.zenratro.rainbowspro.compatible;

import me.zenratro.rainbowspro.treasure.TreasureItem;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;

import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

/**
 * Version adapter that keeps treasure data on an item under the "TreasureItemData" key.
 */
public class Compatible_v1_19_R3 implements Compatible {

    @Override
    public String getVersion() {
        return "1.19.4";
    }

    @Override
    public ItemStack createTreasureItem(TreasureItem treasureItem) {
        // TreasureItem is passed where an ItemStack is expected, so it is an ItemStack subtype;
        // edits go to the copy, not the argument.
        net.minecraft.world.item.ItemStack nmsStack = CraftItemStack.asNMSCopy(treasureItem);
        NBTTagCompound tag = nmsStack.t() ? nmsStack.u() : new NBTTagCompound();

        // The new-compound fallback is never null, so null here can only come from u(), and
        // callers then receive null.
        if (tag != null) {
            tag.a(treasureItemData, NBTTagString.a(treasureItem.toString()));
            nmsStack.c(tag);
            return CraftItemStack.asBukkitCopy(nmsStack);
        }

        return null;
    }

    @Override
    public TreasureItem getTreasureItem(ItemStack item) {
        net.minecraft.world.item.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);

        if (nmsStack.t()) {
            NBTTagCompound tag = nmsStack.u();

            if (tag != null && tag.e(treasureItemData)) {
                return TreasureItem.fromString(item, tag.l(treasureItemData));
            }
        }

        // Stacks without the entry become fresh treasure items at newItemDefaultChance, never
        // null.
        return new TreasureItem(item, newItemDefaultChance);
    }

    @Override
    public ItemStack clearNMSData(ItemStack item) {
        net.minecraft.world.item.ItemStack nmsStack = CraftItemStack.asNMSCopy(item);
        if (nmsStack.t()) {
            NBTTagCompound tag = nmsStack.u();

            if (tag != null && tag.e(treasureItemData)) {
                tag.r(treasureItemData);
                nmsStack.c(tag);
            }
        }

        // Without the entry, the returned copy keeps its data unchanged.
        return CraftItemStack.asBukkitCopy(nmsStack);
    }
}
