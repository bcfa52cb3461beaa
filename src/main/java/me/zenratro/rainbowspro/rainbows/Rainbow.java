/*
 * Loads one rainbow's settings from a configuration section, then draws it as stacked particle
 * layers on a repeating Bukkit timer and can end that timer after a set number of ticks.
 * setupRainbow reads the section once at construction, and spawnRainbow builds RainbowLayer
 * objects, sums their particle counts and schedules both the drawing task and its optional expiry.
 * For random rainbows, the locations and the cached leprechaun villager are shared with despawn
 * and despawnLeprechaun, which remove the villager and release its chunk. The two performance
 * methods turn the particle count and refresh rate into colour-coded rating labels.
 */
package me.zenratro.rainbowspro.rainbows;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import me.zenratro.rainbowspro.RainbowsPro;
import me.zenratro.rainbowspro.random.RandomRainbowManager;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;
import org.bukkit.scheduler.BukkitRunnable;

public class Rainbow {

    private final RainbowsPro plugin;
    private final ConfigurationSection config;
    private String rainbowName;
    private double height;
    private double length;
    private int refreshRate;
    /**
     * Lifetime in ticks used when spawnRainbow gets a time of 0; it starts at 1200 seconds times
     * 20 ticks, which is 24000 ticks, and setupRainbow replaces it when "time" parses.
     */
    private int defaultTime = 1200*20;
    private Location location;
    private float yaw;
    private int amountOfParticles;
    private int taskId;
    private boolean forceVisibility = true;
    private String saveName;
    private BukkitRunnable rainbowRunnable;
    private int chance = 0;
    private String chatMessage = "";
    private Villager leprechaun;
    /**
     * Every location this instance has spawned as a random rainbow and not yet expired; despawn
     * walks all of them to remove leprechauns.
     */
    private final List<Location> randomLocations = new ArrayList<>();
    private String leprechaunMessage = "";
    /**
     * The %X% and %Z% tokens stay in the text here, and this class never replaces them.
     */
    private String treasureMapText = "&6Treasure map &8- &eX:&f%X% &eZ:&f%Z%";
    private List<String> treasureMapLore = new ArrayList<>();
    private String leprechaunName;
    /**
     * Filled only by setLeprechaun and used by getLeprechaun to find the villager again by name,
     * so a search before setLeprechaun never matches.
     */
    private String leprechaunCustomName;

    /**
     * All settings are read here, so later edits to the section are not picked up until a new
     * Rainbow is built.
     */
    public Rainbow(RainbowsPro plugin, ConfigurationSection config) {
        this.plugin = plugin;
        this.config = config;
        setupRainbow();
    }

    /**
     * The config name becomes rainbowName, numeric keys fall back to Bukkit's defaults when
     * missing, and optional keys overwrite the field defaults only when present.
     */
    private void setupRainbow() {
        this.rainbowName = config.getName();
        this.height = config.getDouble("height");
        this.length = config.getDouble("length");
        this.refreshRate = config.getInt("refresh-rate");
        String timeStr = config.getString("time");
        if (timeStr != null) try {
            // "time" is in seconds. %TIME% is replaced with RainbowCreator's placeholder value
            // before parsing, so "30" gives 600 ticks. If parsing fails, only a message is printed
            // and the previous defaultTime is kept.
            this.defaultTime = Integer.parseInt(timeStr.replace("%TIME%", RainbowCreator.getTimePlaceholder() + "")) * 20;
        } catch (NumberFormatException e) {
            System.out.println(ChatUtil.formatPrefix("&cInvalid time for rainbow '" + rainbowName + "'. Time must be an integer or placeholder %TIME%, but was " + timeStr));
        }
        if (config.contains("force-visibility")) this.forceVisibility = config.getBoolean("force-visibility");
        if (config.contains("chance")) this.chance = config.getInt("chance");
        if (config.contains("chat-message")) this.chatMessage = config.getString("chat-message");
        if (config.contains("leprechaun-message")) this.leprechaunMessage = config.getString("leprechaun-message");
        if (config.contains("treasure-map-text")) this.treasureMapText = config.getString("treasure-map-text");
        // Without a configured list, a three-line default lore with %DEPTH% and %OFFSET% tokens is
        // built.
        if (config.contains("treasure-map-lore")) this.treasureMapLore = config.getStringList("treasure-map-lore");
        else {
            treasureMapLore.add("&7Estimated depth: &e%DEPTH%");
            treasureMapLore.add("");
            treasureMapLore.add("&7Can be up to &c%OFFSET% &7blocks wrong...");
        }
        if (config.contains("leprechaun-name")) this.leprechaunName = config.getString("leprechaun-name");
        this.saveName = null;
    }

