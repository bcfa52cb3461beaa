// Part of the stand-in server (stubs/): enchantments.
package org.bukkit.enchantments;

public enum Enchantment {
    ARROW_INFINITE
}
