// Part of the stand-in server (stubs/): particle types.
package org.bukkit;

public enum Particle {
    REDSTONE, TOTEM, FLAME, FIREWORKS_SPARK, SPELL_WITCH, END_ROD, SQUID_INK, SPELL, VILLAGER_HAPPY,
    EXPLOSION_NORMAL, CLOUD, LAVA, NOTE, HEART, CRIT;

    public static class DustOptions {
        private final Color color;
        private final float size;

        /**
         * Unlike Bukkit, this stub does not reject a null colour.
         */
        public DustOptions(Color color, float size) {
            this.color = color;
            this.size = size;
        }
    }
}
