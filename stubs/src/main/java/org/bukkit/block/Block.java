// Part of the stand-in server (stubs/): a block position in a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {

    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    public boolean isPassable() {
        return getType().isPassable();
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    /** A Chest, with its kept inventory, for a CHEST block; a plain state for any other. */
    public BlockState getState() {
        return getType() == Material.CHEST ? world.getChest(x, y, z) : new BlockState();
    }
}
