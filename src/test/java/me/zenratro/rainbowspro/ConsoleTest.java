/*
 * Plays each feature of the plug-in through StandIn's console lines and checks the exact
 * transcript, the files under plugins/RainbowsPro and the world's blocks and entities. run echoes
 * each line with "> " and returns it along with the replies, each tagged by its recipient such as
 * [Steve], [Alex] or [console]. "tick N" advances game time in ticks (20 per second), while
 * "particles", "entities" and "inv" print what was drawn or what exists. Steve is the default
 * sender and may run every subcommand, and a test that switches to Alex keeps him for its later
 * lines.
 */
package me.zenratro.rainbowspro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.zenratro.rainbowspro.compatible.Compatible;
import me.zenratro.rainbowspro.treasure.TreasureItem;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** One test per feature of the plug-in, each played through the stand-in's console. */
class ConsoleTest {

    /**
     * The error for a no-spawn-radius of 60 against an area radius of 50, printed once at enable
     * and repeated by every refused command.
     */
    private static final String BAD = "Invalid no-spawn-radius for random rainbow area. no-spawn-radius must be"
            + " < random-area-radius (50) but was: 60";
    /**
     * What a flagged plugin answers to a gated command: the refusal, then the stored config error
     * on a line of its own.
     */
    private static final String DISABLED = "There is an error in your config file, commands are disabled\n[Steve] " + BAD;

    /**
     * Paths are relative to the working directory, where the plugin's data folder resolves to
     * plugins/RainbowsPro.
     */
    private static Path data(String name) {
        return Path.of("plugins/RainbowsPro", name);
    }

    /**
     * Each permanent rainbow is stored as its save name plus .json inside the Permanent Rainbows
     * folder.
     */
    private static Path json(String saveName) {
        return data("Permanent Rainbows/" + saveName + ".json");
    }

    /**
     * Returns the matcher after its first hit so callers can read its groups; a miss fails with
     * the regex and the whole text.
     */
    private static Matcher find(String regex, String text) {
        Matcher m = Pattern.compile(regex).matcher(text);
        assertTrue(m.find(), "no match for " + regex + " in:\n" + text);
        return m;
    }

    @Test
    void enableWritesFilesAndRegistersCommand() throws IOException {
        StandIn s = new StandIn();
        assertTrue(Files.isRegularFile(data("config.yml")));
        assertTrue(Files.isRegularFile(data("TreasureConfig.yml")));
        assertTrue(Files.isDirectory(data("Permanent Rainbows")));
        assertTrue(Files.isRegularFile(Path.of("plugins/bStats/config.yml")), "bStats Metrics ran");
        assertTrue(s.output().contains("[console]    |__) |__)   RainbowsPro v1.0.0\n"), s.output());
        // A StandIn built with no arguments runs as v1_20_R2, and the adapter in use is the class
        // whose name carries that suffix.
        assertEquals("Compatible_v1_20_R2", s.plugin.getCompatible().getClass().getSimpleName());
        assertTrue(s.run("/rainbowspro patreon").contains("[Steve] [RainbowsPro] https://patreon.com/exampleauthor"));
        // The random timer fires 2400 ticks (two minutes) after enable: nothing at 2399, then a
        // broadcast on the next tick.
        assertFalse(s.run("tick 2399").contains("rainbow appeared"));
        assertTrue(s.run("tick 1").contains("[console] A lucky rainbow appeared at X: "), "timer started at enable");
        s.run("/rp create Classic home", "tick 600", "particles");
        // restart brings the plugin up again on the same data folder, and one tick later the saved
        // "home" is drawn again from its file.
        assertTrue(s.restart().run("tick 1", "particles").contains("REDSTONE 119 x 0.50..0.50"), "saved rainbows respawned");

        // A version with no adapter makes enable report it and disable the plugin.
        StandIn old = new StandIn("v1_12_R1", null);
        assertTrue(old.output().contains("[console] [RainbowsPro] Server version not supported, disabling plugin."));
        assertFalse(old.plugin.isEnabled());
        // With no command registered, run returns only the echo of the line.
        assertEquals("> /rp help\n", old.run("/rp help"), "no command registered");

        // A ConfigException: enabled but flagged, the message on the console, config.yml kept as it was.
        StandIn bad = new StandIn("v1_20_R2", StandIn.config("no-spawn-radius: 5", "no-spawn-radius: 60"));
        assertTrue(bad.plugin.isEnabled());
        assertTrue(bad.output().contains("[console] [RainbowsPro] " + BAD + "\n"), bad.output());
        assertTrue(bad.run("/rp list").contains(DISABLED));
        // The bad value is still in config.yml, so enable did not overwrite the file with the
        // bundled one.
        assertTrue(Files.readString(data("config.yml")).contains("no-spawn-radius: 60"));
    }

