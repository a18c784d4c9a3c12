package com.weldenor.core.model;

/**
 * Video resolution in pixels, e.g. parsed from a camera parameter such as "1280x720".
 */
public class Resolution {

    private final int width;
    private final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * @param resolution "WIDTHxHEIGHT"; a null or malformed value throws.
     */
    public Resolution(String resolution) {
        String[] parts = resolution.trim().toLowerCase().split("x");
        if (parts.length != 2) {
            throw new IllegalArgumentException("Invalid resolution: " + resolution);
        }
        this.width = Integer.parseInt(parts[0].trim());
        this.height = Integer.parseInt(parts[1].trim());
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid resolution: " + resolution);
        }
    }

    /**
     * @return a resolution of the given width with this one's aspect ratio.
     */
    public Resolution scaleToWidth(int newWidth) {
        return new Resolution(newWidth, height * newWidth / width);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
