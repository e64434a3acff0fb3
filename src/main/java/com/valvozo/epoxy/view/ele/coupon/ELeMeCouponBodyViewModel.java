/*
 * Describes an Epoxy model that holds a share-button background, a decode-image string, share text
 * and a share click listener, and applies them to an ELeMeCouponBodyView that it builds in code.
 * Epoxy calls the overridden framework hooks, which forward to the public helpers. handlePreBind
 * checks that the model is unchanged since it was added. bind either sets every property or, given
 * a previously bound model of this class, only the ones that differ. handlePostBind runs the bound
 * listener and checks again, and unbind clears the click listener. equals and hashCode drive that
 * diff: the drawable and the listeners compare only by whether they are null, while the decode
 * image and share text compare by value.
 */
package com.valvozo.epoxy.view.ele.coupon;

import android.graphics.drawable.Drawable;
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
 * Epoxy model for {@link ELeMeCouponBodyView}; the view is created in code, not from a layout.
 */

public class ELeMeCouponBodyViewModel
    extends EpoxyModel<ELeMeCouponBodyView>
    implements GeneratedModel<ELeMeCouponBodyView> {

  /**
   * One bit per setter: 0 for the background, 1 for the decode image, 2 for the share text and 3
   * for the click listener. A bit is set on each call to that setter and is never cleared in this
   * class.
   */
  private final BitSet assignedFlags = new BitSet(4);
  private Drawable shareButtonBackground = null;
  private String decodeImage = null;
  /**
   * Starts out holding a null value. The field itself is never reassigned here, because
   * setShareText updates it in place.
   */
  private StringAttributeData shareText = new StringAttributeData((CharSequence) null);
  /**
   * Holds the wrapped listener as a plain View.OnClickListener, so bind can hand it straight to
   * the view.
   */
  private View.OnClickListener shareClickListener = null;
  private OnModelBoundListener<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> onModelBoundListener;
  private OnModelUnboundListener<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> onModelUnboundListener;
  /**
   * Despite its name, this field has the OnModelVisibilityChangedListener type and is notified by
   * the percent-based onVisibilityStateChanged overload below.
   */
  private OnModelVisibilityChangedListener<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> onModelVisibilityStateChangedListener;
  private OnModelVisibilityStateChangedListener<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> onModelVisibilityChangedListener;

  @Override
  protected View buildView(ViewGroup parent) {
    // The view comes only from createView; layout inflation is not used, and layout() and
    // getDefaultLayout() throw.
    return createView(parent);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibilityStateChanged,
      int visibilityState, ELeMeCouponBodyView object) {
    // Routes Epoxy's percent-visibility callback to the local five-argument
    // onVisibilityStateChanged, which notifies the listener and then calls super.
    onVisibilityStateChanged(percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState, (ELeMeCouponBodyView) object);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, ELeMeCouponBodyView view, int position) {
    warnIfModelChanged(holder, (ELeMeCouponBodyView) view, position);
  }

  @Override
  public void bind(ELeMeCouponBodyView view, EpoxyModel<?> previouslyBoundModel) {
    bindViewWithDiff((ELeMeCouponBodyView) view, previouslyBoundModel);
  }

  @Override
  public void handlePostBind(ELeMeCouponBodyView view, int position) {
    onBind((ELeMeCouponBodyView) view, position);
  }

  @Override
  public void onVisibilityStateChanged(int visibilityState, ELeMeCouponBodyView object) {
    onVisibilityChanged(visibilityState, (ELeMeCouponBodyView) object);
  }

  @Override
  public void bind(ELeMeCouponBodyView object) {
    bindView((ELeMeCouponBodyView) object);
  }

  @Override
  public void unbind(ELeMeCouponBodyView view) {
    unbindView((ELeMeCouponBodyView) view);
  }

  @Override
  public void addTo(EpoxyController boundedDiff) {
    super.addTo(boundedDiff);
    // Records the model's state when it is added, so the validateStateHasNotChangedSinceAdded
    // calls in the pre-bind and post-bind steps have something to compare against.
    addWithDebugValidation(boundedDiff);
  }

  protected ELeMeCouponBodyView createView(ViewGroup parent) {
    ELeMeCouponBodyView v = new ELeMeCouponBodyView(parent.getContext());
    // Fills the parent in both directions.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return v;
  }

  public void warnIfModelChanged(EpoxyViewHolder holder, ELeMeCouponBodyView view, int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public int getSpanSize(int width, int margin, int count) {
    // Returns its first argument unchanged, so the item takes every span it is offered.
    return width;
  }

  /**
   * Full bind: all four properties are pushed, whatever the view showed before. The share text is
   * turned into a String against the view's own context.
   */
  public void bindView(ELeMeCouponBodyView view) {
    super.bind(view);
    view.setShareClickListener(shareClickListener);
    view.setShareButtonBackground(shareButtonBackground);
    view.setDecodeImage(decodeImage);
    view.setShareText(shareText.toString(view.getContext()));
  }

  /**
   * Diff bind, used when Epoxy supplies the model the view last showed. For example, if both
   * models have decodeImage "a", setDecodeImage is skipped. If both have non-null click listeners,
   * their nullness matches, so setShareClickListener is not called even when the listeners differ.
   */
  public void bindViewWithDiff(ELeMeCouponBodyView view, EpoxyModel previousModel) {
    // A null previous model also fails instanceof, so it takes the full bindView path.
    if (!(previousModel instanceof ELeMeCouponBodyViewModel)) {
      bindView(view);
      return;
    }
    ELeMeCouponBodyViewModel that = (ELeMeCouponBodyViewModel) previousModel;
    // Base-class binding runs before any property is pushed, as it does in bindView.
    super.bind(view);
    if ((shareClickListener == null) != (that.shareClickListener == null)) {
      view.setShareClickListener(shareClickListener);
    }
    if ((shareButtonBackground == null) != (that.shareButtonBackground == null)) {
      view.setShareButtonBackground(shareButtonBackground);
    }
    if (decodeImage != null ? !decodeImage.equals(that.decodeImage) : that.decodeImage != null) {
      view.setDecodeImage(decodeImage);
    }
    if (shareText != null ? !shareText.equals(that.shareText) : that.shareText != null) {
      view.setShareText(shareText.toString(view.getContext()));
    }
  }

  /**
   * The listener runs before validation, so a listener that changes this model triggers the
   * "during the bind call" failure.
   */
  public void onBind(ELeMeCouponBodyView view, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.onModelBound(this, view, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public void unbindView(ELeMeCouponBodyView view) {
    super.unbind(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.onModelUnbound(this, view);
    }
    // Only the click listener is reset, so a recycled view cannot fire this model's listener. The
    // other properties stay until the next bind overwrites them.
    view.setShareClickListener(null);
  }

  /**
   * Despite its name, position receives the visibilityState value forwarded by the single-int
   * override above.
   */
  public void onVisibilityChanged(int position, ELeMeCouponBodyView view) {
    if (onModelVisibilityChangedListener != null) {
      onModelVisibilityChangedListener.onVisibilityStateChanged(this, view, position);
    }
    super.onVisibilityStateChanged(position, view);
  }

  public void onVisibilityStateChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibilityStateChanged, int visibilityState, ELeMeCouponBodyView view) {
    if (onModelVisibilityStateChangedListener != null) {
      onModelVisibilityStateChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState, view);
  }

  public ELeMeCouponBodyViewModel setShareButtonBackground(Drawable drawable) {
    // The flag and onMutation() come before the field is written.
    assignedFlags.set(0);
    onMutation();
    this.shareButtonBackground = drawable;
    return this;
  }

  public ELeMeCouponBodyViewModel setDecodeImage(String decodeImage) {
    // Marks bit 1, then onMutation, then stores the string; a null string is stored as is.
    assignedFlags.set(1);
    onMutation();
    this.decodeImage = decodeImage;
    return this;
  }

  public ELeMeCouponBodyViewModel setShareText(@Nullable CharSequence text) {
    // Unlike the other setters, onMutation() runs before the flag is set here.
    onMutation();
    assignedFlags.set(2);
    // Updates the shared StringAttributeData in place. equals and hashCode therefore see the new
    // text at once.
    shareText.setValue(text);
    return this;
  }

  /**
   * 分享点击事件
   */
  public ELeMeCouponBodyViewModel setShareClickListener(OnModelClickListener<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> l) {
    // A null listener clears the field. Any other listener is wrapped so it can serve as a
    // View.OnClickListener that reports this model.
    assignedFlags.set(3);
    onMutation();
    if (l == null) {
      shareClickListener = null;
    } else {
      shareClickListener = new WrappedEpoxyModelClickListener<>(l);
    }
    return this;
  }

  @Override
  public ELeMeCouponBodyViewModel id(long id) {
    super.id(id);
    return this;
  }

  @Override
  public ELeMeCouponBodyViewModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ELeMeCouponBodyViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ELeMeCouponBodyViewModel layout(@LayoutRes int layoutRes) {
    // Always throws, because the view is built by createView.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public ELeMeCouponBodyViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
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
    // Returning 0 leaves Epoxy to choose the view type itself.
    return 0;
  }
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ELeMeCouponBodyViewModel)) return false;
    // Base-class state is compared first; the fields of this class are checked only after it
    // matches.
    if (!super.equals(o)) return false;
    ELeMeCouponBodyViewModel that = (ELeMeCouponBodyViewModel) o;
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
    // The drawable counts only by presence, so two different non-null backgrounds are treated as
    // equal.
    if ((shareButtonBackground == null) != (that.shareButtonBackground == null)) {
      return false;
    }
    if (decodeImage != null ? !decodeImage.equals(that.decodeImage) : that.decodeImage != null) {
      return false;
    }
    if (shareText != null ? !shareText.equals(that.shareText) : that.shareText != null) {
      return false;
    }
    if ((shareClickListener == null) != (that.shareClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Mirrors equals: each listener and the drawable add 1 or 0 by presence, and the strings add
    // their hash, so models that are equal also hash equally.
    result = 31 * result + (onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (shareButtonBackground != null ? 1 : 0);
    result = 31 * result + (decodeImage != null ? decodeImage.hashCode() : 0);
    result = 31 * result + (shareText != null ? shareText.hashCode() : 0);
    result = 31 * result + (shareClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists only the four view properties, followed by the base-class string.
    return "ELeMeCouponBodyViewModel_{"
        + "shareButtonBackground_Drawable=" + shareButtonBackground
        + ", decodeImage_String=" + decodeImage
        + ", shareText_StringAttributeData=" + shareText
        + ", shareClickListener_OnClickListener=" + shareClickListener
        + "}" + super.toString();
  }
}
