// Stand-in for the AMap map SDK, which renders through Android-only native libraries:
// one map tile's image bytes, as a TileProvider returns it.
package com.amap.api.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
