// Part of the stand-in server (stubs/): v1_20_R1's conversion between Bukkit and NMS item stacks.
package org.bukkit.craftbukkit.v1_20_R1.inventory;

import org.bukkit.inventory.ItemStack;

public class CraftItemStack {

    protected CraftItemStack() {
    }

    public static net.minecraft.world.item.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.world.item.ItemStack(item, 'u');
    }

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack item) {
        return item.asBukkitCopy();
    }
}