    @Test
    void helpAndUnknownSubcommand() {
        StandIn s = new StandIn();
        String help = s.run("/rp");
        assertTrue(help.startsWith("> /rp\n[Steve] --------------<< RainbowsPro >>--------------\n"
                + "[Steve] /rp help - Open this menu\n[Steve] /rp reload - Reload the plugin's configuration\n"), help);
        assertTrue(help.contains("[Steve] /rp treasure - Open the treasure menu where you can configure the treasure"));
        // The help menu is the same for a non-op: Alex's /rp help matches Steve's bare /rp line
        // for line once the names and the echo are swapped.
        assertEquals(help.replace("[Steve]", "[Alex]").replace("> /rp\n", "> /rp help\n"),
                s.run("player Alex", "/rp help").replace("> player Alex\n", ""));
        // An unknown subcommand prints "Unknown command" and then the whole help menu.
        String unknown = s.run("/rp foo");
        assertTrue(unknown.startsWith("> /rp foo\n[Alex] [RainbowsPro] Unknown command\n[Alex] ---"), unknown);
        assertTrue(unknown.contains("[Alex] /rp help - Open this menu"));
        // Alex is still the sender here, so spawnrandom is refused by permission.
        assertEquals("> /rp spawnrandom\n[Alex] [RainbowsPro] You have no permission to perform that command\n",
                s.run("/rp spawnrandom"));
    }

    @Test
    void discordAndPatreonLinks() {
        StandIn s = new StandIn();
        // Both links reach a non-op, each followed by a click hint.
        assertEquals("> player Alex\n> /rp discord\n[Alex] [RainbowsPro] https://discord.gg/exampleinvite << (Click me)\n"
                        + "> /rp patreon\n[Alex] [RainbowsPro] https://patreon.com/exampleauthor << (Click me)\n",
                s.run("player Alex", "/rp discord", "/rp patreon"));
    }

    @Test
    void rainbowListShowsEnabledNamesSorted() {
        // The edit inserts a disabled "Off" and renames Classic to "Zeta", which now comes before
        // Lucky in the file; the reply drops Off and lists Lucky before Zeta, so the order is
        // alphabetical.
        StandIn s = new StandIn("v1_20_R2",
                StandIn.config("rainbows:\n  Classic:", "rainbows:\n  Off:\n    enabled: false\n  Zeta:"));
        String out = s.run("/rp rainbowlist");
        // The first output line is the echo, so the reply is the second.
        assertEquals("[Steve] [RainbowsPro] Your available rainbow names are: Lucky, Zeta", out.lines().toList().get(1).strip());
    }

    @Test
    void reloadReportsBadConfigUntilFixed() throws IOException {
        StandIn s = new StandIn();
        String good = Files.readString(data("config.yml"));
        // A random rainbow and its leprechaun exist before the bad reload.
        assertTrue(s.run("/rp spawnrandom", "entities").contains("VILLAGER 'Lucky Leprechaun'"));
        Files.writeString(data("config.yml"), good.replace("no-spawn-radius: 5", "no-spawn-radius: 60"));
        // A failed reload answers with the stored error; the next checks show it also removes the
        // random rainbow's leprechaun and stops the timer.
        assertEquals("> /rp reload\n[Steve] [RainbowsPro] There was an error reloading the plugin\n[Steve] " + BAD + "\n",
                s.run("/rp reload"));
        assertEquals("> entities\n", s.run("entities"), "random rainbows despawned");
        assertTrue(s.run("/rp rainbowlist").contains(DISABLED + "\n[Steve] Please, fix this issue and then do /rp reload"));
        assertTrue(s.run("/rp start").contains(DISABLED));
        // 2400 ticks is the whole interval, so a running timer would have broadcast.
        assertFalse(s.run("tick 2400").contains("rainbow appeared"), "timer cancelled");

        // The fix also renames the leprechaun, and TreasureConfig.yml gets one item, so the later
        // checks can see that each file was re-read.
        Files.writeString(data("config.yml"), good.replace("name: '&aLucky Leprechaun'", "name: '&aGreen Man'"));
        Files.writeString(data("TreasureConfig.yml"), "Lucky:\n  '1':\n    chance: 30\n    item:\n"
                + "      ==: org.bukkit.inventory.ItemStack\n      type: EMERALD\n      amount: 1\n");
        assertEquals("> /rp reload\n[Steve] [RainbowsPro] Successfully reloaded the plugin\n", s.run("/rp reload"));
        assertTrue(s.run("/rp rainbowlist").contains("Your available rainbow names are: Classic, Lucky"));
        assertTrue(s.run("/rp treasure", "view", "close").contains("| Treasure Items: 1]"), "TreasureConfig.yml re-read");
        assertTrue(s.run("/rp spawnrandom", "entities").contains("VILLAGER 'Green Man'"), "config.yml re-read");
        // stop answering "will no longer spawn" shows the successful reload started the timer
        // again.
        assertTrue(s.run("/rp stop").contains("Random rainbows will no longer spawn"), "timer restarted");
    }

