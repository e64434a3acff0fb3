/*
 * Describes an EmptyLayout for Epoxy, built in code to fill its parent, with an image, a
 * background and a text. Image and background each have alternative sources, held as assigned
 * bits. Setters keep one source per group by clearing the others. bind applies the first assigned
 * source or a default drawable. bindChanged writes only what differs from the previous model. The
 * builder interface methods forward to numbered setters. equals, hashCode and the diff compare
 * drawables only by whether they are null.
 */
package com.valvozo.epoxy.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.BitSet;

public class EmptyLayoutModel extends EpoxyModel<EmptyLayout> implements GeneratedModel<EmptyLayout>, EmptyLayoutBuilder {
    /**
     * Typed as OnModelVisibilityChangedListener; notifyVisibilityStateChanged gives it percentages
     * and offsets.
     */
    private OnModelVisibilityChangedListener<EmptyLayoutModel, EmptyLayout> onVisibilityStateChangedListener_epoxyGeneratedModel;
    /**
     * Typed as OnModelVisibilityStateChangedListener; notifyVisibilityChanged gives it the integer
     * visibility state.
     */
    private OnModelVisibilityStateChangedListener<EmptyLayoutModel, EmptyLayout> onVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Called from unbind after the base unbind.
     */
    private OnModelUnboundListener<EmptyLayoutModel, EmptyLayout> onUnbindListener_epoxyGeneratedModel;
    /**
     * Called from bindPosition before the mutation check.
     */
    private OnModelBoundListener<EmptyLayoutModel, EmptyLayout> onBindListener_epoxyGeneratedModel;
    // One bit per attribute that has been explicitly assigned
    final private BitSet assignedAttributes_epoxyGeneratedModel = new BitSet(7);

    /**
     * Image source bit 0; bind checks it before the URL and drawable sources.
     */
    private int imageResource_Int = 0;
    /**
     * Image source bit 1; setImageResource2 clears it to null.
     */
    private String imageUrl_String;
    /**
     * Image source bit 2; equality looks only at whether it is null.
     */
    private Drawable imageDrawable_Drawable;
    /**
     * Background source bit 3; also used as the default when no background bit is set.
     */
    private Drawable background_Drawable;
    /**
     * Background source bit 4; setBackgroundResource2 resets it to 0.
     */
    private int backgroundColor_Int;
    /**
     * Background source bit 5.
     */
    private int backgroundResource_Int;
    /**
     * Bit 6, shared by setText2 and setTextRes2, so the later call decides the text.
     */
    private StringAttributeData text_StringAttributeData = new StringAttributeData((CharSequence) null);

    @Override
    public EmptyLayoutModel layout(@LayoutRes int item) {
        // Always ends in setLayoutRes's exception, since the view is created in code.
        return setLayoutRes(item);
    }

    @Override
    protected View buildView(ViewGroup viewGroup) {
        return createView(viewGroup);
    }

