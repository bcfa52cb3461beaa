/*
 * Buries a chest at a random spot around a given location and fills it from the rainbow's section
 * of the treasure config. The constructor overrides the default radius, depth range and offset
 * with any values in the rainbow's own config. spawnTreasure picks x/z within the radius and a
 * depth below the surface, then sinks the chest through water and air. It places and fills the
 * chest and records an estimated depth. It returns a separate map location, nudged from the chest
 * by up to maxOffset on each axis. Filling rolls every entry independently against its chance.
 */
package me.zenratro.rainbowspro.treasure;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.compatible.Compatible;
import me.zenratro.rainbowspro.rainbows.Rainbow;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class TreasureChest {
    private int radius = 300;
    private int minDepth = 3;
    private int maxDepth = 15;
    private int maxOffset = 3;
    private int estimatedDepth;
    private final Compatible compatible;
    private final ConfigurationSection config;
    private final Rainbow rainbow;

    private final Random random = new Random();
    private Location location;
    private Chest chest;

    public TreasureChest(RainbowsPro plugin, Rainbow rainbow) {
        this.compatible = plugin.getCompatible();
        this.config = rainbow.getConfig();
        this.rainbow = rainbow;
        if (config.contains("treasure-radius")) {
            radius = config.getInt("treasure-radius");
        }
        if (config.contains("treasure-min-depth")) {
            minDepth = config.getInt("treasure-min-depth");
        }
        if (config.contains("treasure-max-depth")) {
            maxDepth = config.getInt("treasure-max-depth");
        }
        if (config.contains("treasure-max-offset")) {
            maxOffset = config.getInt("treasure-max-offset");
        }

    }

    public Location spawnTreasure(Location location) {
        int x1 = (int) location.getX();
        int z1 = (int) location.getZ();
        World world = location.getWorld();
        // nextInt(2r+1) - r gives a value in [-r, r], so with radius 300 the spot lies within 300
        // blocks either way of the given x or z. nextInt needs a positive bound, so radius and
        // maxOffset must not be negative.
        int x = random.nextInt(2 * radius + 1) - radius + x1;
        int z = random.nextInt(2 * radius + 1) - radius + z1;
        // Gives a depth in [minDepth, maxDepth], 3..15 by default. maxDepth below minDepth makes
        // the bound non-positive, and nextInt throws.
        int depth = random.nextInt((maxDepth + 1) - minDepth) + minDepth;
        // The x and z offsets move the chest away from the map location, and the y offset moves
        // the map location away from the chest.
        int offset_x = random.nextInt(2 * maxOffset + 1) - maxOffset;
        int offset_y = random.nextInt(2 * maxOffset + 1) - maxOffset;
        int offset_z = random.nextInt(2 * maxOffset + 1) - maxOffset;

        if (world != null) {
            int highestBlockY = world.getHighestBlockYAt(x, z);
            int finalY = highestBlockY - depth;
            int minimum = 4;
            // The lowest allowed chest y is 4 for the listed versions and -60 for any other.
            if (!Arrays.asList("1.13.2", "1.14.4", "1.15.2", "1.16.5", "1.17.1").contains(compatible.getVersion())) {
                minimum = -60;
            }
            // When the dig would go below the floor, the chest goes at a random y of 4..8 instead,
            // but never above the surface. With a surface at 6 and a roll of 8, y becomes 5.
            if (finalY < minimum) {
                finalY = random.nextInt(5) + 4;
                if (finalY > highestBlockY) {
                    finalY = highestBlockY - 1;
                }
            }

            Location mapLocation = new Location(world, x, finalY + offset_y, z);
            // For example, a surface at 70, finalY 60 and offset_y 2 give an estimated depth of
            // 12.
            estimatedDepth = highestBlockY - finalY + offset_y;
            this.location = new Location(world, x + offset_x, finalY, z + offset_z);
            // Sinks through water and air. On reaching a solid block, the chest goes one block
            // further down and keeps sinking if that block is water or air again. With depth 1 it
            // stays on the first solid block, and with depth 0 it moves back up one. The map
            // location moves by the same steps.
            while (this.location.getBlock().getType().equals(Material.WATER) || this.location.getBlock().getType().equals(Material.AIR)) {
                this.location.setY(this.location.getY() - 1);
                mapLocation.setY(mapLocation.getY() - 1);
                if (this.location.getBlock().getType().equals(Material.WATER) || this.location.getBlock().getType().equals(Material.AIR)) {
                    continue;
                }
                if (depth == 0 || depth == 1) {
                    this.location.setY(this.location.getY() - depth + 1);
                    mapLocation.setY(mapLocation.getY() - depth + 1);
                    break;
                }
                this.location.setY(this.location.getY() - 1);
                mapLocation.setY(mapLocation.getY() - 1);
            }
            this.location.getBlock().setType(Material.CHEST);
            // The block state is read after the type is set, so the inventory belongs to the new
            // chest.
            chest = (Chest) this.location.getBlock().getState();
            setTreasureContents();
            // Returns the map location, not the chest's. Null is returned only when the location
            // has no world.
            return mapLocation;
        }
        return null;
    }

    /**
     * Does nothing when the rainbow has no section or no entries.
     */
    private void setTreasureContents() {
        ConfigurationSection config = TreasureConfig.getForRainbow(rainbow.getRainbowName());
        if (config == null) {
            return;
        }

        List<String> keys = new ArrayList<>(config.getKeys(false));
        if (keys.isEmpty()) {
            return;
        }

        Inventory chestInv = chest.getInventory();
        for (String key : keys) {
            int chance = config.getInt(key + ".chance");
            // nextInt(100) is 0..99, so a chance of 25 succeeds on 25 of 100 values, 0 never does
            // and 100 always does.
            int rand = random.nextInt(100);
            if (rand < chance) {
                ItemStack stack = config.getItemStack(key + ".item");
                stack = compatible.clearNMSData(stack);
                chestInv.addItem(stack);
                // Checked after each add, so no further entries are rolled once no slot is free.
                if (chestInv.firstEmpty() == -1) {
                    break;
                }
            }
        }
    }

    /**
     * Stays 0 until spawnTreasure has run.
     */
    public int getEstimatedDepth() {
        return estimatedDepth;
    }

    public int getMaxOffset() {
        return maxOffset;
    }

    public int getRadius() {
        return radius;
    }

    public int getMinDepth() {
        return minDepth;
    }

    public int getMaxDepth() {
        return maxDepth;
    }
}
