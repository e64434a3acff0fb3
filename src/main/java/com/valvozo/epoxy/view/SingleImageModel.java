package com.valvozo.epoxy.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.ap;
import com.airbnb.epoxy.at;
import com.airbnb.epoxy.au;
import com.airbnb.epoxy.av;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.v;
import com.airbnb.epoxy.y;

import java.util.BitSet;

/**
 * Model for a SingleImage view built in code. Its image comes from either a String or an int,
 * never both at once after setImage(String).
 */
public class SingleImageModel extends s implements y {
    private ap<SingleImageModel, SingleImage> onModelBoundListener;
    private at<SingleImageModel, SingleImage> onModelUnboundListener;
    private av<SingleImageModel, SingleImage> onVisibilityChangedListener;
    private au<SingleImageModel, SingleImage> onVisibilityStateChangedListener;
    /**
     * Bits used here are 1 for adjustViewBounds, 2 for scaleType, 4 for the image as a String, and
     * 5 for the image as an int. Bits 4 and 5 decide which setImage overload binding calls.
     */
    private final BitSet assignedFlags = new BitSet(7);
    private int imageResource = 0;
    private boolean adjustViewBounds = false;
    private ImageView.ScaleType scaleType = null;
    private Drawable imageDrawable = null;
    private String image = null;
    private int imageRes = 0;
    private ColorCallback onPalette = null;

    @Override
    public s E(@LayoutRes int layoutRes) {
        return layoutRes(layoutRes);
    }

    @Override
    protected View a(ViewGroup parent) {
        return createView(parent);
    }

    @Override
    public s a(@Nullable s.b spanSizeOverride) {
        return spanSize(spanSizeOverride);
    }

    @Override
    public s a(@Nullable Number[] idsOverride) {
        return ids(idsOverride);
    }

    @Override
    public void a(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, Object view) {
        visibilityStateChangedImage(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, (SingleImage) view);
    }

    @Override
    public void a(v v, Object view, int position) {
        validateBindImage(v, (SingleImage) view, position);
    }

    @Override
    public void a(Object view, s p) {
        bindImage((SingleImage) view, p);
    }

    @Override
    public void b(Object view, int position) {
        bindImageAt((SingleImage) view, position);
    }

    @Override
    public s d(@Nullable CharSequence key) {
        return idChars(key);
    }

    @Override
    public void d(int position, Object view) {
        visibilityChangedImage(position, (SingleImage) view);
    }

    @Override
    public s m(long key) {
        return idLongValue(key);
    }

    @Override
    public void p(Object view) {
        unbindImage((SingleImage) view);
    }

    @Override
    public void q(Object view) {
        detachImage((SingleImage) view);
    }

    @Override
    public void d(com.airbnb.epoxy.n controller) {
        super.d(controller);
        e(controller);
    }

    protected SingleImage createView(ViewGroup parent) {
        SingleImage v = new SingleImage(parent.getContext());
        // There is no layout resource, so params are set here: full parent width, and height
        // wrapping the content.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    public void validateBindImage(v v, SingleImage view, int position) {
        super.b("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind, used when the previous model has another type. Every property is written, then
     * exactly one setImage overload runs.
     */
    public void unbindImage(SingleImage view) {
        super.p(view);
        view.setScaleType(scaleType);
        view.setOnPalette(onPalette);
        view.setImageDrawable(imageDrawable);
        view.setImageResource(imageResource);
        view.setAdjustViewBounds(adjustViewBounds);
        // The String source wins when bit 4 is set. With neither bit set, setImage(image) runs
        // with the field's current value, which is null by default.
        if (assignedFlags.get(4)) {
            view.setImage(image);
        } else if (assignedFlags.get(5)) {
            view.setImage(imageRes);
        } else {
            view.setImage(image);
        }
    }

    /**
     * Diff bind against the previous model p: only changed properties reach the view.
     */
    public void bindImage(SingleImage view, s p) {
        if (!(p instanceof SingleImageModel)) {
            unbindImage(view);
            return;
        }
        SingleImageModel that = (SingleImageModel) p;
        super.p(view);
        if (scaleType != null ? !scaleType.equals(that.scaleType) : that.scaleType != null) {
            view.setScaleType(scaleType);
        }
        // The palette callback counts as changed only when one side is null and the other is not,
        // matching equals().
        if ((onPalette == null) != (that.onPalette == null)) {
            view.setOnPalette(onPalette);
        }
        // Drawables compare by presence only, as in equals. Replacing one non-null drawable with
        // another does not count as a change.
        if ((imageDrawable == null) != (that.imageDrawable == null)) {
            view.setImageDrawable(imageDrawable);
        }
        if (imageResource != that.imageResource) {
            view.setImageResource(imageResource);
        }
        if (adjustViewBounds != that.adjustViewBounds) {
            view.setAdjustViewBounds(adjustViewBounds);
        }
        // String source: the image is rewritten when the previous model did not use the String
        // source, or when the strings differ. Two null strings count as equal.
        if (assignedFlags.get(4)) {
            if (!that.assignedFlags.get(4) || (image != null ? !image.equals(that.image) : that.image != null)) {
                view.setImage(image);
            }
        } else if (assignedFlags.get(5)) {
            // Int source: only the imageRes values are compared.
            if (imageRes != that.imageRes) {
                view.setImage(imageRes);
            }
        } else if (that.assignedFlags.get(4) || that.assignedFlags.get(5)) {
            view.setImage(image);
        }
    }

    public void bindImageAt(SingleImage view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.a(this, view, position);
        }
        super.b("The model was changed during the bind call.", position);
    }

    public void detachImage(SingleImage view) {
        super.q(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, view);
        }
    }

