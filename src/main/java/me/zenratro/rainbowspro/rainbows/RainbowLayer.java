/*
 * Computes the particle positions of one coloured rainbow arc from a layer config and draws them
 * on request. The constructor normalises yaw, reads particle, colour, spread, size, offset and
 * speed, then precomputes the locations once. It picks one of four directions from the yaw,
 * samples a parabola every spread blocks, stops at the first blocked point, and then drops the
 * remaining points that sit inside solid blocks. spawnParticles emits one particle per stored
 * location each time it is called.
 */
package me.zenratro.rainbowspro.rainbows;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

public class RainbowLayer {

	private final ConfigurationSection config;
	private final Location initialLocation;
	private final float yaw;
	private final double height;
	private final double length;
	private final List<Location> locationList = new ArrayList<>();
	private Particle particle;
	/**
	 * Defaults below apply when the layer config omits the key.
	 */
	private double spread = 0.5;
	private float particleSize = 3;
	private int R = 0;
	private int G = 0;
	private int B = 0;
	private double offset = 0.0D;
	private double speed = 0.0D;
	private final double spaceBelow;
	private final boolean forceVisibility;

	public RainbowLayer(ConfigurationSection cfg, Location location, float yaw, double height, double length, double spaceBelow, boolean forceVisibility) {
		this.config = cfg;
		this.initialLocation = location;

		// set yaw to positive only
		if (yaw > 0) {
			this.yaw = yaw;
		} else {
			// Negative yaw such as -90 becomes 270; yaw 0 becomes 360, which still falls in the
			// south range.
			this.yaw = yaw + 360;
		}
		this.height = height;
		this.length = length;
		this.spaceBelow = spaceBelow;
		this.forceVisibility = forceVisibility;
		setupRainbowLayer();
	}

	private void setupRainbowLayer() {
		// particle
		particle = Particle.valueOf(Objects.requireNonNull(config.getString("particle")).toUpperCase());

		// RGB
		if (config.contains("R", true)) {
			R = config.getInt("R");
		}
		if (config.contains("G", true)) {
			G = config.getInt("G");
		}
		if (config.contains("B", true)) {
			B = config.getInt("B");
		}
		// spread
		if (config.contains("spread", true)) {
			spread = config.getDouble("spread");
		}
		// particle size (only PARTICLE_REDSTONE)
		if (config.contains("particle-size")) {
			// Unlike the other keys, this contains call also counts default values, and the size
			// only takes effect for REDSTONE, where it goes into DustOptions.
			particleSize = (float) config.getDouble("particle-size");
		}
		// offset
		if (config.contains("offset", true)) {
			offset = config.getDouble("offset");
		}
		// speed
		if (config.contains("speed", true)) {
			speed = config.getDouble("speed");
		}

		setupLayerLocations();
	}

