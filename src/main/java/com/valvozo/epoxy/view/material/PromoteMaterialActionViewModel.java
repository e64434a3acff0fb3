/*
 * Carries the display state for one PromoteMaterialActionView in an Epoxy list and pushes that
 * state onto the view when bound. The state covers padding, container size, an icon, three text
 * lines with their sizes and visibility, and a click listener. Attribute setters store a value and
 * mark a bit in assignedFlags. bindView reads those bits to choose, per group, between an explicit
 * value and the view's own reset method (sync… or show…). bindWithPrevious does the same but
 * receives the model last bound to the view and calls only the setters whose values differ. Each
 * attribute setter calls onMutation, and the add and bind checks compare hashCode, which covers
 * all stored fields, so the model must not change after it is added to a controller.
 */
package com.valvozo.epoxy.view.material;

import android.view.View;
import android.view.ViewGroup;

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
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;
import com.valvozo.epoxy.Padding;
import com.valvozo.epoxy.PaddingDp;

import java.util.BitSet;

public class PromoteMaterialActionViewModel extends EpoxyModel<PromoteMaterialActionView> implements GeneratedModel<PromoteMaterialActionView> {

  /**
   * One bit per attribute: 0 paddingDp, 1 padding, 2 width, 3 height, 4 imageIcon, 5 imageIconUrl,
   * 6 titleVisible, 7 titleSize, 8 subTitleSize, 9 subTitleVisible, 10 clickTipsSize, 11 title, 12
   * subTitle, 13 clickTips, 14 onClickListener. Binding reads only bits 0 to 6 and 9; the other
   * values are applied unconditionally.
   */
  private final BitSet assignedFlags = new BitSet(15);
  private OnModelBoundListener<PromoteMaterialActionViewModel, PromoteMaterialActionView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<PromoteMaterialActionViewModel, PromoteMaterialActionView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<PromoteMaterialActionViewModel, PromoteMaterialActionView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<PromoteMaterialActionViewModel, PromoteMaterialActionView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  /**
   * paddingDp and padding are alternatives: setPaddingDp sets bit 0, clears bit 1 and nulls
   * padding, and bindView prefers bit 0 over bit 1.
   */
  private PaddingDp paddingDp;
  private Padding padding;
  private int width;
  private int height;
  /**
   * imageIcon and imageIconUrl are alternatives in the same way: bit 4 wins over bit 5, and
   * setImageIcon clears the url.
   */
  @DrawableRes
  private int imageIcon = 0;
  private String imageIconUrl = null;
  private float titleSize = 0.0f;
  private float subTitleSize = 0.0f;
  private boolean subTitleVisible;
  private float clickTipsSize = 0.0f;
  /**
   * The texts start as null CharSequences and are resolved to strings against the view's context
   * only at bind time.
   */
  private StringAttributeData title = new StringAttributeData((CharSequence) null);
  private StringAttributeData subTitle = new StringAttributeData((CharSequence) null);
  private StringAttributeData clickTips = new StringAttributeData((CharSequence) null);
  /**
   * Holds the View.OnClickListener wrapper built in setOnClickListener, not the model-level
   * listener passed there.
   */
  private View.OnClickListener onClickListener = null;
  private boolean titleVisible;

  public PromoteMaterialActionViewModel() {
  }

  @Override
  public PromoteMaterialActionViewModel layout(@LayoutRes int arg0) {
    return this.setLayoutRes(arg0);
  }

  @Override
  protected View buildView(ViewGroup arg0) {
    return this.createView(arg0);
  }

