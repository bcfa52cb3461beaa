/*
 * Runnable run on each timer tick that, when enough players are online, spawns one weighted-random
 * rainbow with a stationary villager beside it, announces its coordinates in chat and registers it
 * with RandomRainbowManager. The spawn point comes either from a random configured world and an
 * area around a fixed centre, or, when a player radius is set, from a random spot around a random
 * player in the configured worlds. getRandomCord produces each coordinate independently, and
 * spawnLeprechaun and fillPlaceholders finish the spawn.
 */
package me.zenratro.rainbowspro.random;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.rainbows.Rainbow;
import me.zenratro.rainbowspro.rainbows.RainbowCreator;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;

public class RandomRainbowTask implements Runnable {
    private final RainbowsPro plugin;
    /**
     * Half-width of the square area around the centre; minimumRadius is an inner exclusion
     * distance applied per axis.
     */
    private final int radius;
    private final int minimumRadius;
    private final List<World> worlds;
    private final int centerX;
    private final int centerZ;
    /**
     * A value of 0 or below selects fixed-centre mode; a positive value selects player-centred
     * mode.
     */
    private final int onlySpawnNearPlayerRadius;
    private final Random random = new Random();

    public RandomRainbowTask(int radius, int minimumRadius, List<World> worlds, int centerX, int centerZ, RainbowsPro plugin, int onlySpawnNearPlayerRadius) {
        this.plugin = plugin;
        this.radius = radius;
        this.minimumRadius = minimumRadius;
        this.worlds = worlds;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.onlySpawnNearPlayerRadius = onlySpawnNearPlayerRadius;
    }

    @Override
    public void run() {
        // The threshold is read from the config on every run rather than stored; a missing key
        // reads as 0, so every run proceeds.
        if (Bukkit.getOnlinePlayers().size() >= plugin.getConfig().getInt("random-rainbows-minimum-online-players")) {

            Rainbow rainbow = RainbowCreator.getRainbowRandomizer().getRandomRainbow();

            World world;
            Location location;
            if (onlySpawnNearPlayerRadius <= 0) {
                world = this.worlds.get(random.nextInt(worlds.size()));
                int randomX = centerX;
                int randomZ = centerZ;


                // With radius 0 the rainbow always lands exactly on the centre column.
                if (radius != 0) {
                    // X and Z are drawn separately and each is kept at least minimumRadius from
                    // the centre on its own axis; with centre 0, minimum 10 and radius 50, X and Z
                    // each come from -50..-10 or 10..50.
                    randomX = getRandomCord(randomX, centerX, minimumRadius, radius);
                    randomZ = getRandomCord(randomZ, centerZ, minimumRadius, radius);
                }

                location = world.getHighestBlockAt(randomX, randomZ).getLocation();
            } else {
                List<Player> playerList = new ArrayList<>();
                for (World w : worlds) {
                    playerList.addAll(w.getPlayers());
                }

                // No players in the configured worlds means this run spawns nothing; the next tick
                // tries again.
                if (playerList.isEmpty()) {
                    return;
                }

                Player player = playerList.get(random.nextInt(playerList.size()));
                world = player.getLocation().getWorld();

                // These locals shadow the fields; the cast truncates toward zero, so x = -3.7
                // becomes -3.
                int centerX = (int) player.getLocation().getX();
                int centerZ = (int) player.getLocation().getZ();

                // A minimum of 0 makes the retry condition impossible, so a single draw within the
                // player radius is taken.
                int randomX = getRandomCord(centerX, centerX, 0, onlySpawnNearPlayerRadius);
                int randomZ = getRandomCord(centerZ, centerZ, 0, onlySpawnNearPlayerRadius);

                assert world != null;
                location = world.getHighestBlockAt(randomX, randomZ).getLocation();
            }

            // Moves from the block corner to the middle of the column.
            location.add(0.5, 0, 0.5);


            // For server versions other than the two listed strings, the point is raised one more
            // block.
            if (!(plugin.getCompatible().getVersion().equals("1.13.2") || plugin.getCompatible().getVersion().equals("1.14.4"))) {
                location.add(0, 1, 0);
            }


            // Whole degrees 0..359; the villager later faces the opposite way at yaw - 180.
            float rotatingYaw = random.nextInt(360);
            // The same id goes to spawnRainbow and into the manager's map, linking the spawned
            // rainbow to its entry.
            UUID identifier = UUID.randomUUID();

            rainbow.spawnRainbow(location, rotatingYaw, 0, true, identifier);


            String chatMessage = rainbow.getChatMessage();


            // A null or empty message skips the broadcast; coordinates are truncated to ints for
            // the placeholders.
            if (!(chatMessage == null || chatMessage.equals(""))) {
                Bukkit.broadcastMessage(fillPlaceholders(chatMessage, (int) location.getX(), (int) location.getY(), (int) location.getZ()));
            }
            // The villager is spawned after the rainbow, at the same location.
            rainbow.setLeprechaun(spawnLeprechaun(world, location, rotatingYaw - 180, rainbow.getLeprechaunName()));


            RandomRainbowManager.addActiveRainbow(identifier, rainbow);
        }
    }

