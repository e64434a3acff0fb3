package com.valvozo.epoxy.view.ele.coupon;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.ap;
import com.airbnb.epoxy.ar;
import com.airbnb.epoxy.at;
import com.airbnb.epoxy.au;
import com.airbnb.epoxy.av;
import com.airbnb.epoxy.aw;
import com.airbnb.epoxy.bc;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.v;
import com.airbnb.epoxy.y;

import java.util.BitSet;

/**
 * Epoxy model for {@link ELeMeCouponBodyView}; the view is created in code, not from a layout.
 */

public class ELeMeCouponBodyViewModel
    extends s
    implements y {

  /**
   * Bits record which setters were called: 0 setShareButtonBackground, 1 setDecodeImage, 2
   * setShareText, 3 setShareClickListener.
   */
  private final BitSet assignedFlags = new BitSet(4);
  private Drawable shareButtonBackground = null;
  private String decodeImage = null;
  private aw shareText = new aw((CharSequence) null);
  private View.OnClickListener shareClickListener = null;
  private ap<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> onModelBoundListener;
  private at<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> onModelUnboundListener;
  private au<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> onModelVisibilityStateChangedListener;
  private av<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> onModelVisibilityChangedListener;

  @Override
  public s E(@LayoutRes int layoutRes) {
    return layout(layoutRes);
  }

  @Override
  protected View a(ViewGroup parent) {
    return createView(parent);
  }

  @Override
  public s a(@Nullable s.b spanSizeOverride) {
    return spanSizeOverride(spanSizeOverride);
  }

  @Override
  public s a(@Nullable Number[] hashCodes) {
    return id(hashCodes);
  }

  @Override
  public void a(float percentVisibleHeight, float percentVisibleWidth, int visibilityStateChanged,
      int visibilityState, Object object) {
    // The caller passes the view as Object, so it must be an ELeMeCouponBodyView or this cast
    // throws ClassCastException; the other Object overrides below cast the same way.
    onVisibilityStateChanged(percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState, (ELeMeCouponBodyView) object);
  }

  @Override
  public void a(v holder, Object view, int position) {
    warnIfModelChanged(holder, (ELeMeCouponBodyView) view, position);
  }

  @Override
  public void a(Object view, s previouslyBoundModel) {
    bindViewWithDiff((ELeMeCouponBodyView) view, previouslyBoundModel);
  }

  @Override
  public void b(Object view, int position) {
    onBind((ELeMeCouponBodyView) view, position);
  }

  @Override
  public s d(@Nullable CharSequence hashCode) {
    return id(hashCode);
  }

  @Override
  public void d(int visibilityState, Object object) {
    onVisibilityChanged(visibilityState, (ELeMeCouponBodyView) object);
  }

  @Override
  public s m(long id) {
    return id(id);
  }

  @Override
  public void p(Object object) {
    bindView((ELeMeCouponBodyView) object);
  }

  @Override
  public void q(Object view) {
    unbindView((ELeMeCouponBodyView) view);
  }

  @Override
  public void d(n boundedDiff) {
    super.d(boundedDiff);
    e(boundedDiff);
  }

  protected ELeMeCouponBodyView createView(ViewGroup parent) {
    ELeMeCouponBodyView v = new ELeMeCouponBodyView(parent.getContext());
    // The view fills its parent in both directions, unlike the header model, which wraps its
    // height.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return v;
  }

  public void warnIfModelChanged(v holder, ELeMeCouponBodyView view, int position) {
    b("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public int a(int width, int margin, int count) {
    // The span size is always the full width given, whatever margin and count are, so this item
    // takes a whole row.
    return width;
  }

  public void bindView(ELeMeCouponBodyView view) {
    super.p(view);
    view.setShareClickListener(shareClickListener);
    view.setShareButtonBackground(shareButtonBackground);
    view.setDecodeImage(decodeImage);
    // The text is rebuilt with the view's own context on every full bind, so it is never cached
    // across views.
    view.setShareText(shareText.z(view.getContext()));
  }

  public void bindViewWithDiff(ELeMeCouponBodyView view, s previousModel) {
    // A null or differently typed previous model fails instanceof and gets a full bind instead of
    // a diff.
    if (!(previousModel instanceof ELeMeCouponBodyViewModel)) {
      bindView(view);
      return;
    }
    ELeMeCouponBodyViewModel that = (ELeMeCouponBodyViewModel) previousModel;
    super.p(view);
    // Listener and drawable are compared only by presence, so replacing one non-null value with
    // another never reaches the view here.
    if ((shareClickListener == null) != (that.shareClickListener == null)) {
      view.setShareClickListener(shareClickListener);
    }
    if ((shareButtonBackground == null) != (that.shareButtonBackground == null)) {
      view.setShareButtonBackground(shareButtonBackground);
    }
    // The image string is compared by value; a null on both sides counts as unchanged.
    if (decodeImage != null ? !decodeImage.equals(that.decodeImage) : that.decodeImage != null) {
      view.setDecodeImage(decodeImage);
    }
    if (shareText != null ? !shareText.equals(that.shareText) : that.shareText != null) {
      view.setShareText(shareText.z(view.getContext()));
    }
  }

  public void onBind(ELeMeCouponBodyView view, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.a(this, view, position);
    }
    b("The model was changed during the bind call.", position);
  }

  public void unbindView(ELeMeCouponBodyView view) {
    super.q(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.a(this, view);
    }
    // Only the click listener is cleared, so a recycled view keeps this model's background, image
    // and text until the next bind.
    view.setShareClickListener(null);
  }

  public void onVisibilityChanged(int position, ELeMeCouponBodyView view) {
    if (onModelVisibilityChangedListener != null) {
      // The user listener runs before the superclass gets the same call.
      onModelVisibilityChangedListener.b(this, view, position);
    }
    super.d(position, view);
  }

  public void onVisibilityStateChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibilityStateChanged, int visibilityState, ELeMeCouponBodyView view) {
    if (onModelVisibilityStateChangedListener != null) {
      onModelVisibilityStateChangedListener.a(this, view, percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState);
    }
    super.a(percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState, view);
  }

  public ELeMeCouponBodyViewModel setShareButtonBackground(Drawable drawable) {
    // The flag and bK() come before the field is written.
    assignedFlags.set(0);
    bK();
    this.shareButtonBackground = drawable;
    return this;
  }

  public ELeMeCouponBodyViewModel setDecodeImage(String decodeImage) {
    assignedFlags.set(1);
    bK();
    this.decodeImage = decodeImage;
    return this;
  }

  public ELeMeCouponBodyViewModel setShareText(@Nullable CharSequence text) {
    // Unlike the other setters, bK() runs before the flag is set here.
    bK();
    assignedFlags.set(2);
    shareText.f(text);
    return this;
  }

  /**
   * 分享点击事件
   */
  public ELeMeCouponBodyViewModel setShareClickListener(ar<ELeMeCouponBodyViewModel, ELeMeCouponBodyView> l) {
    assignedFlags.set(3);
    bK();
    // Null clears the listener; otherwise the stored value is a new bc wrapper, never l itself.
    if (l == null) {
      shareClickListener = null;
    } else {
      shareClickListener = new bc<>(l);
    }
    return this;
  }

  public ELeMeCouponBodyViewModel id(long id) {
    super.m(id);
    return this;
  }

  public ELeMeCouponBodyViewModel id(@Nullable Number... ids) {
    super.a(ids);
    return this;
  }

  public ELeMeCouponBodyViewModel id(@Nullable CharSequence key) {
    super.d(key);
    return this;
  }

  public ELeMeCouponBodyViewModel layout(@LayoutRes int layoutRes) {
    // E() delegates here, so any attempt to set a layout throws.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  public ELeMeCouponBodyViewModel spanSizeOverride(@Nullable s.b spanSizeOverride) {
    super.a(spanSizeOverride);
    return this;
  }

  @Override
  @LayoutRes
  protected int bH() {
    // There is no layout id; the view comes only from createView().
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }
  @Override
  protected int bF() {
    return 0;
  }
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ELeMeCouponBodyViewModel)) return false;
    if (!super.equals(o)) return false;
    ELeMeCouponBodyViewModel that = (ELeMeCouponBodyViewModel) o;
    // Listeners, drawable and click listener count only as present or absent; the image and text
    // are compared by value.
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
    // Presence adds 1, absence 0, matching equals: for example, 31 * result + 1 is the same for
    // any two non-null drawables.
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
    return "ELeMeCouponBodyViewModel_{"
        + "shareButtonBackground_Drawable=" + shareButtonBackground
        + ", decodeImage_String=" + decodeImage
        + ", shareText_StringAttributeData=" + shareText
        + ", shareClickListener_OnClickListener=" + shareClickListener
        + "}" + super.toString();
  }
}
