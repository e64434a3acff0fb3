/*
 * Epoxy model that builds a PlatformTabView in code, keeps the tab's settings in fields and pushes
 * them into the view when RecyclerView binds it. Each setter marks its attribute in a bit set and
 * calls onMutation. bindView reads those bits to pick one view setter for each group of
 * alternatives, such as a colour value versus a colour resource. When Epoxy rebinds a view
 * together with the model it last showed, bindWithPrevious calls only the setters whose values
 * differ. equals and hashCode cover the same fields, so Epoxy's diffing and debug validation see
 * the same state.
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

/**
 * The view type, the span size and view creation all come from overrides here, because no layout
 * resource is ever used.
 */
public class PlatformTabViewModel extends EpoxyModel<PlatformTabView> implements GeneratedModel<PlatformTabView> {

    /**
     * One bit per attribute: 0 currentIndex, 1 and 2 selected text colour as value or resource, 3
     * to 5 selected background as resource, colour or drawable, 6 to 8 the plain background in the
     * same order, 9 and 10 text colour as value or resource, 11 click listener, 12 indicator
     * drawable, 13 left drawable resource, 14 indicator resource, 15 to 17 the three texts. The
     * shown setters keep at most one bit set within each group of alternatives.
     */
    private final BitSet changedFlags = new BitSet(18);
    /**
     * The four model listeners count in equals and hashCode only by whether they are null.
     */
    private OnModelBoundListener<PlatformTabViewModel, PlatformTabView> onBindListener;
    private OnModelUnboundListener<PlatformTabViewModel, PlatformTabView> onUnbindListener;
    private OnModelVisibilityStateChangedListener<PlatformTabViewModel, PlatformTabView> onVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<PlatformTabViewModel, PlatformTabView> onVisibilityChangedListener;
    private int currentIndex;
    /**
     * Each alternative in a group has its own field. Choosing one alternative resets the others to
     * 0 or null, so stale values reach neither equals, hashCode nor the view.
     */
    private int selectedTextColor;
    private int selectedTextColorRes;
    private int selectedTextBackgroundRes;
    private int selectedTextBackgroundColor;
    private Drawable selectedTextBackground;
    private int textBackgroundRes;
    private int textBackgroundColor;
    private Drawable textBackground;
    private int textColor;
    private int textColorRes;
    private ItemClickListener tabClickListener;
    private Drawable indicatorDrawable;
    private int selectedLeftDrawableRes;
    private int indicatorRes;
    private StringAttributeData firstText;
    private StringAttributeData secondText;
    private StringAttributeData thirdText;

    /**
     * Numbers start at 0 and objects at null, the same values the setters write when they reset an
     * alternative. So an untouched group binds the same way as a reset one.
     */
    public PlatformTabViewModel() {
        super();
        currentIndex = 0;
        selectedTextColor = 0;
        selectedTextColorRes = 0;
        selectedTextBackgroundRes = 0;
        selectedTextBackgroundColor = 0;
        selectedTextBackground = null;
        textBackgroundRes = 0;
        textBackgroundColor = 0;
        textBackground = null;
        textColor = 0;
        textColorRes = 0;
        tabClickListener = null;
        indicatorDrawable = null;
        selectedLeftDrawableRes = 0;
        indicatorRes = 0;
        // The three text holders are only assigned here, so the null branches in bindWithPrevious,
        // equals and hashCode are never taken, and bindView can call toString(Context) on them directly.
        firstText = new StringAttributeData((CharSequence) null);
        secondText = new StringAttributeData((CharSequence) null);
        thirdText = new StringAttributeData((CharSequence) null);
    }

    /**
     * Always throws, because setLayoutRes throws UnsupportedOperationException.
     */
    @Override
    public PlatformTabViewModel layout(@LayoutRes int layoutRes) {
        return setLayoutRes(layoutRes);
    }

