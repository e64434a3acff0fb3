/*
 * Binds a LifeTitleView into an Epoxy list without holding any display data of its own. The view
 * is built in code, and each Epoxy callback this class overrides forwards to a public method of
 * the same class. Binding runs in three steps. handlePreBind checks the model against the state
 * recorded by addTo, bind attaches the view through the base class, and handlePostBind fires the
 * optional bound listener and checks again. The four listener fields are read by the callbacks and
 * by equals and hashCode, which count only whether each one is set. Any use of a layout resource
 * throws.
 */
package com.valvozo.epoxy.view.life;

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

import java.util.BitSet;

public class LifeTitleViewModel extends EpoxyModel<LifeTitleView> implements GeneratedModel<LifeTitleView> {

  /**
   * Empty bit set: this model has no attributes, so no bit is set or read here.
   */
  private final BitSet assignedFlags = new BitSet(0);
  /**
   * Optional lifecycle callbacks, each invoked only when non-null; equals and hashCode see only
   * whether they are set, never which instance they hold.
   */
  private OnModelBoundListener<LifeTitleViewModel, LifeTitleView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<LifeTitleViewModel, LifeTitleView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<LifeTitleViewModel, LifeTitleView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<LifeTitleViewModel, LifeTitleView> onModelVisibilityChangedListener_epoxyGeneratedModel;

  public LifeTitleViewModel() {
  }

  /**
   * Always throws, because setLayoutRes rejects every layout id; the view comes from createView
   * instead.
   */
  @Override
  public LifeTitleViewModel layout(@LayoutRes int arg0) {
    return this.setLayoutRes(arg0);
  }

  @Override
  protected View buildView(ViewGroup arg0) {
    return this.createView(arg0);
  }

  @Override
  public LifeTitleViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback arg0) {
    return this.setSpanSizeOverride(arg0);
  }

  @Override
  public LifeTitleViewModel id(@Nullable Number[] arg0) {
    return this.setIds(arg0);
  }

  @Override
  public void onVisibilityChanged(float arg0, float arg1, int arg2, int arg3, LifeTitleView arg4) {
    notifyVisibilityChanged(arg0, arg1, arg2, arg3, (LifeTitleView) arg4);
  }

  /**
   * First bind step: reports an error if the model changed between being added and being bound.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder arg0, LifeTitleView arg1, int arg2) {
    checkModelChanged(arg0, (LifeTitleView) arg1, arg2);
  }

  @Override
  public void bind(LifeTitleView arg0, EpoxyModel<?> arg1) {
    bindWithPrevious((LifeTitleView) arg0, arg1);
  }

  @Override
  public void handlePostBind(LifeTitleView arg0, int arg1) {
    bindAtPosition((LifeTitleView) arg0, arg1);
  }

  @Override
  public LifeTitleViewModel id(@Nullable CharSequence arg0) {
    return this.setIdText(arg0);
  }

  @Override
  public void onVisibilityStateChanged(int arg0, LifeTitleView arg1) {
    notifyVisibilityStateChanged(arg0, (LifeTitleView) arg1);
  }

  @Override
  public LifeTitleViewModel id(long arg0) {
    return this.setId(arg0);
  }

  @Override
  public void bind(LifeTitleView arg0) {
    bindView((LifeTitleView) arg0);
  }

  @Override
  public void unbind(LifeTitleView arg0) {
    unbindView((LifeTitleView) arg0);
  }

  /**
   * super.addTo puts the model in the controller; addWithDebugValidation then records the model's
   * hash code for the later validateStateHasNotChangedSinceAdded checks.
   */
  @Override
  public void addTo(EpoxyController arg0) {
    super.addTo(arg0);
    addWithDebugValidation(arg0);
  }

  /**
   * The view is created with the parent's context; its width matches the parent and its height
   * wraps the content.
   */
  protected LifeTitleView createView(ViewGroup view) {
    LifeTitleView childView = new LifeTitleView(view.getContext());
    childView.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return childView;
  }

  /**
   * Epoxy compares the current hashCode with the one recorded at add time, so setting or clearing
   * a listener in between changes the hash and triggers this message.
   */
  public void checkModelChanged(EpoxyViewHolder holder, LifeTitleView view,
      int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void bindView(LifeTitleView view) {
    super.bind(view);
  }

  /**
   * With no attributes to compare, a previous model of the same type leads to the same base bind
   * as a first bind.
   */
  public void bindWithPrevious(LifeTitleView view, EpoxyModel previousModel) {
    if (!(previousModel instanceof LifeTitleViewModel)) {
      bindView(view);
      return;
    }
    LifeTitleViewModel that = (LifeTitleViewModel) previousModel;

    super.bind(view);

  }

  /**
   * The listener runs before the check, so a change made to the model inside onModelBound is
   * caught by this second validation.
   */
  public void bindAtPosition(LifeTitleView view,
      int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, view, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * The base unbind runs first, then the unbound listener is told.
   */
  public void unbindView(LifeTitleView view) {
    super.unbind(view);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view);
    }
  }

  /**
   * The listener is told before the base class handles the new visibility state.
   */
  public void notifyVisibilityStateChanged(int visibilityState, LifeTitleView view) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, view, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, view);
  }

  public void notifyVisibilityChanged(float percentVisibleHeight,
      float percentVisibleWidth,
      int top,
      int left,
      LifeTitleView view) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, top, left);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, top, left, view);
  }

  /**
   * Each id form delegates to the base id and returns this for chaining.
   */
  public LifeTitleViewModel setId(long id) {
    super.id(id);
    return this;
  }

  public LifeTitleViewModel setIds(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  public LifeTitleViewModel setIdText(@Nullable CharSequence idText) {
    super.id(idText);
    return this;
  }

  public LifeTitleViewModel setLayoutRes(@LayoutRes int viewLayoutId) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  public LifeTitleViewModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback arg0) {
    super.spanSizeOverride(arg0);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Equal when the base class deems the models equal and the same listeners are present; replacing
   * one listener with another does not make the models differ.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof LifeTitleViewModel)) return false;
    if (!super.equals(o)) return false;
    LifeTitleViewModel that = (LifeTitleViewModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null)
        != (that.onModelBoundListener_epoxyGeneratedModel == null)) return false;
    if ((onModelUnboundListener_epoxyGeneratedModel == null)
        != (that.onModelUnboundListener_epoxyGeneratedModel == null)) return false;
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)
        != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) return false;
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null)
        != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) return false;
    return true;
  }

  /**
   * Each listener adds 1 if present, folded in by multiplying by 31. For example, with base hash h
   * and only the bound listener set, the result is (((h*31+1)*31+0)*31+0)*31+0.
   */
  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    return _result;
  }

  @Override
  public String toString() {
    return "LifeTitleViewModel_{"
        + "}"
        + super.toString();
  }

  /**
   * Returns the first argument, the total span count Epoxy passes in, so the item fills a whole
   * row in a grid.
   */
  @Override
  public int getSpanSize(int arg0, int arg1, int arg2) {
    return arg0;
  }

  /**
   * Zero instead of a layout id, since this model has no layout resource.
   */
  @Override
  protected int getViewType() {
    return 0;
  }
}
