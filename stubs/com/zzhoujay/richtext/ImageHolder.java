package com.zzhoujay.richtext;

/**
 * Stand-in for RichText's image entry (com.zzhoujay.richtext, not on Maven Central): the size in
 * pixels the image takes in the text, which the fix callback may change.
 */
public class ImageHolder {
    private int width;
    private int height;

    ImageHolder(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /** How the image is drawn into its box: fit_center keeps its shape, centred. */
    public enum ScaleType {
        fit_center
    }

    /** The image's own size, as the size probe of the real library reports it. */
    public static class SizeHolder {
    }
}
