/*
 * Loads rainbow types from the plugin config, validates each one, and keeps static registries of
 * configured rainbows, random-eligible rainbows and spawned permanent rainbows. initializeRainbows
 * must run first. It sets the shared plugin, scheduler, config and %TIME% value that validation
 * and respawning read, then rebuilds the registries and respawns stored permanent rainbows. Saving
 * a permanent rainbow takes two steps. addPendingPermanentRainbow spawns it and records it in
 * three pending maps, and a 600-tick scheduler task later writes it through RainbowDataManager.
 * cancelPendingPermanentTimer or cancelPendingRainbow can cancel that task first and despawn the
 * rainbow.
 */
package me.zenratro.rainbowspro.rainbows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.exceptionhandling.ConfigException;
import me.zenratro.rainbowspro.rainbowdata.RainbowData;
import me.zenratro.rainbowspro.rainbowdata.RainbowDataManager;
import me.zenratro.rainbowspro.random.RandomRainbowManager;
import me.zenratro.rainbowspro.random.RandomizerClass;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.configuration.Configuration;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class RainbowCreator {

    /**
     * Set by initializeRainbows; refreshPermanentRainbows and the save timer both read it, so they
     * need initialization to have run.
     */
    private static RainbowsPro plugin;
    private static BukkitScheduler scheduler;

    /**
     * Every enabled, validated rainbow type, keyed by its config section name; cleared and rebuilt
     * on each initialization, and the source of both name lists below.
     */
    private static final HashMap<String, Rainbow> rainbowHashMap = new HashMap<>();
    /**
     * Subset of rainbowHashMap whose chance is above zero; when it is empty the random rainbow
     * manager is not set up.
     */
    private static final HashMap<String, Rainbow> randomRainbows = new HashMap<>();
    /**
     * Rainbows currently spawned from stored records, plus ones whose save timer just finished;
     * despawnPermanentRainbows empties it.
     */
    private static final List<Rainbow> permanentRainbows = new ArrayList<>();

    /**
     * Full plugin config, read again during validation for random-rainbow-interval.
     */
    private static Configuration fullConfig;
    // timer saving
    private static final HashMap<Rainbow, String> pendingPermanentRainbows = new HashMap<>();
    /**
     * Player UUID to that player's pending rainbow; a new pending save first cancels the old one,
     * so each player has at most one entry.
     */
    private static final HashMap<UUID, Rainbow> pendingPermanentRainbowPlayers = new HashMap<>();
    /**
     * Player UUID to the scheduler task id of the pending save, which is what
     * cancelPendingPermanentTimer cancels.
     */
    private static final HashMap<UUID, Integer> pendingSaveTimers = new HashMap<>();

    // random rainbows
    private static RandomizerClass rainbowRandomizer;

    // cached %TIME% placeholder
    private static int timePlaceholder = 1200;

    public static void initializeRainbows(RainbowsPro pl) {
        plugin = pl;
        scheduler = Bukkit.getScheduler();
        fullConfig = pl.getConfig();
        // Clearing here drops types removed from config on reload; permanentRainbows is not
        // cleared here but is rebuilt by the refresh further down.
        rainbowHashMap.clear();
        randomRainbows.clear();

        // setup time placeholder for rainbows
        if (fullConfig.contains("placeholder-%TIME%", true))
            timePlaceholder = fullConfig.getInt("placeholder-%TIME%");

        // Without a rainbows section the method returns before the randomizer is rebuilt,
        // permanent rainbows are refreshed or the random timer is cancelled, so those keep their
        // earlier state.
        if (!fullConfig.contains("rainbows", true))
            return;

        rainbowRandomizer = new RandomizerClass();

        // Only top-level keys are read, one per rainbow type; requireNonNull throws if the section
        // cannot be fetched despite contains returning true.
        for (String name : Objects.requireNonNull(fullConfig.getConfigurationSection("rainbows")).getKeys(false)) {

            ConfigurationSection configSection = fullConfig.getConfigurationSection("rainbows." + name);

            // Entries that are not sections, or whose enabled flag is false or missing, are
            // skipped and never validated.
            if (configSection != null && configSection.getBoolean("enabled")) {

                // Validation runs before construction; a failing check throws ConfigException out
                // of this method, stopping initialization with the maps holding only the rainbows
                // built so far.
                checkRainbowConfigSection(configSection);

                Rainbow rainbow = new Rainbow(pl, configSection);
                rainbowHashMap.put(configSection.getName(), rainbow);

                // check if rainbow is valid for random rainbows
                int chance = rainbow.getChance();
                // A chance of 0 or less keeps the rainbow usable by name but out of the random
                // pool and the randomizer.
                if (chance > 0) {
                    randomRainbows.put(configSection.getName(), rainbow);
                    rainbowRandomizer.addRainbowChance(rainbow, chance);
                }
            }
        }

        // load pre-existing permanent rainbows
        refreshPermanentRainbows();

        // cancel current timer if exists
        RandomRainbowManager.cancelCurrentTimer();

        // setup random rainbows if options met
        if (fullConfig.getBoolean("enable-random-rainbows") && !randomRainbows.isEmpty())
            RandomRainbowManager.setupRandomRainbowManager(pl);
    }

    /**
     * Each stored record is matched to its type by name in the current config, so a record whose
     * type was removed is reported to the console and skipped instead of spawned.
     */
    public static void spawnPermanentRainbows(RainbowsPro pl) {
        if (RainbowDataManager.getPermanentRainbows() != null) {
            for (RainbowData rainbowData : RainbowDataManager.getPermanentRainbows()) {
                if (pl.getConfig().contains("rainbows." + rainbowData.getName())) {
                    ConfigurationSection section = pl.getConfig().getConfigurationSection("rainbows." + rainbowData.getName());
                    Rainbow permanentRainbow = new Rainbow(pl, section);
                    // The stored world name is resolved at spawn time, and the stored yaw is
                    // passed to spawnRainbow separately because this Location carries no rotation.
                    Location spawnLocation = new Location(Bukkit.getWorld(rainbowData.getWorldName()),
                            rainbowData.getLocationX(),
                            rainbowData.getLocationY(),
                            rainbowData.getLocationZ());

                    // add to permanent spawned rainbows list
                    permanentRainbows.add(permanentRainbow);
                    // spawn rainbow
                    permanentRainbow.spawnRainbow(spawnLocation, rainbowData.getYaw(),-1, false, null);
                    // save rainbow name to 'permanentRainbow' instance
                    permanentRainbow.setSaveName(rainbowData.getSaveName());
                } else {
                    pl.getServer().getConsoleSender().sendMessage(
                            ChatUtil.formatPrefix("&cFailed to spawn saved permanent rainbow '" + rainbowData.getSaveName() +
                                    "' cause rainbow type '" + rainbowData.getName() + "' no longer exists in config!"));
                }
            }
        }
    }

    /**
     * Despawns every tracked permanent rainbow with despawn(false) and forgets them; stored
     * records are untouched, so spawnPermanentRainbows can bring them back.
     */
    public static void despawnPermanentRainbows() {
        if (!permanentRainbows.isEmpty()) {
            for (Rainbow permRainbow : permanentRainbows)
                permRainbow.despawn(false);

            permanentRainbows.clear();
        }
    }

    // ADDING PERMANENT RAINBOWS - FILE SYSTEM below

    /*
        Create a permanent rainbow for player
     */
    public static boolean addPendingPermanentRainbow(Rainbow rainbow, String saveName, Player player) {

        UUID playerUUID = player.getUniqueId();

        // Rejects a name that is already pending or already used by a spawned permanent rainbow;
        // both are exact, case-sensitive matches, and a rejection spawns nothing and returns
        // false.
        if (pendingPermanentRainbows.containsValue(saveName) ||
                permanentRainbows.stream().map(Rainbow::getSaveName).collect(Collectors.toList()).contains(saveName))
            return false;

        // cancel timer if player already has one, and add new
        cancelPendingPermanentTimer(player);

        // associate rainbow with io name to cancel later if necessary
        rainbow.setSaveName(saveName);
        // spawn permanent rainbow in world
        rainbow.spawnRainbow(player.getLocation(), player.getLocation().getYaw(), -1,false, null);
        // prepare it to be saved. after timer it will actually be saved and written to io
        pendingPermanentRainbows.put(rainbow, saveName);
        // Recorded by rainbow and by player, so a cancel by save name or by player can find both
        // the rainbow and its task.
        pendingPermanentRainbowPlayers.put(playerUUID, rainbow);

        // Runs on the main server thread after the delay. It writes the record, tells the player
        // and clears the pending entries. The refresh then despawns everything in
        // permanentRainbows, this rainbow included, and respawns all rainbows from stored records,
        // so the saved one reappears from its stored data.
        Runnable timerEndRunnable = () -> {
            RainbowDataManager.saveToFile(rainbow, saveName);
            player.sendMessage(ChatUtil.formatPrefix("&aRainbow '" + saveName + "' has been saved permanently." +
                    "\n&7Use &f/rp list &7to see all saved permanent rainbows"));
            // remove timer and rainbow from all saved hashmaps
            removeFromPendingHashMaps(player, rainbow);
            permanentRainbows.add(rainbow);
            refreshPermanentRainbows();
        };

        // start saving timer
        BukkitTask timer = scheduler.runTaskLater(plugin, timerEndRunnable, 600L);

        // save timer to hashmap to potentially cancel
        pendingSaveTimers.put(playerUUID, timer.getTaskId());

        // True only means the rainbow is spawned and its save scheduled; the write happens after
        // 600 ticks, about 30 seconds at 20 ticks per second.
        return true;
    }

    /*
        Cancels timer if it is pending on any player
     */
    public static Player cancelPendingRainbow(String saveName) {

        // Stays null when the name is not pending or its owner is offline, because
        // Bukkit.getPlayer returns null for a UUID with no online player; nothing is cancelled
        // then.
        Player p = null;

        // The outer check needs an exact match of the save name, and the filter then takes the
        // first pending rainbow whose name matches ignoring case.
        if (pendingPermanentRainbows.containsValue(saveName)) {

            Rainbow permRainbowSave = pendingPermanentRainbows.keySet().stream()
                    .filter(k -> k.getSaveName().equalsIgnoreCase(saveName))
                    .findFirst().orElse(null);

            if (permRainbowSave != null) {

                // Reverse lookup from rainbow to player by scanning the player map, since that map
                // is keyed by UUID.
                for (UUID id : pendingPermanentRainbowPlayers.keySet())
                    if (permRainbowSave.equals(pendingPermanentRainbowPlayers.get(id))) {
                        p = Bukkit.getPlayer(id);
                        break;
                    }
                if (p != null) {
                    cancelPendingPermanentTimer(p);
                }
            }
        }
        return p;
    }
    /*
        Cancels timer if it is pending on the player.
    */
    public static boolean cancelPendingPermanentTimer(Player p) {

        UUID playerUUID = p.getUniqueId();
        boolean hasTimerActive = false;

        // Only a player with a recorded task id counts as pending. The task is cancelled by that
        // id, the rainbow despawned and every pending entry removed, so a second call returns
        // false.
        if (pendingSaveTimers.containsKey(playerUUID)) {
            scheduler.cancelTask(pendingSaveTimers.get(playerUUID));

            // get the player's pending rainbow
            Rainbow permanentRainbow = pendingPermanentRainbowPlayers.get(playerUUID);
            // despawn rainbow, but don't remove from spawned rainbows, as we do that manually underneath
            permanentRainbow.despawn(false);
            // remove timer and rainbow from all saved hashmaps
            removeFromPendingHashMaps(p, permanentRainbow);

            p.sendMessage(ChatUtil.formatPrefix("&aPermanent rainbow '" + permanentRainbow.getSaveName() + "' has not been saved."));

            hasTimerActive = true;
        }

        return hasTimerActive;
    }

    /*
        Used once saving of permanent rainbow has either completed or been cancelled
     */
    public static void removeFromPendingHashMaps(Player p, Rainbow rainbow) {
        // Removes the task id, the rainbow with its save name, and the player entry together,
        // keeping the three pending maps consistent; absent keys are ignored.
        UUID playerUUID = p.getUniqueId();

        pendingSaveTimers.remove(playerUUID);
        pendingPermanentRainbows.remove(rainbow);
        pendingPermanentRainbowPlayers.remove(playerUUID);
    }


    // getters below


    public static String getAvailableRainbowNames() {
        // Builds a sorted, comma-separated list, for example keys b and a give "a, b"; with no
        // types the result is an empty string.
        StringBuilder sb = new StringBuilder();
        List<String> keys = new ArrayList<>(rainbowHashMap.keySet());
        Collections.sort(keys);

        for (String key : keys)
            sb.append(key).append(", ");

        // True only when at least one key was appended, so the trailing ", " is removed and an
        // empty builder is left alone.
        if (sb.length() >= 2)
            sb.delete(sb.length() - 2, sb.length());

        return sb.toString();
    }

    /**
     * Returns a new sorted list each call, so callers can change it without touching the registry.
     */
    public static List<String> getAvailableRainbowNameList() {
        List<String> keys = new ArrayList<>(rainbowHashMap.keySet());
        Collections.sort(keys);

        return keys;
    }

    @SneakyThrows
    public static void checkRainbowConfigSection(ConfigurationSection cfg) {
        String name = cfg.getName();
        if (cfg.contains("height", true)) {

            // ---
            // CHECK HEIGHT
            // ---

            double height = cfg.getDouble("height");
            if (height <= 0)
                throw new ConfigException("Invalid height for rainbow '" + name + "'. Height must be > 0 but was: " + height);

            // ---
            // CHECK LENGTH
            // ---

            if (cfg.contains("length", true)) {
                double length = cfg.getDouble("length");
                if (length <= 0)
                    throw new ConfigException("Invalid length for rainbow '" + name + "'. Length must be > 0 but was: " + length);
            } else
                throw new ConfigException("You must define a length for rainbow: '" + name + "'");

            // ---
            // CHECK REFRESH RATE
            // ---

            if (cfg.contains("refresh-rate", true)) {
                int refreshRate = cfg.getInt("refresh-rate");
                if (refreshRate <= 0)
                    throw new ConfigException("Invalid refresh rate for rainbow '" + name + "'. Refresh rate must be > 0 but was: " + refreshRate);
            } else
                throw new ConfigException("You must define a refresh-rate for rainbow: '" + name + "'");

            // Time is optional, and chance and the treasure keys are validated only when it is
            // present.
            if (cfg.contains("time", true)) {

                // ---
                // CHECK TIME
                // ---

                String timerString = cfg.getString("time");
                // A time entry that yields a null string leaves timer at 0, which the check below
                // rejects.
                int timer = 0;
                if (timerString != null) {
                    try {
                        // %TIME% is replaced by the cached placeholder before parsing, so with the
                        // default 1200 the value "%TIME%" becomes 1200; this is why
                        // initializeRainbows sets the placeholder before validating.
                        timer = Integer.parseInt(timerString.replace("%TIME%", timePlaceholder + ""));
                    } catch (NumberFormatException e) {
                        throw new ConfigException("Invalid time for rainbow '" + name + "'. Time must be an integer or placeholder %TIME%, but was " + timerString);
                    }
                }
                if (timer <= 0) {
                    throw new ConfigException("Invalid time for rainbow '" + name + "'. Time must be > 0 but was: " + timer);
                }

                // ---
                // CHECK CHANCE
                // ---
                if (cfg.contains("chance", true)) {

                    int chance = cfg.getInt("chance");
                    if (chance < 0)
                        throw new ConfigException("Invalid chance for rainbow '" + name + "'. Chance must be positive but was: " + chance);

                    // ---
                    // CHECK TREASURE RADIUS AREA
                    // ---

                    if (chance > 0) {

                        // getInt gives 0 for a missing key, so absent treasure-radius, depth and
                        // offset keys pass these checks.
                        int treasureRadius = cfg.getInt("treasure-radius");
                        if (treasureRadius < 0) {
                            throw new ConfigException("Invalid treasure-radius area for rainbow '" + name + "'. Treasure radius must be positive but was: " + treasureRadius);
                        }

                        // ---
                        // CHECK MIN TREASURE DEPTH
                        // ---

                        int minTreasureDepth = cfg.getInt("treasure-min-depth");
                        if (minTreasureDepth < 0) {
                            throw new ConfigException("Invalid treasure-min-depth for rainbow '" + name + "'. Minimum treasure depth must be positive but was: " + minTreasureDepth);
                        }

                        // ---
                        // CHECK MAX TREASURE DEPTH
                        // ---

                        int maxTreasureDepth = cfg.getInt("treasure-max-depth");
                        // Equal depths pass, for example min 3 and max 3; only a max below the min
                        // fails.
                        if (maxTreasureDepth < minTreasureDepth) {
                            throw new ConfigException("Invalid treasure-max-depth for rainbow '" + name + "'. Maximum treasure depth must be at least " + minTreasureDepth + " (treasure-min-depth) but was: " + maxTreasureDepth);
                        }

                        int maxTreasureOffset = cfg.getInt("treasure-max-offset");
                        if (maxTreasureOffset < 0) {
                            throw new ConfigException("Invalid treasure-max-offset for rainbow '" + name + "'. Maximum treasure offset must be positive but was: " + maxTreasureOffset);
                        }
                    }

                    // if rainbow has chance, make sure its timer is less than random rainbow timer
                    int randomTimer = fullConfig.getInt("random-rainbow-interval");
                    // Applies to every rainbow with a positive chance. Time 1200 with an interval
                    // of 6000 passes, while a missing interval reads as 0 and rejects any positive
                    // time.
                    if (chance != 0 && (timer >= randomTimer)) {
                        throw new ConfigException("Invalid time for rainbow '" + name + "'. Time must be < random-rainbow-interval (" + randomTimer + ") but was: " + timer);
                    }
                }
            }

            // ---
            // CHECK LAYERS
            // ---

            if (cfg.contains("layers", true)) {
                ConfigurationSection layersCfg = cfg.getConfigurationSection("layers");
                // The rainbow name is passed along only for error messages.
                checkRainbowLayersConfigSection(Objects.requireNonNull(layersCfg), name);
            } else
                throw new ConfigException("You must define layers for rainbow: '" + name + "'");
        } else
            throw new ConfigException("You must define a height for rainbow: '" + name + "'");
    }

    /**
     * Validates each entry under layers, skipping entries that are not sections. Particle is
     * required and must name a Particle constant ignoring case. R, G and B must lie in 0-255 when
     * given, and the other numeric keys are checked only when present.
     */
    @SneakyThrows
    public static void checkRainbowLayersConfigSection(ConfigurationSection cfg, String name) {

        for (String key : cfg.getKeys(false)) {

            ConfigurationSection layerCfg = cfg.getConfigurationSection(key);

            if (layerCfg != null) {

                // ---
                // CHECK PARTICLE
                // ---

                if (layerCfg.contains("particle", true)) {
                    String p = layerCfg.getString("particle");

                    if (p == null)
                        throw new ConfigException("You must define a valid particle for layer: '" + key + "' of rainbow '" + name + "'");

                    try {
                        // valueOf throws IllegalArgumentException on an unknown name, which
                        // becomes a ConfigException; uppercasing lets names such as redstone
                        // match.
                        Particle.valueOf(p.toUpperCase());
                    } catch (IllegalArgumentException e) {
                        throw new ConfigException("Invalid particle '" + p + "' for layer '" + key + "' of rainbow '" + name + "'");
                    }
                } else
                    throw new ConfigException("You must define a particle for layer: '" + key + "' of rainbow '" + name + "'");

                // ---
                // CHECK RGB VALUE (R)
                // ---

                if (layerCfg.contains("R", true)) {
                    int R = layerCfg.getInt("R");
                    if (R < 0 || R > 255)
                        throw new ConfigException("Invalid R value for layer '" + key + "' of rainbow '" + name + "'. RGB values must be in range 0-255 but was: " + R);
                }

                // ---
                // CHECK RGB VALUE (G)
                // ---

                if (layerCfg.contains("G", true)) {
                    int G = layerCfg.getInt("G");
                    if (G < 0 || G > 255)
                        throw new ConfigException("Invalid G value for layer '" + key + "' of rainbow '" + name + "'. RGB values must be in range 0-255 but was: " + G);
                }

                // ---
                // CHECK RGB VALUE (B)
                // ---

                if (layerCfg.contains("B", true)) {
                    int B = layerCfg.getInt("B");
                    if (B < 0 || B > 255)
                        throw new ConfigException("Invalid B value for layer '" + key + "' of rainbow '" + name + "'. RGB values must be in range 0-255 but was: " + B);
                }

                // ---
                // CHECK PARTICLE SIZE
                // ---

                if (layerCfg.contains("particle-size", true)) {
                    int particleSize = layerCfg.getInt("particle-size");
                    if (particleSize <= 0)
                        throw new ConfigException("Invalid particle size for layer '" + key + "' of rainbow '" + name + "'. Particle size must be > 0 but was: " + particleSize);
                }

                // ---
                // CHECK HEIGHT
                // ---

                if (layerCfg.contains("height", true)) {
                    double h = layerCfg.getDouble("height");
                    if (h < 0)
                        throw new ConfigException("Invalid height for layer '" + key + "' of rainbow '" + name + "'. Height must be positive but was: " + h);
                }

                // ---
                // CHECK SPREAD
                // ---

                if (layerCfg.contains("spread", true)) {
                    double s = layerCfg.getDouble("spread");
                    // Spread is the step of RainbowLayer's curve loop, so zero would never advance
                    // it; negative values are rejected as well.
                    if (s <= 0)
                        throw new ConfigException("Invalid spread for layer '" + key + "' of rainbow '" + name + "'. Spread must be > 0 but was: " + s);
                }

                // ---
                // CHECK SPEED
                // ---

                if (layerCfg.contains("speed", true)) {
                    double s = layerCfg.getDouble("speed");
                    if (s < 0)
                        throw new ConfigException("Invalid speed for layer '" + key + "' of rainbow '" + name + "'. Speed must be positive but was: " + s);
                }
            }
        }
    }

    // refresh permanent rainbows list, to reflect any potential changes in config
    public static void refreshPermanentRainbows() {
        // Despawning first keeps the respawn from leaving duplicates in permanentRainbows; the
        // plugin field must already be set by initializeRainbows.
        despawnPermanentRainbows();
        spawnPermanentRainbows(plugin);
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers change the pending state
     * here.
     */
    public static HashMap<Rainbow, String> getPendingPermanentRainbows() {
        return pendingPermanentRainbows;
    }

    public static HashMap<String, Rainbow> getRandomRainbows() {
        return randomRainbows;
    }

    public static RandomizerClass getRainbowRandomizer() {
        return rainbowRandomizer;
    }

    public static int getTimePlaceholder() {
        return timePlaceholder;
    }
}
