// Part of the stand-in server (stubs/): entity types.
package org.bukkit.entity;

public enum EntityType {
    VILLAGER, PLAYER, DROPPED_ITEM
}