    // Picks a random coordinate within radius of centerCord, retrying (up to 50 times) while it lies inside the minimum radius.
    private int getRandomCord(int currentCord, int centerCord, int minimumRadius, int radius) {
        int count = 0;
        // The loop always draws at least once, so currentCord only seeds it. nextInt(2 * radius + 1)
        // spans 2r+1 values, so with r=10 and center 100 the draw falls in 90..110. It
        // redraws while the value is strictly inside the minimum radius.
        while ((currentCord < minimumRadius + centerCord && currentCord > centerCord - minimumRadius && count < 50) || count == 0) {
            currentCord = random.nextInt(2 * radius + 1) - radius + centerCord;
            count++;
        }
        // After 50 draws the last value is replaced by centre plus minimum, the inner edge on the
        // positive side; centre 100 with minimum 10 gives 110.
        if (count == 50) {
            currentCord = minimumRadius + centerCord;
        }

        return currentCord;
    }


    /**
     * Spawns a baby villager and strips its movement: no AI, gravity or collisions, zero speed,
     * locked age and no damage, with pitch -20 so it looks slightly upward.
     */
    private Villager spawnLeprechaun(World world, Location location, float yaw, String name) {
        Villager leprechaun = (Villager) world.spawnEntity(location, EntityType.VILLAGER);
        leprechaun.setAI(false);
        leprechaun.setProfession(Villager.Profession.NITWIT);
        leprechaun.setBaby();
        leprechaun.setGravity(false);
        leprechaun.setCollidable(false);
        leprechaun.setAgeLock(true);
        leprechaun.setRotation(yaw, -20.0F);
        leprechaun.setInvulnerable(true);

        // requireNonNull throws NullPointerException if the entity has no movement speed
        // attribute.
        Objects.requireNonNull(leprechaun.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED)).setBaseValue(0);

        // Colour codes written with & in the name become chat colours; with no name the villager
        // shows none.
        if (name != null) {
            leprechaun.setCustomName(ChatColor.translateAlternateColorCodes('&', name));
            leprechaun.setCustomNameVisible(true);
        }

        // The chunk is loaded and force-loaded so it stays in memory with the villager and rainbow
        // when no player is near.
        location.getChunk().load(true);
        location.getChunk().setForceLoaded(true);
        return leprechaun;
    }

    /**
     * With 12, 64 and -5, "&aRainbow at %X% %Y% %Z%" becomes a green "Rainbow at 12 64 -5".
     */
    private String fillPlaceholders(String message, int x, int y, int z) {
        return ChatColor.translateAlternateColorCodes('&',
                message.replace("%X%", x + "").replace("%Y%", y + "").replace("%Z%", z + ""));
    }
}
