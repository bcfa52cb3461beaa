// Part of the stand-in server (stubs/): the block and item types the plug-in, the terrain and a user need.
package org.bukkit;

public enum Material {
    AIR(false, true), WATER(false, true), STONE(true, false), DIRT(true, false), GRASS_BLOCK(true, false),
    BEDROCK(true, false), OAK_PLANKS(true, false), GLASS(false, false), TORCH(false, true), CHEST(false, false),
    GOLD_BLOCK(true, false), PAPER, NETHER_STAR, RED_STAINED_GLASS_PANE, LIME_STAINED_GLASS_PANE, GOLD_NUGGET,
    SPECTRAL_ARROW, GOLD_INGOT, IRON_INGOT, DIAMOND, EMERALD, APPLE, DIAMOND_SWORD;

    private final boolean occluding;
    private final boolean passable;

    Material() {
        this(false, true);
    }

    Material(boolean occluding, boolean passable) {
        this.occluding = occluding;
        this.passable = passable;
    }

    /** True for full solid blocks. */
    public boolean isOccluding() {
        return occluding;
    }

    public boolean isPassable() {
        return passable;
    }
}
