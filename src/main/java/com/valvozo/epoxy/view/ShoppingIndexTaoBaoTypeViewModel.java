/*
 * Describes one Epoxy list row whose view, ShoppingIndexTaoBaoTypeView, is built in code rather
 * than inflated from a layout, and which carries a selected RankType and a tab click listener.
 * Each Epoxy entry point, such as bind, unbind and the visibility callbacks, hands off to a named
 * helper that calls EpoxyModel and then any registered listener. The setters call onMutation, so a
 * change made after the model was added to a controller is reported by the checks that run before
 * and after binding. equals and hashCode cover the same properties that binding pushes to the
 * view, which lets Epoxy's diffing decide when a rebind is needed.
 */
package com.valvozo.epoxy.view;

import android.view.View;
import android.view.ViewGroup;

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
import com.valvozo.model.RankType;

import java.util.BitSet;

public class ShoppingIndexTaoBaoTypeViewModel extends EpoxyModel<ShoppingIndexTaoBaoTypeView> implements GeneratedModel<ShoppingIndexTaoBaoTypeView> {
    private OnModelBoundListener<ShoppingIndexTaoBaoTypeViewModel, ShoppingIndexTaoBaoTypeView> onModelBoundListener;
    private OnModelUnboundListener<ShoppingIndexTaoBaoTypeViewModel, ShoppingIndexTaoBaoTypeView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<ShoppingIndexTaoBaoTypeViewModel, ShoppingIndexTaoBaoTypeView> onVisibilityChangedListener;
    private OnModelVisibilityChangedListener<ShoppingIndexTaoBaoTypeViewModel, ShoppingIndexTaoBaoTypeView> onVisibilityStateChangedListener;
    /**
     * Bit 0 is set by setCurrentTaoBaoType and bit 1 by setTabClickListener; a bit stays set once
     * its setter has run, even if the value passed was null.
     */
    private final BitSet assignedFlags = new BitSet(2);
    private RankType currentTaoBaoType = null;
    /**
     * Compared only as null versus non-null in equals, hashCode and bindView, so replacing one
     * non-null listener with another does not count as a change.
     */
    private ItemSelectListener tabClickListener = null;

    @Override
    public ShoppingIndexTaoBaoTypeViewModel layout(@LayoutRes int layoutRes) {
        // Always throws, because this model's view comes from createView and has no layout
        // resource.
        return layoutRes(layoutRes);
    }

    @Override
    protected View buildView(ViewGroup parent) {
        return createView(parent);
    }