    @Test
    void spawnDrawsArcForTheGivenTime() {
        StandIn s = new StandIn();
        // Classic draws 119 particles per pass, every 10 ticks (refresh rate 0.5 s). spawn prints
        // that count, the rate and the impact ratings that RainbowRulesTest checks at their band
        // edges.
        assertEquals("> /rp spawn Classic 2\n[Steve] [RainbowsPro] Spawning rainbow Classic for 2.0 seconds . . .\n"
                + "[Steve] Particles: 119 | Refresh rate: 0.5s\n"
                + "[Steve] Performance impact: Client - Very Low | Server - Very Low\n", s.run("/rp spawn Classic 2"));
        // From the player at 0.5 64 0.5 facing yaw 0, the arc spans z 0.5..20.5 (length 20) and y
        // 64..72 (height 8).
        assertEquals("> tick 10\n> particles\nREDSTONE 119 x 0.50..0.50 y 64.00..72.00 z 0.50..20.50\n",
                s.run("tick 10", "particles"));
        // particles reports what was drawn after its previous call, so 30 more ticks give three
        // passes: 3 × 119 = 357.
        assertTrue(s.run("tick 30", "particles").contains("REDSTONE 357 x 0.50..0.50"), "redrawn every 10 ticks");
        // The rainbow lasts 2 s, which is 40 ticks and long over by now, so nothing is reported.
        assertEquals("> tick 100\n> particles\n", s.run("tick 100", "particles"), "gone after 2 seconds");
        // Facing west (yaw 90) the arc runs towards -x.
        s.run("tp 0.5 64 0.5 90", "/rp spawn Classic 1", "tick 1");
        assertTrue(s.run("particles").contains("REDSTONE 119 x -19.50..0.50 y 64.00..72.00 z 0.50..0.50"));

        // Usage checks follow: a missing time, an extra argument, an unknown rainbow, a time that
        // is not a number, and a spawn sent from the console, which is refused.
        assertTrue(s.run("/rp spawn Classic").contains("Please specify the rainbow name you want to spawn and the time"));
        assertTrue(s.run("/rp spawn Classic 1 2").contains("[Steve] Too many arguments\n"));
        assertTrue(s.run("/rp spawn Nope 3").contains("[Steve] Invalid rainbow name: 'Nope'\n"));
        assertTrue(s.run("/rp spawn Classic x").contains("Invalid number for time (in seconds) 'x'"));
        assertEquals("> console /rp spawn Classic 2\n[console] [RainbowsPro] You must be in game to execute this command\n",
                s.run("console /rp spawn Classic 2"));
    }