    /**
     * The time argument is in ticks: a positive value ends the rainbow after that many ticks, 0
     * uses defaultTime, and a negative value schedules no expiry. Any exception, such as a missing
     * "layers" section failing requireNonNull, is printed and turns into a false return.
     */
    public boolean spawnRainbow(Location location, float yaw, int time, boolean randomRainbow, UUID uuid) {
        try {
            this.location = location;
            // Recorded before the layers are built, so a failed spawn can still leave this
            // location in randomLocations.
            if (randomRainbow) randomLocations.add(location);
            this.yaw = yaw;
            double baseY = 0;
            // generate rainbow layers
            List<RainbowLayer> rainbowLayers = new ArrayList<>();
            // Layers stack in the section's key order: each layer starts at the summed heights of
            // the layers before it, so heights 0.5 and 0.5 give bases 0 and 0.5.
            for (String key : Objects.requireNonNull(config.getConfigurationSection("layers")).getKeys(false)) {
                ConfigurationSection layerConfig = config.getConfigurationSection("layers." + key);
                if (layerConfig != null) {
                    rainbowLayers.add(new RainbowLayer(layerConfig, location, yaw, height, length, baseY, forceVisibility));
                    baseY += layerConfig.getDouble("height");
                    // Rounding to five decimals stops floating-point drift in the stacked bases,
                    // so 0.1 + 0.2 gives 0.3 instead of 0.30000000000000004.
                    baseY = Math.round(baseY * 100000.0) / 100000.0;
                }
            }
            // The total is stored for countParticles and for the performance ratings below.
            int n = 0;
            for (RainbowLayer layer : rainbowLayers) {
                n += layer.countParticles();
            }
            amountOfParticles = n;
            // The expiry below cancels this spawn's own timer, not a later spawn's.
            BukkitRunnable drawing = rainbowRunnable = new BukkitRunnable() {
                @Override
                public void run() {
                    for (RainbowLayer layer : rainbowLayers) {
                        layer.spawnParticles();
                    }
                }
            };
            // Draws immediately, then every refreshRate ticks; the field keeps only this latest
            // runnable, which is what despawn cancels.
            taskId = rainbowRunnable.runTaskTimer(plugin, 0, refreshRate).getTaskId();
            if (time > 0) {
                new BukkitRunnable() {
                    @Override
                    public void run() {
                        drawing.cancel();
                        rainbowLayers.clear();
                        if (randomRainbow) {
                            randomLocations.remove(location);
                            RandomRainbowManager.removeActiveRainbow(uuid);
                            despawnLeprechaun(location);
                        }
                    }
                }.runTaskLater(plugin, time);
            } else if (time == 0) new BukkitRunnable() {
                @Override
                public void run() {
                    drawing.cancel();
                    rainbowLayers.clear();
                    if (randomRainbow) {
                        randomLocations.remove(location);
                        RandomRainbowManager.removeActiveRainbow(uuid);
                        despawnLeprechaun(location);
                    }
                }
            }.runTaskLater(plugin, defaultTime);
            // Counted only after the drawing task was scheduled without an exception.
            plugin.getbStats().addRainbowSpawned();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Cancels the drawing task of the most recent spawn; for random rainbows it also clears
     * leprechauns at every tracked location. It does not empty randomLocations.
     */
    public void despawn(Boolean randomRainbow) {
        if (rainbowRunnable != null) rainbowRunnable.cancel();
        if (randomRainbow) for (Location loc : randomLocations) {
            despawnLeprechaun(loc);
        }
    }

    /**
     * The cached villager is removed first, which empties the cache, so getLeprechaun then
     * searches the location for a matching villager. The chunk is unloaded and released from
     * force-loading only when that search finds one.
     */
    private void despawnLeprechaun(Location loc) {
        if (leprechaun != null) {
            leprechaun.remove();
            leprechaun = null;
        }
        Entity e = getLeprechaun(loc);
        if (e != null) {
            e.remove();
            loc.getChunk().unload();
            loc.getChunk().setForceLoaded(false);
        }
    }

    public int countParticles() {
        return amountOfParticles;
    }

    /**
     * Bukkit runs 20 ticks per second, so a refresh rate of 10 ticks gives 0.5.
     */
    public double getRefreshRateInSeconds() {
        return refreshRate / 20.0;
    }

    /**
     * n is particles drawn per second. For example, 300 particles with refreshRate 2 give 300 * 20
     * / 2 = 3000, which rates "&eMedium" with forced visibility. A refreshRate of 0 would divide
     * by zero here.
     */
    public String calcClientPerformanceImpact() {
        int n = amountOfParticles * 20 / refreshRate;
        if (forceVisibility) {
            if (n < 2000) return "&2Very Low";
            else if (n < 3000) return "&aLow";
            else if (n < 4000) return "&eMedium";
            else if (n < 5000) return "&cHigh";
            else if (n < 6000) return "&4Very High";
            else return "&4Extremely High";
        } else {
            // Without forced visibility, every tier boundary is 3000 particles per second higher
            // than in the forced branch.
            if (n < 5000) return "&2Very Low";
            else if (n < 6000) return "&aLow";
            else if (n < 7000) return "&eMedium";
            else if (n < 8000) return "&cHigh";
            else if (n < 9000) return "&4Very High";
            else return "&4Extremely High";
        }
    }

    /**
     * Starts from the client tier and moves it by refreshRate, where fewer redraws rate lower. For
     * example, forced visibility, "&eMedium" and refreshRate 5 give "&eMedium", while refreshRate
     * 15 gives "&2Very Low".
     */
    public String calcServerPerformanceImpact() {
        String clientPerformanceImpact = calcClientPerformanceImpact();
        if (forceVisibility) {
            // The case labels must match calcClientPerformanceImpact's strings exactly, colour
            // codes included, or no case is taken.
            switch (clientPerformanceImpact) {
                case "&2Very Low":
                    if (refreshRate >= 10) return "&2Very Low";
                    else if (refreshRate >= 5) return "&aLow";
                    else return "&eMedium";
                case "&aLow":
                    if (refreshRate >= 12) return "&2Very Low";
                    else if (refreshRate >= 7) return "&aLow";
                    else if (refreshRate >= 3) return "&eMedium";
                    else return "&cHigh";
                case "&eMedium":
                    if (refreshRate >= 15) return "&2Very Low";
                    else if (refreshRate >= 10) return "&aLow";
                    else if (refreshRate >= 5) return "&eMedium";
                    else if (refreshRate >= 3) return "&cHigh";
                    else return "&4Highest";
                case "&cHigh":
                    if (refreshRate >= 20) return "&2Very Low";
                    else if (refreshRate >= 13) return "&aLow";
                    else if (refreshRate >= 7) return "&eMedium";
                    else if (refreshRate >= 3) return "&cHigh";
                    else return "&4Highest";
                case "&4Very High":
                    if (refreshRate >= 18) return "&aLow";
                    else if (refreshRate >= 12) return "&eMedium";
                    else if (refreshRate >= 6) return "&cHigh";
                    else return "&4Highest";
                case "&4Extremely High":
                    if (refreshRate >= 15) return "&eMedium";
                    else if (refreshRate >= 10) return "&cHigh";
                    else return "&4Highest";
            }
        } else {
            switch (clientPerformanceImpact) {
                case "&2Very Low":
                    if (refreshRate >= 9) return "&2Very Low";
                    else if (refreshRate >= 4) return "&aLow";
                    else return "&eMedium";
                case "&aLow":
                    if (refreshRate >= 10) return "&2Very Low";
                    else if (refreshRate >= 6) return "&aLow";
                    else if (refreshRate >= 3) return "&eMedium";
                    else return "&cHigh";
                case "&eMedium":
                    if (refreshRate >= 12) return "&2Very Low";
                    else if (refreshRate >= 8) return "&aLow";
                    else if (refreshRate >= 4) return "&eMedium";
                    else if (refreshRate >= 2) return "&cHigh";
                    else return "&4Highest";
                case "&cHigh":
                    if (refreshRate >= 15) return "&2Very Low";
                    else if (refreshRate >= 10) return "&aLow";
                    else if (refreshRate >= 7) return "&eMedium";
                    else if (refreshRate >= 3) return "&cHigh";
                    else return "&4Highest";
                case "&4Very High":
                    if (refreshRate >= 15) return "&aLow";
                    else if (refreshRate >= 10) return "&eMedium";
                    else if (refreshRate >= 5) return "&cHigh";
                    else return "&4Highest";
                case "&4Extremely High":
                    if (refreshRate >= 13) return "&eMedium";
                    else if (refreshRate >= 7) return "&cHigh";
                    else return "&4Highest";
            }
        }
        // Reached only when the client tier is none of the six labels above.
        return null;
    }

    public String getRainbowName() {
        return rainbowName;
    }

    public Location getLocation() {
        return location;
    }

    public float getYaw() {
        return yaw;
    }

    public int getChance() {
        return chance;
    }

    public String getSaveName() {
        return saveName;
    }

    public void setSaveName(String saveName) {
        this.saveName = saveName;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    /**
     * Returns the cached villager if one is set. Otherwise it loads the chunk, generating it if
     * needed, and looks within 0.1 blocks for a villager with no AI and no gravity whose name
     * equals leprechaunCustomName, ignoring case.
     */
    public Villager getLeprechaun(Location location) {
        if (leprechaun != null) return leprechaun;
        location.getChunk().load(true);
        for (Entity entity : Objects.requireNonNull(location.getWorld()).getNearbyEntities(location, 0.1, 0.1, 0.1)) {
            if (entity instanceof Villager villager && !villager.hasAI() && !entity.hasGravity()) {
                if (villager.getName().equalsIgnoreCase(leprechaunCustomName)) return villager;
            }
        }
        return null;
    }

    public void setLeprechaun(Villager leprechaun) {
        this.leprechaun = leprechaun;
        // Saving the custom name lets getLeprechaun find this villager after the cached reference
        // is cleared.
        this.leprechaunCustomName = leprechaun.getCustomName();
    }

    public String getLeprechaunMessage() {
        return leprechaunMessage;
    }

    public String getTreasureMapText() {
        return treasureMapText;
    }

    public List<String> getTreasureMapLore() {
        return treasureMapLore;
    }

    public ConfigurationSection getConfig() {
        return config;
    }

    public String getLeprechaunName() {
        return leprechaunName;
    }

    /**
     * Compares configuration values plus spawn state such as location, taskId and the current
     * runnable, so the result can change after spawnRainbow.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Rainbow rainbow = (Rainbow) o;

        if (Double.compare(rainbow.height, height) != 0) return false;
        if (Double.compare(rainbow.length, length) != 0) return false;
        if (refreshRate != rainbow.refreshRate) return false;
        if (defaultTime != rainbow.defaultTime) return false;
        if (Float.compare(rainbow.getYaw(), getYaw()) != 0) return false;
        if (amountOfParticles != rainbow.amountOfParticles) return false;
        if (taskId != rainbow.taskId) return false;
        if (forceVisibility != rainbow.forceVisibility) return false;
        if (!Objects.equals(plugin, rainbow.plugin)) return false;
        if (!Objects.equals(config, rainbow.config)) return false;
        if (getRainbowName() != null ? !getRainbowName().equals(rainbow.getRainbowName()) : rainbow.getRainbowName() != null)
            return false;
        if (getLocation() != null ? !getLocation().equals(rainbow.getLocation()) : rainbow.getLocation() != null)
            return false;
        if (getSaveName() != null ? !getSaveName().equals(rainbow.getSaveName()) : rainbow.getSaveName() != null)
            return false;
        return Objects.equals(rainbowRunnable, rainbow.rainbowRunnable);
    }

    /**
     * Uses the same fields as equals and combines them with multiplier 31; doubles are folded into
     * an int by XOR-ing their upper and lower 32 bits.
     */
    @Override
    public int hashCode() {
        int result;
        long temp;
        result = plugin != null ? plugin.hashCode() : 0;
        result = 31 * result + (config != null ? config.hashCode() : 0);
        result = 31 * result + (getRainbowName() != null ? getRainbowName().hashCode() : 0);
        temp = Double.doubleToLongBits(height);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(length);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + refreshRate;
        result = 31 * result + defaultTime;
        result = 31 * result + (getLocation() != null ? getLocation().hashCode() : 0);
        // A yaw equal to 0 contributes 0; any other yaw contributes its raw float bits.
        result = 31 * result + (getYaw() != +0.0f ? Float.floatToIntBits(getYaw()) : 0);
        result = 31 * result + amountOfParticles;
        result = 31 * result + taskId;
        result = 31 * result + (forceVisibility ? 1 : 0);
        result = 31 * result + (getSaveName() != null ? getSaveName().hashCode() : 0);
        result = 31 * result + (rainbowRunnable != null ? rainbowRunnable.hashCode() : 0);
        return result;
    }
}
