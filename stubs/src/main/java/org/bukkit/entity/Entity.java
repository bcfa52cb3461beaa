// Part of the stand-in server (stubs/): an entity. remove() takes it out of the world, while it still
// answers its location, world and name.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * State lives in plain fields, with a UUID drawn at construction; remove() only sets the flag
 * isValid() reads and tells no world, unlike Bukkit, which despawns the entity.
 */
public class Entity {

    private final UUID uniqueId = UUID.randomUUID();
    private final EntityType type;
    protected Location location;
    private String customName;
    private boolean customNameVisible;
    private boolean gravity = true;
    private boolean invulnerable;
    private boolean removed;

    public Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /** The custom name when set, else the type's name. */
    public String getName() {
        if (customName != null) {
            return customName;
        }
        String n = type.name().replace('_', ' ').toLowerCase();
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String name) {
        customName = name;
    }

    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    public boolean hasGravity() {
        return gravity;
    }

    public void setGravity(boolean gravity) {
        this.gravity = gravity;
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setRotation(float yaw, float pitch) {
        location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), yaw, pitch);
    }

    public void remove() {
        removed = true;
    }

    public boolean isValid() {
        return !removed;
    }
}