    @Test
    void createSavesPermanentRainbowAndCancel() throws IOException {
        StandIn s = new StandIn();
        // Pending rainbows are written 30 s (600 ticks) after create, and the name is reserved
        // from the start.
        assertTrue(s.run("/rp create Classic home").contains("[Steve] Permanent rainbow will be saved in 30 seconds\n"));
        assertTrue(s.run("/rp create Lucky home").contains("Invalid rainbow save-name: 'home', It's already in use"));
        // At tick 599 the file does not exist yet; the 600th tick writes it.
        s.run("tick 599");
        assertFalse(Files.exists(json("home")));
        assertTrue(s.run("tick 1").contains("[Steve] [RainbowsPro] Rainbow 'home' has been saved permanently.\n"));
        // The JSON keeps the rainbow type under "name" and the save name under "saveName".
        assertTrue(Files.readString(json("home")).contains("\"name\":\"Classic\""));
        assertTrue(Files.readString(json("home")).contains("\"saveName\":\"home\""));
        // The particle list is cleared and the player moves away, yet the arc stays at x 0.5,
        // where it was created.
        s.run("particles", "tp 10.5 64 0.5");
        assertTrue(s.run("tick 10", "particles").contains("REDSTONE 119 x 0.50..0.50"), "respawned from the file");

        // cancel drops the pending "spot" before it is written.
        assertTrue(s.run("/rp create Lucky spot", "/rp cancel").contains("[Steve] [RainbowsPro] Permanent rainbow 'spot' has not been saved.\n"));
        // 600 ticks at one pass every 10 ticks make 60 passes, and 60 × 119 = 7140, all from
        // "home"; a drawn "spot" would raise the count.
        assertTrue(s.run("tick 600", "particles").contains("REDSTONE 7140 x 0.50..0.50"), "only 'home' is drawn");
        assertFalse(Files.exists(json("spot")));
    }

    @Test
    void listShowsSavedAndPendingRainbows() throws IOException {
        StandIn s = new StandIn();
        assertTrue(s.run("/rp list").contains("[Steve] [RainbowsPro] You don't have any saved permanent rainbows yet\n"));
        // Classic is saved at 10.4 70 -20.6 after the 600-tick wait, while Lucky is left pending
        // at 0.5 64 0.5.
        s.run("tp 10.4 70 -20.6", "/rp create Classic saved", "tick 600", "tp 0.5 64 0.5", "/rp create Lucky waiting");
        String list = s.run("/rp list");
        // Saved and pending rainbows are listed apart, with positions rounded to the nearest
        // block: 10.4 shows as 10, -20.6 as -21 and 0.5 as 1.
        assertTrue(list.contains("[Steve] Your saved permanent rainbows are:\n"
                + "[Steve]   * Save-Name: saved Rainbow Type: Classic\n[Steve]     World: world X: 10 Y: 70 Z: -21\n"
                + "[Steve] Your pending permanent rainbows are:\n"
                + "[Steve]   * Save-Name: waiting Rainbow Type: Lucky\n[Steve]     World: world X: 1 Y: 64 Z: 1\n"), list);
        s.run("/rp cancel");
        // A truncated JSON file and an empty one must not stop the restart from loading the good
        // file.
        Files.writeString(json("broken"), "{\"name\":\"Classic\",\"saveName\":\"bro");
        Files.writeString(json("empty"), "");
        assertTrue(s.restart().run("/rp list").contains("Save-Name: saved Rainbow Type: Classic"), "bad files are skipped");
    }

    @Test
    void deleteRemovesSavedOrCancelsPending() {
        StandIn s = new StandIn();
        s.run("/rp create Classic old", "tick 600", "tp 10.5 64 0.5", "/rp create Lucky new");
        // An unknown name lists the saved names first, then the pending ones.
        assertTrue(s.run("/rp delete nope").contains("Invalid rainbow save-name 'nope'\n[Steve] Your saved/pending rainbows are: old, new"));
        assertTrue(s.run("/rp delete old").contains("[Steve] [RainbowsPro] Rainbow 'old' has been deleted\n"));
        assertFalse(Files.exists(json("old")));
        // Deleting a pending rainbow cancels it, with the same reply as /rp cancel.
        assertTrue(s.run("/rp delete new").contains("[Steve] [RainbowsPro] Permanent rainbow 'new' has not been saved.\n"));
        s.run("particles");
        // 700 ticks pass the 600-tick save point of "new", yet nothing is drawn for either
        // rainbow.
        assertEquals("> tick 700\n> particles\n", s.run("tick 700", "particles"), "neither rainbow is drawn");
        assertFalse(Files.exists(json("new")));
        // With both gone, delete answers as if no rainbow had ever been saved.
        assertTrue(s.run("/rp delete old").contains("You don't have any saved permanent rainbows yet"));
    }

