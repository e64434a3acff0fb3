/*
 * Describes a full-size VerticalCarousel for an Epoxy list, built in code rather than from a
 * layout. Prop setters record which values were given in a BitSet. applyProps then pushes those
 * values, or defaults, onto a fresh view. updateChangedProps pushes only the values that differ
 * from the previously bound model. Bind, unbind and visibility callbacks go first to optional
 * listeners and then to EpoxyModel. addTo rejects the model unless setModels was called first.
 */
package com.valvozo.epoxy.view.freeOrder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.Carousel;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;

import java.util.BitSet;
import java.util.List;

public class VerticalCarouselModel extends EpoxyModel<VerticalCarousel> implements GeneratedModel<VerticalCarousel> {
    /**
     * Bit index per prop: 0 scrollable, 2 numViewsToShowOnScreen, 3 initialPrefetchItemCount, 4
     * paddingRes, 5 paddingDp, 6 padding, 7 models. Bit 1 is never read here.
     */
    private final BitSet setFlags = new BitSet(8);
    /**
     * equals and hashCode look only at whether each of these four listeners is null, so models
     * with different listener instances still compare equal.
     */
    private OnModelBoundListener<VerticalCarouselModel, VerticalCarousel> bindListener;
    private OnModelUnboundListener<VerticalCarouselModel, VerticalCarousel> unbindListener;
    private OnModelVisibilityStateChangedListener<VerticalCarouselModel, VerticalCarousel> visibilityChangedListener;
    private OnModelVisibilityChangedListener<VerticalCarouselModel, VerticalCarousel> visibilityStateChangedListener;
    /**
     * Pushed to the view only when bit 0 is set; otherwise applyProps calls enableScrolling
     * instead.
     */
    private boolean scrollable;
    private boolean hasFixedSize = false;
    /**
     * Stays 0 unless bit 2 is set, and it is the value sent when neither bit 2 nor bit 3 is set.
     */
    private float numViewsToShowOnScreen = 0.0f;
    private int initialPrefetchItemCount = 0;
    @DimenRes
    private int paddingRes = 0;
    @Dimension(unit = 0)
    private int paddingDp = -1;
    @Nullable
    private Carousel.Padding padding = (Carousel.Padding) null;

    /**
     * Must be set through setModels before addTo, or addTo throws.
     */
    @NonNull
    private List<? extends EpoxyModel<?>> models;

    @Override
    public VerticalCarouselModel layout(@LayoutRes int i) {
        return setLayoutRes(i);
    }

    @Override
    protected View buildView(ViewGroup viewGroup) {
        return createView(viewGroup);
    }

