/*
 * Adapter for v1_18_R2 internals, loaded by reflection when the server package ends in v1_18_R2.
 * The text from item.toString() is stored under treasureItemData, and getTreasureItem hands the
 * stored text to TreasureItem.fromString. clearNMSData drops the key again. Every method returns a
 * new Bukkit copy.
 */
package me.zenratro.rainbowspro.compatible;

import me.zenratro.rainbowspro.treasure.TreasureItem;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;

import org.bukkit.craftbukkit.v1_18_R2.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class Compatible_v1_18_R2 implements Compatible {

    @Override
    public String getVersion() {
        return "1.18.2";
    }

    @Override
    public ItemStack createTreasureItem(TreasureItem item) {
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        // The compound comes from nmsItem.t() when nmsItem.s() is true and is otherwise a new one;
        // a null compound ends in the null return below.
        NBTTagCompound compound = nmsItem.s() ? nmsItem.t() : new NBTTagCompound();
        if (compound != null) {
            compound.a(treasureItemData, NBTTagString.a(item.toString()));
            nmsItem.c(compound);

            return CraftItemStack.asBukkitCopy(nmsItem);
        }

        return null;
    }

    @Override
    public TreasureItem getTreasureItem(ItemStack item) {
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);

        if (nmsItem.s()) {
            final NBTTagCompound tag = nmsItem.t();

            if (tag != null && tag.e(treasureItemData)) {
                return TreasureItem.fromString(item, tag.l(treasureItemData));
            }
        }

        // Items without the key get the default chance of 50.
        return new TreasureItem(item, newItemDefaultChance);
    }

    @Override
    public ItemStack clearNMSData(ItemStack itemStack) {
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(itemStack);

        if (nmsItem.s()) {
            final NBTTagCompound tag = nmsItem.t();

            if (tag != null && tag.e(treasureItemData)) {
                tag.r(treasureItemData);
                nmsItem.c(tag);
            }
        }

        return CraftItemStack.asBukkitCopy(nmsItem);
    }
}
