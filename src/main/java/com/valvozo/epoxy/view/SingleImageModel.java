/*
 * Describes an Epoxy list item whose image view, SingleImage, is built in code and given
 * adjust-bounds, scale type, palette listener, drawable, resource id and an image supplied either
 * as a string or as an int. Each Epoxy bind, unbind and visibility call goes through a named
 * helper that calls the base class and any registered listener. The string and int image forms
 * share one view setter, setImage, and a BitSet records which form was chosen, so full binds and
 * diff binds choose the same overload. equals and hashCode cover the same properties as binding,
 * so Epoxy's diffing can skip rows that have not changed.
 */
package com.valvozo.epoxy.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.BitSet;

public class SingleImageModel extends EpoxyModel<SingleImage> implements GeneratedModel<SingleImage> {
    private OnModelBoundListener<SingleImageModel, SingleImage> onModelBoundListener;
    private OnModelUnboundListener<SingleImageModel, SingleImage> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<SingleImageModel, SingleImage> onVisibilityChangedListener;
    private OnModelVisibilityChangedListener<SingleImageModel, SingleImage> onVisibilityStateChangedListener;
    /**
     * Bit 1 marks adjustViewBounds, bit 2 scaleType, bit 4 the string image and bit 5 the int
     * image; bits 4 and 5 decide which setImage overload binding calls.
     */
    private final BitSet assignedFlags = new BitSet(7);
    private int imageResource = 0;
    private boolean adjustViewBounds = false;
    private ImageView.ScaleType scaleType = null;
    /**
     * Compared only as null versus non-null in equals, hashCode and bindImage, so swapping one
     * non-null drawable for another does not count as a change.
     */
    private Drawable imageDrawable = null;
    /**
     * image and imageRes are alternatives; setImage(String) zeroes imageRes and clears its bit.
     */
    private String image = null;
    private int imageRes = 0;
    /**
     * Compared only as null versus non-null, like the drawable.
     */
    private ViewOrientationListener onPalette = null;

    @Override
    public SingleImageModel layout(@LayoutRes int layoutRes) {
        // Always throws, because this model's view comes from createView and has no layout
        // resource.
        return layoutRes(layoutRes);
    }

    @Override
    protected View buildView(ViewGroup parent) {
        return createView(parent);
    }

