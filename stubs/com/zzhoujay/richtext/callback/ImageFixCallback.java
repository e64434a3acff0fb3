package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

/**
 * Stand-in for RichText's image callback (com.zzhoujay.richtext, not on Maven Central). The
 * stand-in calls onInit, onLoading, then onImageReady (with the image's own size; the holder's
 * size after it is used) or onFailure; it has no separate size probe, so onSizeReady is not called.
 */
public interface ImageFixCallback {
    void onInit(ImageHolder holder);

    void onLoading(ImageHolder holder);

    void onSizeReady(ImageHolder holder, int imageWidth, int imageHeight, ImageHolder.SizeHolder sizeHolder);

    void onImageReady(ImageHolder holder, int width, int height);

    void onFailure(ImageHolder holder, Exception e);
}
