/*
 * Describes a SingleTextWithSingleButtonHorizontalView that is built in code, holding a title, a
 * button text and a click listener, and copies them onto the view when it is bound. Each setter
 * calls onMutation and records its attribute in the bit set. handlePreBind and handlePostBind use
 * base-class validation to check that the model's state has not changed since it was added to a
 * controller. The two-argument bind compares against the previously bound model of the same class
 * and only touches view properties that differ. equals and hashCode compare text by value but
 * listeners only by whether they are present, and several builder methods just forward to title2,
 * btnText or onClickListener.
 */
package com.valvozo.epoxy.view;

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

public class SingleTextWithSingleButtonHorizontalViewModel extends EpoxyModel<SingleTextWithSingleButtonHorizontalView>
    implements GeneratedModel<SingleTextWithSingleButtonHorizontalView>,
    SingleTextWithSingleButtonHorizontalViewModelBuilder {
  // Bit i is set once attribute i has been assigned (0: title, 1: btnText, 2: click listener).
  private final BitSet attributesSet = new BitSet(3);

  private OnModelBoundListener<SingleTextWithSingleButtonHorizontalViewModel, SingleTextWithSingleButtonHorizontalView> onModelBoundListener;

  private OnModelUnboundListener<SingleTextWithSingleButtonHorizontalViewModel, SingleTextWithSingleButtonHorizontalView> onModelUnboundListener;

  private OnModelVisibilityStateChangedListener<SingleTextWithSingleButtonHorizontalViewModel, SingleTextWithSingleButtonHorizontalView> onModelVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<SingleTextWithSingleButtonHorizontalViewModel, SingleTextWithSingleButtonHorizontalView> onModelVisibilityChangedListener;

  /**
   * Wraps the title so that equals and hashCode compare the text itself. It starts with a null
   * value and in this class is only changed through setValue in title2.
   */
  private StringAttributeData titleData = new StringAttributeData((CharSequence) null);

  private StringAttributeData btnTextData = new StringAttributeData((CharSequence) null);

  /**
   * Holds either a WrappedEpoxyModelClickListener built in onClickListener or null. Diffing,
   * equals and hashCode look only at whether it is null.
   */
  private View.OnClickListener clickListener = (View.OnClickListener) null;

  @Override
  public EpoxyModel<SingleTextWithSingleButtonHorizontalView> layout(@LayoutRes int layoutRes) {
    // Forwards to layoutRes, which always throws, so this model cannot take a layout resource.
    return layoutRes(layoutRes);
  }

  @Override
  public SingleTextWithSingleButtonHorizontalViewModelBuilder title(@Nullable CharSequence title) {
    return title2(title);
  }

  @Override
  public SingleTextWithSingleButtonHorizontalViewModelBuilder subtitle(@Nullable CharSequence subtitle) {
    // The subtitle is stored in the same slot as buttonText. If both are called, the later value
    // is the one kept.
    return btnText(subtitle);
  }

  @Override
  public SingleTextWithSingleButtonHorizontalViewModelBuilder buttonText(@Nullable CharSequence buttonText) {
    return btnText(buttonText);
  }

  @Override
  public SingleTextWithSingleButtonHorizontalViewModelBuilder onBind(
      OnModelClickListener<SingleTextWithSingleButtonHorizontalViewModel, SingleTextWithSingleButtonHorizontalView> listener) {
    // Forwards to onClickListener, so the listener given here becomes the view's click listener;
    // onModelBoundListener is left untouched.
    return onClickListener(listener);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, SingleTextWithSingleButtonHorizontalView view,
                            int changeBeforeBindPosition) {
    // Passes the position to the base-class check that the model's state still matches what it was
    // when the model was added to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", changeBeforeBindPosition);
  }

  @Override
  public void bind(final SingleTextWithSingleButtonHorizontalView object) {
    super.bind(object);
    // A full bind always sets the listener, even to null, so a recycled view does not keep a
    // listener left by an earlier model.
    object.setOnClickListener(this.clickListener);
    // Text is resolved against the view's own context at bind time, not when the setter is called.
    object.setTitle(this.titleData.toString(object.getContext()));
    object.setBtnText(this.btnTextData.toString(object.getContext()));
  }

  @Override
  public void bind(final SingleTextWithSingleButtonHorizontalView object,
                   final EpoxyModel<?> previousModel) {
    // A previous model of another class has no comparable fields, so this falls back to a full
    // bind.
    if (!(previousModel instanceof SingleTextWithSingleButtonHorizontalViewModel)) {
      bind(object);
      return;
    }
    SingleTextWithSingleButtonHorizontalViewModel that = (SingleTextWithSingleButtonHorizontalViewModel) previousModel;
    super.bind(object);
    // The listener is set only when exactly one of the two models has one, which matches how
    // equals treats listeners.
    if ((this.clickListener == null) != (that.clickListener == null)) {
      object.setOnClickListener(this.clickListener);
    }
    // The title is reset only when the text differs, for example going from "A" to "B" but not
    // from "A" to "A".
    if (this.titleData != null ? !this.titleData.equals(that.titleData) : that.titleData != null) {
      object.setTitle(this.titleData.toString(object.getContext()));
    }
    if (this.btnTextData != null ? !this.btnTextData.equals(that.btnTextData) : that.btnTextData != null) {
      object.setBtnText(this.btnTextData.toString(object.getContext()));
    }
  }

  @Override
  public void handlePostBind(final SingleTextWithSingleButtonHorizontalView object,
                             final int position) {
    // The bound listener runs after every view property has been set. The check that follows
    // confirms that neither bind nor the listener changed the model.
    if (this.onModelBoundListener != null) {
      this.onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(final SingleTextWithSingleButtonHorizontalView object) {
    super.unbind(object);
    if (this.onModelUnboundListener != null) {
      this.onModelUnboundListener.onModelUnbound(this, object);
    }
    // Clearing the listener on unbind keeps a recycled view from invoking this model's listener.
    object.setOnClickListener((View.OnClickListener) null);
  }

  @Override
  public void onVisibilityStateChanged(final int visibilityState, final SingleTextWithSingleButtonHorizontalView view) {
    // The model's listener is notified before the base class handles the visibility change.
    if (this.onModelVisibilityStateChangedListener != null) {
      this.onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, view, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, view);
  }

  @Override
  public void onVisibilityChanged(final float percentVisibleHeight,
                                  final float percentVisibleWidth,final int visibleHeight,
                                  final int visibleWidth, final SingleTextWithSingleButtonHorizontalView view) {
    if (this.onModelVisibilityChangedListener != null) {
      this.onModelVisibilityChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
  }

  public SingleTextWithSingleButtonHorizontalViewModel title2(
      @Nullable CharSequence title) {
    onMutation();
    // Bit 0 records that the title was assigned, even when the value is null.
    this.attributesSet.set(0);
    this.titleData.setValue(title);
    return this;
  }

  public SingleTextWithSingleButtonHorizontalViewModel btnText(
      @Nullable CharSequence btnText) {
    onMutation();
    this.attributesSet.set(1);
    this.btnTextData.setValue(btnText);
    return this;
  }

  public SingleTextWithSingleButtonHorizontalViewModel onClickListener(
      OnModelClickListener<SingleTextWithSingleButtonHorizontalViewModel, SingleTextWithSingleButtonHorizontalView> listener) {
    // Bit 2 is set even for a null listener, so an explicit null still counts as assigned.
    attributesSet.set(2);
    onMutation();
    if (listener == null) {
      this.clickListener = null;
    } else {
      // Wrapping adapts the model-level listener, which receives the model and view, to a plain
      // View.OnClickListener.
      this.clickListener = new WrappedEpoxyModelClickListener<>(listener);
    }
    return this;
  }

  /**
   * The id overloads delegate to the base class and return this model so that calls can be chained
   * with the concrete type.
   */
  public SingleTextWithSingleButtonHorizontalViewModel id(long id) {
    super.id(id);
    return this;
  }

  public SingleTextWithSingleButtonHorizontalViewModel ids(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  public SingleTextWithSingleButtonHorizontalViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public SingleTextWithSingleButtonHorizontalViewModel layoutRes(
      @LayoutRes int layoutRes) {
    // Always throws, because the view comes from buildView rather than from a layout resource.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  public SingleTextWithSingleButtonHorizontalViewModel spanSizeOverride(
      @Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always takes the whole row; with totalSpanCount 3 the item spans all 3 columns.
    return totalSpanCount;
  }

  @Override
  protected SingleTextWithSingleButtonHorizontalView buildView(ViewGroup parent) {
    SingleTextWithSingleButtonHorizontalView view = new SingleTextWithSingleButtonHorizontalView(parent.getContext());
    // The view fills the parent's width, and its height wraps its content.
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return  view;
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    // No attribute is required here, so adding the model only runs the base registration and the
    // debug validation.
    addWithDebugValidation(controller);
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    // Always throws, because there is no layout resource for this programmatically built view.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {return  true;}
    if (!(o instanceof SingleTextWithSingleButtonHorizontalViewModel)) {return  false;}
    // The base-class comparison runs before this class's own fields are compared.
    if (!super.equals(o)) {return  false;}
    SingleTextWithSingleButtonHorizontalViewModel that = (SingleTextWithSingleButtonHorizontalViewModel) o;
    // Each listener counts only by its presence, so two models with different non-null listeners
    // still compare equal.
    if ((this.onModelBoundListener == null) != (that.onModelBoundListener == null)) {return  false;}
    if ((this.onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {return  false;}
    if ((this.onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {return  false;}
    if ((this.onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {return  false;}
    // titleData and btnTextData are compared by value through StringAttributeData.equals.
    if (this.titleData != null ? !this.titleData.equals(that.titleData) : that.titleData != null) {return  false;}
    if (this.btnTextData != null ? !this.btnTextData.equals(that.btnTextData) : that.btnTextData != null) {return  false;}
    if ((this.clickListener == null) != (that.clickListener == null)) {return  false;}
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals, with each listener adding 1 if present and 0 if absent. For example, a bound
    // listener alone makes this step 31 * result + 1.
    result = 31 * result + (this.onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (this.onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (this.onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (this.onModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (this.titleData != null ? this.titleData.hashCode() : 0);
    result = 31 * result + (this.btnTextData != null ? this.btnTextData.hashCode() : 0);
    result = 31 * result + (this.clickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the title, button text and listener, then appends the base class's string.
    return "SingleTextWithSingleButtonHorizontalViewModel_{" +
        "title_StringAttributeData=" + titleData +
        ", btnText_StringAttributeData=" + btnTextData +
        ", onClickListener_OnClickListener=" + clickListener +
        "}" + super.toString();
  }
}
