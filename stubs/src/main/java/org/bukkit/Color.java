// Stand-in for the Paper server API (org.bukkit): an RGB colour.
package org.bukkit;

public final class Color {
    public static final Color WHITE = fromRGB(0xFFFFFF);
    public static final Color BLACK = fromRGB(0x000000);
    public static final Color RED = fromRGB(0xFF0000);
    public static final Color GREEN = fromRGB(0x008000);
    public static final Color BLUE = fromRGB(0x0000FF);

    private final int rgb;

    private Color(int rgb) {
        this.rgb = rgb;
    }

    public static Color fromRGB(int rgb) {
        if ((rgb >> 24) != 0) throw new IllegalArgumentException("Extraneous data in: " + rgb);
        return new Color(rgb);
    }

    public static Color fromRGB(int red, int green, int blue) {
        // No 0-255 check per component here, unlike Bukkit, which throws; green 256 would add 1 to
        // red.
        return fromRGB((red << 16) | (green << 8) | blue);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color c && c.rgb == rgb;
    }

    @Override
    public int hashCode() {
        return rgb;
    }

    @Override
    public String toString() {
        return "Color:[rgb0x" + Integer.toHexString(rgb).toUpperCase() + "]";
    }
}