    @Override
    public VerticalCarouselModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        return setItemBindings(callback);
    }

    @Override
    public VerticalCarouselModel id(@Nullable Number[] numbers) {
        return idNumbers(numbers);
    }

    @Override
    public VerticalCarouselModel id(@Nullable CharSequence charSequence) {
        return idText(charSequence);
    }

    @Override
    public VerticalCarouselModel id(long id) {
        return idLong(id);
    }

    /**
     * Passes to the five-argument onVisibilityStateChanged, which fires the listener held in
     * visibilityStateChangedListener.
     */
    @Override
    public void onVisibilityChanged(float f, float f2, int i, int i2, VerticalCarousel view) {
        onVisibilityStateChanged(f, f2, i, i2, (VerticalCarousel) view);
    }

    /**
     * Runs before binding and fails if the model changed after it was added.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, VerticalCarousel view, int i) {
        validateBind(holder, (VerticalCarousel) view, i);
    }

    /**
     * Epoxy calls this with the model previously bound to the view, so only changed props are
     * re-applied.
     */
    @Override
    public void bind(VerticalCarousel view, EpoxyModel<?> epoxyModel) {
        updateChangedProps((VerticalCarousel) view, epoxyModel);
    }

    @Override
    public void handlePostBind(VerticalCarousel view, int i) {
        onBindCarousel((VerticalCarousel) view, i);
    }

    /**
     * Passes to onVisibilityChanged(int, view), which fires the listener held in
     * visibilityChangedListener.
     */
    @Override
    public void onVisibilityStateChanged(int i, VerticalCarousel view) {
        onVisibilityChanged(i, (VerticalCarousel) view);
    }

    @Override
    public void bind(VerticalCarousel view) {
        applyProps((VerticalCarousel) view);
    }

    @Override
    public void unbind(VerticalCarousel view) {
        onUnbindCarousel((VerticalCarousel) view);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
        if (!this.setFlags.get(7)) {
            throw new IllegalStateException("A value is required for setModels");
        }
    }

    protected VerticalCarousel createView(ViewGroup viewGroup) {
        // Both -1 arguments are MATCH_PARENT, so the carousel fills its parent in width and
        // height.
        VerticalCarousel verticalCarousel = new VerticalCarousel(viewGroup.getContext());
        verticalCarousel.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -1));
        return verticalCarousel;
    }

    public void validateBind(EpoxyViewHolder holder, VerticalCarousel verticalCarousel, int i) {
        // The position i is only used to build the error message.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", i);
    }

    /**
     * Full bind with no previous model. Exactly one call is made for each of padding, fixed size,
     * scrolling and sizing, then setModels.
     */
    public void applyProps(VerticalCarousel verticalCarousel) {
        super.bind(verticalCarousel);
        // Padding precedence is resource, then dp, then Padding object, then the default paddingDp
        // of -1. setPaddingDp clears bits 4 and 6, so through that setter only one padding bit is
        // ever set.
        if (this.setFlags.get(4)) {
            verticalCarousel.setPaddingRes(this.paddingRes);
        } else if (this.setFlags.get(5)) {
            verticalCarousel.setPaddingDp(this.paddingDp);
        } else if (this.setFlags.get(6)) {
            verticalCarousel.setPadding(this.padding);
        } else {
            verticalCarousel.setPaddingDp(this.paddingDp);
        }
        verticalCarousel.setHasFixedSize(this.hasFixedSize);
        if (this.setFlags.get(0)) {
            verticalCarousel.setScrollable(this.scrollable);
        } else {
            verticalCarousel.enableScrolling();
        }
        // numViewsToShowOnScreen wins over initialPrefetchItemCount when both bits are set. With
        // neither bit set, it sends numViewsToShowOnScreen, which is 0 unless bit 2 was set.
        if (this.setFlags.get(2)) {
            verticalCarousel.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen);
        } else if (this.setFlags.get(3)) {
            verticalCarousel.setInitialPrefetchItemCount(this.initialPrefetchItemCount);
        } else {
            verticalCarousel.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen);
        }
        // Models go last, after the padding, fixed-size, scroll and sizing calls above.
        verticalCarousel.setModels(this.models);
    }

    /**
     * Diff bind against the previous model. A value goes to the view only if it differs from the
     * previous model's value. If this model leaves a prop unset but the previous one set it, the
     * default is sent to reset the view.
     */
    public void updateChangedProps(VerticalCarousel verticalCarousel, EpoxyModel epoxyModel) {
        if (epoxyModel instanceof VerticalCarouselModel) {
            VerticalCarouselModel repVerticalCarouselModel = (VerticalCarouselModel) epoxyModel;
            super.bind(verticalCarousel);
            if (this.setFlags.get(4)) {
                if (this.paddingRes != repVerticalCarouselModel.paddingRes) {
                    verticalCarousel.setPaddingRes(this.paddingRes);
                }
            } else if (this.setFlags.get(5)) {
                if (this.paddingDp != repVerticalCarouselModel.paddingDp) {
                    verticalCarousel.setPaddingDp(this.paddingDp);
                }
            } else if (this.setFlags.get(6)) {
                // If the previous model did not use a Padding object, the view's padding came from
                // another source, so the object is applied without comparing.
                if (repVerticalCarouselModel.setFlags.get(6)) {
                    Carousel.Padding padding = this.padding;
                    if (padding == null) {
                        if (repVerticalCarouselModel.padding != null) {
                            verticalCarousel.setPadding(this.padding);
                        }
                    } else if (!padding.equals(repVerticalCarouselModel.padding)) {
                        verticalCarousel.setPadding(this.padding);
                    }
                } else {
                    verticalCarousel.setPadding(this.padding);
                }
            } else if (repVerticalCarouselModel.setFlags.get(4) || repVerticalCarouselModel.setFlags.get(5) || repVerticalCarouselModel.setFlags.get(6)) {
                verticalCarousel.setPaddingDp(this.paddingDp);
            }
            if (this.hasFixedSize != repVerticalCarouselModel.hasFixedSize) {
                verticalCarousel.setHasFixedSize(this.hasFixedSize);
            }
            if (this.setFlags.get(0)) {
                if (this.scrollable != repVerticalCarouselModel.scrollable) {
                    verticalCarousel.setScrollable(this.scrollable);
                }
            } else if (repVerticalCarouselModel.setFlags.get(0)) {
                verticalCarousel.enableScrolling();
            }
            if (this.setFlags.get(2)) {
                if (Float.compare(repVerticalCarouselModel.numViewsToShowOnScreen, this.numViewsToShowOnScreen) != 0) {
                    verticalCarousel.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen);
                }
            } else if (this.setFlags.get(3)) {
                if (this.initialPrefetchItemCount != repVerticalCarouselModel.initialPrefetchItemCount) {
                    verticalCarousel.setInitialPrefetchItemCount(this.initialPrefetchItemCount);
                }
            } else if (repVerticalCarouselModel.setFlags.get(2) || repVerticalCarouselModel.setFlags.get(3)) {
                verticalCarousel.setNumViewsToShowOnScreen(this.numViewsToShowOnScreen);
            }
            // List equality compares element models with their own equals, so an equal list skips
            // setModels entirely.
            List<? extends EpoxyModel<?>> list = this.models;
            if (list == null) {
                if (repVerticalCarouselModel.models != null) {
                    verticalCarousel.setModels(this.models);
                    return;
                }
                return;
            } else if (!list.equals(repVerticalCarouselModel.models)) {
                verticalCarousel.setModels(this.models);
                return;
            } else {
                return;
            }
        }
        // A previous model of another type gives nothing to diff against, so every prop is
        // applied.
        applyProps(verticalCarousel);
    }


    /**
     * The listener runs before the check, so a listener that mutates the model makes that check
     * throw.
     */
    public void onBindCarousel(VerticalCarousel verticalCarousel, int i) {
        OnModelBoundListener<VerticalCarouselModel, VerticalCarousel> listener = this.bindListener;
        if (listener != null) {
            listener.onModelBound(this, verticalCarousel, i);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", i);
    }

    public void onUnbindCarousel(VerticalCarousel verticalCarousel) {
        super.unbind(verticalCarousel);
        OnModelUnboundListener<VerticalCarouselModel, VerticalCarousel> listener = this.unbindListener;
        if (listener != null) {
            listener.onModelUnbound(this, verticalCarousel);
        }
        // Clearing runs last, after EpoxyModel's unbind and the listener have seen the view still
        // populated.
        verticalCarousel.clear();
    }

    public void onVisibilityChanged(int i, VerticalCarousel verticalCarousel) {
        OnModelVisibilityStateChangedListener<VerticalCarouselModel, VerticalCarousel> listener = this.visibilityChangedListener;
        if (listener != null) {
            listener.onVisibilityStateChanged(this, verticalCarousel, i);
        }
        super.onVisibilityStateChanged(i, verticalCarousel);
    }

    public void onVisibilityStateChanged(float f, float f2, int i, int i2, VerticalCarousel verticalCarousel) {
        OnModelVisibilityChangedListener<VerticalCarouselModel, VerticalCarousel> listener = this.visibilityStateChangedListener;
        if (listener != null) {
            listener.onVisibilityChanged(this, verticalCarousel, f, f2, i, i2);
        }
        super.onVisibilityChanged(f, f2, i, i2, verticalCarousel);
    }

    /**
     * Sets bit 5 and zeroes the competing paddingRes and padding along with their bits, so a later
     * bind can pick only the dp value.
     */
    public VerticalCarouselModel setPaddingDp(@Dimension(unit = 0) int i) {
        this.setFlags.set(5);
        this.setFlags.clear(4);
        this.paddingRes = 0;
        this.setFlags.clear(6);
        this.padding = (Carousel.Padding) null;
        // onMutation runs after the flags change but before paddingDp is assigned.
        onMutation();
        this.paddingDp = i;
        return this;
    }

    public VerticalCarouselModel setModels(@NonNull List<? extends EpoxyModel<?>> list) {
        // Rejects null at run time even though the parameter is @NonNull, so addTo's bit-7 check
        // always means a real list.
        if (list == null) {
            throw new IllegalArgumentException("models cannot be null");
        }
        this.setFlags.set(7);
        onMutation();
        this.models = list;
        return this;
    }

    public VerticalCarouselModel idLong(long id) {
        super.id(id);
        return this;
    }

    public VerticalCarouselModel idNumbers(@Nullable Number... numbers) {
        super.id(numbers);
        return this;
    }

    public VerticalCarouselModel idText(@Nullable CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    public VerticalCarouselModel setLayoutRes(@LayoutRes int i) {
        // Always throws, as this view is created in createView and has no layout resource.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public VerticalCarouselModel setItemBindings(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Throws for the same reason as setLayoutRes, since no default layout exists for a view
        // built in code.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof VerticalCarouselModel)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        VerticalCarouselModel repVerticalCarouselModel = (VerticalCarouselModel) obj;
        if ((this.bindListener == null) != (repVerticalCarouselModel.bindListener == null)) {
            return false;
        }
        if ((this.unbindListener == null) != (repVerticalCarouselModel.unbindListener == null)) {
            return false;
        }
        if ((this.visibilityChangedListener == null) != (repVerticalCarouselModel.visibilityChangedListener == null)) {
            return false;
        }
        if ((this.visibilityStateChangedListener == null) != (repVerticalCarouselModel.visibilityStateChangedListener == null)) {
            return false;
        }
        if (this.scrollable != repVerticalCarouselModel.scrollable) {
            return false;
        }
        if (this.hasFixedSize != repVerticalCarouselModel.hasFixedSize) {
            return false;
        }
        // Float.compare treats 0.0f and -0.0f as different, and NaN as equal to NaN.
        if (Float.compare(repVerticalCarouselModel.numViewsToShowOnScreen, this.numViewsToShowOnScreen) != 0) {
            return false;
        }
        if (this.initialPrefetchItemCount != repVerticalCarouselModel.initialPrefetchItemCount) {
            return false;
        }
        if (this.paddingRes != repVerticalCarouselModel.paddingRes) {
            return false;
        }
        if (this.paddingDp != repVerticalCarouselModel.paddingDp) {
            return false;
        }
        Carousel.Padding padding = this.padding;
        if (padding == null ? repVerticalCarouselModel.padding != null : !padding.equals(repVerticalCarouselModel.padding)) {
            return false;
        }
        List<? extends EpoxyModel<?>> list = this.models;
        List<? extends EpoxyModel<?>> list2 = repVerticalCarouselModel.models;
        if (list == null ? list2 != null : !list.equals(list2)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, folded with the multiplier 31. Listeners count 1 if
        // present and 0 if absent.
        int result = ((((((((((super.hashCode() * 31) + (this.bindListener != null ? 1 : 0)) * 31) + (this.unbindListener != null ? 1 : 0)) * 31) + (this.visibilityChangedListener != null ? 1 : 0)) * 31) + (this.visibilityStateChangedListener != null ? 1 : 0)) * 31) + (this.scrollable ? 1 : 0)) * 31;
        int i = 0;
        // Both 0.0f and -0.0f hash to 0 here because -0.0f != 0.0f is false. Equals still tells
        // them apart, which only makes them share a hash.
        int result2 = (((((((((result + (this.hasFixedSize ? 1 : 0)) * 31) + (this.numViewsToShowOnScreen != 0.0f ? Float.floatToIntBits(this.numViewsToShowOnScreen) : 0)) * 31) + this.initialPrefetchItemCount) * 31) + this.paddingRes) * 31) + this.paddingDp) * 31;
        Carousel.Padding padding = this.padding;
        int result3 = (result2 + (padding != null ? padding.hashCode() : 0)) * 31;
        List<? extends EpoxyModel<?>> list = this.models;
        if (list != null) {
            i = list.hashCode();
        }
        return result3 + i;
    }

    @Override
    public String toString() {
        // Lists every prop value, followed by EpoxyModel's own string. The listeners and the
        // BitSet are left out.
        return "VerticalCarouselModel_{scrollable_Boolean=" + this.scrollable + ", hasFixedSize_Boolean=" + this.hasFixedSize + ", numViewsToShowOnScreen_Float=" + this.numViewsToShowOnScreen + ", initialPrefetchItemCount_Int=" + this.initialPrefetchItemCount + ", paddingRes_Int=" + this.paddingRes + ", paddingDp_Int=" + this.paddingDp + ", padding_Padding=" + this.padding + ", models_List=" + this.models + "}" + super.toString();
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public int getSpanSize(int i, int i2, int i3) {
        return i;
    }
}
