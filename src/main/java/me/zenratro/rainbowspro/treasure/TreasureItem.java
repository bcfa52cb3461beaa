/*
 * An ItemStack copy that carries a chance percentage and a string id. The id is a random UUID
 * unless one is given. toString and fromString use the form "id;chance". Equality and hash extend
 * ItemStack's with chance and id.
 */
package me.zenratro.rainbowspro.treasure;

import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class TreasureItem extends ItemStack {
    private int chance;
    private final String id;

    public TreasureItem(ItemStack item, int chance) {
        super(item);
        this.chance = chance;
        this.id = UUID.randomUUID().toString();
    }

    public TreasureItem(ItemStack item, String id, int chance) {
        super(item);
        this.chance = chance;
        this.id = id;
    }

    public int getChance() {
        return chance;
    }

    /**
     * Clamps to 0..100: 70 + 40 gives 100 and 5 - 10 gives 0. The constructors do not clamp.
     */
    public void addChance(int addChance) {
        this.chance += addChance;
        if (this.chance < 0) {
            this.chance = 0;
        } else if (this.chance > 100) {
            this.chance = 100;
        }
    }

    public String getId() {
        return id;
    }

    /**
     * Returns null when the part after the semicolon is not an integer, e.g. "abc;x".
     */
    public static TreasureItem fromString(ItemStack item, String value) {
        // format: id;chance
        String[] split = value.split(";");
        String id;
        int chance;
        try {
            id = split[0];
            chance = Integer.parseInt(split[1]);
        } catch (NumberFormatException e) {
            return null;
        }
        return new TreasureItem(item, id, chance);
    }

    @Override
    public String toString() {
        return id + ";" + chance;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        TreasureItem that = (TreasureItem) o;

        if (getChance() != that.getChance())
            return false;
        // Two null ids count as equal.
        return getId() != null ? getId().equals(that.getId()) : that.getId() == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal items hash alike.
        int result = super.hashCode();
        result = 31 * result + getChance();
        result = 31 * result + (getId() != null ? getId().hashCode() : 0);
        return result;
    }
}
