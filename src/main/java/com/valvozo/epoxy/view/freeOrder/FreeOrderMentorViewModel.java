/*
 * Describes one full-width mentor row in an Epoxy list. Setters store padding, a background color
 * and a click listener, and set bits in assignedFlags to mark which of them were given. Epoxy then
 * builds a FreeOrderMentorView in code and bind pushes the stored values onto it. For each padding
 * side, a clear bit makes bind use the view's own default instead. After addTo, handlePreBind and
 * handlePostBind check that the model still matches its state when it was added, so every setter
 * call belongs before the model is added.
 */
package com.valvozo.epoxy.view.freeOrder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

public class FreeOrderMentorViewModel extends EpoxyModel<FreeOrderMentorView> implements GeneratedModel<FreeOrderMentorView> {
    /**
     * The four listener fields enter equals and hashCode only by whether they are null, so two
     * models whose listeners differ only by instance compare as equal.
     */
    private OnModelBoundListener<FreeOrderMentorViewModel, FreeOrderMentorView> onModelBoundListener;
    private OnModelUnboundListener<FreeOrderMentorViewModel, FreeOrderMentorView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<FreeOrderMentorViewModel, FreeOrderMentorView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<FreeOrderMentorViewModel, FreeOrderMentorView> onModelVisibilityChangedListener;
    // Set bits: 0 left, 1 right, 2 top, 3 bottom padding, 4 background color, 5 click listener
    private final BitSet assignedFlags = new BitSet(6);
    /**
     * Each padding value reaches the view only when its bit is set; otherwise this 0 is ignored
     * and the view's default is used instead.
     */
    private int updateLeftPadding = 0;  
    private int updateRightPadding = 0;  
    private int updateTopPadding = 0;  
    private int updateBottomPadding = 0;  
    /**
     * Pushed on every full bind whether or not bit 4 is set, so a model that never set a color
     * sends 0 to the view.
     */
    private int backgroundColor = 0;  
    /**
     * Holds the adapted listener built by setMentorClickListener, or null when none was given or
     * null was passed.
     */
    private View.OnClickListener mentorClickListener = (View.OnClickListener) null;  

