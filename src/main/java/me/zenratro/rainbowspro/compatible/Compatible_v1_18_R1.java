/*
 * Adapter for v1_18_R1 internals, picked by RainbowsPro.setupCompatible from the server package
 * name. Each method takes an NMS copy of the Bukkit item and works on its NBTTagCompound under the
 * treasureItemData key. It then returns the result through asBukkitCopy, so the argument item is
 * left as it was.
 */
package me.zenratro.rainbowspro.compatible;

import me.zenratro.rainbowspro.treasure.TreasureItem;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagString;

import org.bukkit.craftbukkit.v1_18_R1.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class Compatible_v1_18_R1 implements Compatible {

    @Override
    public String getVersion() {
        return "1.18.1";
    }

    @Override
    public ItemStack createTreasureItem(TreasureItem item) {
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        // A fresh compound is used when nmsItem.r() is false; a null from nmsItem.s() leads to the
        // null return below.
        NBTTagCompound compound = nmsItem.r() ? nmsItem.s() : new NBTTagCompound();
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

        if (nmsItem.r()) {
            final NBTTagCompound tag = nmsItem.s();

            if (tag != null && tag.e(treasureItemData)) {
                return TreasureItem.fromString(item, tag.l(treasureItemData));
            }
        }

        // When no treasure record is found, the chance defaults to 50.
        return new TreasureItem(item, newItemDefaultChance);
    }

    @Override
    public ItemStack clearNMSData(ItemStack itemStack) {
        net.minecraft.world.item.ItemStack nmsItem = CraftItemStack.asNMSCopy(itemStack);

        if (nmsItem.r()) {
            final NBTTagCompound tag = nmsItem.s();

            if (tag != null && tag.e(treasureItemData)) {
                tag.r(treasureItemData);
                nmsItem.c(tag);
            }
        }

        return CraftItemStack.asBukkitCopy(nmsItem);
    }
}
