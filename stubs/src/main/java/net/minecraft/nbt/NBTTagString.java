// Part of the stand-in server (stubs/): an NMS string tag, shared by every version.
package net.minecraft.nbt;

public class NBTTagString {

    final String value;

    protected NBTTagString(String value) {
        this.value = value;
    }

    public static NBTTagString a(String value) {
        return new NBTTagString(value);
    }
}
