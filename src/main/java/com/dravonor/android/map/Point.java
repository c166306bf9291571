package com.dravonor.android.map;

/**
 * A point in map-image pixels, used for the point-in-polygon test of stands and hot points.
 */
public class Point {

    public final float x;

    public final float y;

    /**
     * Both coordinates are fixed when the point is built.
     */
    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