	private void setupLayerLocations() {
		// max range is 200 blocks
		final double xRange = 200;

		// initialize axes
		final String mainAxis;
		final double tiltAngle;

		// YAW
		// tilt angle in radians
		// construct side
		if (yaw >= 135 && yaw <= 225) { // north

			tiltAngle = Math.toRadians(yaw);
			mainAxis = "north";

		} else if (yaw <= 45 || yaw >= 315) { // south

			tiltAngle = -Math.toRadians(yaw);
			mainAxis = "south";

		} else if (yaw > 45 && yaw <= 135) { // west

			tiltAngle = Math.toRadians(yaw) + Math.PI / 2;
			mainAxis = "west";

		} else { // east

			tiltAngle = -(Math.toRadians(yaw) + Math.PI / 2);
			mainAxis = "east";

		}

		// Fits the arc to the configured length. With height 4, length 8 and no tilt, xScale is
		// 0.5, so y is 0 at x 0, peaks at 4 at x 4 and returns to 0 at x 8, each minus spaceBelow.
		// A tilt enlarges the factor by 1 plus sin squared.
		final double xScale = 2 * Math.sqrt(height * (1 + Math.pow(Math.sin(tiltAngle), 2))) / length;

		// Rainbow curve formula; stops at the first blocked location
		curve:
		for (double x = 0; x < xRange; x = x + spread) {
			// Math.cos(0) is 1; y and the sideways drift z are rounded to five decimal places.
			double y = Math.round((height - Math.pow(xScale * x * Math.cos(0) - Math.sqrt(height), 2) - spaceBelow) * 100000) / 100000.0;
			double z = Math.round(x * -Math.sin(tiltAngle) * 100000) / 100000.0;

			/*
			calculate direction depending on angle and add
			 */

			// yaw +- 45 & 315 +- 45 south
			// yaw 45-135 west
			// yaw 135-225 north
			// yaw 225-315 east

			switch (mainAxis) {
				case "north" -> {
					// x runs along the facing direction and z is the sideways drift from the tilt;
					// north moves toward negative Z.
					Location newLocation = new Location(initialLocation.getWorld(), initialLocation.getX() + z, initialLocation.getY() + y, initialLocation.getZ() - x);
					// The check point is raised by spaceBelow, so blocking is tested on the curve
					// before its downward shift; the first blocked point ends the whole curve.
					Location validCheckLocation = new Location(initialLocation.getWorld(), initialLocation.getX() + z, initialLocation.getY() + y + spaceBelow, initialLocation.getZ() - x);
					if (isValidParticleLocation(validCheckLocation)) {
						locationList.add(newLocation);
					} else {
						break curve;
					}
				}
				case "south" -> {
					Location newLocation = new Location(initialLocation.getWorld(), initialLocation.getX() - z, initialLocation.getY() + y, initialLocation.getZ() + x);
					Location validCheckLocation = new Location(initialLocation.getWorld(), initialLocation.getX() - z, initialLocation.getY() + y + spaceBelow, initialLocation.getZ() + x);
					if (isValidParticleLocation(validCheckLocation)) {
						locationList.add(newLocation);
					} else {
						break curve;
					}
				}
				case "west" -> {
					Location newLocation = new Location(initialLocation.getWorld(), initialLocation.getX() - x, initialLocation.getY() + y, initialLocation.getZ() - z);
					Location validCheckLocation = new Location(initialLocation.getWorld(), initialLocation.getX() - x, initialLocation.getY() + y + spaceBelow, initialLocation.getZ() - z);
					if (isValidParticleLocation(validCheckLocation)) {
						locationList.add(newLocation);
					} else {
						break curve;
					}
				}
				case "east" -> {
					Location newLocation = new Location(initialLocation.getWorld(), initialLocation.getX() + x, initialLocation.getY() + y, initialLocation.getZ() + z);
					Location validCheckLocation = new Location(initialLocation.getWorld(), initialLocation.getX() + x, initialLocation.getY() + y + spaceBelow, initialLocation.getZ() + z);
					if (isValidParticleLocation(validCheckLocation)) {
						locationList.add(newLocation);
					} else {
						break curve;
					}
				}
			}
		}
		// clean up locations list, remove locations below that are not valid particle spawns
		locationList.removeIf(l -> !isValidParticleLocation(l));
	}

	/**
	 * DustOptions carry colour and size only for REDSTONE; other particles get null data, so R, G,
	 * B and particleSize have no effect on them.
	 */
	public void spawnParticles() {

		Particle.DustOptions dustOptions = null;
		World world = initialLocation.getWorld();

		if (particle == Particle.REDSTONE) {
			dustOptions = new Particle.DustOptions(Color.fromRGB(R,G,B), particleSize);
		}

		if (world != null) {
			for (Location location : locationList) {
				// One particle per point, with offset used on all three axes and forceVisibility
				// passed as the force flag.
				world.spawnParticle(particle, location, 1, offset, offset, offset, speed, dustOptions, forceVisibility);
			}
		}
	}

	/**
	 * Counts the precomputed points, which do not change after construction.
	 */
	public int countParticles() {
		return locationList.size();
	}

	// Used to filter locations below, that are inside of blocks.
	private boolean isValidParticleLocation(Location location) {
		// A point is valid when its block is passable or does not occlude.
		return location.getBlock().isPassable() || !location.getBlock().getType().isOccluding();
	}
}
