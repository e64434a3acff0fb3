/*
 * Describes one full-width SingleButtonView row for an Epoxy list and pushes its props onto that
 * view. Callers chain the setters, each of which records a bit in setFields and calls onMutation
 * before storing its value, and then add the model through addTo. When Epoxy binds, bind(view)
 * applies every prop, while bind(view, previousModel) compares against the model last bound to the
 * same view and touches only what changed. equals and hashCode cover the same props, so they drive
 * Epoxy's diffing. The validate calls before and after binding check that the model was not
 * changed once it had been added.
 */
package com.valvozo.epoxy.view.freeOrder;

import android.graphics.drawable.Drawable;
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
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

public class SingleButtonViewModel extends EpoxyModel<SingleButtonView> implements GeneratedModel<SingleButtonView> {
    /**
     * Optional lifecycle listeners, invoked from handlePostBind, unbind and the two visibility
     * callbacks; equals and hashCode look only at whether each is null, so replacing one non-null
     * listener with another does not make the model unequal.
     */
    private OnModelBoundListener<SingleButtonViewModel, SingleButtonView> onModelBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<SingleButtonViewModel, SingleButtonView> onModelUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<SingleButtonViewModel, SingleButtonView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<SingleButtonViewModel, SingleButtonView> onModelVisibilityChangedListener_epoxyGeneratedModel;
    /**
     * The four padding values reach the view only when their bit is set (left 0, right 1, top 2,
     * bottom 3); otherwise bind restores the view's default. The bits matter because 0 is a valid
     * padding: with updateTopPadding(0), bit 2 is set and bind calls setTopPadding(0), whereas a
     * model that never called it gets resetTopPadding().
     */
    private int updateLeftPadding_Int;
    private int updateRightPadding_Int;
    private int updateTopPadding_Int;
    private int updateBottomPadding_Int;
    private int textColor_Int;
    private float textSize_Float;
    /**
     * Both drawables are compared by null-ness only, in equals and in the diff bind, so swapping
     * one non-null drawable for another is treated as no change.
     */
    private Drawable buttonBackground_Drawable;
    private int backgroundColor_Int;
    private Drawable background_Drawable;
    /**
     * Holds the message text. It is turned into a String against the view's Context at bind time,
     * and msg(...) changes the value inside this same holder instead of replacing it.
     */
    private StringAttributeData msg_StringAttributeData;
    /**
     * Either null or a WrappedEpoxyModelClickListener built in buttonClickListener(...); unbind
     * sets the view's listener back to null.
     */
    private View.OnClickListener buttonClickListener_OnClickListener;
    // Tracks which props have been explicitly set
    private final BitSet setFields = new BitSet(11);

    public SingleButtonViewModel() {
        this.updateLeftPadding_Int = 0;
        this.updateRightPadding_Int = 0;
        this.updateTopPadding_Int = 0;
        this.updateBottomPadding_Int = 0;
        this.textColor_Int = 0;
        this.textSize_Float = 0.0F;
        this.buttonBackground_Drawable = null;
        this.backgroundColor_Int = 0;
        // buttonBackground_Drawable was just set to null, so background_Drawable also starts null;
        // no link between the two remains after construction.
        this.background_Drawable = buttonBackground_Drawable;
        // Starting with an empty holder keeps msg_StringAttributeData non-null, so bind can call
        // toString on it even if msg(...) was never called.
        this.msg_StringAttributeData = new StringAttributeData((CharSequence)null);
        this.buttonClickListener_OnClickListener = null;
    }

