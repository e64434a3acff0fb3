package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zzhoujay.richtext.callback.ImageFixCallback;

/**
 * Stand-in for RichText (com.zzhoujay.richtext, not on Maven Central): renders HTML into a
 * TextView; each image is loaded with Glide into a box of the builder's size, which the fix
 * callback may change once the image is in, and drawn fit-centre.
 */
public final class RichText {
    private RichText() {
    }

    /** Glide keeps the images in its own cache, so there is no directory to set up. */
    public static void initCacheDir(Context context) {
    }

    public static Builder from(String source) {
        return new Builder(source);
    }

    public static final class Builder {
        private final String source;
        private ImageFixCallback fix;
        private int width;
        private int height;
        private CacheType cacheType;

        Builder(String source) {
            this.source = source;
        }

        /** A switch of the real builder whose meaning its callers do not show; no effect here. */
        public Builder bZ(boolean value) {
            return this;
        }

        /** A switch of the real builder whose meaning its callers do not show; no effect here. */
        public Builder ca(boolean value) {
            return this;
        }

        /** fit_center is the only way the stand-in draws images. */
        public Builder scaleType(ImageHolder.ScaleType scaleType) {
            return this;
        }

        public Builder fix(ImageFixCallback fix) {
            this.fix = fix;
            return this;
        }

        /** The box, in pixels, an image takes before the fix callback resizes it. */
        public Builder size(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder cache(CacheType cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public void into(TextView textView) {
            textView.setText(Html.fromHtml(source == null ? "" : source, Html.FROM_HTML_MODE_LEGACY,
                    src -> loadImage(textView, src), null));
        }

        private Drawable loadImage(TextView textView, String src) {
            ImageHolder holder = new ImageHolder(width, height);
            BitmapBox box = new BitmapBox();
            box.setBounds(0, 0, holder.getWidth(), holder.getHeight());
            if (fix != null) {
                fix.onInit(holder);
                fix.onLoading(holder);
            }
            RequestBuilder<Bitmap> request = Glide.with(textView.getContext().getApplicationContext()).asBitmap().load(src);
            if (cacheType == CacheType.none) {
                request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
            }
            request.into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    if (fix != null) fix.onImageReady(holder, bitmap.getWidth(), bitmap.getHeight());
                    box.bitmap = bitmap;
                    box.setBounds(0, 0, holder.getWidth(), holder.getHeight());
                    textView.setText(textView.getText());
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    if (fix != null) fix.onFailure(holder, new Exception("cannot load image " + src));
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    box.bitmap = null;
                }
            });
            return box;
        }
    }

    /** Draws its bitmap fit-centre in its bounds; empty until the bitmap is in. */
    private static final class BitmapBox extends Drawable {
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Bitmap bitmap;

        @Override
        public void draw(Canvas canvas) {
            if (bitmap == null) return;
            Rect b = getBounds();
            float scale = Math.min(b.width() / (float) bitmap.getWidth(), b.height() / (float) bitmap.getHeight());
            float w = bitmap.getWidth() * scale;
            float h = bitmap.getHeight() * scale;
            float left = b.left + (b.width() - w) / 2;
            float top = b.top + (b.height() - h) / 2;
            canvas.drawBitmap(bitmap, null, new RectF(left, top, left + w, top + h), paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
