// Part of the stand-in server (stubs/): one flat world, solid up to y 63 (grass on top) and air above,
// that keeps the blocks set in it, its entities and a record of the particles spawned.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.inventory.ItemStack;

public class World {

    private static final int TOP = 319;
    private static final int BOTTOM = -64;

    private final Server server;
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private final Map<String, Chest> chests = new HashMap<>();
    private final Map<String, Chunk> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    /** Per particle: count, then least x y z, then greatest x y z. */
    private final Map<Particle, double[]> particles = new TreeMap<>();

    public World(Server server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    private static String key(int x, int y, int z) {
        return x + "," + y + "," + z;
    }

    public Material getType(int x, int y, int z) {
        Material set = blocks.get(key(x, y, z));
        if (set != null) {
            return set;
        }
        if (y > 63) {
            return Material.AIR;
        }
        return y == 63 ? Material.GRASS_BLOCK : y == BOTTOM ? Material.BEDROCK : Material.STONE;
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(key(x, y, z), type);
        chests.remove(key(x, y, z));
    }

    public Chest getChest(int x, int y, int z) {
        return chests.computeIfAbsent(key(x, y, z), k -> new Chest());
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    /** The highest non-air block; on v1_13_R2 and v1_14_R1 the air block above it, as those versions answered. */
    public int getHighestBlockYAt(int x, int z) {
        int y = TOP;
        while (y > BOTTOM && getType(x, y, z) == Material.AIR) {
            y--;
        }
        String version = server.getVersionPackage();
        return version.equals("v1_13_R2") || version.equals("v1_14_R1") ? y + 1 : y;
    }

    public Block getHighestBlockAt(int x, int z) {
        return getBlockAt(x, getHighestBlockYAt(x, z), z);
    }

    public Chunk getChunkAt(int x, int z) {
        return chunks.computeIfAbsent(x + "," + z, k -> new Chunk());
    }

    /**
     * Shows nothing to any player, unlike Bukkit, which sends the particles to players nearby; it
     * only adds to the per-type count and widens the range of locations that takeParticles
     * reports.
     */
    public <T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY,
                                  double offsetZ, double extra, T data, boolean force) {
        double[] r = particles.computeIfAbsent(particle, p -> new double[]{0, Double.MAX_VALUE, Double.MAX_VALUE,
                Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE});
        double[] xyz = {location.getX(), location.getY(), location.getZ()};
        r[0] += count;
        for (int i = 0; i < 3; i++) {
            r[1 + i] = Math.min(r[1 + i], xyz[i]);
            r[4 + i] = Math.max(r[4 + i], xyz[i]);
        }
    }

    /** The particles spawned since the last call, a line per type, and forgets them. */
    public List<String> takeParticles() {
        List<String> lines = particles.entrySet().stream().map(e -> {
            double[] r = e.getValue();
            return String.format("%s %d x %.2f..%.2f y %.2f..%.2f z %.2f..%.2f",
                    e.getKey(), (long) r[0], r[1], r[4], r[2], r[5], r[3], r[6]);
        }).collect(Collectors.toList());
        particles.clear();
        return lines;
    }

    /**
     * Empty in this stub, while Bukkit plays the sound to the players near the location.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public Entity spawnEntity(Location location, EntityType type) {
        // Any type but VILLAGER throws here, while Bukkit spawns every spawnable entity type.
        if (type != EntityType.VILLAGER) {
            throw new IllegalArgumentException("The stand-in spawns villagers only");
        }
        Entity entity = new Villager(location.clone());
        entities.add(entity);
        return entity;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands exactly at a copy of the location, with none of the random offset Bukkit
        // adds when it drops an item naturally.
        Item drop = new Item(location.clone(), item.clone());
        entities.add(drop);
        return drop;
    }

    /** The entities in the world, players not included. */
    public List<Entity> getEntities() {
        // Bukkit's list also holds the players in the world.
        entities.removeIf(e -> !e.isValid());
        return new ArrayList<>(entities);
    }

    /**
     * Only each entity's location is measured against the half-sizes, and players are left out,
     * whereas Bukkit tests bounding boxes and includes players.
     */
    public Collection<Entity> getNearbyEntities(Location location, double x, double y, double z) {
        List<Entity> near = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - location.getX()) <= x && Math.abs(l.getY() - location.getY()) <= y
                    && Math.abs(l.getZ() - location.getZ()) <= z) {
                near.add(e);
            }
        }
        return near;
    }

    public List<Player> getPlayers() {
        return server.getOnlinePlayers().stream().filter(p -> p.getWorld() == this).collect(Collectors.toList());
    }
}