    @Override
    protected SingleButtonView buildView(ViewGroup parent) {
        SingleButtonView v = new SingleButtonView(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row takes the parent's full width
        // and is as tall as its content, with no layout resource involved.
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return v;
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // addWithDebugValidation records the model's state at the moment it is added; the
        // validateStateHasNotChangedSinceAdded calls in handlePreBind and handlePostBind later
        // compare against that record.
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
    public void handlePreBind(EpoxyViewHolder dataBindingModel, SingleButtonView object, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind, used for a fresh view or when the previous model was another class. Every prop is
     * pushed, and each padding takes either the stored value or, when its bit is clear, the view's
     * default, so nothing left over from an earlier row survives.
     */
    @Override
    public void bind(SingleButtonView view) {
        super.bind(view);
        view.setBackgroundColor(this.backgroundColor_Int);
        if (this.setFields.get(3)) {
            view.setBottomPadding(this.updateBottomPadding_Int);
        } else {
            view.setDefaultBottomPadding();
        }

        if (this.setFields.get(1)) {
            view.setRightPadding(this.updateRightPadding_Int);
        } else {
            view.setDefaultRightPadding();
        }

        view.setButtonBackground(this.buttonBackground_Drawable);
        view.setButtonClickListener(this.buttonClickListener_OnClickListener);
        view.setTextColor(this.textColor_Int);
        if (this.setFields.get(2)) {
            view.setTopPadding(this.updateTopPadding_Int);
        } else {
            view.resetTopPadding();
        }

        if (this.setFields.get(0)) {
            view.setLeftPadding(this.updateLeftPadding_Int);
        } else {
            view.setDefaultLeftPadding();
        }

        view.setBackground(this.background_Drawable);
        view.setMsg(this.msg_StringAttributeData.toString(view.getContext()));
        view.setTextSize(this.textSize_Float);
    }

    @Override
    public void bind(SingleButtonView view, EpoxyModel<?> previousModel) {
        // A previous model of a different class gives no basis for comparison, so this falls back
        // to the full bind.
        if (!(previousModel instanceof SingleButtonViewModel)) {
            this.bind(view);
        } else {
            SingleButtonViewModel that = (SingleButtonViewModel)previousModel;
            super.bind(view);
            // From here on a prop is pushed only when this model differs from the previous one,
            // whose values the view already shows; how a difference is judged varies by field.
            if (this.backgroundColor_Int != that.backgroundColor_Int) {
                view.setBackgroundColor(this.backgroundColor_Int);
            }

            // A set padding is applied when its value changed, and top or bottom also when the
            // previous model left it unset. An unset one is reset only if the previous model had
            // set it, because otherwise the view already holds the default.
            if (this.setFields.get(3)) {
                if (this.updateBottomPadding_Int != that.updateBottomPadding_Int || !that.setFields.get(3)) {
                    view.setBottomPadding(this.updateBottomPadding_Int);
                }
            } else if (that.setFields.get(3)) {
                view.setDefaultBottomPadding();
            }

            if (this.setFields.get(1)) {
                if (this.updateRightPadding_Int != that.updateRightPadding_Int) {
                    view.setRightPadding(this.updateRightPadding_Int);
                }
            } else if (that.setFields.get(1)) {
                view.setDefaultRightPadding();
            }

            // Only a switch between null and non-null triggers a call here, matching how equals
            // compares these fields.
            if ((this.buttonBackground_Drawable == null) != (that.buttonBackground_Drawable == null)) {
                view.setButtonBackground(this.buttonBackground_Drawable);
            }

            if ((this.buttonClickListener_OnClickListener == null) != (that.buttonClickListener_OnClickListener == null)) {
                view.setButtonClickListener(this.buttonClickListener_OnClickListener);
            }

            if (this.textColor_Int != that.textColor_Int) {
                view.setTextColor(this.textColor_Int);
            }

            if (this.setFields.get(2)) {
                if (this.updateTopPadding_Int != that.updateTopPadding_Int || !that.setFields.get(2)) {
                    view.setTopPadding(this.updateTopPadding_Int);
                }
            } else if (that.setFields.get(2)) {
                view.resetTopPadding();
            }

            if (this.setFields.get(0)) {
                if (this.updateLeftPadding_Int != that.updateLeftPadding_Int) {
                    view.setLeftPadding(this.updateLeftPadding_Int);
                }
            } else if (that.setFields.get(0)) {
                view.setDefaultLeftPadding();
            }

            if ((this.background_Drawable == null) != (that.background_Drawable == null)) {
                view.setBackground(this.background_Drawable);
            }

            // StringAttributeData.equals compares the held text, so an unchanged message is
            // neither resolved nor set again.
            if (this.msg_StringAttributeData != null) {
                if (!this.msg_StringAttributeData.equals(that.msg_StringAttributeData)) {
                    view.setMsg(this.msg_StringAttributeData.toString(view.getContext()));
                }
            } else if (that.msg_StringAttributeData != null) {
                view.setMsg(this.msg_StringAttributeData.toString(view.getContext()));
            }

            // Float.compare treats NaN as equal to NaN and 0.0F as different from -0.0F, so a
            // change of sign on zero is still pushed.
            if (Float.compare(that.textSize_Float, this.textSize_Float) != 0) {
                view.setTextSize(this.textSize_Float);
            }

        }
    }

    @Override
    public void handlePostBind(SingleButtonView view, int position) {
        // The bound listener runs before the state check, so a listener that changes the model
        // during binding is caught by that check.
        OnModelBoundListener<SingleButtonViewModel, SingleButtonView> listener = this.onModelBoundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelBound(this, view, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(SingleButtonView view) {
        // The unbound listener is told before the click listener is cleared, so it still sees the
        // view as this model left it.
        super.unbind(view);
        OnModelUnboundListener<SingleButtonViewModel, SingleButtonView> listener = this.onModelUnboundListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onModelUnbound(this, view);
        }

        // Clearing the click listener leaves the view holding no reference to this model's
        // callback once it is unbound.
        view.setButtonClickListener(null);
    }

    @Override
    public void onVisibilityStateChanged(int newState, SingleButtonView view) {
        // The model's own listener hears the event first, and then the base class handles the same
        // event.
        OnModelVisibilityStateChangedListener<SingleButtonViewModel, SingleButtonView> listener = this.onModelVisibilityStateChangedListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onVisibilityStateChanged(this, view, newState);
        }

        super.onVisibilityStateChanged(newState, view);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, SingleButtonView view) {
        OnModelVisibilityChangedListener<SingleButtonViewModel, SingleButtonView> listener = this.onModelVisibilityChangedListener_epoxyGeneratedModel;
        if (listener != null) {
            listener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
    }

    public SingleButtonViewModel updateTopPadding(int updateTopPadding) {
        // Each setter marks its bit and calls onMutation, so the base class can check the model
        // may still be changed, before storing the value. It then returns this so calls can be
        // chained.
        this.setFields.set(2);
        this.onMutation();
        this.updateTopPadding_Int = updateTopPadding;
        return this;
    }

    public SingleButtonViewModel updateBottomPadding(int updateBottomPadding) {
        this.setFields.set(3);
        this.onMutation();
        this.updateBottomPadding_Int = updateBottomPadding;
        return this;
    }

    public SingleButtonViewModel background(Drawable background) {
        // Passing null is accepted and makes bind call view.setBackground(null).
        this.setFields.set(8);
        this.onMutation();
        this.background_Drawable = background;
        return this;
    }

    public SingleButtonViewModel msg(@Nullable CharSequence msg) {
        // setValue replaces the text inside the existing holder, so the field itself stays the
        // same object; null is allowed by the annotation.
        this.onMutation();
        this.setFields.set(9);
        this.msg_StringAttributeData.setValue(msg);
        return this;
    }

    public SingleButtonViewModel buttonClickListener(OnModelClickListener<SingleButtonViewModel, SingleButtonView> buttonClickListener) {
        this.setFields.set(10);
        this.onMutation();
        // A null callback clears the listener. Otherwise the callback is wrapped, so a click hands
        // it this model and the bound view rather than a bare View.
        if (buttonClickListener == null) {
            this.buttonClickListener_OnClickListener = null;
        } else {
            this.buttonClickListener_OnClickListener = new WrappedEpoxyModelClickListener<>(buttonClickListener);
        }

        return this;
    }

    /**
     * The id overloads only forward to the base class and narrow the return type, so chained calls
     * keep access to this class's setters.
     */
    @Override
    public SingleButtonViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public SingleButtonViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public SingleButtonViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    /**
     * Views come from buildView, so setting a layout resource is rejected outright.
     */
    @Override
    public SingleButtonViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public SingleButtonViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback value) {
        super.spanSizeOverride(value);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * The rules match the diff bind. Numbers are compared by value, with floats through
     * Float.compare; drawables, listeners and the click listener by null-ness; msg by its held
     * text; and of setFields only the top and bottom padding bits. For example, two models that
     * differ only in which non-null button drawable they hold are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof SingleButtonViewModel)) {
            return false;
        } else if (!super.equals(o)) {
            return false;
        } else {
            SingleButtonViewModel that = (SingleButtonViewModel)o;
            if ((this.onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if ((this.onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
                return false;
            } else if (this.updateLeftPadding_Int != that.updateLeftPadding_Int) {
                return false;
            } else if (this.updateRightPadding_Int != that.updateRightPadding_Int) {
                return false;
            } else if (this.updateTopPadding_Int != that.updateTopPadding_Int) {
                return false;
            } else if (this.updateBottomPadding_Int != that.updateBottomPadding_Int) {
                return false;
            } else if (this.setFields.get(2) != that.setFields.get(2)) {
                return false;
            } else if (this.setFields.get(3) != that.setFields.get(3)) {
                return false;
            } else if (this.textColor_Int != that.textColor_Int) {
                return false;
            } else if (Float.compare(that.textSize_Float, this.textSize_Float) != 0) {
                return false;
            } else if ((this.buttonBackground_Drawable == null) != (that.buttonBackground_Drawable == null)) {
                return false;
            } else if (this.backgroundColor_Int != that.backgroundColor_Int) {
                return false;
            } else if ((this.background_Drawable == null) != (that.background_Drawable == null)) {
                return false;
            } else {
                if (this.msg_StringAttributeData != null) {
                    if (!this.msg_StringAttributeData.equals(that.msg_StringAttributeData)) {
                        return false;
                    }
                } else if (that.msg_StringAttributeData != null) {
                    return false;
                }

                return (this.buttonClickListener_OnClickListener == null) == (that.buttonClickListener_OnClickListener == null);
            }
        }
    }

    /**
     * Mirrors equals field by field with the usual multiply-by-31 chain, hashing each
     * null-compared field as 1 or 0. A float of 0.0F or -0.0F hashes to 0, because -0.0F != 0.0F
     * is false; Float.compare in equals calls those two unequal, which is allowed because unequal
     * objects may share a hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (this.onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + (this.onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
        result = 31 * result + this.updateLeftPadding_Int;
        result = 31 * result + this.updateRightPadding_Int;
        result = 31 * result + this.updateTopPadding_Int;
        result = 31 * result + this.updateBottomPadding_Int;
        result = 31 * result + (this.setFields.get(2) ? 1 : 0);
        result = 31 * result + (this.setFields.get(3) ? 1 : 0);
        result = 31 * result + this.textColor_Int;
        result = 31 * result + (this.textSize_Float != 0.0F ? Float.floatToIntBits(this.textSize_Float) : 0);
        result = 31 * result + (this.buttonBackground_Drawable != null ? 1 : 0);
        result = 31 * result + this.backgroundColor_Int;
        result = 31 * result + (this.background_Drawable != null ? 1 : 0);
        result = 31 * result + (this.msg_StringAttributeData != null ? this.msg_StringAttributeData.hashCode() : 0);
        result = 31 * result + (this.buttonClickListener_OnClickListener != null ? 1 : 0);
        return result;
    }

    /**
     * Lists the stored prop values followed by the base class's text; the listeners and setFields
     * are left out.
     */
    @Override
    public String toString() {
        return "SingleButtonViewModel_{updateLeftPadding_Int=" + this.updateLeftPadding_Int + ", updateRightPadding_Int=" + this.updateRightPadding_Int + ", updateTopPadding_Int=" + this.updateTopPadding_Int + ", updateBottomPadding_Int=" + this.updateBottomPadding_Int + ", textColor_Int=" + this.textColor_Int + ", textSize_Float=" + this.textSize_Float + ", buttonBackground_Drawable=" + this.buttonBackground_Drawable + ", backgroundColor_Int=" + this.backgroundColor_Int + ", background_Drawable=" + this.background_Drawable + ", msg_StringAttributeData=" + this.msg_StringAttributeData + ", buttonClickListener_OnClickListener=" + this.buttonClickListener_OnClickListener + "}" + super.toString();
    }

    /**
     * Returning the total span count makes the row fill a whole line in a grid, for example all 3
     * spans when there are 3 columns.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }
}
