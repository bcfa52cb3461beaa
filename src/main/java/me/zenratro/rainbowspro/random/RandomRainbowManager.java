/*
 * Reads and validates the random-rainbow settings from the plugin config, builds a single
 * RandomRainbowTask from them and schedules it as a synchronous repeating Bukkit task. All state
 * is static: the scheduler, the task id, the task itself, the interval and a map of rainbows that
 * the task registers after spawning them. setupRandomRainbowManager must run before startTimer,
 * because startTimer reads the scheduler, task and interval that setup assigns. Validation runs
 * first, so a bad config throws before anything is scheduled.
 */
package me.zenratro.rainbowspro.random;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.exceptionhandling.ConfigException;
import me.zenratro.rainbowspro.rainbows.Rainbow;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.configuration.Configuration;
import org.bukkit.scheduler.BukkitScheduler;

public class RandomRainbowManager {
    private static BukkitScheduler scheduler;
    /**
     * Id returned by scheduleSyncRepeatingTask; it keeps its default of 0 until startTimer runs,
     * which cancelCurrentTimer uses to tell that nothing was scheduled.
     */
    private static int schedulerId;
    private static RandomRainbowTask randomRainbowTask;
    /**
     * Rainbows spawned by RandomRainbowTask, keyed by the UUID that was also passed to
     * spawnRainbow; putting an existing id replaces the earlier entry.
     */
    private static HashMap<UUID, Rainbow> activeRainbows = new HashMap<>();
    /**
     * Period in server ticks, used both as the delay before the first run and as the repeat
     * period.
     */
    private static long interval;

    public static void setupRandomRainbowManager(RainbowsPro plugin) {
        Configuration config = plugin.getConfig();
        // Throws ConfigException for any missing or out-of-range setting, so the reads below can
        // assume the required keys exist, the worlds resolve and the radii are ordered.
        checkRandomRainbowConfig(config);
        // The config holds seconds and Bukkit runs 20 ticks per second, so a value of 5 becomes
        // 100 ticks.
        interval = config.getLong("random-rainbow-interval") * 20;
        int randomRainbowRadius = config.getInt("random-area-radius");
        // Optional keys default to 0: no inner exclusion zone, and, for the player radius,
        // spawning around the fixed area centre.
        int noSpawnRadius = 0;
        if (config.contains("no-spawn-radius")) {
            noSpawnRadius = config.getInt("no-spawn-radius");
        }
        // Names are resolved to loaded worlds; the check above has already rejected any name
        // getWorld could not find.
        List<World> worlds = config.getStringList("random-rainbow-worlds").stream().map(Bukkit::getWorld).collect(Collectors.toList());
        int centerX = config.getInt("random-area-center.X");
        int centerZ = config.getInt("random-area-center.Z");
        int radius = 0;
        if (config.contains("only-spawn-near-players-radius")) {
            radius = config.getInt("only-spawn-near-players-radius");
        }
        // Argument order differs from the read order: area radius, exclusion radius, worlds,
        // centre X and Z, plugin, then player radius.
        randomRainbowTask = new RandomRainbowTask(randomRainbowRadius, noSpawnRadius, worlds, centerX, centerZ, plugin, radius);
        scheduler = Bukkit.getScheduler();
        startTimer(plugin);
    }

    public static void startTimer(RainbowsPro plugin) {
        schedulerId = scheduler.scheduleSyncRepeatingTask(plugin, randomRainbowTask, interval, interval);
    }

    public static void cancelCurrentTimer() {
        // Skips the call when setup never ran or the timer was never started.
        if (scheduler != null && schedulerId != 0) {
            scheduler.cancelTask(schedulerId);
        }
    }

    /**
     * SneakyThrows lets ConfigException leave without a throws clause, so it propagates out of
     * setupRandomRainbowManager. Checks nest in order: interval above 1, worlds listed, non-empty
     * and all loaded, centre X and Z present, area radius not negative, then an optional no-spawn
     * radius strictly below it; radius 50 with no-spawn 50 is rejected.
     */
    @SneakyThrows
    private static void checkRandomRainbowConfig(Configuration config) {
        if (config.contains("random-rainbow-interval", true)) {
            long interval = config.getLong("random-rainbow-interval");
            if (interval <= 1) {
                throw new ConfigException("Invalid interval for random rainbows. Interval must be > 1 but was: " + interval);
            } else if (config.contains("random-rainbow-worlds", true)) {
                List<String> stringList = config.getStringList("random-rainbow-worlds");
                if (!stringList.isEmpty()) {
                    for (String s : stringList) {
                        if (Bukkit.getWorld(s) == null) {
                            throw new ConfigException("Invalid random world name '" + s + "' in random-rainbow-worlds.");
                        }
                    }
                    if (!config.contains("random-area-center.X", true)) {
                        throw new ConfigException("You must define a the X coordinate of the random-area-center.");
                    } else if (!config.contains("random-area-center.Z", true)) {
                        throw new ConfigException("You must define a the Z coordinate of the random-area-center.");
                    } else if (config.contains("random-area-radius", true)) {
                        int radius = config.getInt("random-area-radius");
                        if (radius < 0) {
                            throw new ConfigException("Invalid radius for random rainbow area. Radius must be > 0 but was: " + radius);
                        } else {
                            if (config.contains("no-spawn-radius")) {
                                int noSpawnRadius = config.getInt("no-spawn-radius");
                                if (noSpawnRadius >= radius) {
                                    throw new ConfigException("Invalid no-spawn-radius for random rainbow area. no-spawn-radius must be < random-area-radius (" + radius + ") but was: " + noSpawnRadius);
                                }
                            }
                        }
                    } else {
                        throw new ConfigException("You must define a random-area-radius.");
                    }

                } else {
                    throw new ConfigException("You must define at least 1 world in random-rainbow-worlds.");
                }
            } else {
                throw new ConfigException("You must define random-rainbow-worlds.");
            }
        } else {
            throw new ConfigException("You must define a random-rainbow-interval.");
        }
    }

    public static List<Rainbow> getActiveRainbows() {
        // Returns a fresh list of the map's values, so iterating it is not affected by later add
        // or remove calls.
        return new ArrayList<>(activeRainbows.values());
    }

    public static RandomRainbowTask getRandomRainbowTask() {
        return randomRainbowTask;
    }

    public static void addActiveRainbow(UUID identifier, Rainbow rainbow) {
        activeRainbows.put(identifier, rainbow);
    }

    public static void removeActiveRainbow(UUID identifier) {
        activeRainbows.remove(identifier);
    }

    public static BukkitScheduler getScheduler() {
        return scheduler;
    }

    public static int getSchedulerId() {
        return schedulerId;
    }
}
