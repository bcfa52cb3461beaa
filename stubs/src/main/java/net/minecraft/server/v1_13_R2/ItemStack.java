// Part of the stand-in server (stubs/): v1_13_R2's name for the shared NMS item stack, with its own compound tag.
package net.minecraft.server.v1_13_R2;

public class ItemStack extends net.minecraft.world.item.ItemStack {

    public ItemStack(org.bukkit.inventory.ItemStack item) {
        super(item, ' ', NBTTagCompound::new);
    }
}
