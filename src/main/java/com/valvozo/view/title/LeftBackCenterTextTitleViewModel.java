/*
 * Epoxy model that builds a LeftBackCenterTextTitleView in code and pushes its stored properties
 * onto it. Each setter stores a value in a field and sets a bit in assignedFields. Setters whose
 * properties fill the same slot of the view, such as the background forms, clear each other's bits
 * so that only one stays set. Binding reads those bits to choose which view setter to call, and
 * the two-argument bind compares against the previously bound model to skip unchanged slots.
 * equals and hashCode cover the same fields, and Epoxy's validation hooks use them to detect
 * changes made after the model was added.
 */
package com.valvozo.view.title;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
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

/**
 * Epoxy model for a programmatically created {@link LeftBackCenterTextTitleView}.
 */
public class LeftBackCenterTextTitleViewModel extends EpoxyModel<LeftBackCenterTextTitleView>
    implements GeneratedModel<LeftBackCenterTextTitleView> {
  /**
   * One bit per property, set when that property has been assigned
   */
  private final BitSet assignedFields = new BitSet(12);
  /**
   * Left icon as a drawable
   */
  private android.graphics.drawable.Drawable leftIconDrawable;
  /**
   * Set a background
   */
  private android.graphics.drawable.Drawable background;
  /**
   * Set a background color
   */
  private int backgroundColor_Int;
  /**
   * Set a background resource id
   */
  private int backgroundResource_Int;
  /**
   * Left icon resource id
   */
  @DrawableRes
  private int leftIcon_Int;
  /**
   * Change the title using resource id
   */
  private int title_Int;
  /**
   * Change the title using a charsequence
   */
  private CharSequence title_CharSequence;
  /**
   * Navigation icon as a drawable
   */
  private android.graphics.drawable.Drawable navigationIcon_Drawable;
  /**
   * Navigation icon resource id
   */
  private int navigationIcon_Int;
  /**
   * Set the color of title
   */
  @ColorInt
  private int titleColor_Int;
  /**
   * Title color resource id
   */
  @ColorRes
  private int titleColorRes_Int;
  /**
   * Click listener for the default title leftIcon
   */
  private View.OnClickListener onLeftClickListener_OnClickListener;
  /**
   * Optional callback run from handlePostBind after the view has been bound.
   */
  private OnModelBoundListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> onModelBoundListener_epoxyGeneratedModelBoundListener;
  /**
   * Optional callback run from unbind.
   */
  private OnModelUnboundListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> onModelUnboundListener_epoxyGeneratedModelUnboundListener;
  /**
   * Optional callback run from onVisibilityStateChanged before the base class handles the new
   * state.
   */
  private OnModelVisibilityStateChangedListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> onModelVisibilityChangedListener_epoxyGeneratedModelVisibilityChangedListener;
  /**
   * Optional callback run from onVisibilityChanged with the visible percentages and laid-out
   * sizes.
   */
  private OnModelVisibilityChangedListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> onModelVisibilityStateChangedListener_epoxyGeneratedModelVisibilityStateChangedListener;

  /**
   * Adds the model to the controller, then registers it for debug validation so that later changes
   * can be checked against the state recorded here.
   */
  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
  }

  @Override
  protected LeftBackCenterTextTitleView buildView(ViewGroup parent) {
    // The view is created with the parent's context; it takes the parent's full width and wraps
    // its content height.
    LeftBackCenterTextTitleView view = new LeftBackCenterTextTitleView(parent.getContext());
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return view;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, LeftBackCenterTextTitleView target,
      int modelPosition) {
    // Runs before any property is pushed to the view, and fails with this message if the model's
    // state no longer matches what was recorded when it was added.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", modelPosition);
  }

  /**
   * Full bind that sets every slot of the view. Within each slot the first bit checked wins: title
   * color 9 then 10; background 1, 2, 3; left icon 0, 4, 7, 8; title 5 then 6.
   */
  @Override
  public void bind(LeftBackCenterTextTitleView view) {
    super.bind(view);
    if (assignedFields.get(9)) {
      view.setTitleColor(titleColor_Int);
    } else if (assignedFields.get(10)) {
      view.setTitleColorRes(titleColorRes_Int);
    } else {
      // No title color was given, so the view's no-argument setter applies its default.
      view.setTitleColorRes();
    }
    if (assignedFields.get(1)) {
      view.setBackground(background);
    } else if (assignedFields.get(2)) {
      view.setBackgroundColor(backgroundColor_Int);
    } else if (assignedFields.get(3)) {
      view.setBackgroundResource(backgroundResource_Int);
    } else {
      // With no background bit set, the field is passed as it stands; the color and resource
      // setters shown both set it to null.
      view.setBackground(background);
    }
    if (assignedFields.get(0)) {
      view.setLeftIconDrawable(leftIconDrawable);
    } else if (assignedFields.get(4)) {
      view.setLeftIcon(leftIcon_Int);
    } else if (assignedFields.get(7)) {
      view.setNavigationIcon(navigationIcon_Drawable);
    } else if (assignedFields.get(8)) {
      view.setNavigationIcon(navigationIcon_Int);
    } else {
      // None of the four icon forms was set, so the view falls back to its default left icon.
      view.setLeftIcon();
    }
    // The click listener is applied unconditionally, even when null, so the view never keeps a
    // listener from another model.
    view.setBackClickListener(onLeftClickListener_OnClickListener);
    if (assignedFields.get(5)) {
      view.setTitle(title_Int);
    } else if (assignedFields.get(6)) {
      view.setTitle(title_CharSequence);
    } else {
      // Neither title form was set, so title_CharSequence is passed as it stands.
      view.setTitle(title_CharSequence);
    }
  }

  /**
   * Diffing bind: when the previous model has the same type, only slots whose chosen value differs
   * from the previous model's are pushed to the view, which avoids repeating setter calls when an
   * updated model is rebound to the same view.
   */
  @Override
  public void bind(LeftBackCenterTextTitleView view, EpoxyModel previousModel) {
    // A previous model of another type says nothing about the view's current state, so every slot
    // is set.
    if (!(previousModel instanceof LeftBackCenterTextTitleViewModel)) {
      bind(view);
      return;
    }
    LeftBackCenterTextTitleViewModel that = (LeftBackCenterTextTitleViewModel) previousModel;
    super.bind(view);
    if (this.assignedFields.get(9)) {
      if (this.titleColor_Int != that.titleColor_Int) {
        view.setTitleColor(titleColor_Int);
      }
    } else if (this.assignedFields.get(10)) {
      if (this.titleColorRes_Int != that.titleColorRes_Int) {
        view.setTitleColorRes(titleColorRes_Int);
      }
    } else {
      // Nothing set now: reset to the default only if the previous model had set a color, since
      // otherwise the view already shows the default. Example: the previous model had bit 9 and
      // this one has neither, so setTitleColorRes() runs.
      if (that.assignedFields.get(9)|| that.assignedFields.get(10)) {
        view.setTitleColorRes();
      }
    }
    if (this.assignedFields.get(1)) {
      // Drawables are compared by presence only, as in equals. The drawable is re-applied when the
      // previous model used another background form or when exactly one side is null.
      if (!that.assignedFields.get(1)||(this.background == null) != (that.background == null)) {
        view.setBackground(background);
      }
    } else if (this.assignedFields.get(2)) {
      if (this.backgroundColor_Int != that.backgroundColor_Int) {
        view.setBackgroundColor(backgroundColor_Int);
      }
    } else if (this.assignedFields.get(3)) {
      if (this.backgroundResource_Int != that.backgroundResource_Int) {
        view.setBackgroundResource(backgroundResource_Int);
      }
    } else {
      // No background form set now: clear the background only when the previous model had set any
      // of the three forms.
      if (that.assignedFields.get(1)|| that.assignedFields.get(2)|| that.assignedFields.get(3)) {
        view.setBackground(background);
      }
    }
    if (this.assignedFields.get(0)) {
      if (!that.assignedFields.get(0)||(this.leftIconDrawable == null) != (that.leftIconDrawable == null)) {
        view.setLeftIconDrawable(leftIconDrawable);
      }
    } else if (this.assignedFields.get(4)) {
      if (this.leftIcon_Int != that.leftIcon_Int) {
        view.setLeftIcon(leftIcon_Int);
      }
    } else if (this.assignedFields.get(7)) {
      if (!that.assignedFields.get(7)||(this.navigationIcon_Drawable == null) != (that.navigationIcon_Drawable == null)) {
        view.setNavigationIcon(navigationIcon_Drawable);
      }
    } else if (this.assignedFields.get(8)) {
      if (this.navigationIcon_Int != that.navigationIcon_Int) {
        view.setNavigationIcon(navigationIcon_Int);
      }
    } else {
      // Any of the four icon forms on the previous model means the view shows a custom icon, so
      // the default is restored.
      if (that.assignedFields.get(0)|| that.assignedFields.get(4)|| that.assignedFields.get(7)|| that.assignedFields.get(8)) {
        view.setLeftIcon();
      }
    }
    // The listener is pushed only when it appears or disappears; otherwise the view keeps the one
    // set by the earlier bind.
    if ((this.onLeftClickListener_OnClickListener == null) != (that.onLeftClickListener_OnClickListener == null)) {
      view.setBackClickListener(onLeftClickListener_OnClickListener);
    }
    if (this.assignedFields.get(5)) {
      if (this.title_Int != that.title_Int) {
        view.setTitle(title_Int);
      }
    } else if (this.assignedFields.get(6)) {
      // Titles are compared with equals, and two nulls count as equal. Example: previous "Home"
      // and new "Home" skip the call, while "Home" followed by "Settings" sets the title again.
      if (!that.assignedFields.get(6)||(this.title_CharSequence != null ? !this.title_CharSequence.equals(that.title_CharSequence) : that.title_CharSequence != null)) {
        view.setTitle(title_CharSequence);
      }
    } else {
      if (that.assignedFields.get(5)|| that.assignedFields.get(6)) {
        view.setTitle(title_CharSequence);
      }
    }
  }

  /**
   * Runs after bind, so the bound listener sees the fully set view. The state is then checked
   * again, which reports changes made during bind or by that listener.
   */
  @Override
  public void handlePostBind(LeftBackCenterTextTitleView view,
      int modelPosition) {
    OnModelBoundListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> onModelBoundListener = this.onModelBoundListener_epoxyGeneratedModelBoundListener;
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, view, modelPosition);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", modelPosition); 
  }

  /**
   * Calls the base unbind and the unbound listener, then detaches the click listener so the view
   * no longer calls back into this model.
   */
  @Override
  public void unbind(LeftBackCenterTextTitleView view) {
    super.unbind(view);
    OnModelUnboundListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> onModelUnboundListener = this.onModelUnboundListener_epoxyGeneratedModelUnboundListener;
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
    view.setBackClickListener(null);
  }

  /**
   * The listener is told first, then the base class handles the new state.
   */
  @Override
  public void onVisibilityStateChanged(int visibilityState, LeftBackCenterTextTitleView view) {
    OnModelVisibilityStateChangedListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> onModelVisibilityChangedListener_epoxyGeneratedModelVisibilityChangedListener = this.onModelVisibilityChangedListener_epoxyGeneratedModelVisibilityChangedListener;
    if (onModelVisibilityChangedListener_epoxyGeneratedModelVisibilityChangedListener != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModelVisibilityChangedListener.onVisibilityStateChanged(this, view, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, view);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int portionLaidOutHeight, int portionLaidOutWidth, LeftBackCenterTextTitleView view) {
    OnModelVisibilityChangedListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> onModelVisibilityStateChangedListener_epoxyGeneratedModelVisibilityStateChangedListener = this.onModelVisibilityStateChangedListener_epoxyGeneratedModelVisibilityStateChangedListener;
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModelVisibilityStateChangedListener != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModelVisibilityStateChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, portionLaidOutHeight, portionLaidOutWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, portionLaidOutHeight, portionLaidOutWidth, view);
  }

  /**
   * Set a background color
   */
  public LeftBackCenterTextTitleViewModel setBackgroundColor(int backgroundColor) {
    // The three background forms exclude each other: this sets bit 2 and clears bits 1 and 3 along
    // with their values. Example: setBackgroundResource(r) then setBackgroundColor(c) leaves only
    // bit 2 set and the resource at 0, so bind calls setBackgroundColor(c).
    assignedFields.set(2);
    assignedFields.clear(1);
    background = null;
    assignedFields.clear(3);
    backgroundResource_Int = 0;
    // Lets Epoxy check that the model may still be changed.
    onMutation();
    backgroundColor_Int = backgroundColor;
    return this;
  }

  /**
   * Set a background resource id
   */
  public LeftBackCenterTextTitleViewModel setBackgroundResource(int backgroundResource) {
    // Mirror of setBackgroundColor: sets bit 3 and clears bits 1 and 2 along with their values.
    assignedFields.set(3);
    assignedFields.clear(1);
    background = null;
    assignedFields.clear(2);
    backgroundColor_Int = 0;
    onMutation();
    backgroundResource_Int = backgroundResource;
    return this;
  }

  /**
   * Change the title using a charsequence
   */
  public LeftBackCenterTextTitleViewModel setTitle(CharSequence title) {
    // Sets bit 6, clears the resource-id form and zeroes title_Int. A null title still sets the
    // bit, so bind then calls setTitle(null).
    assignedFields.set(6);
    assignedFields.clear(5);
    title_Int = 0;
    onMutation();
    title_CharSequence = title;
    return this;
  }

  /**
   * Set the color of title from a color resource
   */
  public LeftBackCenterTextTitleViewModel setTitleColorRes(@ColorRes int titleColorRes) {
    // Clears bit 9 and zeroes titleColor_Int. The clear matters because bind checks bit 9 before
    // bit 10, so a color set earlier would otherwise win.
    assignedFields.set(10);
    assignedFields.clear(9);
    titleColor_Int = 0;
    onMutation();
    titleColorRes_Int = titleColorRes;
    return this;
  }

  /**
   * Click listener for the default title leftIcon
   */
  public LeftBackCenterTextTitleViewModel setLeftClickListener(
      OnModelClickListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView> listener) {
    // Bit 11 records the assignment. The model listener is wrapped into a plain
    // View.OnClickListener, which bind hands to the view; passing null removes it.
    assignedFields.set(11);
    onMutation();
    if (listener == null) {
      onLeftClickListener_OnClickListener = null;
    } else {
      onLeftClickListener_OnClickListener = new WrappedEpoxyModelClickListener<LeftBackCenterTextTitleViewModel, LeftBackCenterTextTitleView>(listener);
    }
    return this;
  }

  @Override
  public LeftBackCenterTextTitleViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public LeftBackCenterTextTitleViewModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public LeftBackCenterTextTitleViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  /**
   * Not applicable to this model since it is created programmatically.
   */
  @Override
  public LeftBackCenterTextTitleViewModel layout(@LayoutRes int id) {
    // A programmatic view has no layout resource, so every call fails.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public LeftBackCenterTextTitleViewModel spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  /**
   * buildView creates the view, so asking for a default layout throws, for the same reason as
   * layout(int).
   */
  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Takes the whole row in a grid: with 3 spans per row this returns 3 for any position.
   */
  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  /**
   * Compares the base model, the presence of each listener and drawable, the int properties by
   * value, and the title by equals.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof LeftBackCenterTextTitleViewModel)) {
      return false;
    }
    if (!super.equals(o)) {
      return false;
    }
    LeftBackCenterTextTitleViewModel that = (LeftBackCenterTextTitleViewModel) o;
    if ((onModelBoundListener_epoxyGeneratedModelBoundListener == null) != (that.onModelBoundListener_epoxyGeneratedModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModelUnboundListener == null) != (that.onModelUnboundListener_epoxyGeneratedModelUnboundListener == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModelVisibilityChangedListener == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModelVisibilityStateChangedListener == null)) {
      return false;
    }
    // Drawables are compared by presence only, which matches hashCode adding 1 or 0 for them.
    if ((leftIconDrawable == null) != (that.leftIconDrawable == null)) {
      return false;
    }
    if ((background == null) != (that.background == null)) {
      return false;
    }
    if (backgroundColor_Int != that.backgroundColor_Int) {
      return false;
    }
    if (backgroundResource_Int != that.backgroundResource_Int) {
      return false;
    }
    if (leftIcon_Int != that.leftIcon_Int) {
      return false;
    }
    if (title_Int != that.title_Int) {
      return false;
    }
    if (title_CharSequence != null ? !title_CharSequence.equals(that.title_CharSequence) : that.title_CharSequence != null) {
      return false;
    }
    if ((navigationIcon_Drawable == null) != (that.navigationIcon_Drawable == null)) {
      return false;
    }
    if (navigationIcon_Int != that.navigationIcon_Int) {
      return false;
    }
    if (titleColor_Int != that.titleColor_Int) {
      return false;
    }
    if (titleColorRes_Int != that.titleColorRes_Int) {
      return false;
    }
    if ((onLeftClickListener_OnClickListener == null) != (that.onLeftClickListener_OnClickListener == null)) {
      return false;
    }
    return true;
  }

  /**
   * Starts from the base hash and, for each field, multiplies by 31 and adds a term that follows
   * how equals compares that field. Ints add their value and the title adds its own hash. A
   * present drawable or listener adds 1 and a null one adds 0.
   */
  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (leftIconDrawable != null ? 1 : 0);
    result = 31 * result + (background != null ? 1 : 0);
    result = 31 * result + backgroundColor_Int;
    result = 31 * result + backgroundResource_Int;
    result = 31 * result + leftIcon_Int;
    result = 31 * result + title_Int;
    result = 31 * result + (title_CharSequence != null ? title_CharSequence.hashCode() : 0);
    result = 31 * result + (navigationIcon_Drawable != null ? 1 : 0);
    result = 31 * result + navigationIcon_Int;
    result = 31 * result + titleColor_Int;
    result = 31 * result + titleColorRes_Int;
    result = 31 * result + (onLeftClickListener_OnClickListener != null ? 1 : 0);
    return result;
  }

  /**
   * Lists the stored value of every property, then appends the base model's string.
   */
  @Override
  public String toString() {
    return "LeftBackCenterTextTitleViewModel_{leftIconDrawable_Drawable=" + leftIconDrawable
        + ", background_Drawable=" + background
        + ", backgroundColor_Int=" + backgroundColor_Int
        + ", backgroundResource_Int=" + backgroundResource_Int
        + ", leftIcon_Int=" + leftIcon_Int
        + ", title_Int=" + title_Int
        + ", title_CharSequence=" + title_CharSequence
        + ", navigationIcon_Drawable=" + navigationIcon_Drawable
        + ", navigationIcon_Int=" + navigationIcon_Int
        + ", titleColor_Int=" + titleColor_Int
        + ", titleColorRes_Int=" + titleColorRes_Int
        + ", onLeftClickListener_OnClickListener=" + onLeftClickListener_OnClickListener
        + "}"
        + super.toString();
  }
}