    @Test
    void randomRainbowBroadcastsAndSpawnsLeprechaun() {
        StandIn s = new StandIn();
        // The broadcast's block coordinates are captured to compare with the leprechaun's
        // position.
        Matcher msg = find("\\[console\\] A lucky rainbow appeared at X: (-?\\d+) Y: 64 Z: (-?\\d+)! Find the leprechaun!",
                s.run("/rp spawnrandom"));
        Matcher v = find("VILLAGER 'Lucky Leprechaun' (-?[\\d.]+) 64.00 (-?[\\d.]+)\n", s.run("entities"));
        // The loop checks X, then Z. The entity stands at its block plus 0.5, and that block must
        // lie 5 to 50 from 0, the configured no-spawn-radius and random-area-radius. It must also
        // lie within one of the broadcast value.
        for (int i = 1; i <= 2; i++) {
            double at = Double.parseDouble(v.group(i));
            double block = at - 0.5;
            assertTrue(Math.abs(block) >= 5 && Math.abs(block) <= 50, "outside the area: " + at);
            assertTrue(Math.abs(at - Integer.parseInt(msg.group(i))) < 1, "message " + msg.group() + " vs " + at);
        }
        // After 1199 ticks the leprechaun is still listed; one more tick reaches the rainbow's 60
        // s (1200 ticks) and removes it.
        assertFalse(s.run("tick 1199", "entities").endsWith("> entities\n"));
        assertEquals("> tick 1\n> entities\n", s.run("tick 1", "entities"), "removed after the rainbow's 60 s");
        s.run("particles");
        // The rainbow's particles stop along with it.
        assertEquals("> tick 20\n> particles\n", s.run("tick 20", "particles"));

        // start and stop each report when the timer is already in the state asked for.
        assertTrue(s.run("/rp start").contains("Random rainbows are already spawning"));
        assertTrue(s.run("/rp stop").contains("Random rainbows will no longer spawn"));
        assertTrue(s.run("/rp stop").contains("Random rainbows are not spawning"));
        assertTrue(s.run("/rp start").contains("Random rainbows will now spawn"));
    }

    @Test
    void secondRandomSpawnOfTheSameRainbowKeepsItsOwnTime() {
        StandIn s = new StandIn();
        // With the timer stopped, Lucky is spawned at tick 0 and again at tick 600, and
        // "particles" at tick 1220 clears the list.
        s.run("/rp stop", "/rp spawnrandom", "tick 600", "/rp spawnrandom", "tick 620", "particles");
        // At tick 1240, past the first spawn's 1200, the second spawn still draws.
        assertTrue(s.run("tick 20", "particles").contains("REDSTONE"), "drawn after the first spawn's 60 s");
        s.run("tick 560", "particles");
        // The second spawn's own 60 s end at 1800, so the 20 ticks up to 1820 draw nothing.
        assertEquals("> tick 20\n> particles\n", s.run("tick 20", "particles"), "gone after its own 60 s");
    }

    @Test
    void leprechaunInteractGivesMapAndBuriesChest() throws IOException {
        StandIn s = new StandIn();
        // A single item at chance 100 makes the buried chest's content known in advance.
        Files.writeString(data("TreasureConfig.yml"), "Lucky:\n  '1':\n    chance: 100\n    item:\n"
                + "      ==: org.bukkit.inventory.ItemStack\n      type: GOLD_INGOT\n      amount: 2\n");
        s.run("/rp reload", "/rp spawnrandom");
        World world = s.server.getWorld("world");
        PlayerInteractEntityEvent click = new PlayerInteractEntityEvent(s.server.getOrAddPlayer("Steve", true),
                world.getEntities().get(0), EquipmentSlot.HAND);
        // Remembering the output length isolates what the event itself prints.
        int before = s.output().length();
        s.server.getPluginManager().callEvent(click);
        // The interaction is cancelled, and the finder is announced to the player and the console
        // before the leprechaun speaks.
        assertTrue(click.isCancelled());
        assertEquals("[Steve] Steve found the leprechaun Lucky Leprechaun!\n[console] Steve found the leprechaun Lucky Leprechaun!\n"
                + "[Steve] Lucky Leprechaun: You found me! Here is a map to my treasure.\n", s.output().substring(before));
        assertEquals("> entities\n", s.run("entities"));
        // Since the spawn, one pass of 120 particles of a single type has been drawn.
        find("> particles\n[A-Z_]+ 120 x ", s.run("particles"));
        // Nothing reaches the inventory within 2 ticks; the map and the rainbow's removal come on
        // the third tick.
        assertEquals("> tick 2\n> inv\n", s.run("tick 2", "inv"));
        String later = s.run("tick 1", "particles", "inv");
        assertFalse(later.contains("REDSTONE"), "the rainbow is despawned");
        Matcher map = find("0: PAPER x1 'Treasure map - X:(-?\\d+) Z:(-?\\d+)' "
                + "\\[Estimated depth: -?\\d+ \\|  \\| Can be up to 3 blocks wrong\\.\\.\\.\\]", later);
        // The chest is searched in a 7 × 7 column around the map's X/Z, matching the offset of up
        // to 3 the map warns of, and below y 64.
        int x = Integer.parseInt(map.group(1)), z = Integer.parseInt(map.group(2)), chests = 0;
        for (int dx = -3; dx <= 3; dx++) for (int dz = -3; dz <= 3; dz++) for (int y = 0; y < 64; y++) {
            if (world.getBlockAt(x + dx, y, z + dz).getType() == Material.CHEST) {
                chests++;
                // block prints the block type and then its contents, here the 2 gold ingots set
                // above.
                assertTrue(s.run("block " + (x + dx) + " " + y + " " + (z + dz)).endsWith("CHEST\n0: GOLD_INGOT x2\n"));
            }
        }
        assertEquals(1, chests, "one chest under the map's X/Z");
    }

