/*
 * Extends Glide's CenterCrop so a bitmap is first cropped to the requested size and then redrawn
 * with rounded corners of a fixed radius in pixels. The radius is the only state. equals, hashCode
 * and updateDiskCacheKey each combine it with a fixed ID, so Glide treats instances with the same
 * radius as one transformation and caches their output under one key.
 */
package com.valvozo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RoundedCornersTransformation extends CenterCrop{

    private static final String ID = "com.valvozo.util.RoundedCornersTransformation";
    private static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    /**
     * Corner radius in pixels, used as both the x and y radius in drawRoundRect; 0 gives square
     * corners.
     */
    private int radius = 0;

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransformation
                && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Example: radius 8 hashes to ID.hashCode() * 31 + 8.
        return ID.hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Appends the radius as four big-endian bytes, so 8 becomes 00 00 00 08 and different
        // radii give different disk cache keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool,super.transform(pool,toTransform,outWidth,outHeight));
    }

    /**
     * Paints the cropped bitmap through a clamped shader into a rounded rectangle the size of the
     * bitmap, so pixels outside the corner arcs stay unpainted in the new bitmap; returns null
     * when the crop gave null.
     */
    private Bitmap roundCorners(BitmapPool pool, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap newBitmap = pool.get(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        if (newBitmap == null) {
            newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        }
        //构建一个默认透明的Bitmap
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        //初始化一个着色器
        BitmapShader shader = new BitmapShader(bitmap,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        //设置着色器
        paint.setShader(shader);
        //抗锯齿
        paint.setAntiAlias(true);
        //创建矩形区域
        RectF rect = new RectF(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        return newBitmap;
    }

}
