// Part of the stand-in server (stubs/): v1_14_R1's name for the shared NMS compound tag.
package net.minecraft.server.v1_14_R1;

public class NBTTagCompound extends net.minecraft.nbt.NBTTagCompound {
}