    @Test
    void treasureMenuEditsChanceAndSaves() throws IOException {
        StandIn s = new StandIn();
        // The menu lists each random rainbow with its treasure settings and item count, here Lucky
        // in slot 0.
        assertTrue(s.run("give DIAMOND 3", "/rp treasure", "view").contains("'Random Rainbows' size 9\n0: NETHER_STAR x1 'Lucky' "
                + "[Spawn Chance: 10 | Treasure Radius: 10 | Treasure Depth: 2 - 5 | Treasure Max Offset: 3 | Treasure Items: 0]\n"));
        // Slot 0 opens Lucky's item editor. Clicking the diamond in the player's inventory moves
        // the whole stack in at the default chance of 50%, which the item's data holds after a
        // semicolon.
        String editor = s.run("click 0", "tick 1", "click inv 0", "tick 1", "view", "inv");
        assertTrue(editor.contains("'Treasure Items | R-Click To Edit' size 54\n0: DIAMOND x3 [Chance: 50%] data{TreasureItemData="), editor);
        assertTrue(editor.endsWith(";50}\n> inv\n"), "the stack left the player's inventory");
        // A right click opens the chance editor for that item; slot 15 raises the chance from 50%
        // to 60%, and slot 26 returns to the item editor.
        assertTrue(s.run("click 0 right", "tick 1", "click 15", "tick 1", "view").contains("13: DIAMOND x3 [Chance: 60%]"));
        assertTrue(s.run("click 26", "tick 1", "view").contains("'Treasure Items | R-Click To Edit' size 54\n0: DIAMOND x3 [Chance: 60%]"));
        // Closing the item editor returns to the main menu and writes TreasureConfig.yml with the
        // chance and the plain item.
        assertTrue(s.run("close", "tick 1", "view").contains("'Random Rainbows' size 9\n0: NETHER_STAR x1 'Lucky' [Spawn Chance: 10"
                + " | Treasure Radius: 10 | Treasure Depth: 2 - 5 | Treasure Max Offset: 3 | Treasure Items: 1]"));
        String yml = Files.readString(data("TreasureConfig.yml"));
        assertTrue(yml.contains("Lucky:\n  '1':\n    chance: 60\n    item:\n"), yml);
        assertTrue(yml.contains("type: DIAMOND\n      amount: 3\n"), yml);
        // Closing the main menu leaves no inventory open.
        assertTrue(s.run("close", "tick 1", "view").endsWith("no open inventory\n"));
    }

