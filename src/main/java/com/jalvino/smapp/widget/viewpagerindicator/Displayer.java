/*
 * A Universal Image Loader displayer that turns each loaded bitmap into a square ARGB bitmap
 * holding a circle cut from the centre of the source. It then hands that circle to the target
 * view. The radius is half the shorter side minus the margin, and everything outside the circle
 * stays transparent.
 */
package com.jalvino.smapp.widget.viewpagerindicator;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * ImageLoader显示器：把图片裁成居中的圆形后显示（头像用）
 */
public class Displayer implements BitmapDisplayer {
    /** 圆形与图片边缘的留白(px) */
    private final int margin;

    public Displayer(int margin) {
        this.margin = margin;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // The square's side is the shorter edge, e.g. a 400x300 bitmap gives 300.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Shifts the shader so that the centre of the source lines up with the square, e.g.
        // 400x300 gives a shift of (-50, 0).
        matrix.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // The radius is half the side minus the margin, e.g. size 300 and margin 10 give 140; the
        // corners stay transparent.
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f - margin, paint);
        imageAware.setImageBitmap(circle);
    }
}
