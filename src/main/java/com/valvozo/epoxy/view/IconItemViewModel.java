/*
 * An Epoxy model that stores display settings for an IconItemView and applies them to the view
 * when the list binds it. Each setter calls onMutation(), marks a bit in assignedFlags and then
 * writes its field. bindIconView applies every property. bindIncremental compares with the
 * previously bound model and touches only what differs. Framework callbacks for binding and
 * visibility pass through notify* methods, which call an optional listener and then the base
 * class, and validation runs before and after binding.
 */
package com.valvozo.epoxy.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.BitSet;

public class IconItemViewModel extends EpoxyModel<IconItemView>
        implements GeneratedModel<IconItemView> {

    /**
     * Bits mark which setters have run: 0 iconWidthPercent, 1 updateWidth, 2 image, 3 imageRes, 4
     * text, 5 iconClickListener. Only bits 1 to 3 decide anything during binding.
     */
    private final BitSet assignedFlags

            = new BitSet(6);

    private OnModelBoundListener<IconItemViewModel, IconItemView> onBindListener;

    private OnModelUnboundListener<IconItemViewModel, IconItemView> onUnbindListener;

    /**
     * Holds the state-based visibility listener, which notifyVisibilityChanged calls with the
     * integer visibility state.
     */
    private OnModelVisibilityStateChangedListener<IconItemViewModel, IconItemView> onVisibilityChangedListener;

    /**
     * Holds the percent-based visibility listener, which notifyVisibilityStateChanged calls with
     * the visible fractions and sizes.
     */
    private OnModelVisibilityChangedListener<IconItemViewModel, IconItemView> onVisibilityStateChangedListener;

    /**
     * A boxed Float, so null is its own value; binding passes it to the view as is, null included.
     */
    private Float iconWidthPercent

            = null;

    /**
     * Reaches the view only when bit 1 is set; otherwise binding calls resetIconWidth instead.
     */
    private int updateWidth;

    private String image

            = null;

    /**
     * An alternative to image; setImage clears it back to 0 and clears bit 3, so the string source
     * takes priority.
     */
    private int imageRes

            = 0;

    /**
     * Starts with a null CharSequence, so binding can call text.toString(context) even if setText
     * never ran.
     */
    @Nullable
    private StringAttributeData text

            = new StringAttributeData((CharSequence) null);

    /**
     * Set only through setIconClickListener, which stores null or a wrapped Epoxy click listener.
     */
    @Nullable
    private View.OnClickListener iconClickListener

            = null;

    @Override

    public IconItemViewModel layout(@LayoutRes int layoutRes) {

        // Always ends in an exception, because the view is built in code rather than inflated.
        return setLayoutRes(layoutRes);

    }

    @Override

    public IconItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {

        return setSpanSizeOverride(spanSizeOverride);

    }

    @Override

    public IconItemViewModel id(@Nullable Number[] ids) {

        return setIdArray(ids);

    }

    @Override

    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, IconItemView view) {

        // The percent-based callback is routed to notifyVisibilityStateChanged, and the state
        // callback below to notifyVisibilityChanged.
        notifyVisibilityStateChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, (IconItemView) view);

    }

    @Override

    public void handlePreBind(EpoxyViewHolder holder, IconItemView object, int position) {

        // Before binding, this only checks that the model has not changed since it was added.
        bindWithHolder(holder, (IconItemView) object, position);

    }

    @Override

    public void bind(IconItemView object, EpoxyModel<?> previousModel) {

        // Given the previously bound model, it diffs against it instead of rebinding everything.
        bindIncremental((IconItemView) object, previousModel);

    }

    @Override

    public void handlePostBind(IconItemView object, int position) {

        notifyBound((IconItemView) object, position);

    }

    @Override

    public IconItemViewModel id(@Nullable CharSequence id) {

        return setIdString(id);

    }

    @Override

    public void onVisibilityStateChanged(int visibilityState, IconItemView view) {

        notifyVisibilityChanged(visibilityState, (IconItemView) view);

    }

    @Override

    public IconItemViewModel id(long id) {

        return setModelId(id);

    }

    @Override

    public void bind(IconItemView object) {

        bindIconView((IconItemView) object);

    }

    @Override

    public void unbind(IconItemView object) {

        unbindIconView((IconItemView) object);

    }

    @Override

    public void addTo(EpoxyController controller) {

        // Runs the base add first, then addWithDebugValidation on the same controller.
        super.addTo(controller);

        addWithDebugValidation(controller);

    }

    protected IconItemView buildView(ViewGroup parent) {

        IconItemView v = new IconItemView(parent.getContext());

        // Sized wrap_content both ways; getSpanSize still gives the item the full row in a grid.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));

        return v;

    }

    public void bindWithHolder(EpoxyViewHolder holder, IconItemView object, int position) {

        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);

    }

    public void bindIconView(IconItemView object) {

        // The base bind runs before any property is applied.
        super.bind(object);

        // Always set, even to null, so a recycled view drops the listener of the model it showed
        // before.
        object.setIconClickListener(iconClickListener);

        // For example, setUpdateWidth(120) leads to setIconWidth(120); without that call the width
        // is reset, so a recycled view keeps no stale width.
        if (assignedFlags.get(1)) {

            object.setIconWidth(updateWidth);

        } else {

            object.resetIconWidth();

        }

        // Priority order: the string when bit 2 is set, else the resource when bit 3 is set, else
        // setImage with the default null.
        if (assignedFlags.get(2)) {

            object.setImage(image);

        } else if (assignedFlags.get(3)) {

            object.setImageRes(imageRes);

        } else {

            object.setImage(image);

        }

        // Applied whatever bit 0 says, so an unset value sends null.
        object.setIconWidthPercent(iconWidthPercent);

        object.setText(text.toString(object.getContext()));

    }

    public void bindIncremental(IconItemView object, EpoxyModel previousModel) {

        // Handles a null previous model or one of another class by falling back to a full bind.
        if (!(previousModel instanceof IconItemViewModel)) {

            bindIconView(object);

            return;

        }

        IconItemViewModel that = (IconItemViewModel) previousModel;

        super.bind(object);

        // Only a switch between null and non-null sets the listener again; two non-null listeners
        // count as unchanged, as they do in equals.
        if ((iconClickListener == null) != (that.iconClickListener == null)) {

            object.setIconClickListener(iconClickListener);

        }

        // For example, both models at width 100 means nothing is called; width unset here but set
        // on the previous model means resetIconWidth.
        if (assignedFlags.get(1)) {

            if (updateWidth != that.updateWidth) {

                object.setIconWidth(updateWidth);

            }

        } else if (that.assignedFlags.get(1)) {

            object.resetIconWidth();

        }

        if (assignedFlags.get(2)) {

            if (that.assignedFlags.get(2)) {

                if (image != null ? !image.equals(that.image) : that.image != null) {

                    object.setImage(image);

                }

            } else {

                object.setImage(image);

            }

        } else if (assignedFlags.get(3)) {

            if (imageRes != that.imageRes) {

                object.setImageRes(imageRes);

            }

        } else if (that.assignedFlags.get(2) || that.assignedFlags.get(3)) {

            // Neither source is set here but one was set before, so the image is cleared with the
            // default null.
            object.setImage(image);

        }

        // Comparison that handles null: a null against a null counts as equal, and a null against
        // a value counts as a change.
        if (iconWidthPercent != null ? !iconWidthPercent.equals(that.iconWidthPercent) : that.iconWidthPercent != null) {

            object.setIconWidthPercent(iconWidthPercent);

        }

        if (text != null ? !text.equals(that.text) : that.text != null) {

            object.setText(text.toString(object.getContext()));

        }

    }

    public void notifyBound(IconItemView object, int position) {

        // The listener runs first, so the check that follows also catches changes the listener
        // makes to the model.
        if (onBindListener != null) {

            onBindListener.onModelBound(this, object, position);

        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);

    }

    public void unbindIconView(IconItemView object) {

        // After the base unbind and the unbind listener, the click listener is cleared so a
        // recycled view stops calling into this model.
        super.unbind(object);

        if (onUnbindListener != null) {

            onUnbindListener.onModelUnbound(this, object);

        }

        object.setIconClickListener((View.OnClickListener) null);

    }

    public void notifyVisibilityChanged(int visibilityState, IconItemView view) {

        // The user listener is notified before the base class handles the same state.
        if (onVisibilityChangedListener != null) {

            onVisibilityChangedListener.onVisibilityStateChanged(this, view, visibilityState);

        }

        super.onVisibilityStateChanged(visibilityState, view);

    }

    public void notifyVisibilityStateChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, IconItemView view) {

        if (onVisibilityStateChangedListener != null) {

            onVisibilityStateChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);

        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);

    }

    public IconItemViewModel setIconWidthPercent(Float iconWidthPercent) {

        assignedFlags.set(0);

        onMutation();

        this.iconWidthPercent = iconWidthPercent;

        return this;

    }

    public IconItemViewModel setUpdateWidth(int updateWidth) {

        assignedFlags.set(1);

        onMutation();

        this.updateWidth = updateWidth;

        return this;

    }

    public IconItemViewModel setImage(String image) {

        // For example, after setImage("a") bit 2 is set, bit 3 is clear and imageRes is 0, so
        // binding calls setImage("a").
        assignedFlags.set(2);

        assignedFlags.clear(3);

        this.imageRes = 0;

        onMutation();

        this.image = image;

        return this;

    }

    /**
     * Here onMutation() runs before the flag is set, while the other setters set the flag first. In all of
     * them the field changes only after onMutation() returns.
     */
    public IconItemViewModel setText(@Nullable CharSequence text) {

        onMutation();

        assignedFlags.set(4);

        this.text.setValue(text);

        return this;

    }

    public IconItemViewModel setIconClickListener(OnModelClickListener<IconItemViewModel, IconItemView> iconClickListener) {

        assignedFlags.set(5);

        onMutation();

        // Null stays null, so the null checks in binding and equals see no listener; any other
        // value is wrapped before it is stored.
        if (iconClickListener == null) {

            this.iconClickListener = null;

        } else {

            this.iconClickListener = new WrappedEpoxyModelClickListener<>(iconClickListener);

        }

        return this;

    }

    public IconItemViewModel setModelId(long id) {

        super.id(id);

        return this;

    }

    public IconItemViewModel setIdArray(@Nullable Number... ids) {

        super.id(ids);

        return this;

    }

    public IconItemViewModel setIdString(@Nullable CharSequence id) {

        super.id(id);

        return this;

    }

    public IconItemViewModel setLayoutRes(@LayoutRes int layoutRes) {

        // Every layout call lands here and throws, whatever the id.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");

    }

    public IconItemViewModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {

        super.spanSizeOverride(spanSizeOverride);

        return this;

    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {

        // Spans all columns, whatever the position or item count.
        return totalSpanCount;

    }

    @Override

    @LayoutRes

    protected int getDefaultLayout() {

        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override

    protected int getViewType() {

        return 0;

    }

    @Override

    public boolean shouldSaveViewState() {

        return true;

    }

    @Override

    public boolean equals(Object o) {

        if (o == this) {

            return true;

        }

        if (!(o instanceof IconItemViewModel)) {

            return false;

        }

        // The base class's comparison runs first; the checks below cover only this class's fields.
        if (!super.equals(o)) {

            return false;

        }

        IconItemViewModel that = (IconItemViewModel) o;

        // Listeners are compared only by whether each is present, not by identity.
        if ((onBindListener == null) != (that.onBindListener == null)) {

            return false;

        }

        if ((onUnbindListener == null) != (that.onUnbindListener == null)) {

            return false;

        }

        if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {

            return false;

        }

        if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) {

            return false;

        }

        if (iconWidthPercent != null ? !iconWidthPercent.equals(that.iconWidthPercent) : that.iconWidthPercent != null) {

            return false;

        }

        if (updateWidth != that.updateWidth) {

            return false;

        }

        if (image != null ? !image.equals(that.image) : that.image != null) {

            return false;

        }

        if (imageRes != that.imageRes) {

            return false;

        }

        if (text != null ? !text.equals(that.text) : that.text != null) {

            return false;

        }

        // The click listener is compared only by whether it is present, as in bindIncremental.
        if ((iconClickListener == null) != (that.iconClickListener == null)) {

            return false;

        }
        return true;
    }

    @Override

    public int hashCode() {

        // Uses the same fields as equals, with each listener adding 1 or 0, so equal models give
        // equal hashes.
        int result = super.hashCode();

        result = 31 * result + (onBindListener != null ? 1 : 0);

        result = 31 * result + (onUnbindListener != null ? 1 : 0);

        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);

        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);

        result = 31 * result + (iconWidthPercent != null ? iconWidthPercent.hashCode() : 0);

        result = 31 * result + updateWidth;

        result = 31 * result + (image != null ? image.hashCode() : 0);

        result = 31 * result + imageRes;

        result = 31 * result + (text != null ? text.hashCode() : 0);

        result = 31 * result + (iconClickListener != null ? 1 : 0);

        return result;

    }

    @Override

    public String toString() {

        // Lists this model's values, then appends the base class's toString.
        return "IconItemViewModel_{"

                + "iconWidthPercent_Float=" + iconWidthPercent

                + ", updateWidth_Int=" + updateWidth

                + ", image_String=" + image

                + ", imageRes_Int=" + imageRes

                + ", text_StringAttributeData=" + text

                + ", iconClickListener_OnClickListener=" + iconClickListener

                + "}"

                + super.toString();
    }

}
