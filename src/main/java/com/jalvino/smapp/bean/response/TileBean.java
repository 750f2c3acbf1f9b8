/*
 * One map tile's level, row and column; row and col have setters so they can be rewritten after
 * reading, while level stays as received.
 */
package com.jalvino.smapp.bean.response;

import java.io.Serializable;

/**
 * 地图瓦片 (row / col 为编码后的值)
 */
public class TileBean implements Serializable {
    private int level;
    private int row;
    private int col;

    public int getLevel() {
        return level;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public void setCol(int col) {
        this.col = col;
    }
}
