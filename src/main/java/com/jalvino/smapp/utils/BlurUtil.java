/*
 * Blurs a copy of a bitmap with a box filter, run first along rows and then along columns of one
 * shared pixel array. Each pass averages only along one line, and together they approximate a
 * square box of side 2*radius+1.
 */
package com.jalvino.smapp.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurUtil {

    /**
     * 模糊图片（横向、纵向各做一次均值模糊），返回新的 Bitmap
     */
    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        // The mutable ARGB_8888 copy leaves the caller's bitmap untouched and gives the 32-bit
        // pixel layout that the channel shifts in blur rely on.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Rows: w pixels each, h rows, neighbours 1 apart, row l starting at index l*w.
        blur(pix, w, h, radius, 1, w);
        // Columns: h pixels each, w columns, neighbours w apart, column l starting at index l;
        // this pass reads the already row-blurred values.
        blur(pix, h, w, radius, w, 1);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * @param len   每条线的像素数
     * @param lines 线的条数
     * @param step  线内相邻像素的下标间隔
     * @param next  相邻两条线起点的下标间隔
     */
    private static void blur(int[] pix, int len, int lines, int radius, int step, int next) {
        // Holds the line's original values, so each average is not computed from pixels this loop
        // has just overwritten; reused for every line.
        int[] line = new int[len];
        for (int l = 0; l < lines; l++) {
            int start = l * next;
            for (int i = 0; i < len; i++) {
                line[i] = pix[start + i * step];
            }
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends, so n counts only real pixels: with radius 2,
                // i = 0 averages indices 0..2 (n = 3) rather than 5 values.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++, n++) {
                    int c = line[k];
                    // The unsigned shift keeps alpha in 0..255; a signed shift would make opaque
                    // pixels negative.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                // Integer division truncates each channel mean, e.g. a red sum of 511 over n = 3
                // gives 170.
                pix[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
