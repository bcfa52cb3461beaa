// Part of the stand-in server (stubs/): entity attributes.
package org.bukkit.attribute;

public enum Attribute {
    GENERIC_MOVEMENT_SPEED
}
