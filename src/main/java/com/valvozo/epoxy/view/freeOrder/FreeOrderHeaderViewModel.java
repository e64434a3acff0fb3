/*
 * Describes an Epoxy model that holds two pieces of text, a header description and header tips,
 * and shows them on a FreeOrderHeaderView built in code at full width and content height. Epoxy
 * calls the overridden hooks, which forward to the public helpers. First handlePreBind checks that
 * the model is unchanged since it was added. Then bind sets both texts, or only the changed ones
 * when it is given an earlier model of this class. Last, handlePostBind runs the bound listener
 * and validates again. Both setters call onMutation before they store text, and equals and
 * hashCode compare the texts by value and the listeners by presence, which decides what a diff
 * bind resends.
 */
package com.valvozo.epoxy.view.freeOrder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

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
 * Epoxy model for {@link FreeOrderHeaderView}; the view is created in code, not from a layout.
 */

public class FreeOrderHeaderViewModel
    extends EpoxyModel<FreeOrderHeaderView>
    implements GeneratedModel<FreeOrderHeaderView> {

  /**
   * Bit 0 is set by setHeaderDes and bit 1 by setHeaderTips; neither bit is cleared in this class.
   */
  private final BitSet assignedFlags = new BitSet(2);
  /**
   * Both text holders start with a null value and are changed only through setValue, never
   * reassigned.
   */
  private StringAttributeData headerDes = new StringAttributeData((CharSequence) null);
  private StringAttributeData headerTips = new StringAttributeData((CharSequence) null);
  private OnModelBoundListener<FreeOrderHeaderViewModel, FreeOrderHeaderView> onModelBoundListener;
  private OnModelUnboundListener<FreeOrderHeaderViewModel, FreeOrderHeaderView> onModelUnboundListener;
  /**
   * Despite its name, this field has the OnModelVisibilityChangedListener type and is notified by
   * the percent-based onVisibilityStateChanged overload.
   */
  private OnModelVisibilityChangedListener<FreeOrderHeaderViewModel, FreeOrderHeaderView> onModelVisibilityStateChangedListener;
  private OnModelVisibilityStateChangedListener<FreeOrderHeaderViewModel, FreeOrderHeaderView> onModelVisibilityChangedListener;

  @Override
  protected View buildView(ViewGroup parent) {
    return createView(parent);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibilityStateChanged,
      int visibilityState, FreeOrderHeaderView object) {
    // Forwards Epoxy's percent callback to the local overload, which notifies the listener before
    // calling super.
    onVisibilityStateChanged(percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState, (FreeOrderHeaderView) object);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, FreeOrderHeaderView view, int position) {
    warnIfModelChanged(holder, (FreeOrderHeaderView) view, position);
  }

  @Override
  public void bind(FreeOrderHeaderView view, EpoxyModel<?> previouslyBoundModel) {
    bindViewWithDiff((FreeOrderHeaderView) view, previouslyBoundModel);
  }

  @Override
  public void handlePostBind(FreeOrderHeaderView view, int position) {
    onBind((FreeOrderHeaderView) view, position);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, FreeOrderHeaderView object) {
    onVisibilityChanged(visibilityState, (FreeOrderHeaderView) object);
  }

  @Override
  public void bind(FreeOrderHeaderView object) {
    bindView((FreeOrderHeaderView) object);
  }

  @Override
  public void unbind(FreeOrderHeaderView view) {
    unbindView((FreeOrderHeaderView) view);
  }

  @Override
  public void addTo(EpoxyController boundedDiff) {
    super.addTo(boundedDiff);
    // Records the state as added, which the validation in handlePreBind and onBind later checks
    // against.
    addWithDebugValidation(boundedDiff);
  }

  protected FreeOrderHeaderView createView(ViewGroup parent) {
    FreeOrderHeaderView v = new FreeOrderHeaderView(parent.getContext());
    // Full width, but only as tall as the header content.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  public void warnIfModelChanged(EpoxyViewHolder holder, FreeOrderHeaderView view, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public int getSpanSize(int width, int margin, int count) {
    // Returns the first argument, so the header takes every span it is offered.
    return width;
  }

  /**
   * Full bind: tips are set before the description, and both are turned into Strings against the
   * view's context.
   */
  public void bindView(FreeOrderHeaderView view) {
    super.bind(view);
    view.setHeaderTips(headerTips.toString(view.getContext()));
    view.setHeaderDes(headerDes.toString(view.getContext()));
  }

  /**
   * Only texts that differ from the earlier model are resent. For example, if only headerDes
   * changed, setHeaderTips is skipped.
   */
  public void bindViewWithDiff(FreeOrderHeaderView view, EpoxyModel previousModel) {
    // A null or differently typed previous model fails instanceof and gets the full bind.
    if (!(previousModel instanceof FreeOrderHeaderViewModel)) {
      bindView(view);
      return;
    }
    FreeOrderHeaderViewModel that = (FreeOrderHeaderViewModel) previousModel;
    super.bind(view);
    if (headerTips != null ? !headerTips.equals(that.headerTips) : that.headerTips != null) {
      view.setHeaderTips(headerTips.toString(view.getContext()));
    }
    if (headerDes != null ? !headerDes.equals(that.headerDes) : that.headerDes != null) {
      view.setHeaderDes(headerDes.toString(view.getContext()));
    }
  }

  /**
   * The listener runs first, so any change it makes to the model fails the validation that
   * follows.
   */
  public void onBind(FreeOrderHeaderView view, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, view, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * The texts are not reset on the view when it is unbound; the next bind overwrites them.
   */
  public void unbindView(FreeOrderHeaderView view) {
    super.unbind(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
  }

  /**
   * Despite its name, position carries the visibilityState value passed by the single-int
   * override.
   */
  public void onVisibilityChanged(int position, FreeOrderHeaderView view) {
    if (onModelVisibilityChangedListener != null) {
      onModelVisibilityChangedListener.onVisibilityStateChanged(this, view, position);
    }
    super.onVisibilityStateChanged(position, view);
  }

  public void onVisibilityStateChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibilityStateChanged, int visibilityState, FreeOrderHeaderView view) {
    if (onModelVisibilityStateChangedListener != null) {
      onModelVisibilityStateChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState, view);
  }

  public FreeOrderHeaderViewModel setHeaderDes(@Nullable CharSequence text) {
    // onMutation() runs before the flag is set and the text is stored.
    onMutation();
    assignedFlags.set(0);
    // Stores the text in place in the existing holder, so equals picks it up right away.
    headerDes.setValue(text);
    return this;
  }

  public FreeOrderHeaderViewModel setHeaderTips(@Nullable CharSequence text) {
    // Same order as setHeaderDes: onMutation, then bit 1, then the text.
    onMutation();
    assignedFlags.set(1);
    headerTips.setValue(text);
    return this;
  }

  @Override
  public FreeOrderHeaderViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public FreeOrderHeaderViewModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public FreeOrderHeaderViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public FreeOrderHeaderViewModel layout(@LayoutRes int layoutRes) {
    // Always throws, because the view is built by createView rather than inflated.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public FreeOrderHeaderViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }
  @Override
  protected int getViewType() {
    // Returning 0 leaves the choice of view type to Epoxy.
    return 0;
  }
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof FreeOrderHeaderViewModel)) return false;
    // Base-class state must match before the fields of this class are compared.
    if (!super.equals(o)) return false;
    FreeOrderHeaderViewModel that = (FreeOrderHeaderViewModel) o;
    if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
      return false;
    }
    if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
      return false;
    }
    // Texts compare by value through StringAttributeData.equals; listeners above count only by
    // presence.
    if (headerDes != null ? !headerDes.equals(that.headerDes) : that.headerDes != null) {
      return false;
    }
    if (headerTips != null ? !headerTips.equals(that.headerTips) : that.headerTips != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Follows the same fields as equals: listeners add 1 or 0, and each text adds its hash.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (headerDes != null ? headerDes.hashCode() : 0);
    result = 31 * result + (headerTips != null ? headerTips.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Shows both texts, followed by the base-class description.
    return "FreeOrderHeaderViewModel_{"
        + "headerDes_StringAttributeData=" + headerDes
        + ", headerTips_StringAttributeData=" + headerTips
        + "}" + super.toString();
  }
}
