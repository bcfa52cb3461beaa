// Part of the stand-in server (stubs/): v1_16_R3's name for the shared NMS compound tag.
package net.minecraft.server.v1_16_R3;

public class NBTTagCompound extends net.minecraft.nbt.NBTTagCompound {
}
