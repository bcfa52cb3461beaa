// Part of the stand-in server (stubs/): v1_19_R3's name for v1_19_R1's conversion between Bukkit and NMS item stacks.
package org.bukkit.craftbukkit.v1_19_R3.inventory;

public final class CraftItemStack extends org.bukkit.craftbukkit.v1_19_R1.inventory.CraftItemStack {
}
