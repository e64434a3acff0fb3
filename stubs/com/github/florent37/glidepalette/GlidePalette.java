package com.github.florent37.glidepalette;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.palette.graphics.Palette;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Stand-in for GlidePalette (com.github.florent37, not on Maven Central): a Glide request
 * listener that, once the image is in, works out its androidx Palette in the background and hands
 * it to the callback. It never consumes the result, so Glide still shows the image.
 */
public class GlidePalette<T> implements RequestListener<T> {
    private CallBack callBack;

    /** The URL names the image the palette is for; the listener goes on that image's request. */
    public static GlidePalette<Object> with(String url) {
        return new GlidePalette<>();
    }

    public GlidePalette<T> intoCallBack(CallBack callBack) {
        this.callBack = callBack;
        return this;
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = null;
        if (resource instanceof Bitmap) {
            bitmap = (Bitmap) resource;
        } else if (resource instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) resource).getBitmap();
        } else if (resource instanceof GifDrawable) {
            bitmap = ((GifDrawable) resource).getFirstFrame();
        }
        if (bitmap != null && callBack != null) {
            Palette.from(bitmap).generate(palette -> callBack.onPaletteLoaded(palette));
        }
        return false;
    }

    public interface CallBack {
        void onPaletteLoaded(@Nullable Palette palette);
    }
}
