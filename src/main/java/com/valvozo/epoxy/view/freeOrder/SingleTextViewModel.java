/*
 * Describes one full-width SingleTextView row for an Epoxy list and pushes its props onto that
 * view. Setters record a bit in setFields and call onMutation before storing their value, and the
 * model is then added through addTo. bind(view) pushes every prop, while bind(view, previousModel)
 * pushes only those that differ from the model last bound to the view. handlePostBind then runs
 * the bound listener, the state check and view.applyLineSpacing, in that order. equals and
 * hashCode cover the same props and feed Epoxy's diffing.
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

public class SingleTextViewModel extends EpoxyModel<SingleTextView> implements GeneratedModel<SingleTextView> {
    /**
     * Optional lifecycle listeners; only whether each is null counts in equals and hashCode.
     */
    private OnModelBoundListener<SingleTextViewModel, SingleTextView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SingleTextViewModel, SingleTextView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<SingleTextViewModel, SingleTextView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<SingleTextViewModel, SingleTextView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * Paddings reach the view only when their bit is set (left 2, right 3, top 4, bottom 5); with
     * a clear bit bind restores the view's default, so updateTopPadding(0) and an untouched top
     * padding lead to different calls.
     */
    private int updateLeftPadding_Int;
    private int updateRightPadding_Int;
    private int updateTopPadding_Int;
    private int updateBottomPadding_Int;
    /**
     * textColor, textSize and the two spacing values are pushed in every full bind, whatever their
     * bits say.
     */
    private int textColor_Int;
    private float textSize_Float;
    /**
     * Line spacing values are pushed in bind, and handlePostBind then calls applyLineSpacing once
     * both are on the view.
     */
    private float spaceExtra_Float;
    private float spacingMultiplier_Float;
    /**
     * Applied only when bit 8 is set; otherwise bind calls resetTextGravity on the view.
     */
    private int textGravity_Int;
    /**
     * Plain View listener, compared only by null-ness in equals and in the diff bind; unbind
     * leaves it on the view.
     */
    private View.OnClickListener onClickListener_OnClickListener;
    private StringAttributeData msg_StringAttributeData;
    // Tracks which props have been explicitly set
    private final BitSet setFields;

    /**
     * Fields not assigned here, such as the paddings and textGravity, start at Java's default of
     * 0.
     */
    public SingleTextViewModel() {
        this.setFields = new BitSet(11);
        this.spaceExtra_Float = 0.0F;
        this.spacingMultiplier_Float = 0.0F;
        this.textColor_Int = 0;
        this.textSize_Float = 0.0F;
        this.onClickListener_OnClickListener = null;
        // An empty holder keeps msg_StringAttributeData non-null, so bind can resolve it even if
        // msg(...) was never called.
        this.msg_StringAttributeData = new StringAttributeData((CharSequence)null);
    }

    @Override
    protected SingleTextView buildView(ViewGroup parent) {
        SingleTextView v = new SingleTextView(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row takes the full parent width and
        // its height from its content.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return v;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // addWithDebugValidation records the state that the validate calls in handlePreBind and
        // handlePostBind compare against.
        addWithDebugValidation(controller);
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Runs before binding and fails if the model's state changed after it was added to the
     * controller.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder dataBindingModel, SingleTextView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind: spacing and the click listener go first. Then each padding and the gravity take
     * either the stored value or the view's default according to their bit, so nothing from an
     * earlier row survives.
     */
    @Override
    public void bind(SingleTextView view) {
        super.bind(view);
        view.setSpaceExtra(this.spaceExtra_Float);
        view.setSpacingMultiplier(this.spacingMultiplier_Float);
        view.setOnClickListener(this.onClickListener_OnClickListener);
        if (this.setFields.get(5)) {
            view.setBottomPadding(this.updateBottomPadding_Int);
        } else {
            view.setDefaultBottomPadding();
        }

        if (this.setFields.get(3)) {
            view.setRightPadding(this.updateRightPadding_Int);
        } else {
            view.setDefaultRightPadding();
        }

        view.setTextColor(this.textColor_Int);
        if (this.setFields.get(4)) {
            view.setTopPadding(this.updateTopPadding_Int);
        } else {
            view.resetTopPadding();
        }

        if (this.setFields.get(2)) {
            view.setLeftPadding(this.updateLeftPadding_Int);
        } else {
            view.setDefaultLeftPadding();
        }

        if (this.setFields.get(8)) {
            view.setTextGravity(this.textGravity_Int);
        } else {
            view.resetTextGravity();
        }

        view.setMsg(this.msg_StringAttributeData.toString(view.getContext()));
        view.setTextSize(this.textSize_Float);
    }

    @Override
    public void bind(SingleTextView view, EpoxyModel<?> previousModel) {
        // A previous model of another class cannot be compared, so this falls back to the full
        // bind.
        if (!(previousModel instanceof SingleTextViewModel)) {
            this.bind(view);
        } else {
            SingleTextViewModel that = (SingleTextViewModel)previousModel;
            super.bind(view);
            // Float.compare is used so that NaN matches NaN and 0.0F differs from -0.0F; each
            // value is pushed only when it differs from the previous model's.
            if (Float.compare(that.spaceExtra_Float, this.spaceExtra_Float) != 0) {
                view.setSpaceExtra(this.spaceExtra_Float);
            }

            if (Float.compare(that.spacingMultiplier_Float, this.spacingMultiplier_Float) != 0) {
                view.setSpacingMultiplier(this.spacingMultiplier_Float);
            }

            // Only a switch between null and non-null triggers setOnClickListener.
            if ((this.onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
                view.setOnClickListener(this.onClickListener_OnClickListener);
            }

            // A set padding is pushed only when its number differs from the previous model's. A
            // clear one is reset only when the previous model had it set, since otherwise the view
            // already shows the default.
            if (this.setFields.get(5)) {
                if (this.updateBottomPadding_Int != that.updateBottomPadding_Int) {
                    view.setBottomPadding(this.updateBottomPadding_Int);
                }
            } else if (that.setFields.get(5)) {
                view.setDefaultBottomPadding();
            }

            if (this.setFields.get(3)) {
                if (this.updateRightPadding_Int != that.updateRightPadding_Int) {
                    view.setRightPadding(this.updateRightPadding_Int);
                }
            } else if (that.setFields.get(3)) {
                view.setDefaultRightPadding();
            }

            if (this.textColor_Int != that.textColor_Int) {
                view.setTextColor(this.textColor_Int);
            }

            if (this.setFields.get(4)) {
                if (this.updateTopPadding_Int != that.updateTopPadding_Int) {
                    view.setTopPadding(this.updateTopPadding_Int);
                }
            } else if (that.setFields.get(4)) {
                view.resetTopPadding();
            }

            if (this.setFields.get(2)) {
                if (this.updateLeftPadding_Int != that.updateLeftPadding_Int) {
                    view.setLeftPadding(this.updateLeftPadding_Int);
                }
            } else if (that.setFields.get(2)) {
                view.setDefaultLeftPadding();
            }

            // Gravity follows the same rule: a new value is pushed on change, and it is reset only
            // if the previous model had set it.
            if (this.setFields.get(8)) {
                if (this.textGravity_Int != that.textGravity_Int) {
                    view.setTextGravity(this.textGravity_Int);
                }
            } else if (that.setFields.get(8)) {
                view.resetTextGravity();
            }

            // StringAttributeData.equals compares the held text, so an unchanged message is not
            // resolved or set again.
            if (this.msg_StringAttributeData != null) {
                if (!this.msg_StringAttributeData.equals(that.msg_StringAttributeData)) {
                    view.setMsg(this.msg_StringAttributeData.toString(view.getContext()));
                }
            } else if (that.msg_StringAttributeData != null) {
                view.setMsg(this.msg_StringAttributeData.toString(view.getContext()));
            }

            if (Float.compare(that.textSize_Float, this.textSize_Float) != 0) {
                view.setTextSize(this.textSize_Float);
            }

        }
    }

    /**
     * The bound listener runs before the state check, so a listener that changes the model is
     * caught. applyLineSpacing comes last, after either bind variant has pushed spaceExtra and
     * spacingMultiplier.
     */
    @Override
    public void handlePostBind(SingleTextView view, int position) {
        OnModelBoundListener<SingleTextViewModel, SingleTextView> listener = this.onModelBoundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelBound(this, view, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        view.applyLineSpacing();
    }

    /**
     * Only the unbound listener is notified; no view state is cleared here.
     */
    @Override
    public void unbind(SingleTextView view) {
        super.unbind(view);
        OnModelUnboundListener<SingleTextViewModel, SingleTextView> listener = this.onModelUnboundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelUnbound(this, view);
        }

    }

    /**
     * The model's own listener hears the event before the base class does.
     */
    @Override
    public void onVisibilityStateChanged(int newState, SingleTextView view) {
        OnModelVisibilityStateChangedListener<SingleTextViewModel, SingleTextView> listener = this.onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onVisibilityStateChanged(this, view, newState);
        }

        super.onVisibilityStateChanged(newState, view);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, SingleTextView view) {
        OnModelVisibilityChangedListener<SingleTextViewModel, SingleTextView> listener = this.onModelVisibilityChangedListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    public SingleTextViewModel spaceExtra(float spaceExtra) {
        // Each setter marks its bit and calls onMutation so the base class can check the model may
        // still change. It then stores the value and returns this for chaining.
        this.setFields.set(0);
        this.onMutation();
        this.spaceExtra_Float = spaceExtra;
        return this;
    }

    public SingleTextViewModel spacingMultiplier(float spacingMultiplier) {
        this.setFields.set(1);
        this.onMutation();
        this.spacingMultiplier_Float = spacingMultiplier;
        return this;
    }

    public SingleTextViewModel updateLeftPadding(int updateLeftPadding) {
        this.setFields.set(2);
        this.onMutation();
        this.updateLeftPadding_Int = updateLeftPadding;
        return this;
    }

    public SingleTextViewModel updateRightPadding(int updateRightPadding) {
        this.setFields.set(3);
        this.onMutation();
        this.updateRightPadding_Int = updateRightPadding;
        return this;
    }

    public SingleTextViewModel updateTopPadding(int updateTopPadding) {
        this.setFields.set(4);
        this.onMutation();
        this.updateTopPadding_Int = updateTopPadding;
        return this;
    }

    public SingleTextViewModel updateBottomPadding(int updateBottomPadding) {
        this.setFields.set(5);
        this.onMutation();
        this.updateBottomPadding_Int = updateBottomPadding;
        return this;
    }

    public SingleTextViewModel textColor(int textColor) {
        this.setFields.set(6);
        this.onMutation();
        this.textColor_Int = textColor;
        return this;
    }

    public SingleTextViewModel textSize(float textSize) {
        this.setFields.set(7);
        this.onMutation();
        this.textSize_Float = textSize;
        return this;
    }

    public SingleTextViewModel msg(@Nullable CharSequence msg) {
        // setValue replaces the text inside the existing holder; null is allowed by the
        // annotation.
        this.onMutation();
        this.setFields.set(10);
        this.msg_StringAttributeData.setValue(msg);
        return this;
    }

    /**
     * The id overloads forward to the base class and narrow the return type for chaining.
     */
    @Override
    public SingleTextViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SingleTextViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public SingleTextViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    /**
     * Views come from buildView, so a layout resource is rejected.
     */
    @Override
    public SingleTextViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public SingleTextViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback value) {
        super.spanSizeOverride(value);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * Compares base state, listener null-ness, the spacing and text-size floats through
     * Float.compare, the paddings, color and gravity by value, the click listener by null-ness and
     * msg by its held text. setFields takes no part, so a model with updateTopPadding(0) equals
     * one that never set top padding.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SingleTextViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            SingleTextViewModel that = (SingleTextViewModel)o;
            if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if (Float.compare(that.spaceExtra_Float, this.spaceExtra_Float) != 0) {
                return false;
            } else if (Float.compare(that.spacingMultiplier_Float, this.spacingMultiplier_Float) != 0) {
                return false;
            } else if (this.updateLeftPadding_Int != that.updateLeftPadding_Int) {
                return false;
            } else if (this.updateRightPadding_Int != that.updateRightPadding_Int) {
                return false;
            } else if (this.updateTopPadding_Int != that.updateTopPadding_Int) {
                return false;
            } else if (this.updateBottomPadding_Int != that.updateBottomPadding_Int) {
                return false;
            } else if (this.textColor_Int != that.textColor_Int) {
                return false;
            } else if (Float.compare(that.textSize_Float, this.textSize_Float) != 0) {
                return false;
            } else if (this.textGravity_Int != that.textGravity_Int) {
                return false;
            } else if ((this.onClickListener_OnClickListener == null) != (that.onClickListener_OnClickListener == null)) {
                return false;
            } else {
                if (this.msg_StringAttributeData != null) {
                    if (!this.msg_StringAttributeData.equals(that.msg_StringAttributeData)) {
                        return false;
                    }
                } else if (that.msg_StringAttributeData != null) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * Mirrors equals in the same order with the multiply-by-31 chain. Null-compared fields add 1
     * or 0, and each float adds 0 when it is 0.0F or -0.0F and its raw bits otherwise.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.spaceExtra_Float != 0.0F ? Float.floatToIntBits(this.spaceExtra_Float) : 0);
        result = 31 * result + (this.spacingMultiplier_Float != 0.0F ? Float.floatToIntBits(this.spacingMultiplier_Float) : 0);
        result = 31 * result + this.updateLeftPadding_Int;
        result = 31 * result + this.updateRightPadding_Int;
        result = 31 * result + this.updateTopPadding_Int;
        result = 31 * result + this.updateBottomPadding_Int;
        result = 31 * result + this.textColor_Int;
        result = 31 * result + (this.textSize_Float != 0.0F ? Float.floatToIntBits(this.textSize_Float) : 0);
        result = 31 * result + this.textGravity_Int;
        result = 31 * result + (this.onClickListener_OnClickListener != null ? 1 : 0);
        result = 31 * result + (this.msg_StringAttributeData != null ? this.msg_StringAttributeData.hashCode() : 0);
        return result;
    }

    /**
     * Lists the stored props and then the base class's text; the listeners and setFields are left
     * out.
     */
    @Override
    public String toString() {
        return "SingleTextViewModel_{spaceExtra_Float=" + this.spaceExtra_Float + ", spacingMultiplier_Float=" + this.spacingMultiplier_Float + ", updateLeftPadding_Int=" + this.updateLeftPadding_Int + ", updateRightPadding_Int=" + this.updateRightPadding_Int + ", updateTopPadding_Int=" + this.updateTopPadding_Int + ", updateBottomPadding_Int=" + this.updateBottomPadding_Int + ", textColor_Int=" + this.textColor_Int + ", textSize_Float=" + this.textSize_Float + ", textGravity_Int=" + this.textGravity_Int + ", onClickListener_OnClickListener=" + this.onClickListener_OnClickListener + ", msg_StringAttributeData=" + this.msg_StringAttributeData + "}" + super.toString();
    }

    /**
     * Returning the total span count makes the row span a full grid line, for example 4 of 4
     * columns.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