    @Override
    public PlatformTabViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        return setSpanSizeOverride(spanSizeOverride);
    }

    /**
     * Each id overload hands off to a setter that calls Epoxy's matching id method and returns
     * this for chaining.
     */
    @Override
    public PlatformTabViewModel id(@Nullable Number[] ids) {
        return setIds(ids);
    }

    /**
     * Epoxy calls handlePreBind, then bind, then handlePostBind for each bind. Here they map to
     * handleChangedModel, bindView or bindWithPrevious, and then bindAt.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, PlatformTabView object, int position) {
        handleChangedModel(holder, (PlatformTabView) object, position);
    }

    /**
     * Epoxy uses this overload when it still has the model last bound to this view, so unchanged
     * attributes can be skipped.
     */
    @Override
    public void bind(PlatformTabView object, EpoxyModel<?> previousModel) {
        bindWithPrevious((PlatformTabView) object, previousModel);
    }

    @Override
    public void handlePostBind(PlatformTabView object, int position) {
        bindAt((PlatformTabView) object, position);
    }

    @Override
    public PlatformTabViewModel id(@Nullable CharSequence idText) {
        return setIdText(idText);
    }

    @Override
    public PlatformTabViewModel id(long id) {
        return setIdLong(id);
    }

    @Override
    public void bind(PlatformTabView object) {
        bindView((PlatformTabView) object);
    }

    @Override
    public void unbind(PlatformTabView object) {
        unbindView((PlatformTabView) object);
    }

    /**
     * After super.addTo registers the model, addWithDebugValidation lets Epoxy's debug checks
     * detect any later change to the model.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * Returning true asks Epoxy to save and restore this view's state across recycling, which
     * relies on a stable id set through one of the id methods.
     */
    @Override
    public boolean shouldSaveViewState() {
        return true;
    }

    /**
     * Width fills the parent and height wraps content; no layout resource is involved, which is
     * why setLayoutRes and getDefaultLayout throw.
     */
    protected PlatformTabView buildView(ViewGroup parent) {
        PlatformTabView v = new PlatformTabView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
        return v;
    }

    /**
     * Epoxy's validation throws here if the model was changed after addTo, so models must be fully
     * configured before they are added.
     */
    public void handleChangedModel(EpoxyViewHolder diff, PlatformTabView view, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind that pushes every attribute. In each group the set bit picks the setter, and with
     * no bit set the value setter runs with its default. Example: after setTextColorRes(R), bit 10
     * is set and bit 9 is clear, so setTextColorRes(R) runs; on a fresh model setTextColor(0) runs
     * instead.
     */
    public void bindView(PlatformTabView object) {
        super.bind(object);
        // The drawable (bit 12) wins over the resource (bit 14). With neither bit set, the null
        // drawable is applied.
        if (changedFlags.get(12)) {
            object.setIndicatorDrawable(indicatorDrawable);
        } else if (changedFlags.get(14)) {
            object.setIndicatorRes(indicatorRes);
        } else {
            object.setIndicatorDrawable(indicatorDrawable);
        }
        object.setTabClickListener(tabClickListener);
        if (changedFlags.get(1)) {
            object.setSelectedTextColor(selectedTextColor);
        } else if (changedFlags.get(2)) {
            object.setSelectedTextColorRes(selectedTextColorRes);
        } else {
            object.setSelectedTextColor(selectedTextColor);
        }
        // toString(Context) resolves the stored string resource with the view's own context before
        // the text goes to the view.
        object.setFirstText(firstText.toString(object.getContext()));
        object.setSelectedLeftDrawableRes(selectedLeftDrawableRes);
        // The order checked is resource, then colour, then drawable. The last two branches make
        // the same call, so with no background chosen a null drawable is applied.
        if (changedFlags.get(6)) {
            object.setTextBackgroundRes(textBackgroundRes);
        } else if (changedFlags.get(7)) {
            object.setTextBackgroundColor(textBackgroundColor);
        } else if (changedFlags.get(8)) {
            object.setTextBackground(textBackground);
        } else {
            object.setTextBackground(textBackground);
        }
        object.setCurrentIndex(currentIndex);
        object.setSecondText(secondText.toString(object.getContext()));
        if (changedFlags.get(9)) {
            object.setTextColor(textColor);
        } else if (changedFlags.get(10)) {
            object.setTextColorRes(textColorRes);
        } else {
            object.setTextColor(textColor);
        }
        // Same three-way choice as the plain background, using bits 3 to 5.
        if (changedFlags.get(3)) {
            object.setSelectedTextBackgroundRes(selectedTextBackgroundRes);
        } else if (changedFlags.get(4)) {
            object.setSelectedTextBackgroundColor(selectedTextBackgroundColor);
        } else if (changedFlags.get(5)) {
            object.setSelectedTextBackground(selectedTextBackground);
        } else {
            object.setSelectedTextBackground(selectedTextBackground);
        }
        object.setThirdText(thirdText.toString(object.getContext()));
    }

    /**
     * A previous model of another type, or null (instanceof is false for null), falls back to a
     * full bindView. Otherwise, for each group, the chosen setter runs only if its value differs
     * from the previous model's. If this model chose nothing but the previous one did, the default
     * is applied to undo it. Example: the previous model used setTextColorRes(R) and this one set
     * no colour, so setTextColor(0) runs; if neither model set a colour, nothing is called.
     */
    public void bindWithPrevious(PlatformTabView object, EpoxyModel previousModel) {
        if (!(previousModel instanceof PlatformTabViewModel)) {
            bindView(object);
            return;
        }
        PlatformTabViewModel that = (PlatformTabViewModel) previousModel;
        super.bind(object);
        if (changedFlags.get(12)) {
            // Drawables are compared only by null or non-null. The drawable is also applied
            // whenever the previous model lacked bit 12, because the view may still show a
            // resource-based indicator.
            if (!that.changedFlags.get(12) || (indicatorDrawable == null) != (that.indicatorDrawable == null)) {
                object.setIndicatorDrawable(indicatorDrawable);
            }
        } else if (changedFlags.get(14)) {
            if (indicatorRes != that.indicatorRes) {
                object.setIndicatorRes(indicatorRes);
            }
        } else {
            // Undoes an indicator that only the previous model set, by applying the null drawable.
            if (that.changedFlags.get(12) || that.changedFlags.get(14)) {
                object.setIndicatorDrawable(indicatorDrawable);
            }
        }
        // Only a change between null and non-null reaches the view, matching how equals treats
        // this listener.
        if ((tabClickListener == null) != (that.tabClickListener == null)) {
            object.setTabClickListener(tabClickListener);
        }
        if (changedFlags.get(1)) {
            if (selectedTextColor != that.selectedTextColor) {
                object.setSelectedTextColor(selectedTextColor);
            }
        } else if (changedFlags.get(2)) {
            if (selectedTextColorRes != that.selectedTextColorRes) {
                object.setSelectedTextColorRes(selectedTextColorRes);
            }
        } else {
            if (that.changedFlags.get(1) || that.changedFlags.get(2)) {
                object.setSelectedTextColor(selectedTextColor);
            }
        }
        if (firstText != null ? !firstText.equals(that.firstText) : that.firstText != null) {
            object.setFirstText(firstText.toString(object.getContext()));
        }
        if (selectedLeftDrawableRes != that.selectedLeftDrawableRes) {
            object.setSelectedLeftDrawableRes(selectedLeftDrawableRes);
        }
        // A resource or colour is reapplied only when its number changed. A drawable is applied
        // when the previous model had no drawable choice or the null state differs.
        if (changedFlags.get(6)) {
            if (textBackgroundRes != that.textBackgroundRes) {
                object.setTextBackgroundRes(textBackgroundRes);
            }
        } else if (changedFlags.get(7)) {
            if (textBackgroundColor != that.textBackgroundColor) {
                object.setTextBackgroundColor(textBackgroundColor);
            }
        } else if (changedFlags.get(8)) {
            if (!that.changedFlags.get(8) || (textBackground == null) != (that.textBackground == null)) {
                object.setTextBackground(textBackground);
            }
        } else {
            // If the previous model set any background bit and this one set none, the view is
            // reset to a null drawable.
            if (that.changedFlags.get(6) || that.changedFlags.get(7) || that.changedFlags.get(8)) {
                object.setTextBackground(textBackground);
            }
        }
        if (currentIndex != that.currentIndex) {
            object.setCurrentIndex(currentIndex);
        }
        if (secondText != null ? !secondText.equals(that.secondText) : that.secondText != null) {
            object.setSecondText(secondText.toString(object.getContext()));
        }
        // If neither model picked a text colour, no call is made and the view keeps its current
        // colour.
        if (changedFlags.get(9)) {
            if (textColor != that.textColor) {
                object.setTextColor(textColor);
            }
        } else if (changedFlags.get(10)) {
            if (textColorRes != that.textColorRes) {
                object.setTextColorRes(textColorRes);
            }
        } else {
            if (that.changedFlags.get(9) || that.changedFlags.get(10)) {
                object.setTextColor(textColor);
            }
        }
        if (changedFlags.get(3)) {
            if (selectedTextBackgroundRes != that.selectedTextBackgroundRes) {
                object.setSelectedTextBackgroundRes(selectedTextBackgroundRes);
            }
        } else if (changedFlags.get(4)) {
            if (selectedTextBackgroundColor != that.selectedTextBackgroundColor) {
                object.setSelectedTextBackgroundColor(selectedTextBackgroundColor);
            }
        } else if (changedFlags.get(5)) {
            if (!that.changedFlags.get(5) || (selectedTextBackground == null) != (that.selectedTextBackground == null)) {
                object.setSelectedTextBackground(selectedTextBackground);
            }
        } else {
            if (that.changedFlags.get(3) || that.changedFlags.get(4) || that.changedFlags.get(5)) {
                object.setSelectedTextBackground(selectedTextBackground);
            }
        }
        if (thirdText != null ? !thirdText.equals(that.thirdText) : that.thirdText != null) {
            object.setThirdText(thirdText.toString(object.getContext()));
        }
    }

    /**
     * The bind listener runs before validation, so a listener that changes the model is reported
     * as changed during bind. refresh() runs last, after every setter of this bind pass.
     */
    public void bindAt(PlatformTabView object, int position) {
        if (onBindListener != null) {
            onBindListener.onModelBound(this, object, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        object.refresh();
    }

    /**
     * super.unbind runs first, and then the unbind listener sees the view.
     */
    public void unbindView(PlatformTabView object) {
        super.unbind(object);
        if (onUnbindListener != null) {
            onUnbindListener.onModelUnbound(this, object);
        }
    }

    /**
     * The listener is told before the base class handles the new visibility state.
     */
    @Override
    public void onVisibilityStateChanged(int visibilityState, PlatformTabView object) {
        if (onVisibilityStateChangedListener != null) {
            onVisibilityStateChangedListener.onVisibilityStateChanged(this, object, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, object);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, PlatformTabView object) {
        if (onVisibilityChangedListener != null) {
            onVisibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    /**
     * onMutation is Epoxy's check that throws when a model already added to a controller with
     * validation on is changed. The method returns this so calls can be chained.
     */
    public PlatformTabViewModel setCurrentIndex(int currentIndex) {
        changedFlags.set(0);
        onMutation();
        this.currentIndex = currentIndex;
        return this;
    }

    /**
     * Returns its first argument unchanged. Epoxy passes the total span count there, so the tab
     * fills a whole grid row.
     */
    @Override
    public int getSpanSize(int width, int height, int position) {
        return width;
    }

    /**
     * Every instance reports view type 0. The layout-based default cannot be used, because
     * getDefaultLayout throws.
     */
    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Example: after setSelectedTextColorRes(R), selectedTextColor is 0 and bit 1 is clear, so
     * bindView calls setSelectedTextColorRes(R).
     */
    public PlatformTabViewModel setSelectedTextColorRes(int selectedTextColorRes) {
        changedFlags.set(2);
        changedFlags.clear(1);
        selectedTextColor = 0;
        onMutation();
        this.selectedTextColorRes = selectedTextColorRes;
        return this;
    }

    /**
     * Clears the colour and drawable alternatives and their bits, so bindView and bindWithPrevious
     * take the resource branch.
     */
    public PlatformTabViewModel setSelectedTextBackgroundRes(int selectedTextBackgroundRes) {
        changedFlags.set(3);
        changedFlags.clear(4);
        selectedTextBackgroundColor = 0;
        changedFlags.clear(5);
        selectedTextBackground = null;
        onMutation();
        this.selectedTextBackgroundRes = selectedTextBackgroundRes;
        return this;
    }

    /**
     * Same reset pattern for the plain background: bits 7 and 8 are cleared and their values
     * zeroed or nulled.
     */
    public PlatformTabViewModel setTextBackgroundRes(int textBackgroundRes) {
        changedFlags.set(6);
        changedFlags.clear(7);
        textBackgroundColor = 0;
        changedFlags.clear(8);
        textBackground = null;
        onMutation();
        this.textBackgroundRes = textBackgroundRes;
        return this;
    }

    /**
     * Bit 9 is cleared and textColor zeroed, so a colour given earlier as a value no longer
     * reaches the view or equals.
     */
    public PlatformTabViewModel setTextColorRes(int textColorRes) {
        changedFlags.set(10);
        changedFlags.clear(9);
        textColor = 0;
        onMutation();
        this.textColorRes = textColorRes;
        return this;
    }

    public PlatformTabViewModel setTabClickListener(ItemClickListener tabClickListener) {
        changedFlags.set(11);
        onMutation();
        this.tabClickListener = tabClickListener;
        return this;
    }

    public PlatformTabViewModel setSelectedLeftDrawableRes(int selectedLeftDrawableRes) {
        changedFlags.set(13);
        onMutation();
        this.selectedLeftDrawableRes = selectedLeftDrawableRes;
        return this;
    }

    /**
     * Clearing bit 12 matters because bindView checks the drawable first; without this, an earlier
     * drawable would hide the resource.
     */
    public PlatformTabViewModel setIndicatorRes(int indicatorRes) {
        changedFlags.set(14);
        changedFlags.clear(12);
        indicatorDrawable = null;
        onMutation();
        this.indicatorRes = indicatorRes;
        return this;
    }

    /**
     * Here onMutation() runs before the flag is set, unlike the other setters; the value is stored in the
     * existing holder rather than replacing it.
     */
    public PlatformTabViewModel setFirstText(@StringRes int value) {
        onMutation();
        changedFlags.set(15);
        firstText.setValue(value);
        return this;
    }

    public PlatformTabViewModel setSecondText(@StringRes int value) {
        onMutation();
        changedFlags.set(16);
        secondText.setValue(value);
        return this;
    }

    public PlatformTabViewModel setThirdText(@StringRes int value) {
        onMutation();
        changedFlags.set(17);
        thirdText.setValue(value);
        return this;
    }

    public PlatformTabViewModel setIdLong(long id) {
        super.id(id);
        return this;
    }

    public PlatformTabViewModel setIds(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    public PlatformTabViewModel setIdText(@Nullable CharSequence idText) {
        super.id(idText);
        return this;
    }

    /**
     * Every call throws, so layout() cannot be used with this model.
     */
    public PlatformTabViewModel setLayoutRes(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public PlatformTabViewModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    /**
     * Throws in the same way as setLayoutRes; the view is created by buildView instead.
     */
    @LayoutRes
    @Override
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    /**
     * super.equals covers Epoxy's base state such as the id. Numbers are compared by value,
     * listeners and drawables only by null or non-null, and texts with StringAttributeData.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof PlatformTabViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        PlatformTabViewModel that = (PlatformTabViewModel) o;
        if ((onBindListener == null) != (that.onBindListener == null)) {
            return false;
        }
        if ((onUnbindListener == null) != (that.onUnbindListener == null)) {
            return false;
        }
        if ((onVisibilityStateChangedListener == null) != (that.onVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onVisibilityChangedListener == null) != (that.onVisibilityChangedListener == null)) {
            return false;
        }
        if (currentIndex != that.currentIndex) {
            return false;
        }
        if (selectedTextColor != that.selectedTextColor) {
            return false;
        }
        if (selectedTextColorRes != that.selectedTextColorRes) {
            return false;
        }
        if (selectedTextBackgroundRes != that.selectedTextBackgroundRes) {
            return false;
        }
        if (selectedTextBackgroundColor != that.selectedTextBackgroundColor) {
            return false;
        }
        if ((selectedTextBackground == null) != (that.selectedTextBackground == null)) {
            return false;
        }
        if (textBackgroundRes != that.textBackgroundRes) {
            return false;
        }
        if (textBackgroundColor != that.textBackgroundColor) {
            return false;
        }
        if ((textBackground == null) != (that.textBackground == null)) {
            return false;
        }
        if (textColor != that.textColor) {
            return false;
        }
        if (textColorRes != that.textColorRes) {
            return false;
        }
        if ((tabClickListener == null) != (that.tabClickListener == null)) {
            return false;
        }
        if ((indicatorDrawable == null) != (that.indicatorDrawable == null)) {
            return false;
        }
        if (selectedLeftDrawableRes != that.selectedLeftDrawableRes) {
            return false;
        }
        if (indicatorRes != that.indicatorRes) {
            return false;
        }
        if (firstText != null ? !firstText.equals(that.firstText) : that.firstText != null) {
            return false;
        }
        if (secondText != null ? !secondText.equals(that.secondText) : that.secondText != null) {
            return false;
        }
        if (thirdText != null ? !thirdText.equals(that.thirdText) : that.thirdText != null) {
            return false;
        }
        return true;
    }

    /**
     * Mirrors equals field for field as result = 31 * result + part, so equal models hash equal,
     * and overflow simply wraps. Nullable listeners and drawables add 1 or 0; for example, a
     * non-null onBindListener turns a base hash h into 31h + 1.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (onBindListener != null ? 1 : 0);
        result = 31 * result + (onUnbindListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + currentIndex;
        result = 31 * result + selectedTextColor;
        result = 31 * result + selectedTextColorRes;
        result = 31 * result + selectedTextBackgroundRes;
        result = 31 * result + selectedTextBackgroundColor;
        result = 31 * result + (selectedTextBackground != null ? 1 : 0);
        result = 31 * result + textBackgroundRes;
        result = 31 * result + textBackgroundColor;
        result = 31 * result + (textBackground != null ? 1 : 0);
        result = 31 * result + textColor;
        result = 31 * result + textColorRes;
        result = 31 * result + (tabClickListener != null ? 1 : 0);
        result = 31 * result + (indicatorDrawable != null ? 1 : 0);
        result = 31 * result + selectedLeftDrawableRes;
        result = 31 * result + indicatorRes;
        result = 31 * result + (firstText != null ? firstText.hashCode() : 0);
        result = 31 * result + (secondText != null ? secondText.hashCode() : 0);
        result = 31 * result + (thirdText != null ? thirdText.hashCode() : 0);
        return result;
    }

    /**
     * Prints every field except the four model listeners and the flag set, then appends
     * super.toString() after the closing brace.
     */
    @Override
    public String toString() {
        return "PlatformTabViewModel_{" +
                "currentIndex_Int=" + currentIndex +
                ", selectedTextColor_Int=" + selectedTextColor +
                ", selectedTextColorRes_Int=" + selectedTextColorRes +
                ", selectedTextBackgroundRes_Int=" + selectedTextBackgroundRes +
                ", selectedTextBackgroundColor_Int=" + selectedTextBackgroundColor +
                ", selectedTextBackground_Drawable=" + selectedTextBackground +
                ", textBackgroundRes_Int=" + textBackgroundRes +
                ", textBackgroundColor_Int=" + textBackgroundColor +
                ", textBackground_Drawable=" + textBackground +
                ", textColor_Int=" + textColor +
                ", textColorRes_Int=" + textColorRes +
                ", tabClickListener_TabClickListener=" + tabClickListener +
                ", indicatorDrawable_Drawable=" + indicatorDrawable +
                ", selectedLeftDrawableRes_Int=" + selectedLeftDrawableRes +
                ", indicatorRes_Int=" + indicatorRes +
                ", firstText_StringAttributeData=" + firstText +
                ", secondText_StringAttributeData=" + secondText +
                ", thirdText_StringAttributeData=" + thirdText +
                "}" + super.toString();
    }
}
