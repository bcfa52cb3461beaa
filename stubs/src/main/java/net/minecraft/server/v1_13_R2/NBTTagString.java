// Part of the stand-in server (stubs/): v1_13_R2's name for the shared NMS string tag.
package net.minecraft.server.v1_13_R2;

public class NBTTagString extends net.minecraft.nbt.NBTTagString {

    public NBTTagString(String value) {
        super(value);
    }
}
