// Part of the stand-in server (stubs/): v1_15_R1's name for the shared NMS string tag.
package net.minecraft.server.v1_15_R1;

public class NBTTagString extends net.minecraft.nbt.NBTTagString {

    public NBTTagString(String value) {
        super(value);
    }
}
