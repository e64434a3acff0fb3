package com.valvozo.epoxy.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.ap;
import com.airbnb.epoxy.at;
import com.airbnb.epoxy.au;
import com.airbnb.epoxy.av;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.v;
import com.airbnb.epoxy.y;
import com.valvozo.model.HomeTaobaoType;

import java.util.BitSet;

/**
 * Model for a ShoppingIndexTaoBaoTypeView built in code rather than from a layout. It carries the
 * current type and the tab click listener.
 */
public class ShoppingIndexTaoBaoTypeViewModel extends s implements y {
    private ap<ShoppingIndexTaoBaoTypeViewModel, ShoppingIndexTaoBaoTypeView> onModelBoundListener;
    private at<ShoppingIndexTaoBaoTypeViewModel, ShoppingIndexTaoBaoTypeView> onModelUnboundListener;
    private av<ShoppingIndexTaoBaoTypeViewModel, ShoppingIndexTaoBaoTypeView> onVisibilityChangedListener;
    private au<ShoppingIndexTaoBaoTypeViewModel, ShoppingIndexTaoBaoTypeView> onVisibilityStateChangedListener;
    /**
     * Bit 0 is set by setCurrentTaoBaoType and bit 1 by setTabClickListener. This class sets these
     * bits but never reads them.
     */
    private final BitSet assignedFlags = new BitSet(2);
    private HomeTaobaoType currentTaoBaoType = null;
    private TabTypeClickListener tabClickListener = null;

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
        visibilityStateChangedView(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, (ShoppingIndexTaoBaoTypeView) view);
    }

    @Override
    public void a(v v, Object view, int position) {
        validateBindView(v, (ShoppingIndexTaoBaoTypeView) view, position);
    }

    @Override
    public void a(Object view, s p) {
        bindView((ShoppingIndexTaoBaoTypeView) view, p);
    }

    @Override
    public void b(Object view, int position) {
        bindViewAt((ShoppingIndexTaoBaoTypeView) view, position);
    }

    @Override
    public s d(@Nullable CharSequence key) {
        return idChars(key);
    }

    @Override
    public void d(int position, Object view) {
        visibilityChangedView(position, (ShoppingIndexTaoBaoTypeView) view);
    }

    @Override
    public s m(long key) {
        return idLongValue(key);
    }

    @Override
    public void p(Object view) {
        unbindView((ShoppingIndexTaoBaoTypeView) view);
    }

    @Override
    public void q(Object view) {
        detachView((ShoppingIndexTaoBaoTypeView) view);
    }

    @Override
    public void d(com.airbnb.epoxy.n controller) {
        super.d(controller);
        e(controller);
    }

    protected ShoppingIndexTaoBaoTypeView createView(ViewGroup parent) {
        ShoppingIndexTaoBaoTypeView v = new ShoppingIndexTaoBaoTypeView(parent.getContext());
        // There is no layout resource for this view, so its params are set here: full parent
        // width, and height wrapping the content.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    public void validateBindView(v v, ShoppingIndexTaoBaoTypeView view, int position) {
        super.b("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Writes both properties unconditionally. bindView falls back to this when the previous model
     * is of another type.
     */
    public void unbindView(ShoppingIndexTaoBaoTypeView view) {
        super.p(view);
        view.setTabClickListener(tabClickListener);
        view.setCurrentTaoBaoType(currentTaoBaoType);
    }

    /**
     * Diff bind: only properties that differ from the previously bound model p are written to the
     * view.
     */
    public void bindView(ShoppingIndexTaoBaoTypeView view, s p) {
        if (!(p instanceof ShoppingIndexTaoBaoTypeViewModel)) {
            unbindView(view);
            return;
        }
        ShoppingIndexTaoBaoTypeViewModel that = (ShoppingIndexTaoBaoTypeViewModel) p;
        super.p(view);
        // The listener counts as changed only when one side is null and the other is not, matching
        // equals().
        if ((tabClickListener == null) != (that.tabClickListener == null)) {
            view.setTabClickListener(tabClickListener);
        }
        // Null-safe value comparison: two null types count as equal, and nothing is written.
        if (currentTaoBaoType != null ? !currentTaoBaoType.equals(that.currentTaoBaoType) : that.currentTaoBaoType != null) {
            view.setCurrentTaoBaoType(currentTaoBaoType);
        }
    }

    public void bindViewAt(ShoppingIndexTaoBaoTypeView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.a(this, view, position);
        }
        super.b("The model was changed during the bind call.", position);
    }

    public void detachView(ShoppingIndexTaoBaoTypeView view) {
        // Unlike the bind and visibility hooks, this calls super first and the listener after it.
        super.q(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, view);
        }
    }

    public void visibilityChangedView(int position, ShoppingIndexTaoBaoTypeView view) {
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.b(this, view, position);
        }
        super.d(position, view);
    }

    public void visibilityStateChangedView(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ShoppingIndexTaoBaoTypeView view) {
        if (onVisibilityStateChangedListener != null) {
            onVisibilityStateChangedListener.a(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.a(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    /**
     * 当前淘宝类型
     */
    public ShoppingIndexTaoBaoTypeViewModel setCurrentTaoBaoType(HomeTaobaoType currentTaoBaoType) {
        // Each setter marks its bit and calls bK() before assigning the field.
        this.assignedFlags.set(0);
        bK();
        this.currentTaoBaoType = currentTaoBaoType;
        return this;
    }

    /**
     * 点击tab监听
     */
    public ShoppingIndexTaoBaoTypeViewModel setTabClickListener(TabTypeClickListener tabClickListener) {
        this.assignedFlags.set(1);
        bK();
        this.tabClickListener = tabClickListener;
        return this;
    }

    public ShoppingIndexTaoBaoTypeViewModel idLongValue(long id) {
        super.m(id);
        return this;
    }

    public ShoppingIndexTaoBaoTypeViewModel ids(@Nullable Number... ids) {
        super.a(ids);
        return this;
    }

    public ShoppingIndexTaoBaoTypeViewModel idChars(@Nullable CharSequence key) {
        super.d(key);
        return this;
    }

    /**
     * Always throws, because the view is built in createView. E(int) routes here too.
     */
    public ShoppingIndexTaoBaoTypeViewModel layoutRes(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public ShoppingIndexTaoBaoTypeViewModel spanSize(@Nullable s.b spanSize) {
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
    public boolean bL() {
        return true;
    }

    @Override
    public int a(int spanCount, int position, int totalSpanCount) {
        // Returns spanCount unchanged for every position.
        return spanCount;
    }

    /**
     * Listeners compare by presence only, and currentTaoBaoType compares by value. So two models
     * that differ only in which non-null listener they hold are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ShoppingIndexTaoBaoTypeViewModel)) {
            return false;
        }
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
        // Presence flags hash as 1 or 0, which keeps hashCode consistent with equals. For example,
        // a model with only the bound listener set adds 1 at that step, giving 31 * result + 1.
        int result = super.hashCode();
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
        return "ShoppingIndexTaoBaoTypeViewModel_{" +
                "currentTaoBaoType_HomeTaobaoType=" + currentTaoBaoType +
                ", tabClickListener_TabTypeClickListener=" + tabClickListener +
                "}" + super.toString();
    }
}
