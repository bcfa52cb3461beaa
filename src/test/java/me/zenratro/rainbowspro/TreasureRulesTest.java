/*
 * Checks the treasure rules on a StandIn server, mostly by playing console lines and reading
 * either the printed menu or the world's blocks. Edited copies of the bundled config.yml drive
 * each case: the chance editor, the chest's depth and offset, the fallback height for a chest that
 * would lie too low, and the paging of the rainbow menu. The chest tests place their map points 20
 * blocks apart along x, so each ±6 block search box sees only its own chest.
 */
package me.zenratro.rainbowspro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

import me.zenratro.rainbowspro.rainbows.Rainbow;
import me.zenratro.rainbowspro.treasure.TreasureChest;
import me.zenratro.rainbowspro.treasure.TreasureItem;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** TreasureItem's chance, TreasureChest's placement and the pages of the random rainbow menu. */
class TreasureRulesTest {

    @Test
    void treasureDataReadsIdAndChanceAndRefusesANonNumericChance() {
        // The data string splits at the semicolon into id and chance. A chance that is not a
        // number gives null rather than an exception.
        TreasureItem item = TreasureItem.fromString(new ItemStack(Material.DIAMOND), "id;42");
        assertEquals("id", item.getId());
        assertEquals(42, item.getChance());
        assertNull(TreasureItem.fromString(new ItemStack(Material.DIAMOND), "id;lots"));
    }

    @Test
    void chanceEditorClampsTheChanceToZeroAndHundred() {
        StandIn s = new StandIn();
        // After these steps, the viewed menu is expected to list the diamond in slot 13 together
        // with its chance.
        s.run("give DIAMOND", "/rp treasure", "click 0", "click inv 0", "click 0 right");
        // Six presses of slot 15 are expected to stop at 100% and eleven presses of slot 11 at 0%,
        // so presses past either bound must not move the chance further.
        String up = s.run("click 15", "click 15", "click 15", "click 15", "click 15", "click 15", "view");
        assertTrue(up.contains("13: DIAMOND x1 [Chance: 100%]"), up);
        String down = s.run("click 11", "click 11", "click 11", "click 11", "click 11", "click 11",
                "click 11", "click 11", "click 11", "click 11", "click 11", "view");
        assertTrue(down.contains("13: DIAMOND x1 [Chance: 0%]"), down);
        s.run("close");
    }

    @Test
    void chestLiesAtSurfaceMinusDepthWithinTheOffsetOfTheMapPoint() {
        // Radius 0 puts the map point on the given block, as the next assertions check. The bounds
        // checked below (depth 2 to 5, offset up to 3) match the values the next test replaces in
        // the bundled config.
        StandIn s = new StandIn("v1_20_R2", StandIn.config("treasure-radius: 10", "treasure-radius: 0"));
        World world = s.server.getWorld("world");
        Rainbow lucky = new Rainbow(s.plugin, s.plugin.getConfig().getConfigurationSection("rainbows.Lucky"));
        Set<Integer> depths = new TreeSet<>();
        Set<Integer> offsets = new TreeSet<>();
        for (int i = 0; i < 200; i++) {
            TreasureChest treasure = new TreasureChest(s.plugin, lucky);
            Location map = treasure.spawnTreasure(new Location(world, i * 20 + 0.5, 64, 0.5));
            assertEquals(i * 20, map.getBlockX());
            assertEquals(0, map.getBlockZ());
            int[] chest = null;
            for (int x = -6; x <= 6; x++) {
                for (int z = -6; z <= 6; z++) {
                    // The surface is taken as y 63, so y 40 to 63 covers every allowed depth. A
                    // second chest inside the box fails the test.
                    for (int y = 40; y <= 63; y++) {
                        if (world.getBlockAt(i * 20 + x, y, z).getType() == Material.CHEST) {
                            assertNull(chest, "one chest");
                            chest = new int[]{x, y, z};
                        }
                    }
                }
            }
            assertNotNull(chest);
            int depth = 63 - chest[1];
            assertTrue(depth >= 2 && depth <= 5, "depth " + depth);
            assertTrue(Math.abs(chest[0]) <= 3 && Math.abs(chest[2]) <= 3, "offset " + chest[0] + " " + chest[2]);
            // The depth estimate shown for the treasure may differ from the real depth by at most
            // 3.
            assertTrue(Math.abs(treasure.getEstimatedDepth() - depth) <= 3, "estimate " + treasure.getEstimatedDepth());
            depths.add(depth);
            offsets.add(chest[0]);
            offsets.add(chest[2]);
        }
        // The 200 spawns are expected to reach every depth and every offset in range, not merely
        // stay inside it.
        assertEquals(Set.of(2, 3, 4, 5), depths);
        assertEquals(Set.of(-3, -2, -1, 0, 1, 2, 3), offsets);
    }

