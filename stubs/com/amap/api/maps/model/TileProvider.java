// Stand-in for the AMap map SDK, which renders through Android-only native libraries:
// the source of a tile overlay's images, implemented by the app (the stand-in map asks it for
// nothing; tests may).
package com.amap.api.maps.model;

public interface TileProvider {
    Tile getTile(int x, int y, int zoom);

    int getTileWidth();

    int getTileHeight();
}