    @Test
    void identicalTreasureItemsKeepASlotEach() throws IOException {
        StandIn s = new StandIn();
        String emerald = "    item:\n      ==: org.bukkit.inventory.ItemStack\n      type: EMERALD\n      amount: 1\n";
        Files.writeString(data("TreasureConfig.yml"), "Lucky:\n  '1':\n" + emerald + "  '2':\n" + emerald);
        // Two diamonds carrying the same id and a chance of 40 go into slots 1 and 2 of Steve's
        // inventory.
        ItemStack same = s.plugin.getCompatible().createTreasureItem(new TreasureItem(new ItemStack(Material.DIAMOND), "same", 40));
        s.server.getOrAddPlayer("Steve", true).getInventory().setItem(1, same);
        s.server.getOrAddPlayer("Steve", true).getInventory().setItem(2, same);
        String view = s.run("/rp reload", "/rp treasure", "click 0", "tick 1", "click inv 1", "tick 1", "click inv 2", "tick 1", "view");
        // Identical entries, from the file and from the inventory alike, each keep their own slot
        // rather than merging.
        assertTrue(view.contains("0: EMERALD x1 [Chance: 50%]\n1: EMERALD x1 [Chance: 50%]\n2: DIAMOND x1 [Chance: 40%] data"), view);
        assertTrue(view.contains("3: DIAMOND x1 [Chance: 40%] data"), view);
        // Clicking slot 0 gives one emerald back to the player and removes just that entry.
        assertTrue(s.run("click 0", "tick 1", "close", "inv").endsWith("> inv\n0: EMERALD x1\n"), "one emerald handed out");
        // Counting "type: " in the saved file gives the entries left: one emerald and two
        // diamonds.
        assertEquals(3, Files.readString(data("TreasureConfig.yml")).split("type: ").length - 1);
    }

    @Test
    void tabCompletion() {
        StandIn s = new StandIn();
        // An op is offered every subcommand, in this order.
        assertEquals("> tab /rp \ntab: help, discord, rainbowlist, patreon, reload, spawn, spawnrandom, create, list, cancel,"
                + " delete, treasure, start, stop\n", s.run("tab /rp "));
        // Prefixes match regardless of case.
        assertTrue(s.run("tab /rp SP").endsWith("tab: spawn, spawnrandom\n"));
        assertTrue(s.run("tab /rp spawn ").endsWith("tab: Classic, Lucky\n"));
        assertTrue(s.run("tab /rp create l").endsWith("tab: Lucky\n"));
        // Once "home" is saved, delete offers it.
        assertTrue(s.run("/rp create Classic home", "tick 600", "tab /rp delete ").endsWith("tab: home\n"));
        // Past the last argument, nothing is offered.
        assertTrue(s.run("tab /rp delete home x").endsWith("tab: \n"));
        // A non-op is offered only the four subcommands open to him, and no rainbow names after
        // spawn.
        assertTrue(s.run("player Alex", "tab /rp ").endsWith("tab: help, discord, rainbowlist, patreon\n"));
        assertTrue(s.run("tab /rp spawn ").endsWith("tab: \n"));
    }

    @Test
    void disableRemovesLeprechauns() {
        StandIn s = new StandIn();
        assertTrue(s.run("/rp spawnrandom", "entities").contains("VILLAGER 'Lucky Leprechaun'"));
        assertEquals("> disable\n> entities\n", s.run("disable", "entities"));
        assertFalse(s.plugin.isEnabled());
    }

    @ParameterizedTest
    @ValueSource(strings = {"v1_13_R2", "v1_14_R1", "v1_15_R1", "v1_16_R3", "v1_17_R1", "v1_18_R1", "v1_18_R2",
            "v1_19_R1", "v1_19_R2", "v1_19_R3", "v1_20_R1", "v1_20_R2"})
    void versionAdapterRoundTripsTreasureData(String version) {
        StandIn s = new StandIn(version, null);
        Compatible adapter = s.plugin.getCompatible();
        // Each listed version loads its own adapter, named Compatible_ plus the version.
        assertEquals("Compatible_" + version, adapter.getClass().getSimpleName());
        ItemStack item = adapter.createTreasureItem(new TreasureItem(new ItemStack(Material.DIAMOND, 2), "id-7", 42));
        // The item carries its id and chance as "id;chance" under TreasureItemData, and reading it
        // back restores the id, chance, type and amount.
        assertEquals(Map.of("TreasureItemData", "id-7;42"), item.getCustomData());
        TreasureItem back = adapter.getTreasureItem(item);
        assertEquals(List.of("id-7", 42, Material.DIAMOND, 2), List.of(back.getId(), back.getChance(), back.getType(), back.getAmount()));
        // clearNMSData strips that data but keeps the type; an item without the data reads back
        // with chance 50.
        ItemStack cleared = adapter.clearNMSData(item);
        assertTrue(cleared.getCustomData().isEmpty(), cleared.getCustomData().toString());
        assertEquals(Material.DIAMOND, cleared.getType());
        assertEquals(50, adapter.getTreasureItem(cleared).getChance(), "no data: the default chance");
    }
}
