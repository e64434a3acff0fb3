/*
 * Describes one promo card for an Epoxy list. Callers set an image string, three text values and a
 * button click handler through chained setters, then add the model to an EpoxyController. When the
 * list binds, the untyped base overrides forward to typed methods that push values into a
 * PromoteMaterialGoodsView: all of them at once, or only those that differ from the previously
 * bound model. Optional bound, unbound and visibility listeners run before the matching base-class
 * callbacks. equals and hashCode cover every displayed value but compare listeners and the click
 * handler only by whether they are set, and that comparison decides when a diff-driven rebind
 * happens.
 */
package com.valvozo.epoxy.view.material;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelClickListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;

import java.util.BitSet;

/**
 * Epoxy model for {@link PromoteMaterialGoodsView}.
 */
public class PromoteMaterialGoodsViewModel
    extends EpoxyModel<PromoteMaterialGoodsView>
    implements GeneratedModel<PromoteMaterialGoodsView> {
  /**
   * One bit per setter, at indices 0 to 4 in the order image, title, subText, buttonText,
   * onButtonAction, marking which values were explicitly assigned.
   */
  private final BitSet assignedFlags = new BitSet(5);
  @Nullable
  private OnModelBoundListener<PromoteMaterialGoodsViewModel, PromoteMaterialGoodsView> boundListener;
  @Nullable
  private OnModelUnboundListener<PromoteMaterialGoodsViewModel, PromoteMaterialGoodsView> unboundListener;
  @Nullable
  private OnModelVisibilityStateChangedListener<PromoteMaterialGoodsViewModel, PromoteMaterialGoodsView> visibilityStateListener;
  @Nullable
  private OnModelVisibilityChangedListener<PromoteMaterialGoodsViewModel, PromoteMaterialGoodsView> visibilityListener;
  private String image;
  private StringAttributeData title;
  private StringAttributeData subText;
  private StringAttributeData buttonText;
  private View.OnClickListener onButtonAction;

  public PromoteMaterialGoodsViewModel() {
    image = null;
    // Text fields start as StringAttributeData holding a null CharSequence rather than as null
    // references, so bindView can call toString on them without a null check.
    title = new StringAttributeData((CharSequence)null);
    subText = new StringAttributeData((CharSequence)null);
    buttonText = new StringAttributeData((CharSequence)null);
    onButtonAction = null;
  }

  // Untyped base class methods, forwarded to the typed ones below.

  @Override
  public PromoteMaterialGoodsViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanLookup) {
    return setSpanLookup(spanLookup);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, PromoteMaterialGoodsView view) {
    notifyVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth,
        (PromoteMaterialGoodsView) view);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder previouslyBoundModel, PromoteMaterialGoodsView view, int position) {
    warnModelChangedBeforeBind(previouslyBoundModel, (PromoteMaterialGoodsView) view, position);
  }

  @Override
  public void bind(PromoteMaterialGoodsView view, EpoxyModel<?> previousModel) {
    bindIfChanged((PromoteMaterialGoodsView) view, previousModel);
  }

  @Override
  public void handlePostBind(PromoteMaterialGoodsView view, int position) {
    notifyBound((PromoteMaterialGoodsView) view, position);
  }

  @Override
  public void onVisibilityStateChanged(int newState, PromoteMaterialGoodsView view) {
    notifyVisibilityStateChanged(newState, (PromoteMaterialGoodsView) view);
  }

  @Override
  public void bind(PromoteMaterialGoodsView view) {
    bindView((PromoteMaterialGoodsView) view);
  }

  @Override
  public void unbind(PromoteMaterialGoodsView view) {
    unbindView((PromoteMaterialGoodsView) view);
  }

  @Override
  public void addTo(EpoxyController holder) {
    super.addTo(holder);
    // After the base addTo, addWithDebugValidation records this model's state at the time it was
    // added. The validateStateHasNotChangedSinceAdded calls in warnModelChangedBeforeBind and
    // notifyBound compare against that state.
    addWithDebugValidation(holder);
  }

  protected PromoteMaterialGoodsView buildView(ViewGroup parent) {
    // Views are built in code rather than inflated: full width, with height wrapping the content,
    // and MarginLayoutParams so margins can be carried.
    PromoteMaterialGoodsView v = new PromoteMaterialGoodsView(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  public void warnModelChangedBeforeBind(EpoxyViewHolder previouslyBoundModel, PromoteMaterialGoodsView viewToBind, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  public void bindView(PromoteMaterialGoodsView v) {
    // The base bind runs first, then every value is pushed. Text is converted with the view's
    // Context so that resource-backed strings resolve.
    super.bind(v);

    v.setButtonText(buttonText.toString(v.getContext()));
    v.setSubText(subText.toString(v.getContext()));
    v.setTitle(title.toString(v.getContext()));
    v.setOnButtonAction(onButtonAction);
    v.setImage(image);
  }

  public void bindIfChanged(PromoteMaterialGoodsView v, EpoxyModel previousModel) {
    // A null previous model or one of another type gives nothing to compare against, so the full
    // bind runs instead.
    if (!(previousModel instanceof PromoteMaterialGoodsViewModel)) {
      bindView(v);
      return;
    }
    PromoteMaterialGoodsViewModel that = (PromoteMaterialGoodsViewModel) previousModel;
    super.bind(v);

    // Each field is pushed only if it differs from the old model's value. For example, if only the
    // title changed, only setTitle is called and the view keeps its current button text and image.
    if (buttonText != null ? !buttonText.equals(that.buttonText) : that.buttonText != null) {
      v.setButtonText(buttonText.toString(v.getContext()));
    }
    if (subText != null ? !subText.equals(that.subText) : that.subText != null) {
      v.setSubText(subText.toString(v.getContext()));
    }
    if (title != null ? !title.equals(that.title) : that.title != null) {
      v.setTitle(title.toString(v.getContext()));
    }
    // The click handler is compared only by null-ness, as in equals, so replacing one non-null
    // handler with another does not reach setOnButtonAction here.
    if ((onButtonAction == null) != (that.onButtonAction == null)) {
      v.setOnButtonAction(onButtonAction);
    }
    if (image != null ? !image.equals(that.image) : that.image != null) {
      v.setImage(image);
    }
  }

  public void notifyBound(PromoteMaterialGoodsView v, int position) {
    if (boundListener != null) boundListener.onModelBound(this, v, position);
    // The listener runs before the check, so a listener that changes this model is reported with
    // the bind-time message.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public void unbindView(PromoteMaterialGoodsView v) {
    super.unbind(v);
    if (unboundListener != null) unboundListener.onModelUnbound(this, v);
    // Clearing the click handler on unbind stops a recycled view from holding this model's action.
    v.setOnButtonAction(null);
  }

  public void notifyVisibilityStateChanged(int newState, PromoteMaterialGoodsView v) {
    // The user listener is called first, then the base class handles the new state;
    // notifyVisibilityChanged uses the same order.
    if (visibilityStateListener != null) visibilityStateListener.onVisibilityStateChanged(this, v, newState);
    super.onVisibilityStateChanged(newState, v);
  }

  public void notifyVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibleHeight, int visibleWidth, PromoteMaterialGoodsView v) {
    if (visibilityListener != null) visibilityListener.onVisibilityChanged(this, v, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, v);
  }

  public PromoteMaterialGoodsViewModel setImage(String image) {
    // Each setter records its flag and calls onMutation before the value changes, and returns this
    // for chaining, e.g. new PromoteMaterialGoodsViewModel().setTitle(t).setImage(url).
    assignedFlags.set(0);
    onMutation();
    this.image = image;
    return this;
  }

  public PromoteMaterialGoodsViewModel setTitle(@Nullable CharSequence title) {
    onMutation();
    assignedFlags.set(1);
    // The existing StringAttributeData is updated in place, so title stays non-null even when the
    // argument is null.
    this.title.setValue(title);
    return this;
  }

  public PromoteMaterialGoodsViewModel setSubText(@Nullable CharSequence subText) {
    onMutation();
    assignedFlags.set(2);
    this.subText.setValue(subText);
    return this;
  }

  public PromoteMaterialGoodsViewModel setButtonText(@Nullable CharSequence buttonText) {
    onMutation();
    assignedFlags.set(3);
    this.buttonText.setValue(buttonText);
    return this;
  }

  public PromoteMaterialGoodsViewModel setOnButtonAction(OnModelClickListener<PromoteMaterialGoodsViewModel, PromoteMaterialGoodsView> onButtonAction) {
    assignedFlags.set(4);
    onMutation();
    if (onButtonAction == null) {
      this.onButtonAction = null;
    } else {
      // A non-null OnModelClickListener is wrapped so it can be stored and handed to the view as a
      // plain View.OnClickListener; null clears the action.
      this.onButtonAction = new WrappedEpoxyModelClickListener<>(onButtonAction);
    }
    return this;
  }

  @Override
  public PromoteMaterialGoodsViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public PromoteMaterialGoodsViewModel id(@Nullable Number... modelAttributes) {
    super.id(modelAttributes);
    return this;
  }

  @Override
  public PromoteMaterialGoodsViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public PromoteMaterialGoodsViewModel layout(@LayoutRes int layoutRes) {
    // Views come only from buildView, so layout resources are rejected.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public int getSpanSize(int widthSpec, int heightSpec, int itemPosition) {
    // Returns its first argument unchanged; Epoxy passes the total span count there, so the item
    // fills a whole row, e.g. 3 of 3 columns.
    return widthSpec;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  public PromoteMaterialGoodsViewModel setSpanLookup(@Nullable EpoxyModel.SpanSizeOverrideCallback spanLookup) {
    super.spanSizeOverride(spanLookup);
    return this;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PromoteMaterialGoodsViewModel)) return false;
    // super.equals checks base state such as the id before the fields of this model are compared.
    if (!super.equals(o)) return false;
    PromoteMaterialGoodsViewModel that = (PromoteMaterialGoodsViewModel) o;
    // Listeners are compared only by presence, so two models with different non-null listeners are
    // still equal here.
    if ((boundListener == null) != (that.boundListener == null)) return false;
    if ((unboundListener == null) != (that.unboundListener == null)) return false;
    if ((visibilityStateListener == null) != (that.visibilityStateListener == null)) return false;
    if ((visibilityListener == null) != (that.visibilityListener == null)) return false;
    if (image != null ? !image.equals(that.image) : that.image != null) return false;
    if (title != null ? !title.equals(that.title) : that.title != null) return false;
    if (subText != null ? !subText.equals(that.subText) : that.subText != null) return false;
    if (buttonText != null ? !buttonText.equals(that.buttonText) : that.buttonText != null) return false;
    if ((onButtonAction == null) != (that.onButtonAction == null)) return false;
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // A present listener adds 1 and an absent one adds 0, matching the presence checks in equals
    // so that equal models get equal hashes.
    result = 31 * result + (boundListener != null ? 1 : 0);
    result = 31 * result + (unboundListener != null ? 1 : 0);
    result = 31 * result + (visibilityStateListener != null ? 1 : 0);
    result = 31 * result + (visibilityListener != null ? 1 : 0);
    result = 31 * result + (image != null ? image.hashCode() : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (subText != null ? subText.hashCode() : 0);
    result = 31 * result + (buttonText != null ? buttonText.hashCode() : 0);
    result = 31 * result + (onButtonAction != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    return "PromoteMaterialGoodsViewModel_{"
        + "image_String=" + image
        + ", title_StringAttributeData=" + title
        + ", subText_StringAttributeData=" + subText
        + ", buttonText_StringAttributeData=" + buttonText
        + ", onButtonAction_OnClickListener=" + onButtonAction
        + "}"
        + super.toString();
  }
}
