// Part of the stand-in server (stubs/): an NMS item stack whose tag is the Bukkit stack's custom item data.
// From 1.18 the has-tag and get-tag methods carry obfuscated names that clash between versions (s() is
// the tag on v1_18_R1 and has-tag on v1_18_R2): declared generic, each answers by the version of the
// CraftItemStack that made the stack, given as the name of its has-tag method.
package net.minecraft.world.item;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.nbt.NBTTagCompound;

public class ItemStack {

    private final org.bukkit.inventory.ItemStack bukkit;
    private final char hasTagName;
    private final Supplier<? extends NBTTagCompound> compounds;

    public ItemStack(org.bukkit.inventory.ItemStack item, char hasTagName) {
        this(item, hasTagName, NBTTagCompound::new);
    }

    protected ItemStack(org.bukkit.inventory.ItemStack item, char hasTagName, Supplier<? extends NBTTagCompound> compounds) {
        this.bukkit = new org.bukkit.inventory.ItemStack(item);
        this.hasTagName = hasTagName;
        this.compounds = compounds;
    }

    public boolean hasTag() {
        return !bukkit.getCustomData().isEmpty();
    }

    /** A compound of the caller's version holding the tag's entries, or null without a tag. */
    @SuppressWarnings("unchecked")
    public <T> T getTag() {
        if (!hasTag()) {
            return null;
        }
        NBTTagCompound tag = compounds.get();
        tag.putAll(bukkit.getCustomData());
        return (T) tag;
    }

    public void setTag(NBTTagCompound tag) {
        bukkit.setCustomData(tag == null ? Map.of() : tag.getEntries());
    }

    public void c(NBTTagCompound tag) {
        setTag(tag);
    }

    @SuppressWarnings("unchecked")
    private <T> T obfuscated(char name) {
        if (name == hasTagName) {
            return (T) Boolean.valueOf(hasTag());
        }
        if (name == hasTagName + 1) {
            return getTag();
        }
        throw new UnsupportedOperationException(name + "() is not on this version's ItemStack");
    }

    public <T> T r() {
        return obfuscated('r');
    }

    public <T> T s() {
        return obfuscated('s');
    }

    public <T> T t() {
        return obfuscated('t');
    }

    public <T> T u() {
        return obfuscated('u');
    }

    public <T> T v() {
        return obfuscated('v');
    }

    public org.bukkit.inventory.ItemStack asBukkitCopy() {
        return bukkit.clone();
    }
}