    public void visibilityChangedImage(int position, SingleImage view) {
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.b(this, view, position);
        }
        super.d(position, view);
    }

    public void visibilityStateChangedImage(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, SingleImage view) {
        if (onVisibilityStateChangedListener != null) {
            onVisibilityStateChangedListener.a(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.a(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    public SingleImageModel setAdjustViewBounds(boolean adjustViewBounds) {
        this.assignedFlags.set(1);
        bK();
        this.adjustViewBounds = adjustViewBounds;
        return this;
    }

    public SingleImageModel setScaleType(ImageView.ScaleType scaleType) {
        this.assignedFlags.set(2);
        bK();
        this.scaleType = scaleType;
        return this;
    }

    /**
     * Sets bit 4, clears bit 5 and zeroes imageRes, so only one source stays active and
     * equals/hashCode see no stale int. For example, a model holding imageRes 7 ends with imageRes
     * 0 after setImage("a").
     */
    public SingleImageModel setImage(String image) {
        this.assignedFlags.set(4);
        this.assignedFlags.clear(5);
        imageRes = 0;
        this.bK();
        this.image = image;
        return this;
    }

    public SingleImageModel idLongValue(long id) {
        super.m(id);
        return this;
    }

    public SingleImageModel ids(@Nullable Number... ids) {
        super.a(ids);
        return this;
    }

    public SingleImageModel idChars(@Nullable CharSequence key) {
        super.d(key);
        return this;
    }

    public SingleImageModel layoutRes(@LayoutRes int layoutRes) {
        // Always throws, because the view is built in createView. E(int) routes here too.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public SingleImageModel spanSize(@Nullable s.b spanSize) {
        super.a(spanSize);
        return this;
    }

    @Override
    @LayoutRes
    protected int bH() {
        // Always throws, since there is no layout resource to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    protected int bF() {
        return 0;
    }

    @Override
    public int a(int spanCount, int position, int totalSpanCount) {
        // Returns spanCount unchanged for every position.
        return spanCount;
    }

    /**
     * imageDrawable and onPalette compare by presence only. The other fields, including both image
     * sources, compare by value.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SingleImageModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        SingleImageModel that = (SingleImageModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) {
            return false;
        }
        if (imageResource != that.imageResource) {
            return false;
        }
        if (adjustViewBounds != that.adjustViewBounds) {
            return false;
        }
        if (scaleType != null ? !scaleType.equals(that.scaleType) : that.scaleType != null) {
            return false;
        }
        if ((imageDrawable == null) != (that.imageDrawable == null)) {
            return false;
        }
        if (image != null ? !image.equals(that.image) : that.image != null) {
            return false;
        }
        if (imageRes != that.imageRes) {
            return false;
        }
        if ((onPalette == null) != (that.onPalette == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Int fields are added directly, and booleans and presence flags as 1 or 0. For example,
        // imageRes 3 adds 3 at its step.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + imageResource;
        result = 31 * result + (adjustViewBounds ? 1 : 0);
        result = 31 * result + (scaleType != null ? scaleType.hashCode() : 0);
        result = 31 * result + (imageDrawable != null ? 1 : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        result = 31 * result + imageRes;
        result = 31 * result + (onPalette != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "SingleImageModel_{" +
                "imageResource_Int=" + imageResource +
                ", adjustViewBounds_Boolean=" + adjustViewBounds +
                ", scaleType_ScaleType=" + scaleType +
                ", imageDrawable_Drawable=" + imageDrawable +
                ", image_String=" + image +
                ", image_Int=" + imageRes +
                ", onPalette_ColorCallback=" + onPalette +
                "}" + super.toString();
    }
}