    @Override
    public void addTo(EpoxyController controller) {
        // super.addTo attaches the model first. addWithDebugValidation then records the state that
        // validateStateHasNotChangedSinceAdded checks against later.
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    public EpoxyModel<FreeOrderMentorView> layout(@LayoutRes int layoutRes) {
        // Always throws, because layoutRes rejects every call; the view comes from buildView and
        // createView instead.
        return this.layoutRes(layoutRes);
    }

    @Override
    protected View buildView(ViewGroup parent) {
        return this.createView(parent);
    }

    protected FreeOrderMentorView createView(ViewGroup parent) {
        // The view is built from the parent's context. Full width and content height let the row
        // span the list and size to its content.
        final FreeOrderMentorView view = new FreeOrderMentorView(parent.getContext());
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, FreeOrderMentorView view, int position) {
        // Throws if a setter changed the model after it was added to the controller, before any
        // value reaches the view.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(FreeOrderMentorView view) {
        // Sets every property, so a recycled view that showed another model is fully overwritten.
        // Sides whose bit is clear get the view's default padding, and a null listener clears any
        // earlier one.
        super.bind(view);
        view.setBackgroundColor(backgroundColor);
        if (assignedFlags.get(3)) {
            view.setBottomPadding(updateBottomPadding);
        } else {
            view.setDefaultBottomPadding();
        }
        view.setMentorClickListener(mentorClickListener);
        if (assignedFlags.get(1)) {
            view.setRightPadding(updateRightPadding);
        } else {
            view.setDefaultRightPadding();
        }
        if (assignedFlags.get(2)) {
            view.setTopPadding(updateTopPadding);
        } else {
            view.setDefaultTopPadding();
        }
        if (assignedFlags.get(0)) {
            view.setLeftPadding(updateLeftPadding);
        } else {
            view.setDefaultLeftPadding();
        }
    }

    @Override
    public void bind(FreeOrderMentorView view, EpoxyModel<?> previousModel) {
        // A previous model of another class has no comparable fields, so everything is bound from
        // scratch.
        if (!(previousModel instanceof FreeOrderMentorViewModel)) {
            bind(view);
            return;
        }
        FreeOrderMentorViewModel prevModel = (FreeOrderMentorViewModel) previousModel;
        // From here only differences from prevModel are applied, and the view is assumed to still
        // show prevModel's values.
        super.bind(view);
        if (backgroundColor != prevModel.backgroundColor) {
            view.setBackgroundColor(backgroundColor);
        }
        // Each padding side follows four cases. If set here with a new value, it is applied; if
        // set with the same value, it is skipped. If unset here but set before, the default is
        // restored; if unset in both, nothing happens. For example, prev left=16 set and this left
        // unset calls setDefaultLeftPadding, while 8 in both makes no call.
        if (assignedFlags.get(3)) {
            if (updateBottomPadding != prevModel.updateBottomPadding) {
                view.setBottomPadding(updateBottomPadding);
            }
        } else if (prevModel.assignedFlags.get(3)) {
            view.setDefaultBottomPadding();
        }
        // As in equals, only nullness is compared, so the view is updated when a listener is added
        // or removed.
        if ((mentorClickListener == null) != (prevModel.mentorClickListener == null)) {
            view.setMentorClickListener(mentorClickListener);
        }
        if (assignedFlags.get(1)) {
            if (updateRightPadding != prevModel.updateRightPadding) {
                view.setRightPadding(updateRightPadding);
            }
        } else if (prevModel.assignedFlags.get(1)) {
            view.setDefaultRightPadding();
        }
        if (assignedFlags.get(2)) {
            if (updateTopPadding != prevModel.updateTopPadding) {
                view.setTopPadding(updateTopPadding);
            }
        } else if (prevModel.assignedFlags.get(2)) {
            view.setDefaultTopPadding();
        }
        if (assignedFlags.get(0)) {
            if (updateLeftPadding != prevModel.updateLeftPadding) {
                view.setLeftPadding(updateLeftPadding);
            }
        } else if (prevModel.assignedFlags.get(0)) {
            view.setDefaultLeftPadding();
        }
    }

    @Override
    public void handlePostBind(FreeOrderMentorView view, int position) {
        // The check runs after the listener, so a change made inside onModelBound also fails
        // validation.
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(FreeOrderMentorView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
        // Clears the listener so a recycled view stops firing this model's callback.
        view.setMentorClickListener((View.OnClickListener) null);
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, FreeOrderMentorView view) {
        if (onModelVisibilityStateChangedListener != null) {
            // The registered listener is told first, then the base class handles the state.
            onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, view, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, view);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, FreeOrderMentorView view) {
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    public FreeOrderMentorViewModel setLeftPadding(int leftPadding) {
        // The value is written only after onMutation, so a call that onMutation rejects leaves the
        // old padding in place.
        assignedFlags.set(0);
        onMutation();
        updateLeftPadding = leftPadding;
        return this;
    }

    public FreeOrderMentorViewModel setRightPadding(int rightPadding) {
        assignedFlags.set(1);
        onMutation();
        updateRightPadding = rightPadding;
        return this;
    }

    public FreeOrderMentorViewModel setTopPadding(int topPadding) {
        assignedFlags.set(2);
        onMutation();
        updateTopPadding = topPadding;
        return this;
    }

    public FreeOrderMentorViewModel setBottomPadding(int bottomPadding) {
        assignedFlags.set(3);
        onMutation();
        updateBottomPadding = bottomPadding;
        return this;
    }

    public FreeOrderMentorViewModel setBackgroundColor(int backgroundColor) {
        assignedFlags.set(4);
        onMutation();
        this.backgroundColor = backgroundColor;
        return this;
    }

    public FreeOrderMentorViewModel setMentorClickListener(OnModelClickListener<FreeOrderMentorViewModel, FreeOrderMentorView> mentorClickListener) {
        assignedFlags.set(5);
        onMutation();
        if (mentorClickListener == null) {
            this.mentorClickListener = null;
        } else {
            // Adapts the model-level listener to a plain View.OnClickListener, which hands this
            // model, the view and its position to it on a click.
            this.mentorClickListener = new WrappedEpoxyModelClickListener<>(mentorClickListener);
        }
        return this;
    }

    @Override
    public FreeOrderMentorViewModel id(long id) {
        // Each id overload returns this type so calls can keep chaining the setters above.
        super.id(id);
        return this;
    }

    @Override
    public FreeOrderMentorViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public FreeOrderMentorViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public FreeOrderMentorViewModel layoutRes(@LayoutRes int layoutRes) {
        // Every call throws, because this row's view is always built in code.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public FreeOrderMentorViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Throws for the same reason, so any base-class path that needs a default layout fails.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FreeOrderMentorViewModel)) {
            return false;
        }
        // super.equals compares the base model's own fields, such as the id, before the row's
        // fields are checked.
        if (!super.equals(o)) {
            return false;
        }
        FreeOrderMentorViewModel that = (FreeOrderMentorViewModel) o;
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if (updateLeftPadding != that.updateLeftPadding) {
            return false;
        }
        if (updateRightPadding != that.updateRightPadding) {
            return false;
        }
        if (updateTopPadding != that.updateTopPadding) {
            return false;
        }
        if (updateBottomPadding != that.updateBottomPadding) {
            return false;
        }
        if (backgroundColor != that.backgroundColor) {
            return false;
        }
        // Only nullness is compared, matching the two-argument bind, which rebinds the listener on
        // that basis alone.
        if ((mentorClickListener == null) != (that.mentorClickListener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Mirrors equals, so equal models hash alike. Listeners add 1 or 0, and ints are added
        // directly, each step multiplying by 31; for example, a running result r with left padding
        // 8 becomes 31*r+8.
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + updateLeftPadding;
        result = 31 * result + updateRightPadding;
        result = 31 * result + updateTopPadding;
        result = 31 * result + updateBottomPadding;
        result = 31 * result + backgroundColor;
        result = 31 * result + (mentorClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FreeOrderMentorViewModel_{" +
                "updateLeftPadding_Int=" + updateLeftPadding +
                ", updateRightPadding_Int=" + updateRightPadding +
                ", updateTopPadding_Int=" + updateTopPadding +
                ", updateBottomPadding_Int=" + updateBottomPadding +
                ", backgroundColor_Int=" + backgroundColor +
                ", mentorClickListener_OnClickListener=" + mentorClickListener +
                "}" + super.toString();
    }

    // Always takes the full row
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    protected int getViewType() {
        // Returning 0 means no layout-based view type, which fits since getDefaultLayout throws
        // here.
        return 0;
    }
}
