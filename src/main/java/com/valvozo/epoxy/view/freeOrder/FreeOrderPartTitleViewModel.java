/*
 * Describes a full-width section title row in an Epoxy list. Setters store a top padding, a bottom
 * padding and a title, and Epoxy builds a FreeOrderPartTitleView in code. bind writes the paddings
 * and the resolved title text to that view. The two-argument bind compares with a previous model
 * of the same class and sets only the values that differ. As in the mentor row, handlePreBind and
 * handlePostBind reject a model changed after it was added, so setters must run before the model
 * is added to the controller.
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
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;

import java.util.BitSet;

public class FreeOrderPartTitleViewModel extends EpoxyModel<FreeOrderPartTitleView> implements GeneratedModel<FreeOrderPartTitleView> {
    private OnModelBoundListener<FreeOrderPartTitleViewModel, FreeOrderPartTitleView> onModelBoundListener;
    private OnModelUnboundListener<FreeOrderPartTitleViewModel, FreeOrderPartTitleView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<FreeOrderPartTitleViewModel, FreeOrderPartTitleView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<FreeOrderPartTitleViewModel, FreeOrderPartTitleView> onModelVisibilityChangedListener;
    // Set bits: 0 top padding, 1 bottom padding, 2 title
    private final BitSet assignedFlags = new BitSet(3);
    /**
     * Both paddings start at 0 and are always applied, so an unset side reaches the view as 0
     * rather than a view default.
     */
    private int topPadding = 0;  
    private int bottomPadding = 0;  
    /**
     * Wraps the title so it is resolved against the view's context at bind time; it starts holding
     * a null text.
     */
    private StringAttributeData title = new StringAttributeData((CharSequence) null);  

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Records the state that the pre- and post-bind checks compare against.
        addWithDebugValidation(controller);
    }

    @Override
    public EpoxyModel<FreeOrderPartTitleView> layout(@LayoutRes int layoutRes) {
        // Always throws, because layoutRes rejects every call.
        return this.layoutRes(layoutRes);
    }

    @Override
    protected View buildView(ViewGroup parent) {
        return this.createView(parent);
    }

    protected FreeOrderPartTitleView createView(ViewGroup parent) {
        final FreeOrderPartTitleView view = new FreeOrderPartTitleView(parent.getContext());
        // Width matches the parent and height wraps the content, so the title spans the row.
        view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, FreeOrderPartTitleView view, int position) {
        // Throws if a setter changed the model after it was added to the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(FreeOrderPartTitleView view) {
        super.bind(view);
        view.setBottomPadding(bottomPadding);
        view.setTopPadding(topPadding);
        // The text is resolved with the view's context, so the displayed string comes from the
        // bound view's resources.
        view.setTitle(title.toString(view.getContext()));
    }

    @Override
    public void bind(FreeOrderPartTitleView view, EpoxyModel<?> previousModel) {
        // A previous model of another class has nothing to compare, so a full bind is done.
        if (!(previousModel instanceof FreeOrderPartTitleViewModel)) {
            bind(view);
            return;
        }
        FreeOrderPartTitleViewModel prevModel = (FreeOrderPartTitleViewModel) previousModel;
        super.bind(view);
        // Each value is set only when it differs from prevModel, which assumes the view still
        // shows prevModel's values.
        if (bottomPadding != prevModel.bottomPadding) {
            view.setBottomPadding(bottomPadding);
        }
        if (topPadding != prevModel.topPadding) {
            view.setTopPadding(topPadding);
        }
        // A null-safe equality check on the title data; setTitle is called only when the wrapped
        // title differs, for example from "A" to "B".
        if ((title != null ? !title.equals(prevModel.title) : prevModel.title != null)) {
            view.setTitle(title.toString(view.getContext()));
        }
    }

    @Override
    public void handlePostBind(FreeOrderPartTitleView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        // Validation runs after the listener, so a change made in onModelBound also fails the
        // check.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(FreeOrderPartTitleView view) {
        // Nothing on the view is cleared here; the next bind overwrites every value.
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, FreeOrderPartTitleView view) {
        if (onModelVisibilityStateChangedListener != null) {
            onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, view, visibilityState);
        }
        // The registered listener is told before the base class handles the new state.
        super.onVisibilityStateChanged(visibilityState, view);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, FreeOrderPartTitleView view) {
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    public FreeOrderPartTitleViewModel setTopPadding(int topPadding) {
        assignedFlags.set(0);
        // The field is written after onMutation, so a rejected call keeps the old value.
        onMutation();
        this.topPadding = topPadding;
        return this;
    }

    public FreeOrderPartTitleViewModel setBottomPadding(int bottomPadding) {
        assignedFlags.set(1);
        onMutation();
        this.bottomPadding = bottomPadding;
        return this;
    }

    public FreeOrderPartTitleViewModel setTitle(@Nullable CharSequence title) {
        // onMutation runs before the flag is set, so a rejected call leaves both the flag and the
        // title unchanged.
        onMutation();
        assignedFlags.set(2);
        this.title.setValue(title);
        return this;
    }

    @Override
    public FreeOrderPartTitleViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public FreeOrderPartTitleViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public FreeOrderPartTitleViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public FreeOrderPartTitleViewModel layoutRes(@LayoutRes int layoutRes) {
        // Every call throws, since this row's view is built in code.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public FreeOrderPartTitleViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Throws for the same reason, so no layout-based path can be used.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FreeOrderPartTitleViewModel)) {
            return false;
        }
        // The base model's fields, such as the id, are compared first.
        if (!super.equals(o)) {
            return false;
        }
        FreeOrderPartTitleViewModel that = (FreeOrderPartTitleViewModel) o;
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
        if (topPadding != that.topPadding) {
            return false;
        }
        if (bottomPadding != that.bottomPadding) {
            return false;
        }
        // The title is compared by the data's own equals, the same test the two-argument bind uses
        // to decide on setTitle.
        if ((title != null ? !title.equals(that.title) : that.title != null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + topPadding;
        result = 31 * result + bottomPadding;
        // Mirrors equals: listener nullness adds 1 or 0, paddings are added directly and the title
        // adds its own hash, each step multiplying by 31.
        result = 31 * result + (title != null ? title.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "FreeOrderPartTitleViewModel_{" +
                "updateTopPadding_Int=" + topPadding +
                ", updateBottomPadding_Int=" + bottomPadding +
                ", title_StringAttributeData=" + title +
                "}" + super.toString();
    }

    // Always takes the full row
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    @Override
    protected int getViewType() {
        // Returning 0 means no layout-based view type, which fits since getDefaultLayout throws.
        return 0;
    }
}