    @ParameterizedTest(name = "{0} depth {1}")
    @CsvSource({
            "v1_20_R2, 130, 4, 8",
            "v1_16_R3, 60,  4, 8",
            "v1_20_R2, 60,  3, 3"})
    void chestBelowTheFloorFallsBackToY4To8(String version, int depth, int lowest, int highest) {
        // Min and max depth are both set to the row's depth and the offset to 0, so without a
        // fallback the chest would lie at exactly 63 minus depth. Depth 130 gives y -67 and depth
        // 60 gives y 3. The rows expect v1_20_R2 to keep y 3 but move -67 to somewhere in y 4 to
        // 8, and v1_16_R3 to move y 3 into that same range.
        StandIn s = new StandIn(version, StandIn.config("treasure-radius: 10", "treasure-radius: 0",
                "treasure-min-depth: 2", "treasure-min-depth: " + depth, "treasure-max-depth: 5", "treasure-max-depth: " + depth,
                "treasure-max-offset: 3", "treasure-max-offset: 0"));
        World world = s.server.getWorld("world");
        Rainbow lucky = new Rainbow(s.plugin, s.plugin.getConfig().getConfigurationSection("rainbows.Lucky"));
        Set<Integer> ys = new TreeSet<>();
        for (int i = 0; i < 100; i++) {
            new TreasureChest(s.plugin, lucky).spawnTreasure(new Location(world, i * 20, 64, 0));
            // Scanning from -64 to 63 covers both the fallback range and the unmoved y 3.
            for (int y = -64; y <= 63; y++) {
                if (world.getBlockAt(i * 20, y, 0).getType() == Material.CHEST) {
                    ys.add(y);
                }
            }
        }
        Set<Integer> expected = new TreeSet<>();
        for (int y = lowest; y <= highest; y++) {
            expected.add(y);
        }
        assertEquals(expected, ys);
    }

    @Test
    void fortySixthRainbowGetsPageTwoAndItsFirstSlot() {
        StringBuilder config = new StringBuilder("enable-random-rainbows: false\nrandom-rainbow-interval: 120\nrainbows:\n");
        // Builds forty-six rainbows, R00 to R45, zero-padded, each with one FLAME layer. That is
        // one more than the 45 a page is expected to hold.
        for (int i = 0; i < 46; i++) {
            config.append(String.format("  R%02d:\n    enabled: true\n    height: 5\n    length: 10\n    refresh-rate: 10\n"
                    + "    time: 10\n    chance: 1\n    layers:\n      '1':\n        particle: FLAME\n", i));
        }
        StandIn s = new StandIn("v1_20_R2", config.toString());

        // On page one, slots 0 to 44 should hold R00 to R44 and slot 53 the next-page arrow, with
        // nothing in slot 45. The newline before each slot number makes a check match only at the
        // start of a line.
        String first = s.run("give DIAMOND", "/rp treasure", "view");
        assertTrue(first.contains("'Random Rainbows' size 54"), first);
        assertTrue(first.contains("44: NETHER_STAR x1 'R44'"), first);
        assertTrue(first.contains("53: SPECTRAL_ARROW x1 'Next Page'"), first);
        assertFalse(first.contains("\n45: "), first);

        // Page two should hold only R45 in slot 0 and the previous-page arrow in slot 45, with no
        // next-page arrow.
        String second = s.run("click 53", "view");
        assertTrue(second.contains("0: NETHER_STAR x1 'R45'"), second);
        assertFalse(second.contains("\n1: "), second);
        assertTrue(second.contains("45: SPECTRAL_ARROW x1 'Previous Page'"), second);
        assertFalse(second.contains("\n53: "), second);

        // Once R45 is chosen from page two, the saved TreasureConfig.yml is expected to hold R45
        // as its only top-level key.
        s.run("click 0", "click inv 0", "close");
        File treasure = new File(s.plugin.getDataFolder(), "TreasureConfig.yml");
        assertEquals(Set.of("R45"), YamlConfiguration.loadConfiguration(treasure).getKeys(false));
    }
}
