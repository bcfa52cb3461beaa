// Part of the stand-in server (stubs/): the console. It loads a plug-in jar into the stand-in server,
// enables it with the player Steve (op) at 0.5 64 0.5 in "world", then plays the user's part from the
// lines it reads, until "stop" or the end of input. Usage: java -jar server.jar <plugin.jar>
package org.bukkit.craftbukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;

/**
 * Unlike CraftBukkit's Main, which parses command-line options and starts a full server, this one
 * reads verbs from standard input and plays them as one player at a time.
 */
public class Main {

    private final Server server;
    private final Plugin plugin;
    private Player player;

    public Main(Server server, Plugin plugin) {
        this.server = server;
        this.plugin = plugin;
        server.getPluginManager().enablePlugin(plugin);
        this.player = server.getOrAddPlayer("Steve", true);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: java -jar server.jar <plugin.jar>");
            System.exit(2);
        }
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        Server server = Server.create(out);
        Main console = new Main(server, server.getPluginManager().loadPlugin(new File(args[0])));
        console.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
        // bStats keeps a thread of its own, so the end is explicit.
        System.exit(0);
    }

    /** Runs the lines until "stop" or the end of input, then disables the plug-in. */
    public void run(BufferedReader in) throws IOException {
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            execute(line);
        }
        if (line != null) {
            server.print("> " + line);
        }
        server.getPluginManager().disablePlugin(plugin);
    }

    /** Echoes the line as "> line" and plays it. */
    public void execute(String input) {
        server.print("> " + input);
        String line = input.stripLeading();
        if (line.isBlank() || line.startsWith("#")) {
            return;
        }
        try {
            play(line);
        } catch (RuntimeException e) {
            server.print("error: " + e);
        }
    }

    private void play(String line) {
        String[] a = line.trim().split("\\s+");
        switch (a[0]) {
            case "console" -> server.dispatchCommand(server.getConsoleSender(), line.trim().substring(line.indexOf('/') + 1));
            case "tab" -> server.print("tab: " + String.join(", ",
                    server.tabComplete(player, line.substring(line.indexOf('/') + 1))));
            case "player" -> player = server.getOrAddPlayer(a[1], a.length > 2 && a[2].equals("op"));
            case "tp" -> player.teleport(new Location(player.getWorld(), Double.parseDouble(a[1]), Double.parseDouble(a[2]),
                    Double.parseDouble(a[3]), a.length > 4 ? Float.parseFloat(a[4]) : player.getLocation().getYaw(), 0));
            case "give" -> player.getInventory().addItem(new ItemStack(Material.valueOf(a[1].toUpperCase()),
                    a.length > 2 ? Integer.parseInt(a[2]) : 1));
            case "inv" -> print(player.getInventory());
            case "view" -> {
                Inventory open = player.getOpenInventory();
                if (open == null) {
                    server.print("no open inventory");
                } else {
                    server.print("'" + ChatColor.stripColor(open.getTitle()) + "' size " + open.getSize());
                    print(open);
                }
            }
            case "click" -> click(a);
            case "close" -> player.closeInventory();
            case "interact", "hit" -> {
                Villager villager = nearestVillager();
                if (villager == null) {
                    server.print("no villager");
                } else if (a[0].equals("interact")) {
                    server.getPluginManager().callEvent(new PlayerInteractEntityEvent(player, villager, EquipmentSlot.HAND));
                } else {
                    server.getPluginManager().callEvent(new EntityDamageByEntityEvent(player, villager));
                }
            }
            case "entities" -> player.getWorld().getEntities().forEach(e ->
                    server.print(e.getType() + " '" + ChatColor.stripColor(e.getName()) + "' " + e.getLocation()));
            case "block" -> {
                Block block = player.getWorld().getBlockAt(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3]));
                server.print(block.getType().name());
                if (block.getState() instanceof Chest chest) {
                    print(chest.getInventory());
                }
            }
            case "particles" -> player.getWorld().takeParticles().forEach(server::print);
            case "tick" -> server.tick(Integer.parseInt(a[1]));
            case "disable" -> server.getPluginManager().disablePlugin(plugin);
            default -> {
                if (line.startsWith("/")) {
                    server.dispatchCommand(player, line.trim().substring(1));
                } else {
                    server.print("unknown verb: " + a[0]);
                }
            }
        }
    }

    private void click(String[] a) {
        boolean own = a.length > 1 && a[1].equals("inv");
        int at = own ? 2 : 1;
        Inventory clicked = own ? player.getInventory() : player.getOpenInventory();
        if (clicked == null) {
            server.print("no open inventory");
            return;
        }
        InventoryClickEvent.Click click = a.length > at + 1
                ? InventoryClickEvent.Click.valueOf(a[at + 1].toUpperCase()) : InventoryClickEvent.Click.LEFT;
        server.getPluginManager().callEvent(new InventoryClickEvent(player, clicked, Integer.parseInt(a[at]), click));
    }

    private Villager nearestVillager() {
        return (Villager) player.getWorld().getEntities().stream().filter(e -> e instanceof Villager)
                .min(Comparator.comparingDouble(e -> e.getLocation().distanceSquared(player.getLocation())))
                .orElse(null);
    }

    /** A slot a line: material, amount, name, lore, and the custom item data when there is any. */
    private void print(Inventory inventory) {
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                ItemMeta meta = item.getItemMeta();
                List<String> lore = meta.getLore();
                server.print(slot + ": " + item.getType() + " x" + item.getAmount()
                        + (meta.hasDisplayName() ? " '" + ChatColor.stripColor(meta.getDisplayName()) + "'" : "")
                        + (lore == null ? "" : " [" + lore.stream().map(ChatColor::stripColor).collect(Collectors.joining(" | ")) + "]")
                        + (item.getCustomData().isEmpty() ? "" : " data" + item.getCustomData()));
            }
        }
    }
}