    @Override
    public EmptyLayoutModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback item) {
        return setSpanSizeOverride(item);
    }

    @Override
    public EmptyLayoutModel id(@Nullable Number[] numbers) {
        return setNumbers(numbers);
    }

    // Untyped callbacks forward to the typed versions below
    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int left, int top, EmptyLayout object) {
        // The percent callback is routed to notifyVisibilityStateChanged.
        notifyVisibilityStateChanged(percentVisibleHeight, percentVisibleWidth, left, top, (EmptyLayout) object);
    }

    @Override
    public void bind(EmptyLayout object, EpoxyModel<?> lastModel) {
        // Epoxy passes the last bound model, so bindChanged can skip unchanged attributes.
        bindChanged((EmptyLayout) object, lastModel);
    }

    @Override
    public void handlePostBind(EmptyLayout object, int position) {
        bindPosition((EmptyLayout) object, position);
    }

    @Override
    public EmptyLayoutModel id(@Nullable CharSequence key) {
        // Both this id overload and the builder's setIdString go through setIdString2.
        return setIdString2(key);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, EmptyLayout object) {
        notifyVisibilityChanged(visibilityState, (EmptyLayout) object);
    }

    @Override
    public EmptyLayoutBuilder setImageResource(int imageResource) {
        // The builder methods forward to the numbered setters but return the interface type, so
        // chained calls stay on builder methods.
        return setImageResource2(imageResource);
    }

    @Override
    public EmptyLayoutBuilder setBackgroundResource(int backgroundResource) {
        return setBackgroundResource2(backgroundResource);
    }

    @Override
    public EmptyLayoutBuilder setTextRes(@StringRes int textRes) {
        return setTextRes2(textRes);
    }

    @Override
    public EmptyLayoutModel id(long j) {
        return setId(j);
    }

    @Override
    public EmptyLayoutBuilder setText(@Nullable CharSequence text) {
        return setText2(text);
    }

    @Override
    public EmptyLayoutBuilder setIdString(@Nullable CharSequence key) {
        return setIdString2(key);
    }

    @Override
    public void addTo(EpoxyController modelCollector) {
        // No attribute is required, so nothing is checked after adding.
        super.addTo(modelCollector);
        addWithDebugValidation(modelCollector);
    }

    protected EmptyLayout createView(ViewGroup parent) {
        EmptyLayout view = new EmptyLayout(parent.getContext());
        // Fills the parent in both directions.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder model, EmptyLayout view, int position) {
        // Fails if any setter ran between addTo and this bind.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(EmptyLayout object) {
        // Full bind: the image uses resource, then URL, then drawable, whichever bit is set first.
        // With none set, the drawable field is passed anyway, so a recycled view's image is
        // overwritten.
        super.bind(object);
        if (assignedAttributes_epoxyGeneratedModel.get(0)) {
            object.setImageResource(imageResource_Int);
        } else if (assignedAttributes_epoxyGeneratedModel.get(1)) {
            object.setImageUrl(imageUrl_String);
        } else if (assignedAttributes_epoxyGeneratedModel.get(2)) {
            object.setImageDrawable(imageDrawable_Drawable);
        } else {
            object.setImageDrawable(imageDrawable_Drawable);
        }
        // The background follows the same order: drawable, color, resource. With none set, it
        // falls back to the drawable field.
        if (assignedAttributes_epoxyGeneratedModel.get(3)) {
            object.setBackground(background_Drawable);
        } else if (assignedAttributes_epoxyGeneratedModel.get(4)) {
            object.setBackgroundColor(backgroundColor_Int);
        } else if (assignedAttributes_epoxyGeneratedModel.get(5)) {
            object.setBackgroundResource(backgroundResource_Int);
        } else {
            object.setBackground(background_Drawable);
        }
        // The text is always pushed, resolved with the view's context, so a string resource from
        // setTextRes2 becomes text.
        object.setText(text_StringAttributeData.toString(object.getContext()));
    }

    /**
     * Diff bind: any other model type gets a full bind. Otherwise each group is written only if
     * its value changed or its source changed.
     */
    public void bindChanged(EmptyLayout object, EpoxyModel lastModel) {
        if (!(lastModel instanceof EmptyLayoutModel)) {
            bind(object);
            return;
        }
        EmptyLayoutModel that = (EmptyLayoutModel) lastModel;
        super.bind(object);
        if (assignedAttributes_epoxyGeneratedModel.get(0)) {
            // Only the int values are compared, so the call is skipped whenever the previous
            // model's imageResource field holds the same number.
            if (imageResource_Int != that.imageResource_Int) {
                object.setImageResource(imageResource_Int);
            }
        } else if (assignedAttributes_epoxyGeneratedModel.get(1)) {
            // A previous model that used the URL too is compared with equals. Otherwise the URL is
            // applied without comparing.
            if (that.assignedAttributes_epoxyGeneratedModel.get(1)) {
                if ((imageUrl_String != null ? !imageUrl_String.equals(that.imageUrl_String) : that.imageUrl_String != null)) {
                    object.setImageUrl(imageUrl_String);
                }
            } else 
            object.setImageUrl(imageUrl_String);
        } else if (assignedAttributes_epoxyGeneratedModel.get(2)) {
            // Rewritten when the previous model used another source or exactly one of the two
            // drawables is null. Two different non-null drawables count as unchanged.
            if (!that.assignedAttributes_epoxyGeneratedModel.get(2) || ((imageDrawable_Drawable == null) != (that.imageDrawable_Drawable == null))) {
                object.setImageDrawable(imageDrawable_Drawable);
            }
        } else if (that.assignedAttributes_epoxyGeneratedModel.get(0) || that.assignedAttributes_epoxyGeneratedModel.get(1) || that.assignedAttributes_epoxyGeneratedModel.get(2)) {
            object.setImageDrawable(imageDrawable_Drawable);
        }
        if (assignedAttributes_epoxyGeneratedModel.get(3)) {
            // Same null-only rule as the image drawable.
            if (!that.assignedAttributes_epoxyGeneratedModel.get(3) || ((background_Drawable == null) != (that.background_Drawable == null))) {
                object.setBackground(background_Drawable);
            }
        } else if (assignedAttributes_epoxyGeneratedModel.get(4)) {
            // Only the color ints are compared.
            if (backgroundColor_Int != that.backgroundColor_Int) {
                object.setBackgroundColor(backgroundColor_Int);
            }
        } else if (assignedAttributes_epoxyGeneratedModel.get(5)) {
            // Only the resource ints are compared.
            if (backgroundResource_Int != that.backgroundResource_Int) {
                object.setBackgroundResource(backgroundResource_Int);
            }
        } else if (that.assignedAttributes_epoxyGeneratedModel.get(3) || that.assignedAttributes_epoxyGeneratedModel.get(4) || that.assignedAttributes_epoxyGeneratedModel.get(5)) {
            // Neither model... correction: nothing is assigned now but the previous model set a
            // background, so the default drawable replaces it.
            object.setBackground(background_Drawable);
        }
        // Rewritten only when StringAttributeData.equals reports a different text.
        if ((text_StringAttributeData != null ? !text_StringAttributeData.equals(that.text_StringAttributeData) : that.text_StringAttributeData != null)) {
            object.setText(text_StringAttributeData.toString(object.getContext()));
        }
    }

    public void bindPosition(EmptyLayout view, int position) {
        // Read once into a local, then null-checked before the call.
        OnModelBoundListener<EmptyLayoutModel, EmptyLayout> epoxyListener = onBindListener_epoxyGeneratedModel;
        if (epoxyListener != null) {
            epoxyListener.onModelBound(this, view, position);
        }
        // Catches a bind listener that modified this model during bind.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(EmptyLayout object) {
        super.unbind(object);
        OnModelUnboundListener<EmptyLayoutModel, EmptyLayout> epoxyListener = onUnbindListener_epoxyGeneratedModel;
        if (epoxyListener != null) {
            epoxyListener.onModelUnbound(this, object);
        }
    }

    public void notifyVisibilityChanged(int visibilityState, EmptyLayout view) {
        // The listener runs before the base EpoxyModel handling.
        OnModelVisibilityStateChangedListener<EmptyLayoutModel, EmptyLayout> epoxyListener = onVisibilityChangedListener_epoxyGeneratedModel;
        if (epoxyListener != null) {
            epoxyListener.onVisibilityStateChanged(this, view, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, view);
    }

    public void notifyVisibilityStateChanged(float percentVisibleHeight, float percentVisibleWidth, int left, int top, EmptyLayout view) {
        // Same order: listener first, then the base handler.
        OnModelVisibilityChangedListener<EmptyLayoutModel, EmptyLayout> epoxyListener = onVisibilityStateChangedListener_epoxyGeneratedModel;
        if (epoxyListener != null) {
            epoxyListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, left, top);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, left, top, view);
    }

    /**
     * Sets bit 0 and clears bits 1 and 2 along with their fields, so only one image source stays
     * assigned. Example: after a URL was set, this leaves the URL null and bit 1 clear.
     */
    public EmptyLayoutModel setImageResource2(int imageResource) {
        assignedAttributes_epoxyGeneratedModel.set(0);
        assignedAttributes_epoxyGeneratedModel.clear(1);
        imageUrl_String = null;
        assignedAttributes_epoxyGeneratedModel.clear(2);
        imageDrawable_Drawable = null;
        onMutation();
        this.imageResource_Int = imageResource;
        return this;
    }

    /**
     * Sets bit 5 and clears the drawable and color sources, zeroing the color, so bind and equals
     * see only the resource.
     */
    public EmptyLayoutModel setBackgroundResource2(int backgroundResource) {
        assignedAttributes_epoxyGeneratedModel.set(5);
        assignedAttributes_epoxyGeneratedModel.clear(3);
        background_Drawable = null;
        assignedAttributes_epoxyGeneratedModel.clear(4);
        backgroundColor_Int = 0;
        onMutation();
        this.backgroundResource_Int = backgroundResource;
        return this;
    }

    /**
     * Takes a CharSequence, null allowed, and replaces any string resource stored earlier.
     */
    public EmptyLayoutModel setText2(@Nullable CharSequence text) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(6);
        text_StringAttributeData.setValue(text);
        return this;
    }

    /**
     * Stores a string resource id in the same StringAttributeData, replacing any earlier
     * CharSequence.
     */
    public EmptyLayoutModel setTextRes2(@StringRes int resId) {
        onMutation();
        assignedAttributes_epoxyGeneratedModel.set(6);
        text_StringAttributeData.setValue(resId);
        return this;
    }

    public EmptyLayoutModel setId(long id) {
        // Delegates to EpoxyModel.id and returns this typed model for chaining.
        super.id(id);
        return this;
    }

    public EmptyLayoutModel setNumbers(@Nullable Number... numbers) {
        super.id(numbers);
        return this;
    }

    public EmptyLayoutModel setIdString2(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public EmptyLayoutModel setLayoutRes(@LayoutRes int layoutRes) {
        // Always throws, because the view is built in code.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public EmptyLayoutModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // There is no layout id to return, so this always throws.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public int getSpanSize(int spanCount, int currentPosition, int itemCount) {
        // Uses every column, so with a span count of 3 it returns 3.
        return spanCount;
    }

    @Override
    protected int getViewType() {
        // Fixed at 0, since getDefaultLayout throws.
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EmptyLayoutModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        EmptyLayoutModel that = (EmptyLayoutModel) o;
        if ((onBindListener_epoxyGeneratedModel == null) != (that.onBindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onUnbindListener_epoxyGeneratedModel == null) != (that.onUnbindListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if (imageResource_Int != that.imageResource_Int) {
            return false;
        }
        if ((imageUrl_String != null ? !imageUrl_String.equals(that.imageUrl_String) : that.imageUrl_String != null)) {
            return false;
        }
        if ((imageDrawable_Drawable == null) != (that.imageDrawable_Drawable == null)) {
            return false;
        }
        if ((background_Drawable == null) != (that.background_Drawable == null)) {
            return false;
        }
        if (backgroundColor_Int != that.backgroundColor_Int) {
            return false;
        }
        if (backgroundResource_Int != that.backgroundResource_Int) {
            return false;
        }
        if ((text_StringAttributeData != null ? !text_StringAttributeData.equals(that.text_StringAttributeData) : that.text_StringAttributeData != null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: drawables and listeners add 1 or 0, and each step computes 31 × result +
        // the field's hash.
        int result = super.hashCode();
        result = 31 * result + (onBindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onUnbindListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + imageResource_Int;
        result = 31 * result + (imageUrl_String != null ? imageUrl_String.hashCode() : 0);
        result = 31 * result + (imageDrawable_Drawable != null ? 1 : 0);
        result = 31 * result + (background_Drawable != null ? 1 : 0);
        result = 31 * result + backgroundColor_Int;
        result = 31 * result + backgroundResource_Int;
        result = 31 * result + (text_StringAttributeData != null ? text_StringAttributeData.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists the attribute values but not the listeners or bits, followed by the base model's
        // string.
        return "EmptyLayoutModel_{" +
                "imageResource_Int=" + imageResource_Int +
                ", imageUrl_String=" + imageUrl_String +
                ", imageDrawable_Drawable=" + imageDrawable_Drawable +
                ", background_Drawable=" + background_Drawable +
                ", backgroundColor_Int=" + backgroundColor_Int +
                ", backgroundResource_Int=" + backgroundResource_Int +
                ", text_StringAttributeData=" + text_StringAttributeData +
                "}" + super.toString();
    }
}
