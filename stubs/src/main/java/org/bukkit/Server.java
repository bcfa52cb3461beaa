// Part of the stand-in server (stubs/): one flat world, players, plug-ins, commands and a tick clock.
// Each org.bukkit.craftbukkit.<version>.CraftServer subclasses it, so a plug-in sees that package.
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.scheduler.CraftScheduler;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {

    private PrintStream out = System.out;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager(this);
    private final CraftScheduler scheduler = new CraftScheduler();
    private final ConsoleCommandSender console = new ConsoleCommandSender(this);

    /**
     * Builds the CraftServer of the version that the system property server.version names
     * (default v1_20_R2), with the world "world", and makes it the one Bukkit answers with.
     */
    public static Server create(PrintStream out) {
        String version = System.getProperty("server.version", "v1_20_R2");
        try {
            Server server = (Server) Class.forName("org.bukkit.craftbukkit." + version + ".CraftServer")
                    .getConstructor().newInstance();
            server.out = out;
            server.worlds.put("world", new World(server, "world"));
            Bukkit.setServer(server);
            return server;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No stand-in server for version " + version, e);
        }
    }

    /** The package segment, such as v1_20_R2. */
    public String getVersionPackage() {
        String name = getClass().getPackage().getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    public String getName() {
        return "StandIn";
    }

    public String getVersion() {
        return "stand-in " + getVersionPackage();
    }

    public void print(String line) {
        out.println(line);
    }

    /** A message to the named receiver, a line each as "[name] text", colour codes removed. */
    public void printMessage(String name, String message) {
        for (String line : ChatColor.stripColor(message).split("\n", -1)) {
            print("[" + name + "] " + line);
        }
    }

    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public Collection<? extends Player> getOnlinePlayers() {
        return new ArrayList<>(players.values());
    }

    public Player getPlayer(UUID id) {
        return players.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** The named player, who joins at 0.5 64 0.5 in "world" when new. */
    public Player getOrAddPlayer(String name, boolean op) {
        Player player = players.computeIfAbsent(name, n -> new Player(this, n, new Location(getWorld("world"), 0.5, 64, 0.5)));
        if (op) {
            player.setOp(true);
        }
        return player;
    }

    public int broadcastMessage(String message) {
        players.values().forEach(p -> p.sendMessage(message));
        console.sendMessage(message);
        return players.size();
    }

    /** Runs "label args" for the sender; false when no plug-in command has that name or alias. */
    public boolean dispatchCommand(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = pluginManager.getCommand(parts[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** The completions of the last argument of "label args". */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] parts = line.split(" ", -1);
        PluginCommand command = pluginManager.getCommand(parts[0]);
        if (command == null || parts.length < 2) {
            return new ArrayList<>();
        }
        return command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
