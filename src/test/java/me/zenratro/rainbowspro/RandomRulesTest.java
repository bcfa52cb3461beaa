/*
 * Checks the rainbow lottery and the random spawn area on a StandIn server. The first test uses
 * reflection to replace RandomizerClass's private random field with a Random whose nextInt records
 * each bound and returns 0, 1, 2 and so on, so each possible draw is made once, in order. The
 * second test runs the spawn command from the console with a tiny area and reads back where the
 * spawned villagers stand.
 */
package me.zenratro.rainbowspro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import me.zenratro.rainbowspro.rainbows.Rainbow;
import me.zenratro.rainbowspro.random.RandomizerClass;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Villager;
import org.junit.jupiter.api.Test;

/** The weighted pick of RandomizerClass and the random area of RandomRainbowTask. */
class RandomRulesTest {

    @Test
    void weightsAreLaidEndToEndFirstWeightKeptAndWeightZeroNeverPicked() throws Exception {
        StandIn s = new StandIn();
        Rainbow classic = new Rainbow(s.plugin, s.plugin.getConfig().getConfigurationSection("rainbows.Classic"));
        Rainbow lucky = new Rainbow(s.plugin, s.plugin.getConfig().getConfigurationSection("rainbows.Lucky"));
        Rainbow never = new Rainbow(s.plugin, s.plugin.getConfig().createSection("Never"));
        RandomizerClass randomizer = new RandomizerClass();
        // Weights go in as 3, 0, 5 and then a second Classic at 100. The expected bound of 8 is 3
        // + 5, so the repeat must keep Classic's first weight and the zero weight must add no
        // draw.
        randomizer.addRainbowChance(classic, 3);
        randomizer.addRainbowChance(never, 0);
        randomizer.addRainbowChance(lucky, 5);
        randomizer.addRainbowChance(classic, 100);

        // The draw is scripted: every value the bound allows, in turn.
        List<Integer> bounds = new ArrayList<>();
        int[] next = {0};
        Field random = RandomizerClass.class.getDeclaredField("random");
        random.setAccessible(true);
        // Only nextInt(int) is scripted, and it returns the counter regardless of the bound.
        random.set(randomizer, new Random() {
            @Override
            public int nextInt(int bound) {
                bounds.add(bound);
                return next[0]++;
            }
        });
        List<String> picks = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            picks.add(randomizer.getRandomRainbow().getRainbowName());
        }

        assertEquals(List.of(8, 8, 8, 8, 8, 8, 8, 8), bounds);
        // Draws 0 to 2 fall in Classic's span and draws 3 to 7 in Lucky's, giving three Classics
        // and then five Luckys, with no Never.
        assertEquals(List.of("Classic", "Classic", "Classic", "Lucky", "Lucky", "Lucky", "Lucky", "Lucky"), picks);
    }

    @Test
    void randomRainbowsStayWithinTheAreaRadiusOnBothSides() {
        // With radius 1 and no-spawn radius 0, the test expects block X and Z to be only -1, 0 or
        // 1. Across 150 runs it expects all three values on both axes and exactly one villager per
        // run.
        StandIn s = new StandIn("v1_20_R2", StandIn.config(
                "random-area-radius: 50", "random-area-radius: 1", "no-spawn-radius: 5", "no-spawn-radius: 0"));
        for (int i = 0; i < 150; i++) {
            s.run("/rp spawnrandom");
        }

        Set<Integer> xs = new TreeSet<>();
        Set<Integer> zs = new TreeSet<>();
        int leprechauns = 0;
        for (Entity entity : s.server.getWorld("world").getEntities()) {
            if (entity instanceof Villager) {
                Location at = entity.getLocation();
                xs.add(at.getBlockX());
                zs.add(at.getBlockZ());
                leprechauns++;
            }
        }
        assertEquals(150, leprechauns);
        assertEquals(Set.of(-1, 0, 1), xs);
        assertEquals(Set.of(-1, 0, 1), zs);
    }
}
