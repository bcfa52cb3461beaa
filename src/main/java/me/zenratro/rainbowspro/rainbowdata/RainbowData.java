/*
 * Snapshot of a rainbow's name, position, world name, yaw and save name held as plain fields,
 * which RainbowDataManager writes to and reads from JSON with Gson.
 */
package me.zenratro.rainbowspro.rainbowdata;

import java.util.Objects;

import me.zenratro.rainbowspro.rainbows.Rainbow;

public class RainbowData {
    /**
     * Gson uses these field names as the JSON keys, so renaming a field stops existing save files
     * from filling it.
     */
    private final String name;
    private final double locationX;
    private final double locationY;
    private final double locationZ;
    private final String worldName;
    private final float yaw;
    private final String saveName;

    public RainbowData(Rainbow rainbow) {
        this.name = rainbow.getRainbowName();
        this.locationX = rainbow.getLocation().getX();
        this.locationY = rainbow.getLocation().getY();
        this.locationZ = rainbow.getLocation().getZ();
        // Throws NullPointerException when the rainbow's location has no world, since only the
        // world's name is stored.
        this.worldName = Objects.requireNonNull(rainbow.getLocation().getWorld()).getName();
        this.yaw = rainbow.getYaw();
        this.saveName = rainbow.getSaveName();
    }

    public String getName() {
        return name;
    }

    public double getLocationX() {
        return locationX;
    }

    public double getLocationY() {
        return locationY;
    }

    public double getLocationZ() {
        return locationZ;
    }

    public String getWorldName() {
        return worldName;
    }

    public float getYaw() {
        return yaw;
    }

    public String getSaveName() {
        return saveName;
    }
}
