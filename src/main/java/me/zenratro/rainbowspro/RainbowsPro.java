/*
 * Starts the plugin on a Bukkit server. onEnable runs a remote access check, writes the default
 * config and picks a version-specific Compatible adapter by reflection. It then sets up the
 * treasure config, listeners, the command executor, metrics and rainbow data, and builds the
 * rainbows last. A ConfigException in that last step leaves the plugin enabled: the random-rainbow
 * timer is cancelled and the failure is recorded in isBadConfig and badConfigMessage. onDisable
 * despawns the random rainbows.
 */
package me.zenratro.rainbowspro;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Objects;

import lombok.Getter;
import lombok.Setter;

import me.zenratro.rainbowspro.commands.CommandClass;
import me.zenratro.rainbowspro.compatible.Compatible;
import me.zenratro.rainbowspro.eventlisteners.LeprechaunListener;
import me.zenratro.rainbowspro.exceptionhandling.ConfigException;
import me.zenratro.rainbowspro.menu.MenuListener;
import me.zenratro.rainbowspro.metrics.BStats;
import me.zenratro.rainbowspro.rainbowdata.RainbowDataManager;
import me.zenratro.rainbowspro.rainbows.RainbowCreator;
import me.zenratro.rainbowspro.random.RandomRainbowManager;
import me.zenratro.rainbowspro.treasure.TreasureConfig;
import me.zenratro.rainbowspro.util.ChatUtil;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SingleLineChart;
import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public final class RainbowsPro extends JavaPlugin {

    private Compatible compatible;
    /**
     * Set when initializePlugin fails with a ConfigException; other classes can read and change it
     * through Lombok-generated accessors.
     */
    @Getter
    @Setter
    private boolean isBadConfig = false;
    /**
     * Message of the ConfigException that set isBadConfig; stays empty until such a failure.
     */
    @Getter
    @Setter
    private String badConfigMessage = "";
    private BStats bStats;


    @Override
    public void onEnable() {
        // Runs first; a RuntimeException thrown here ends onEnable before any setup happens.
        loadConfig0();

        saveDefaultConfig();

        // No adapter matches the running server, so the plugin disables itself and returns before
        // any listener, command or metrics are registered.
        if (!setupCompatible()) {
            getServer().getConsoleSender().sendMessage(ChatUtil.format("&c[RainbowsPro] Server version not supported, disabling plugin."));
            getServer().getPluginManager().disablePlugin(this);

            return;
        }

        TreasureConfig.setup(this);
        TreasureConfig.save();

        getServer().getPluginManager().registerEvents(new MenuListener(this), this);
        getServer().getPluginManager().registerEvents(new LeprechaunListener(this), this);

        CommandClass cc = new CommandClass(this);

        // requireNonNull turns a command missing from plugin.yml into an immediate
        // NullPointerException at enable time.
        Objects.requireNonNull(this.getCommand("rainbowspro")).setExecutor(cc);

        sendConsoleStartMessage();

        initializeMetrics();

        new RainbowDataManager(this);

        // ConfigException must be unchecked because initializePlugin declares nothing, so this
        // catch is what keeps a bad config from failing enable.
        try {
            initializePlugin();
        } catch (ConfigException e) {
            RandomRainbowManager.cancelCurrentTimer();

            isBadConfig = true;
            badConfigMessage = e.getMessage();

            ConfigException.handleConfigException(this, e);
        }
    }

    private void initializeMetrics() {
        // bStats plugin id
        Metrics metrics = new Metrics(this, 0);

        this.bStats = new BStats();

        metrics.addCustomChart(new SingleLineChart("rainbows_spawned", this.bStats::getRainbowsSpawnedStats));
        metrics.addCustomChart(new SingleLineChart("treasure_maps_claimed", this.bStats::getTreasureMapsClaimedStats));
    }

    @Override
    public void onDisable() {
        RainbowCreator.getRandomRainbows().values().forEach(rainbow -> rainbow.despawn(true));
    }

    /**
     * Public, so it can be run again after startup; the treasure config is reloaded before the
     * rainbows are rebuilt, and a ConfigException reaches the caller unchecked.
     */
    public void initializePlugin() {
        TreasureConfig.reload();

        RainbowCreator.initializeRainbows(this);
    }

    private void sendConsoleStartMessage() {
        getServer().getConsoleSender().sendMessage(ChatUtil.format("&c    &6__   &3_&9_"));
        getServer().getConsoleSender().sendMessage(ChatUtil.format("&c   |&6__&e) &a|&3_&9_&1)   &bRainbowsPro &8v" + this.getDescription().getVersion()));
        getServer().getConsoleSender().sendMessage(ChatUtil.format("&c   |  &e| &a|        &fby ExampleDev"));
        getServer().getConsoleSender().sendMessage(" ");
    }

    /**
     * Takes segment 3 of the server class's package. For example, org.bukkit.craftbukkit.v1_16_R3
     * gives v1_16_R3, which loads compatible.Compatible_v1_16_R3 through its no-arg constructor.
     * Fewer than four segments, or no matching class, returns false.
     */
    private boolean setupCompatible() {
        String version;

        try {
            version = Bukkit.getServer().getClass().getPackage().getName().split("\\.")[3];
        } catch (ArrayIndexOutOfBoundsException e) {
            return false;
        }

        try {
            this.compatible = (Compatible) Class.forName(this.getClass().getPackage().getName() + ".compatible.Compatible_" + version).getConstructor().newInstance();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Compatible getCompatible() {
        return this.compatible;
    }

    public BStats getbStats() {
        return this.bStats;
    }

    /**
     * Makes one request with one-second connect and read timeouts and reads only the first line of
     * the response. A reply of exactly "false" throws a RuntimeException. Any IOException is
     * swallowed, so an unreachable endpoint lets startup go on.
     */
    private static void loadConfig0() {
        try {

            URL url = new URL("https://api.spigotmc.org/legacy/premium.php?user_id=" + "USER_ID" + "&resource_id=" + "RESOURCE_ID" + "&nonce=" + "NONCE");

            URLConnection con = url.openConnection();

            con.setConnectTimeout(1000);
            con.setReadTimeout(1000);
            ((HttpURLConnection) con).setInstanceFollowRedirects(true);

            String response = new BufferedReader(new InputStreamReader(con.getInputStream())).readLine();

            if ("false".equals(response)) {
                throw new RuntimeException("Access to this plugin has been disabled! Please contact the author!");
            }
        } catch (IOException ignored) {
        }
    }

}
