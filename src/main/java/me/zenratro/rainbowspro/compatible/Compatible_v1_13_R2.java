/*
 * Adapter for v1_13_R2 server internals, chosen by RainbowsPro.setupCompatible from the server
 * package name. createTreasureItem stores a TreasureItem's string form in NBT under
 * treasureItemData. getTreasureItem parses that string back with TreasureItem.fromString, and
 * clearNMSData removes the key. Each method works on an NMS copy and returns a new Bukkit item.
 */
package me.zenratro.rainbowspro.compatible;

import me.zenratro.rainbowspro.treasure.TreasureItem;

import net.minecraft.server.v1_13_R2.NBTTagCompound;
import net.minecraft.server.v1_13_R2.NBTTagString;

import org.bukkit.craftbukkit.v1_13_R2.inventory.CraftItemStack;
import org.bukkit.inventory.ItemStack;

public class Compatible_v1_13_R2 implements Compatible {
    
    @Override
    public String getVersion() { return "1.13.2"; }

    @Override
    public ItemStack createTreasureItem(TreasureItem item) {
        net.minecraft.server.v1_13_R2.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        // Existing tags are reused so other NBT on the item survives; the null return below is
        // reached only when hasTag is true but getTag yields null.
        NBTTagCompound compound = nmsItem.hasTag() ? nmsItem.getTag() : new NBTTagCompound();
        if (compound != null) {
            compound.set(treasureItemData, new NBTTagString(item.toString()));
            nmsItem.setTag(compound);
            
            return CraftItemStack.asBukkitCopy(nmsItem);
        }

        return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public TreasureItem getTreasureItem(ItemStack item) {
        net.minecraft.server.v1_13_R2.ItemStack nmsItem = CraftItemStack.asNMSCopy(item);
        
        if (nmsItem.hasTag()) {
            final NBTTagCompound tag = nmsItem.getTag();

            if (tag != null && tag.hasKey(treasureItemData)) {
                return TreasureItem.fromString(item, tag.getString(treasureItemData));
            }
        }

        // An item without the key becomes a fresh TreasureItem with the default chance of 50.
        return new TreasureItem(item, newItemDefaultChance);
    }

    @Override
    public ItemStack clearNMSData(ItemStack itemStack) {
        net.minecraft.server.v1_13_R2.ItemStack nmsItem = CraftItemStack.asNMSCopy(itemStack);

        if (nmsItem.hasTag()) {
            final NBTTagCompound tag = nmsItem.getTag();

            if (tag != null && tag.hasKey(treasureItemData)) {
                tag.remove(treasureItemData);
                nmsItem.setTag(tag);
            }
        }

        return CraftItemStack.asBukkitCopy(nmsItem);
    }
}
