package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for SuperTextView (com.coorchice.library, not on Maven Central): a TextView whose
 * fill colour af(color) sets, keeping the shape of a shape background from the layout.
 */
public class SuperTextView extends TextView {
    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the background with the colour. */
    public SuperTextView af(int color) {
        Drawable background = getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            GradientDrawable fill = new GradientDrawable();
            fill.setColor(color);
            setBackground(fill);
        }
        return this;
    }
}
