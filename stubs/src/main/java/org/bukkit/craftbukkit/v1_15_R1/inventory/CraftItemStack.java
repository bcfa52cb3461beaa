// Part of the stand-in server (stubs/): v1_15_R1's conversion between Bukkit and NMS item stacks.
package org.bukkit.craftbukkit.v1_15_R1.inventory;

import org.bukkit.inventory.ItemStack;

public final class CraftItemStack {

    private CraftItemStack() {
    }

    public static net.minecraft.server.v1_15_R1.ItemStack asNMSCopy(ItemStack item) {
        return new net.minecraft.server.v1_15_R1.ItemStack(item);
    }

    public static ItemStack asBukkitCopy(net.minecraft.world.item.ItemStack item) {
        return item.asBukkitCopy();
    }
}