  @Override
  public PromoteMaterialActionViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback arg0) {
    return this.setSpanSizeOverride(arg0);
  }

  @Override
  public PromoteMaterialActionViewModel id(@Nullable Number[] arg0) {
    return this.setIds(arg0);
  }

  @Override
  public void onVisibilityChanged(float arg0, float arg1, int arg2, int arg3, PromoteMaterialActionView arg4) {
    notifyVisibilityChanged(arg0, arg1, arg2, arg3, (PromoteMaterialActionView) arg4);
  }

  /**
   * First bind step: reports an error if any stored field changed after the model was added, since
   * hashCode covers them all.
   */
  @Override
  public void handlePreBind(EpoxyViewHolder arg0, PromoteMaterialActionView arg1, int arg2) {
    checkModelChanged(arg0, (PromoteMaterialActionView) arg1, arg2);
  }

  @Override
  public void bind(PromoteMaterialActionView arg0, EpoxyModel<?> arg1) {
    bindWithPrevious((PromoteMaterialActionView) arg0, arg1);
  }

  @Override
  public void handlePostBind(PromoteMaterialActionView arg0, int arg1) {
    bindAtPosition((PromoteMaterialActionView) arg0, arg1);
  }

  @Override
  public PromoteMaterialActionViewModel id(@Nullable CharSequence arg0) {
    return this.setIdText(arg0);
  }

  @Override
  public void onVisibilityStateChanged(int arg0, PromoteMaterialActionView arg1) {
    notifyVisibilityStateChanged(arg0, (PromoteMaterialActionView) arg1);
  }

  @Override
  public PromoteMaterialActionViewModel id(long arg0) {
    return this.setId(arg0);
  }

  @Override
  public void bind(PromoteMaterialActionView arg0) {
    bindView((PromoteMaterialActionView) arg0);
  }

  @Override
  public void unbind(PromoteMaterialActionView arg0) {
    unbindView((PromoteMaterialActionView) arg0);
  }

  /**
   * The model is added to the controller first, then its hash code is recorded for the later
   * validation checks.
   */
  @Override
  public void addTo(EpoxyController arg0) {
    super.addTo(arg0);
    addWithDebugValidation(arg0);
  }

  /**
   * The view is created with the parent's context; it is full width and its height wraps the
   * content.
   */
  protected PromoteMaterialActionView createView(ViewGroup view) {
    PromoteMaterialActionView childView = new PromoteMaterialActionView(view.getContext());
    childView.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return childView;
  }

  public void checkModelChanged(EpoxyViewHolder holder, PromoteMaterialActionView view,
      int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Full bind, used when there is no comparable previous model: every attribute reaches the view.
   * For groups with alternatives the first set bit decides, and with no bit set the view's reset
   * method restores its default, for example syncContentPadding.
   */
  public void bindView(PromoteMaterialActionView view) {
    super.bind(view);
    if (assignedFlags.get(0)) {
      view.setContentPaddingDp(paddingDp);
    } else if (assignedFlags.get(1)) {
      view.setContentPadding(padding);
    } else {
      view.syncContentPadding();
    }
    if (assignedFlags.get(2)) {
      view.setContainerWidth(width);
    } else {
      view.syncContainerWidth();
    }
    // Bit 5 and the no-bit case both end in setImageIconUrl; with no bit set, the field still
    // holds its initial null.
    if (assignedFlags.get(4)) {
      view.setImageIcon(imageIcon);
    } else if (assignedFlags.get(5)) {
      view.setImageIconUrl(imageIconUrl);
    } else {
      view.setImageIconUrl(imageIconUrl);
    }
    view.setTitleSize(titleSize);
    view.setSubTitle(subTitle.toString(view.getContext()));
    if (assignedFlags.get(3)) {
      view.setContainerHeight(height);
    } else {
      view.syncContainerHeight();
    }
    view.setTitle(title.toString(view.getContext()));
    view.setSubTitleSize(subTitleSize);
    view.setOnClickListener(onClickListener);
    view.setClickTipsSize(clickTipsSize);
    // When the visibility bits are unset, the title and subtitle are shown.
    if (assignedFlags.get(6)) {
      view.setTitleVisible(titleVisible);
    } else {
      view.showTitle();
    }
    if (assignedFlags.get(9)) {
      view.setSubTitleVisible(subTitleVisible);
    } else {
      view.showSubTitle();
    }
    view.setClickTips(clickTips.toString(view.getContext()));
  }

  /**
   * A previous model of a different type falls back to bindView. For each group, if this model set
   * it, the setter runs when the previous model lacked it or held a different value; if only the
   * previous model set it, the view is reset. Example: previous width 120 set and this model
   * without width gives syncContainerWidth; both set to 120 gives no call.
   */
  public void bindWithPrevious(PromoteMaterialActionView view, EpoxyModel previousModel) {
    if (!(previousModel instanceof PromoteMaterialActionViewModel)) {
      bindView(view);
      return;
    }
    PromoteMaterialActionViewModel that = (PromoteMaterialActionViewModel) previousModel;

    super.bind(view);

    // Example: this model has paddingDp and the previous one had plain padding (bit 1), so the bit
    // 0 test on the previous model fails and setContentPaddingDp runs without comparing.
    if (assignedFlags.get(0)) {
      if (that.assignedFlags.get(0)) {
        if (paddingDp != null ? !paddingDp.equals(that.paddingDp) : that.paddingDp != null) {
          view.setContentPaddingDp(paddingDp);
        }
      } else {
        view.setContentPaddingDp(paddingDp);
      }
    } else if (assignedFlags.get(1)) {
      if (that.assignedFlags.get(1)) {
        if (padding != null ? !padding.equals(that.padding) : that.padding != null) {
          view.setContentPadding(padding);
        }
      } else {
        view.setContentPadding(padding);
      }
    } else if (that.assignedFlags.get(0) || that.assignedFlags.get(1)) {
      view.syncContentPadding();
    }
    if (assignedFlags.get(2)) {
      if (width != that.width) {
        view.setContainerWidth(width);
      }
    } else if (that.assignedFlags.get(2)) {
      view.syncContainerWidth();
    }
    if (assignedFlags.get(4)) {
      if (imageIcon != that.imageIcon) {
        view.setImageIcon(imageIcon);
      }
    } else if (assignedFlags.get(5)) {
      if (that.assignedFlags.get(5)) {
        if (imageIconUrl != null ? !imageIconUrl.equals(that.imageIconUrl) : that.imageIconUrl != null) {
          view.setImageIconUrl(imageIconUrl);
        }
      } else {
        view.setImageIconUrl(imageIconUrl);
      }
    } else if (that.assignedFlags.get(4) || that.assignedFlags.get(5)) {
      view.setImageIconUrl(imageIconUrl);
    }
    // Float.compare instead of !=, so two NaN sizes count as equal while 0.0f and -0.0f count as
    // different.
    if (Float.compare(that.titleSize, titleSize) != 0) {
      view.setTitleSize(titleSize);
    }
    // The texts are compared with StringAttributeData.equals and resolved against the context only
    // when they differ.
    if (subTitle != null ? !subTitle.equals(that.subTitle) : that.subTitle != null) {
      view.setSubTitle(subTitle.toString(view.getContext()));
    }
    if (assignedFlags.get(3)) {
      if (height != that.height) {
        view.setContainerHeight(height);
      }
    } else if (that.assignedFlags.get(3)) {
      view.syncContainerHeight();
    }
    if (title != null ? !title.equals(that.title) : that.title != null) {
      view.setTitle(title.toString(view.getContext()));
    }
    if (Float.compare(that.subTitleSize, subTitleSize) != 0) {
      view.setSubTitleSize(subTitleSize);
    }
    // Only a change between null and non-null re-sets the listener; when both are non-null the
    // view keeps the wrapper it already has, matching equals, which also ignores listener
    // identity.
    if ((onClickListener == null)
        != (that.onClickListener == null)) {
      view.setOnClickListener(onClickListener);
    }
    if (Float.compare(that.clickTipsSize, clickTipsSize) != 0) {
      view.setClickTipsSize(clickTipsSize);
    }
    if (assignedFlags.get(6)) {
      if (titleVisible != that.titleVisible) {
        view.setTitleVisible(titleVisible);
      }
    } else if (that.assignedFlags.get(6)) {
      view.showTitle();
    }
    if (assignedFlags.get(9)) {
      if (subTitleVisible != that.subTitleVisible) {
        view.setSubTitleVisible(subTitleVisible);
      }
    } else if (that.assignedFlags.get(9)) {
      view.showSubTitle();
    }
    if (clickTips != null ? !clickTips.equals(that.clickTips) : that.clickTips != null) {
      view.setClickTips(clickTips.toString(view.getContext()));
    }
  }

  /**
   * The bound listener runs first, then the hash check, so edits made inside onModelBound are
   * caught.
   */
  public void bindAtPosition(PromoteMaterialActionView view,
      int position) {
    if (onModelBoundListener_epoxyGeneratedModel != null) {
      onModelBoundListener_epoxyGeneratedModel.onModelBound(this, view, position);
    }

    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  /**
   * Clears the view's click listener after unbinding, so a recycled view keeps no listener from
   * this model.
   */
  public void unbindView(PromoteMaterialActionView view) {
    super.unbind(view);
    if (onModelUnboundListener_epoxyGeneratedModel != null) {
      onModelUnboundListener_epoxyGeneratedModel.onModelUnbound(this, view);
    }
    view.setOnClickListener(null);
  }

  /**
   * The listener is told before the base class handles the visibility state.
   */
  public void notifyVisibilityStateChanged(int visibilityState, PromoteMaterialActionView view) {
    if (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityStateChangedListener_epoxyGeneratedModel.onVisibilityStateChanged(this, view, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, view);
  }

  public void notifyVisibilityChanged(float percentVisibleHeight,
      float percentVisibleWidth,
      int top,
      int left,
      PromoteMaterialActionView view) {
    if (onModelVisibilityChangedListener_epoxyGeneratedModel != null) {
      onModelVisibilityChangedListener_epoxyGeneratedModel.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, top, left);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, top, left, view);
  }

  /**
   * A null argument throws IllegalArgumentException before any state changes. Choosing dp padding
   * drops plain padding so only one kind is bound. onMutation runs before the new value is stored.
   */
  public PromoteMaterialActionViewModel setPaddingDp(PaddingDp updatePaddingDp) {
    if (updatePaddingDp == null) {
      throw new IllegalArgumentException("updatePaddingDp cannot be null");
    }
    assignedFlags.set(0);
    assignedFlags.clear(1);
    this.padding = null;
    onMutation();
    this.paddingDp = updatePaddingDp;
    return this;
  }

  /**
   * The drawable id replaces any url, mirroring how setPaddingDp treats plain padding.
   */
  public PromoteMaterialActionViewModel setImageIcon(@DrawableRes int imageIcon) {
    this.assignedFlags.set(4);
    this.assignedFlags.clear(5);
    this.imageIconUrl = null;
    this.onMutation();
    this.imageIcon = imageIcon;
    return this;
  }

  /**
   * Stored as given with no range check; bind passes the size on whether or not bit 7 is set.
   */
  public PromoteMaterialActionViewModel setTitleSize(float titleSize) {
    this.assignedFlags.set(7);
    this.onMutation();
    this.titleSize = titleSize;
    return this;
  }

  public PromoteMaterialActionViewModel setSubTitleSize(float subTitleSize) {
    this.assignedFlags.set(8);
    this.onMutation();
    this.subTitleSize = subTitleSize;
    return this;
  }

  public PromoteMaterialActionViewModel setSubTitleVisible(boolean subTitleVisible) {
    this.assignedFlags.set(9);
    this.onMutation();
    this.subTitleVisible = subTitleVisible;
    return this;
  }

  public PromoteMaterialActionViewModel setClickTipsSize(float clickTipsSize) {
    this.assignedFlags.set(10);
    this.onMutation();
    this.clickTipsSize = clickTipsSize;
    return this;
  }

  /**
   * A null CharSequence is accepted and stored as the text's value.
   */
  public PromoteMaterialActionViewModel setTitle(@Nullable CharSequence title) {
    onMutation();
    this.assignedFlags.set(11);
    this.title.setValue(title);
    return this;
  }

  public PromoteMaterialActionViewModel setSubTitle(@Nullable CharSequence subTitle) {
    onMutation();
    this.assignedFlags.set(12);
    this.subTitle.setValue(subTitle);
    return this;
  }

  public PromoteMaterialActionViewModel setClickTips(@Nullable CharSequence clickTips) {
    onMutation();
    this.assignedFlags.set(13);
    this.clickTips.setValue(clickTips);
    return this;
  }

  /**
   * Null clears the listener; otherwise the model-level listener is wrapped in a new
   * View.OnClickListener on each call.
   */
  public PromoteMaterialActionViewModel setOnClickListener(
      OnModelClickListener<PromoteMaterialActionViewModel, PromoteMaterialActionView> onClickListener) {
    this.assignedFlags.set(14);
    onMutation();
    if (onClickListener == null) {
      this.onClickListener = null;
    } else {
      this.onClickListener = new WrappedEpoxyModelClickListener<>(onClickListener);
    }
    return this;
  }

  /**
   * Each id form delegates to the base id and returns this for chaining.
   */
  public PromoteMaterialActionViewModel setId(long id) {
    super.id(id);
    return this;
  }

  public PromoteMaterialActionViewModel setIds(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  public PromoteMaterialActionViewModel setIdText(@Nullable CharSequence idText) {
    super.id(idText);
    return this;
  }

  /**
   * Always throws; the view is built in code, so no layout id applies.
   */
  public PromoteMaterialActionViewModel setLayoutRes(@LayoutRes int viewLayoutId) {
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  public PromoteMaterialActionViewModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback arg0) {
    super.spanSizeOverride(arg0);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  /**
   * Compares every stored field plus listener presence. The three float sizes use Float.compare,
   * as bindWithPrevious does. onClickListener and the four lifecycle listeners count only by
   * whether they are null.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PromoteMaterialActionViewModel)) return false;
    if (!super.equals(o)) return false;
    PromoteMaterialActionViewModel that = (PromoteMaterialActionViewModel) o;
    if ((onModelBoundListener_epoxyGeneratedModel == null)
        != (that.onModelBoundListener_epoxyGeneratedModel == null)) return false;
    if ((onModelUnboundListener_epoxyGeneratedModel == null)
        != (that.onModelUnboundListener_epoxyGeneratedModel == null)) return false;
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)
        != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) return false;
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null)
        != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) return false;
    if (paddingDp != null ? !paddingDp.equals(that.paddingDp) : that.paddingDp != null) return false;
    if (padding != null ? !padding.equals(that.padding) : that.padding != null) return false;
    if (width != that.width) return false;
    if (height != that.height) return false;
    if (imageIcon != that.imageIcon) return false;
    if (imageIconUrl != null ? !imageIconUrl.equals(that.imageIconUrl) : that.imageIconUrl != null) return false;
    if (titleVisible != that.titleVisible) return false;
    if (Float.compare(that.titleSize, titleSize) != 0) return false;
    if (Float.compare(that.subTitleSize, subTitleSize) != 0) return false;
    if (subTitleVisible != that.subTitleVisible) return false;
    if (Float.compare(that.clickTipsSize, clickTipsSize) != 0) return false;
    if (title != null ? !title.equals(that.title) : that.title != null) return false;
    if (subTitle != null ? !subTitle.equals(that.subTitle) : that.subTitle != null) return false;
    if (clickTips != null ? !clickTips.equals(that.clickTips) : that.clickTips != null) return false;
    if ((onClickListener == null)
        != (that.onClickListener == null)) return false;
    return true;
  }

  /**
   * A zero float adds 0 instead of its bits, so 0.0f and -0.0f both add 0 because -0.0f != 0.0f is
   * false; booleans and listener presence add 1 or 0. Any setter call that changes a value changes
   * this hash, which the add and bind checks rely on.
   */
  @Override
  public int hashCode() {
    int _result = super.hashCode();
    _result = 31 * _result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    _result = 31 * _result + (paddingDp != null ?paddingDp.hashCode() : 0);
    _result = 31 * _result + (padding != null ?padding.hashCode() : 0);
    _result = 31 * _result + width;
    _result = 31 * _result + height;
    _result = 31 * _result + imageIcon;
    _result = 31 * _result + (imageIconUrl != null ?imageIconUrl.hashCode() : 0);
    _result = 31 * _result + (titleVisible ? 1 : 0);
    _result = 31 * _result + (titleSize != 0.0f ?Float.floatToIntBits(titleSize) : 0);
    _result = 31 * _result + (subTitleSize != 0.0f ?Float.floatToIntBits(subTitleSize) : 0);
    _result = 31 * _result + (subTitleVisible ? 1 : 0);
    _result = 31 * _result + (clickTipsSize != 0.0f ?Float.floatToIntBits(clickTipsSize) : 0);
    _result = 31 * _result + (title != null ?title.hashCode() : 0);
    _result = 31 * _result + (subTitle != null ?subTitle.hashCode() : 0);
    _result = 31 * _result + (clickTips != null ?clickTips.hashCode() : 0);
    _result = 31 * _result + (onClickListener != null ? 1 : 0);
    return _result;
  }

  /**
   * Lists every stored field, followed by the base class's toString.
   */
  @Override
  public String toString() {
    return "PromoteMaterialActionViewModel_{"
        + "updatePaddingDp_PaddingDp=" + paddingDp
        + ", updatePadding_Padding=" + padding
        + ", updateWidth_Int=" + width
        + ", updateHeight_Int=" + height
        + ", imageIcon_Int=" + imageIcon
        + ", imageIconUrl_String=" + imageIconUrl
        + ", titleVisible_Boolean=" + titleVisible
        + ", titleSize_Float=" + titleSize
        + ", subTitleSize_Float=" + subTitleSize
        + ", subTitleVisible_Boolean=" + subTitleVisible
        + ", clickTipsSize_Float=" + clickTipsSize
        + ", title_StringAttributeData=" + title
        + ", subTitle_StringAttributeData=" + subTitle
        + ", clickTips_StringAttributeData=" + clickTips
        + ", onClickListener_OnClickListener=" + onClickListener
        + "}"
        + super.toString();
  }

  /**
   * Returns the total span count Epoxy passes as the first argument, so the item spans a full grid
   * row.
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
