// Part of the stand-in server (stubs/): v1_16_R3's name for the shared NMS item stack, with its own compound tag.
package net.minecraft.server.v1_16_R3;

public class ItemStack extends net.minecraft.world.item.ItemStack {

    public ItemStack(org.bukkit.inventory.ItemStack item) {
        super(item, ' ', NBTTagCompound::new);
    }
}
