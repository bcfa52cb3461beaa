// Part of the stand-in server (stubs/): a villager, with a movement-speed attribute.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;

/**
 * Only movement speed has an attribute instance, and other attributes give null, though Bukkit
 * villagers also have some, such as max health.
 */
public class Villager extends Entity {

    public enum Profession {
        NONE, NITWIT
    }

    private final AttributeInstance movementSpeed = new AttributeInstance(0.5);
    private Profession profession = Profession.NONE;
    private boolean ai = true;
    private boolean adult = true;
    private boolean collidable = true;
    private boolean ageLock;

    public Villager(Location location) {
        super(EntityType.VILLAGER, location);
    }

    public boolean hasAI() {
        return ai;
    }

    public void setAI(boolean ai) {
        this.ai = ai;
    }

    public void setProfession(Profession profession) {
        this.profession = profession;
    }

    public void setBaby() {
        adult = false;
    }

    public void setCollidable(boolean collidable) {
        this.collidable = collidable;
    }

    public void setAgeLock(boolean lock) {
        ageLock = lock;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return attribute == Attribute.GENERIC_MOVEMENT_SPEED ? movementSpeed : null;
    }
}
