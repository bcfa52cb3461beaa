// Part of the stand-in server (stubs/): an RGB colour.
package org.bukkit;

public final class Color {

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int red, int green, int blue) {
        if ((red | green | blue) < 0 || red > 255 || green > 255 || blue > 255) {
            throw new IllegalArgumentException("RGB values must be 0-255");
        }
        return new Color(red << 16 | green << 8 | blue);
    }
}
