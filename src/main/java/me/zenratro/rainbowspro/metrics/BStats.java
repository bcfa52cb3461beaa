/*
 * Counts rainbows spawned and treasure maps claimed in static counters shared by every instance;
 * each getter returns the count since its last call and resets it to zero.
 */
package me.zenratro.rainbowspro.metrics;

public class BStats {

    private static int RAINBOWS_SPAWNED = 0;
    private static int TREASURE_MAPS_CLAIMED = 0;

    public void addRainbowSpawned() {
        RAINBOWS_SPAWNED++;
    }

    public void addTreasureMapClaimed() {
        TREASURE_MAPS_CLAIMED++;
    }

    public int getRainbowsSpawnedStats() {
        final int count = RAINBOWS_SPAWNED;
        RAINBOWS_SPAWNED = 0;
        return count;
    }

    public int getTreasureMapsClaimedStats() {
        final int count = TREASURE_MAPS_CLAIMED;
        TREASURE_MAPS_CLAIMED = 0;
        return count;
    }

}