    @Override
    public ShoppingIndexTaoBaoTypeViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        return spanSize(spanSizeOverride);
    }

    @Override
    public ShoppingIndexTaoBaoTypeViewModel id(@Nullable Number[] idsOverride) {
        return ids(idsOverride);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ShoppingIndexTaoBaoTypeView view) {
        visibilityStateChangedView(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, (ShoppingIndexTaoBaoTypeView) view);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder v, ShoppingIndexTaoBaoTypeView view, int position) {
        validateBindView(v, (ShoppingIndexTaoBaoTypeView) view, position);
    }

    @Override
    public void bind(ShoppingIndexTaoBaoTypeView view, EpoxyModel<?> p) {
        bindView((ShoppingIndexTaoBaoTypeView) view, p);
    }

    @Override
    public void handlePostBind(ShoppingIndexTaoBaoTypeView view, int position) {
        bindViewAt((ShoppingIndexTaoBaoTypeView) view, position);
    }

    @Override
    public ShoppingIndexTaoBaoTypeViewModel id(@Nullable CharSequence key) {
        return idChars(key);
    }

    @Override
    public void onVisibilityStateChanged(int position, ShoppingIndexTaoBaoTypeView view) {
        visibilityChangedView(position, (ShoppingIndexTaoBaoTypeView) view);
    }

    @Override
    public ShoppingIndexTaoBaoTypeViewModel id(long key) {
        return idLongValue(key);
    }

    @Override
    public void bind(ShoppingIndexTaoBaoTypeView view) {
        // The single-argument bind is the full bind: unbindView, despite its name, pushes every
        // property to the view.
        unbindView((ShoppingIndexTaoBaoTypeView) view);
    }

    @Override
    public void unbind(ShoppingIndexTaoBaoTypeView view) {
        // Unbinding goes to detachView, which runs the base unbind and then the unbound listener.
        detachView((ShoppingIndexTaoBaoTypeView) view);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // Registering for debug validation after the base add is what lets the bind-time checks
        // notice a setter called later.
        addWithDebugValidation(controller);
    }

    protected ShoppingIndexTaoBaoTypeView createView(ViewGroup parent) {
        ShoppingIndexTaoBaoTypeView v = new ShoppingIndexTaoBaoTypeView(parent.getContext());
        // The row fills the parent's width and its height wraps the content.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    public void validateBindView(EpoxyViewHolder v, ShoppingIndexTaoBaoTypeView view, int position) {
        // Runs before binding and throws if a setter ran after the model was added to the
        // controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public void unbindView(ShoppingIndexTaoBaoTypeView view) {
        // Sets every property without comparing, so this is the path for a fresh bind or when no
        // comparable previous model exists.
        super.bind(view);
        view.setTabClickListener(tabClickListener);
        view.setCurrentTaoBaoType(currentTaoBaoType);
    }

    public void bindView(ShoppingIndexTaoBaoTypeView view, EpoxyModel p) {
        // p is the model previously bound to this view; one of another class gives nothing to
        // compare against, so everything is bound.
        if (!(p instanceof ShoppingIndexTaoBaoTypeViewModel)) {
            unbindView(view);
            return;
        }
        ShoppingIndexTaoBaoTypeViewModel that = (ShoppingIndexTaoBaoTypeViewModel) p;
        super.bind(view);
        // Example: the previous model had a listener and this one has null, so the null checks
        // differ and null is set, clearing it; if both are non-null nothing is set and the view
        // keeps the old listener object.
        if ((tabClickListener == null) != (that.tabClickListener == null)) {
            view.setTabClickListener(tabClickListener);
        }
        // Null-safe comparison: two nulls count as equal, otherwise RankType.equals decides, and
        // only a difference reaches the view.
        if (currentTaoBaoType != null ? !currentTaoBaoType.equals(that.currentTaoBaoType) : that.currentTaoBaoType != null) {
            view.setCurrentTaoBaoType(currentTaoBaoType);
        }
    }

    public void bindViewAt(ShoppingIndexTaoBaoTypeView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        // Checked after the bound listener runs, so a listener that calls a setter on this model
        // during binding triggers the error.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    public void detachView(ShoppingIndexTaoBaoTypeView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
    }

    public void visibilityChangedView(int position, ShoppingIndexTaoBaoTypeView view) {
        if (onVisibilityChangedListener != null) {
            // The model's listener runs before the base class handles the visibility state.
            onVisibilityChangedListener.onVisibilityStateChanged(this, view, position);
        }
        super.onVisibilityStateChanged(position, view);
    }

    public void visibilityStateChangedView(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ShoppingIndexTaoBaoTypeView view) {
        if (onVisibilityStateChangedListener != null) {
            // Runs the listener stored in onVisibilityStateChangedListener, then lets the base
            // class handle the percentages and pixel sizes.
            onVisibilityStateChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    /**
     * 当前淘宝类型
     */
    public ShoppingIndexTaoBaoTypeViewModel setCurrentTaoBaoType(RankType currentTaoBaoType) {
        // Each setter marks its bit and calls onMutation() before assigning the field.
        this.assignedFlags.set(0);
        onMutation();
        this.currentTaoBaoType = currentTaoBaoType;
        return this;
    }

    /**
     * 点击tab监听
     */
    public ShoppingIndexTaoBaoTypeViewModel setTabClickListener(ItemSelectListener tabClickListener) {
        this.assignedFlags.set(1);
        onMutation();
        this.tabClickListener = tabClickListener;
        return this;
    }

    public ShoppingIndexTaoBaoTypeViewModel idLongValue(long id) {
        super.id(id);
        return this;
    }

    public ShoppingIndexTaoBaoTypeViewModel ids(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    public ShoppingIndexTaoBaoTypeViewModel idChars(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public ShoppingIndexTaoBaoTypeViewModel layoutRes(@LayoutRes int layoutRes) {
        // Always throws, because the view is created in code.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public ShoppingIndexTaoBaoTypeViewModel spanSize(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSize) {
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
    public boolean shouldSaveViewState() {
        // Asks Epoxy to save and restore this view's state.
        return true;
    }

    @Override
    public int getSpanSize(int spanCount, int position, int totalSpanCount) {
        // Returns the first argument unchanged, so in a 3-span grid the row takes all 3 spans.
        return spanCount;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ShoppingIndexTaoBaoTypeViewModel)) {
            return false;
        }
        // The base comparison covers state kept by EpoxyModel before the fields here are compared.
        if (!super.equals(o)) {
            return false;
        }
        ShoppingIndexTaoBaoTypeViewModel that = (ShoppingIndexTaoBaoTypeViewModel) o;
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
        // The same null-safe rule as bindView, so models that compare equal lead to no view
        // updates.
        if (currentTaoBaoType != null ? !currentTaoBaoType.equals(that.currentTaoBaoType) : that.currentTaoBaoType != null) {
            return false;
        }
        if ((tabClickListener == null) != (that.tabClickListener == null)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each term is folded in with a factor of 31, and listeners add only 0 or 1: with a base
        // hash of 5 and only this listener set, the result after this line is 31*5+1 = 156.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (currentTaoBaoType != null ? currentTaoBaoType.hashCode() : 0);
        result = 31 * result + (tabClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // The labels include each property's type after an underscore, and the base toString is
        // appended last.
        return "ShoppingIndexTaoBaoTypeViewModel_{" +
                "currentTaoBaoType_HomeTaobaoType=" + currentTaoBaoType +
                ", tabClickListener_TabTypeClickListener=" + tabClickListener +
                "}" + super.toString();
    }
}
