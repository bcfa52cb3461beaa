// Part of the stand-in server (stubs/): an NMS compound tag of string entries, shared by every version:
// set, hasKey, getString and remove up to 1.17, and their obfuscated names a, e, l and r from 1.18.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class NBTTagCompound {

    private final Map<String, String> entries = new LinkedHashMap<>();

    public void set(String key, NBTTagString value) {
        entries.put(key, value.value);
    }

    public boolean hasKey(String key) {
        return entries.containsKey(key);
    }

    public String getString(String key) {
        return entries.getOrDefault(key, "");
    }

    public void remove(String key) {
        entries.remove(key);
    }

    public void a(String key, NBTTagString value) {
        set(key, value);
    }

    public boolean e(String key) {
        return hasKey(key);
    }

    public String l(String key) {
        return getString(key);
    }

    public void r(String key) {
        remove(key);
    }

    public Map<String, String> getEntries() {
        return new LinkedHashMap<>(entries);
    }

    public void putAll(Map<String, String> values) {
        entries.putAll(values);
    }
}
