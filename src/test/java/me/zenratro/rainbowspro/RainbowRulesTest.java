/*
 * Checks the geometry of a spawned arc and the client and server impact ratings that spawn prints.
 * Each case starts a fresh StandIn, places blocks straight into its world where needed, spawns a
 * rainbow, and reads either the particle bounds or the spawn reply.
 */
package me.zenratro.rainbowspro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** The arc of RainbowLayer and the impact ratings of Rainbow. */
class RainbowRulesTest {

    /** Classic (height 8, length 20) spawned at 0.5 64 0.5 facing yaw: the REDSTONE particles' bounds. */
    private static String arc(StandIn s, String yaw) {
        String out = s.run("tp 0.5 64 0.5 " + yaw, "/rp spawn Classic 5", "tick 1", "particles");
        // Keeps only the text from the first REDSTONE line on, dropping the echoes and the spawn
        // reply.
        return out.substring(out.indexOf("REDSTONE ")).trim();
    }

    /**
     * Yaw 0 points to +z, 90 to -x, 180 to -z, and both 270 and -90 to +x.
     */
    @ParameterizedTest(name = "yaw {0}")
    @CsvSource(delimiter = '|', value = {
            "0   | x 0.50..0.50 y 64.00..72.00 z 0.50..20.50",
            "90  | x -19.50..0.50 y 64.00..72.00 z 0.50..0.50",
            "180 | x 0.50..0.50 y 64.00..72.00 z -19.50..0.50",
            "270 | x 0.50..20.50 y 64.00..72.00 z 0.50..0.50",
            "-90 | x 0.50..20.50 y 64.00..72.00 z 0.50..0.50"})
    void arcStartsAtThePlayerPeaksAtTheHeightAndFacesTheYawSector(String yaw, String bounds) {
        assertEquals("REDSTONE 119 " + bounds, arc(new StandIn(), yaw));
    }

    @Test
    void arcStopsAtTheFirstBlockedPoint() {
        StandIn s = new StandIn();
        World world = s.server.getWorld("world");
        // A stone column at z 10, from y 64 upwards, blocks the arc's path.
        for (int y = 64; y < 76; y++) {
            world.getBlockAt(0, y, 10).setType(Material.STONE);
        }
        // The arc is cut before z 10: 55 of the 119 particles remain, ending at z 9.5, where the
        // arc has climbed to 71.92.
        assertEquals("REDSTONE 55 x 0.50..0.50 y 64.00..71.92 z 0.50..9.50", arc(s, "0"));
    }

    /** One layer of FLAME every block along +z, cut by a STONE block at z = particles, so that many particles. */
    private static StandIn line(int particles, int refreshRate, boolean forced) {
        // A near-flat FLAME layer with spread 1 draws one particle per block out to the stone, so
        // the stone's z sets the particle count.
        StandIn s = new StandIn("v1_20_R2", "enable-random-rainbows: false\nrainbows:\n  T:\n    enabled: true\n"
                + "    height: 0.0001\n    length: 1000\n    refresh-rate: " + refreshRate + "\n"
                + "    force-visibility: " + forced + "\n    layers:\n      '1':\n        particle: FLAME\n        spread: 1\n");
        s.server.getWorld("world").getBlockAt(0, 64, particles).setType(Material.STONE);
        return s;
    }

    /**
     * Client goes from Very Low to Low at 100 particles, but only with force-visibility. Server is
     * Very Low at 10 ticks and Low at 9. At 1 tick it is High only for 100 forced particles, and
     * Medium for 99 forced or 100 unforced.
     */
    @ParameterizedTest(name = "{0} particles every {1} ticks, forced {2}")
    @CsvSource({
            "99,  1,  true,  Very Low, Medium",
            "100, 1,  true,  Low,      High",
            "100, 1,  false, Very Low, Medium",
            "100, 10, true,  Very Low, Very Low",
            "100, 9,  true,  Very Low, Low"})
    void impactRatingsAtTheirBandEdges(int particles, int refreshRate, boolean forced, String client, String server) {
        String out = line(particles, refreshRate, forced).run("/rp spawn T 5");
        assertTrue(out.contains("Particles: " + particles + " |"), out);
        assertTrue(out.contains("Performance impact: Client - " + client + " | Server - " + server + "\n"), out);
    }
}