    @Override
    public SingleImageModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        return spanSize(spanSizeOverride);
    }

    @Override
    public SingleImageModel id(@Nullable Number[] idsOverride) {
        return ids(idsOverride);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, SingleImage view) {
        visibilityStateChangedImage(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, (SingleImage) view);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder v, SingleImage view, int position) {
        validateBindImage(v, (SingleImage) view, position);
    }

    @Override
    public void bind(SingleImage view, EpoxyModel<?> p) {
        bindImage((SingleImage) view, p);
    }

    @Override
    public void handlePostBind(SingleImage view, int position) {
        bindImageAt((SingleImage) view, position);
    }

    @Override
    public SingleImageModel id(@Nullable CharSequence key) {
        return idChars(key);
    }

    @Override
    public void onVisibilityStateChanged(int position, SingleImage view) {
        visibilityChangedImage(position, (SingleImage) view);
    }

    @Override
    public SingleImageModel id(long key) {
        return idLongValue(key);
    }

    @Override
    public void bind(SingleImage view) {
        unbindImage((SingleImage) view);
    }

    @Override
    public void unbind(SingleImage view) {
        detachImage((SingleImage) view);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    protected SingleImage createView(ViewGroup parent) {
        SingleImage v = new SingleImage(parent.getContext());
        // The image fills the parent's width and its height wraps the content.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    public void validateBindImage(EpoxyViewHolder v, SingleImage view, int position) {
        // Runs before binding and throws if a setter ran after the model was added to the
        // controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public void unbindImage(SingleImage view) {
        // Sets every property without comparing; bind(SingleImage) reaches this path, and so does
        // bindImage when the previous model is of another class.
        super.bind(view);
        // adjustViewBounds goes first: turning it on resets the scale type to FIT_CENTER.
        view.setAdjustViewBounds(adjustViewBounds);
        view.setScaleType(scaleType);
        view.setOnPalette(onPalette);
        view.setImageDrawable(imageDrawable);
        view.setImageResource(imageResource);
        // When neither image form was set, setImage(image) is still called, with image at its
        // initial null.
        if (assignedFlags.get(4)) {
            view.setImage(image);
        } else if (assignedFlags.get(5)) {
            view.setImage(imageRes);
        } else {
            view.setImage(image);
        }
    }

    public void bindImage(SingleImage view, EpoxyModel p) {
        if (!(p instanceof SingleImageModel)) {
            unbindImage(view);
            return;
        }
        // p is the model previously bound to this view; only properties that differ from it are
        // pushed.
        SingleImageModel that = (SingleImageModel) p;
        super.bind(view);
        if (adjustViewBounds != that.adjustViewBounds) {
            view.setAdjustViewBounds(adjustViewBounds);
        }
        if (scaleType != null ? !scaleType.equals(that.scaleType) : that.scaleType != null) {
            view.setScaleType(scaleType);
        }
        if ((onPalette == null) != (that.onPalette == null)) {
            view.setOnPalette(onPalette);
        }
        // Only a change between null and non-null pushes the drawable again.
        if ((imageDrawable == null) != (that.imageDrawable == null)) {
            view.setImageDrawable(imageDrawable);
        }
        if (imageResource != that.imageResource) {
            view.setImageResource(imageResource);
        }
        // Example: the previous model had an int image (bit 5) and this one has the string "a"
        // (bit 4); the previous model lacks bit 4, so setImage("a") runs without comparing
        // strings.
        if (assignedFlags.get(4)) {
            if (!that.assignedFlags.get(4) || (image != null ? !image.equals(that.image) : that.image != null)) {
                view.setImage(image);
            }
        } else if (assignedFlags.get(5)) {
            // Both models use the int form here only if the previous model's bit was also 5, but
            // the value comparison alone decides whether the view is updated.
            if (imageRes != that.imageRes) {
                view.setImage(imageRes);
            }
        } else if (that.assignedFlags.get(4) || that.assignedFlags.get(5)) {
            view.setImage(image);
        }
    }

    public void bindImageAt(SingleImage view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        // Checked after the bound listener runs, so a listener that calls a setter during binding
        // triggers the error.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void detachImage(SingleImage view) {
        // The base unbind runs first, then the unbound listener.
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
    }

    public void visibilityChangedImage(int position, SingleImage view) {
        if (onVisibilityChangedListener != null) {
            // The model's listener runs before the base class handles the visibility state.
            onVisibilityChangedListener.onVisibilityStateChanged(this, view, position);
        }
        super.onVisibilityStateChanged(position, view);
    }

    public void visibilityStateChangedImage(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, SingleImage view) {
        if (onVisibilityStateChangedListener != null) {
            // Runs the listener stored in onVisibilityStateChangedListener, then lets the base
            // class handle the percentages and pixel sizes.
            onVisibilityStateChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    public SingleImageModel setAdjustViewBounds(boolean adjustViewBounds) {
        this.assignedFlags.set(1);
        onMutation();
        this.adjustViewBounds = adjustViewBounds;
        return this;
    }

    public SingleImageModel setScaleType(ImageView.ScaleType scaleType) {
        this.assignedFlags.set(2);
        onMutation();
        this.scaleType = scaleType;
        return this;
    }

    public SingleImageModel setImage(String image) {
        this.assignedFlags.set(4);
        // Choosing the string form clears bit 5 and zeroes imageRes, so binding picks the string
        // and equals and hashCode see no leftover int image.
        this.assignedFlags.clear(5);
        imageRes = 0;
        this.onMutation();
        this.image = image;
        return this;
    }

    public SingleImageModel idLongValue(long id) {
        super.id(id);
        return this;
    }

    public SingleImageModel ids(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    public SingleImageModel idChars(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public SingleImageModel layoutRes(@LayoutRes int layoutRes) {
        // Always throws, because the view is created in code.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public SingleImageModel spanSize(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSize) {
        super.spanSizeOverride(spanSize);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    protected int getViewType() {
        // Every instance reports the same view type, 0.
        return 0;
    }

    @Override
    public int getSpanSize(int spanCount, int position, int totalSpanCount) {
        // Returns the first argument unchanged, so in a 2-span grid the image takes both spans.
        return spanCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SingleImageModel)) {
            return false;
        }
        // The base comparison covers state kept by EpoxyModel before the fields here are compared.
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
        // Strings are compared by content with a null-safe check, so two models holding equal text
        // are treated as equal.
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
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + imageResource;
        result = 31 * result + (adjustViewBounds ? 1 : 0);
        result = 31 * result + (scaleType != null ? scaleType.hashCode() : 0);
        // As with the listeners, the drawable adds only 0 or 1, matching the null-only rule in
        // equals.
        result = 31 * result + (imageDrawable != null ? 1 : 0);
        result = 31 * result + (image != null ? image.hashCode() : 0);
        // Each int property is folded in directly: with result 10 and imageRes 7 this line gives
        // 31*10+7 = 317.
        result = 31 * result + imageRes;
        result = 31 * result + (onPalette != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // image_String and image_Int label the two image forms; the base toString is appended
        // last.
        return "SingleImageModel_{" +
                "imageResource_Int=" + imageResource +
                ", adjustViewBounds_Boolean=" + adjustViewBounds +
                ", scaleType_ScaleType=" + scaleType +
                ", imageDrawable_Drawable=" + imageDrawable +
                ", image_String=" + image +
                ", image_Int=" + imageRes +
                ", onPalette_ViewOrientationListener=" + onPalette +
                "}" + super.toString();
    }
}
