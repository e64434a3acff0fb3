package com.valvozo.epoxy.view.freeOrder;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.ap;
import com.airbnb.epoxy.at;
import com.airbnb.epoxy.au;
import com.airbnb.epoxy.av;
import com.airbnb.epoxy.aw;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.v;
import com.airbnb.epoxy.y;

import java.util.BitSet;

/**
 * Epoxy model for {@link FreeOrderHeaderView}; the view is created in code, not from a layout.
 */

public class FreeOrderHeaderViewModel
    extends s
    implements y {

  /**
   * Bit 0 marks setHeaderDes and bit 1 marks setHeaderTips.
   */
  private final BitSet assignedFlags = new BitSet(2);
  private aw headerDes = new aw((CharSequence) null);
  private aw headerTips = new aw((CharSequence) null);
  private ap<FreeOrderHeaderViewModel, FreeOrderHeaderView> onModelBoundListener;
  private at<FreeOrderHeaderViewModel, FreeOrderHeaderView> onModelUnboundListener;
  private au<FreeOrderHeaderViewModel, FreeOrderHeaderView> onModelVisibilityStateChangedListener;
  private av<FreeOrderHeaderViewModel, FreeOrderHeaderView> onModelVisibilityChangedListener;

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
    // The caller passes the view as Object, so it must be a FreeOrderHeaderView or this cast
    // throws ClassCastException.
    onVisibilityStateChanged(percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState, (FreeOrderHeaderView) object);
  }

  @Override
  public void a(v holder, Object view, int position) {
    warnIfModelChanged(holder, (FreeOrderHeaderView) view, position);
  }

  @Override
  public void a(Object view, s previouslyBoundModel) {
    bindViewWithDiff((FreeOrderHeaderView) view, previouslyBoundModel);
  }

  @Override
  public void b(Object view, int position) {
    onBind((FreeOrderHeaderView) view, position);
  }

  @Override
  public s d(@Nullable CharSequence hashCode) {
    return id(hashCode);
  }

  @Override
  public void d(int visibilityState, Object object) {
    onVisibilityChanged(visibilityState, (FreeOrderHeaderView) object);
  }

  @Override
  public s m(long id) {
    return id(id);
  }

  @Override
  public void p(Object object) {
    bindView((FreeOrderHeaderView) object);
  }

  @Override
  public void q(Object view) {
    unbindView((FreeOrderHeaderView) view);
  }

  @Override
  public void d(n boundedDiff) {
    super.d(boundedDiff);
    e(boundedDiff);
  }

  protected FreeOrderHeaderView createView(ViewGroup parent) {
    FreeOrderHeaderView v = new FreeOrderHeaderView(parent.getContext());
    // Full width, but the height wraps its content, unlike the coupon body model.
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  public void warnIfModelChanged(v holder, FreeOrderHeaderView view, int position) {
    b("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public int a(int width, int margin, int count) {
    // The span size is always the full width given, ignoring margin and count.
    return width;
  }

  public void bindView(FreeOrderHeaderView view) {
    super.p(view);
    // Tips are set before the description here and in the diff bind, so both paths keep the same
    // order.
    view.setHeaderTips(headerTips.z(view.getContext()));
    view.setHeaderDes(headerDes.z(view.getContext()));
  }

  public void bindViewWithDiff(FreeOrderHeaderView view, s previousModel) {
    // A null or differently typed previous model fails instanceof and gets a full bind.
    if (!(previousModel instanceof FreeOrderHeaderViewModel)) {
      bindView(view);
      return;
    }
    FreeOrderHeaderViewModel that = (FreeOrderHeaderViewModel) previousModel;
    super.p(view);
    // Each text is sent to the view only when it differs by value from the previous model's text.
    if (headerTips != null ? !headerTips.equals(that.headerTips) : that.headerTips != null) {
      view.setHeaderTips(headerTips.z(view.getContext()));
    }
    if (headerDes != null ? !headerDes.equals(that.headerDes) : that.headerDes != null) {
      view.setHeaderDes(headerDes.z(view.getContext()));
    }
  }

  public void onBind(FreeOrderHeaderView view, int position) {
    if (onModelBoundListener != null) {
      onModelBoundListener.a(this, view, position);
    }
    b("The model was changed during the bind call.", position);
  }

  public void unbindView(FreeOrderHeaderView view) {
    // Nothing is cleared on the view, since this model holds only texts.
    super.q(view);
    if (onModelUnboundListener != null) {
      onModelUnboundListener.a(this, view);
    }
  }

  public void onVisibilityChanged(int position, FreeOrderHeaderView view) {
    if (onModelVisibilityChangedListener != null) {
      onModelVisibilityChangedListener.b(this, view, position);
    }
    super.d(position, view);
  }

  public void onVisibilityStateChanged(float percentVisibleHeight, float percentVisibleWidth,
      int visibilityStateChanged, int visibilityState, FreeOrderHeaderView view) {
    if (onModelVisibilityStateChangedListener != null) {
      onModelVisibilityStateChangedListener.a(this, view, percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState);
    }
    super.a(percentVisibleHeight, percentVisibleWidth, visibilityStateChanged, visibilityState, view);
  }

  public FreeOrderHeaderViewModel setHeaderDes(@Nullable CharSequence text) {
    // bK() runs before the flag is set and the text is stored.
    bK();
    assignedFlags.set(0);
    headerDes.f(text);
    return this;
  }

  public FreeOrderHeaderViewModel setHeaderTips(@Nullable CharSequence text) {
    bK();
    assignedFlags.set(1);
    headerTips.f(text);
    return this;
  }

  public FreeOrderHeaderViewModel id(long id) {
    super.m(id);
    return this;
  }

  public FreeOrderHeaderViewModel id(@Nullable Number... ids) {
    super.a(ids);
    return this;
  }

  public FreeOrderHeaderViewModel id(@Nullable CharSequence key) {
    super.d(key);
    return this;
  }

  public FreeOrderHeaderViewModel layout(@LayoutRes int layoutRes) {
    // E() delegates here, so any layout id throws.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  public FreeOrderHeaderViewModel spanSizeOverride(@Nullable s.b spanSizeOverride) {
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
    if (!(o instanceof FreeOrderHeaderViewModel)) return false;
    if (!super.equals(o)) return false;
    FreeOrderHeaderViewModel that = (FreeOrderHeaderViewModel) o;
    // Bound, unbound and visibility listeners count only as present or absent; both texts are
    // compared by value.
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
    int result = super.hashCode();
    // Each listener adds 1 when present and 0 when absent, matching equals, so models that differ
    // only in which listener they hold hash the same.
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
    return "FreeOrderHeaderViewModel_{"
        + "headerDes_StringAttributeData=" + headerDes
        + ", headerTips_StringAttributeData=" + headerTips
        + "}" + super.toString();
  }
}
