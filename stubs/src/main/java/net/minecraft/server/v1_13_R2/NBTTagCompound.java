// Part of the stand-in server (stubs/): v1_13_R2's name for the shared NMS compound tag.
package net.minecraft.server.v1_13_R2;

public class NBTTagCompound extends net.minecraft.nbt.NBTTagCompound {
}
