/*
 * Holds the string fields and click callback for one goods row and pushes them into a GoodItemView
 * that it builds in code, as an Epoxy model. Callers fill it through the chained setters, and each
 * setter calls onMutation before storing its value. Epoxy then calls handlePreBind, one of the two
 * bind overloads, and handlePostBind, whose onBind finishes with bindTitleAndPrice. The
 * two-argument bind compares against the previously bound model and calls view setters only for
 * fields that differ. equals and hashCode cover the same fields, so Epoxy's diffing can tell when
 * a row needs rebinding.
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
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

/**
 * Epoxy model that binds goods data to a {@link GoodItemView}.
 */
public class GoodItemViewModel extends EpoxyModel<GoodItemView>
    implements
    GeneratedModel<GoodItemView>, GoodItemViewBuilder {
  /**
   * One bit per setter: 0 image, 1 shopName, 2 title, 3 platform, 4 couponAmount, 5 soldCount, 6
   * originalPrice, 7 commission, 8 updateCommission, 9 click listener.
   */
  private final BitSet assignedFlags = new BitSet(10);


  private String image;

  private String shopName;

  private String title;

  private String platform;

  private String couponAmount;

  private String soldCount;

  private String originalPrice;

  private String commission;

  private String updateCommission;

  /**
   * Stores the wrapped View-level listener built by setOnClickListener, not the model-level
   * callback passed in; null means the view gets no click handler.
   */
  private View.OnClickListener onClickListener = null;

  /**
   * Optional lifecycle callbacks, read from onBind, onUnbind and the two visibility methods;
   * equals and hashCode only look at whether each one is null.
   */
  private OnModelBoundListener<GoodItemViewModel, GoodItemView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<GoodItemViewModel, GoodItemView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<GoodItemViewModel, GoodItemView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<GoodItemViewModel, GoodItemView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  /**
   * Starts with every field null, so a model whose setters are never called binds null into every
   * view setter.
   */
  public GoodItemViewModel() {
    super();
    image = null;
    shopName = null;
    title = null;
    platform = null;
    couponAmount = null;
    soldCount = null;
    originalPrice = null;
    commission = null;
    updateCommission = null;
    onClickListener = null;
  }

  @Override
  public void addTo(EpoxyController holder) {
    // Registers with the controller first; addWithDebugValidation then records the state that
    // validateStateHasNotChangedSinceAdded later compares against. No field is required here, so a
    // model with no setters called is accepted.
    super.addTo(holder);
    addWithDebugValidation(holder);
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, GoodItemView viewObject, int position) {
    // Runs before either bind overload, so a model changed after being added fails before any view
    // setter is touched.
    verifyNotChangedBeforeBind(holder, viewObject, position);
  }

  @Override
  public void bind(GoodItemView viewObject) {
    applyAllFields(viewObject);
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Views come only from buildView, so there is no layout id to return and any path that asks
    // for one throws.
    throw new UnsupportedOperationException(
        "Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public void handlePostBind(GoodItemView viewObject,int position) {
    // Epoxy calls this after bind, so onBind sees every field already pushed into the view by
    // whichever bind overload ran.
    onBind(viewObject,position);
  }

  @Override
  public void bind(GoodItemView viewObject, EpoxyModel<?> previousModel) {
    // A null or different-type previous model gives no baseline to compare with, so every field is
    // applied as on a first bind.
    if(!(previousModel instanceof GoodItemViewModel)) {
      applyAllFields(viewObject);
      return;
    }

    GoodItemViewModel that = (GoodItemViewModel) previousModel;
    // The base bind is called directly here rather than through applyAllFields, because the field
    // setters below run only where a value differs.
    super.bind(viewObject);

    // Only a switch between having and not having a listener triggers a rebind. Two non-null
    // listeners count as the same here, matching equals and hashCode, so swapping one listener for
    // another leaves the view's earlier listener in place.
    if((onClickListener == null) != (that.onClickListener == null)) {
      viewObject.setOnClickListener(onClickListener);
    }
    // A field is pushed when exactly one side is null, or when both are non-null and unequal. For
    // example, soldCount "12" against a previous "12" is skipped, while "12" against a previous
    // null calls setSoldCount.
    if(soldCount != null ? !soldCount.equals(that.soldCount) : that.soldCount != null) {
      viewObject.setSoldCount(soldCount);
    }
    if(originalPrice != null ? !originalPrice.equals(that.originalPrice) : that.originalPrice != null) {
      viewObject.setOriginalPrice(originalPrice);
    }
    if(updateCommission != null ? !updateCommission.equals(that.updateCommission) : that.updateCommission != null) {
      viewObject.setUpdateCommission(updateCommission);
    }
    if(platform != null ? !platform.equals(that.platform) : that.platform != null) {
      viewObject.setPlatform(platform);
    }
    if(couponAmount != null ? !couponAmount.equals(that.couponAmount) : that.couponAmount != null) {
      viewObject.setCouponAmount(couponAmount);
    }
    if(shopName != null ? !shopName.equals(that.shopName) : that.shopName != null) {
      viewObject.setShopName(shopName);
    }
    if(title != null ? !title.equals(that.title) : that.title != null) {
      viewObject.setTitle(title);
    }
    if(commission != null ? !commission.equals(that.commission) : that.commission != null) {
      viewObject.setCommission(commission);
    }
    // setImage runs last, both here and in applyAllFields, after every text field has been set.
    if(image != null ? !image.equals(that.image) : that.image != null) {
      viewObject.setImage(image);
    }
  }

  @Override
  public void unbind(GoodItemView viewObject) {
    onUnbind(viewObject);
  }

  @Override
  public void onVisibilityStateChanged(int position,GoodItemView viewObject) {
    // Epoxy's int-position callback is routed to onVisibilityChanged(int, view), and the float
    // callback to onVisibilityStateChanged(float, …), so each listener field is reached through
    // the method with the crossed name.
    onVisibilityChanged(position,viewObject);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight,float percentVisibleWidth,int totalHeightVisible,int totalWidthVisible,GoodItemView viewObject) {
    onVisibilityStateChanged(percentVisibleHeight,percentVisibleWidth,totalHeightVisible,totalWidthVisible,viewObject);
  }

  @Override
  public int getSpanSize(int totalSpanCount,int position,int itemCount) {
    // Returns the whole span count, so the row fills a full grid row; with a 2-column grid this
    // returns 2 and the item covers both columns.
    return totalSpanCount;
  }

  @Override
  public boolean shouldSaveViewState() {
    // Tells Epoxy to save this view's state when it is unbound and to restore it when the model
    // binds again.
    return true;
  }


  /**
   * 自定义view
   */
  @Override
  protected GoodItemView buildView(ViewGroup parent) {
    // Each row is created in code from the parent's context and takes the full width, with its
    // height sized to its content.
    GoodItemView v = new GoodItemView(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    return v;
  }

  public void verifyNotChangedBeforeBind(EpoxyViewHolder holder,GoodItemView viewObject,int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Pushes every field unconditionally, including nulls, so a recycled view keeps nothing left
   * over from the model that used it before.
   */
  public void applyAllFields(GoodItemView viewObject) {
    super.bind(viewObject);
    viewObject.setOnClickListener(onClickListener);
    viewObject.setSoldCount(soldCount);
    viewObject.setOriginalPrice(originalPrice);
    viewObject.setUpdateCommission(updateCommission);
    viewObject.setPlatform(platform);
    viewObject.setCouponAmount(couponAmount);
    viewObject.setShopName(shopName);
    viewObject.setTitle(title);
    viewObject.setCommission(commission);
    viewObject.setImage(image);
  }

  public void onBind(GoodItemView viewObject,int position) {
    {
      OnModelBoundListener<GoodItemViewModel, GoodItemView> listener = onModelBoundListener_epoxyGeneratedModel;
      if(listener != null)  {
        // The bound listener runs before the validation below, so any change it makes to this
        // model is caught there.
        listener.onModelBound(this, viewObject, position);
      }
    }
    // Compares against the state recorded in addTo; under Epoxy's debug validation, a model
    // altered during binding throws with this message.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    // Runs after all the field setters on both bind paths, so the view can combine title and price
    // values that were set one by one.
    viewObject.bindTitleAndPrice();
  }

  public void onUnbind(GoodItemView viewObject) {
    super.unbind(viewObject);
    {
      OnModelUnboundListener<GoodItemViewModel, GoodItemView> listener = onModelUnboundListener_epoxyGeneratedModel;
      if(listener != null)  {
        listener.onModelUnbound(this, viewObject);
      }
    }
    // Detaches the click listener so a recycled view cannot call back into this model after it is
    // unbound.
    viewObject.setOnClickListener((View.OnClickListener) null);
  }

  public void onVisibilityChanged(int position,GoodItemView viewObject) {
    {
      OnModelVisibilityStateChangedListener<GoodItemViewModel, GoodItemView> listener = onModelVisibilityChangedListener_epoxyGeneratedModel;
      if(listener != null)  {
        listener.onVisibilityStateChanged(this, viewObject, position);
      }
    }
    // The registered listener fires before the base implementation.
    super.onVisibilityStateChanged(position, viewObject);
  }

  public void onVisibilityStateChanged(float percentVisibleHeight,float percentVisibleWidth,int totalHeightVisible,int totalWidthVisible,GoodItemView viewObject) {
    {
      OnModelVisibilityChangedListener<GoodItemViewModel, GoodItemView> listener = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
      if(listener != null)  {
        listener.onVisibilityChanged(this, viewObject, percentVisibleHeight, percentVisibleWidth, totalHeightVisible, totalWidthVisible);
      }
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, totalHeightVisible, totalWidthVisible, viewObject);
  }

  @Override
  public GoodItemViewModel setImage(String image) {
    // Records the bit, lets Epoxy's onMutation reject the change if the model may no longer be
    // modified, and then stores the value; every setter below repeats these three steps.
    assignedFlags.set(0);
    onMutation();
    this.image = image;
    return this;
  }

  public String getImage() {
    return image;
  }

  @Override
  public GoodItemViewModel setShopName(String shopName) {
    assignedFlags.set(1);
    onMutation();
    this.shopName = shopName;
    return this;
  }

  @Override
  public GoodItemViewModel setTitle(String title) {
    assignedFlags.set(2);
    onMutation();
    this.title = title;
    return this;
  }

  @Override
  public GoodItemViewModel setPlatform(String platform) {
    assignedFlags.set(3);
    onMutation();
    this.platform = platform;
    return this;
  }

  @Override
  public GoodItemViewModel setCouponAmount(String couponAmount) {
    assignedFlags.set(4);
    onMutation();
    this.couponAmount = couponAmount;
    return this;
  }

  @Override
  public GoodItemViewModel setSoldCount(String soldCount) {
    assignedFlags.set(5);
    onMutation();
    this.soldCount = soldCount;
    return this;
  }

  @Override
  public GoodItemViewModel setOriginalPrice(String originalPrice) {
    assignedFlags.set(6);
    onMutation();
    this.originalPrice = originalPrice;
    return this;
  }

  @Override
  public GoodItemViewModel setCommission(String commission) {
    assignedFlags.set(7);
    onMutation();
    this.commission = commission;
    return this;
  }

  @Override
  public GoodItemViewModel setUpdateCommission(String updateCommission) {
    assignedFlags.set(8);
    onMutation();
    this.updateCommission = updateCommission;
    return this;
  }

  @Override
  public GoodItemViewModel setOnClickListener(OnModelClickListener<GoodItemViewModel, GoodItemView> onClickListener) {
    assignedFlags.set(9);
    onMutation();
    // A null callback clears click handling; otherwise the wrapper turns a plain View click into a
    // callback that also receives this model and the clicked view.
    if (onClickListener == null) {
      this.onClickListener = null;
    } else {
      this.onClickListener = new WrappedEpoxyModelClickListener<GoodItemViewModel, GoodItemView>(onClickListener);
    }
    return this;
  }

  @Override
  public GoodItemViewModel id(long value) {
    super.id(value);
    return this;
  }

  @Override
  public GoodItemViewModel id(@Nullable Number... value) {
    super.id(value);
    return this;
  }

  @Override
  public GoodItemViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public GoodItemViewBuilder setId(@Nullable CharSequence key) {
    // Builder-typed alias for id(CharSequence), so callers holding only the interface can still
    // set the Epoxy id.
    return id(key);
  }

  @Override
  public GoodItemViewModel layout(@LayoutRes int layoutRes) {
    // Rejects any layout resource, because the view is always built in code by buildView.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public GoodItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof GoodItemViewModel)) return false;
    // super.equals compares the base model state, including the id, before the fields here are
    // checked.
    if (!super.equals(o)) return false;
    GoodItemViewModel that = (GoodItemViewModel) o;
    // Listeners count only by whether they are set, so two models holding different listener
    // objects but the same data are equal and need no rebind.
    if ((onModelBoundListener_epoxyGeneratedModel == null) != (that.onModelBoundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelUnboundListener_epoxyGeneratedModel == null) != (that.onModelUnboundListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if ((onModelVisibilityStateChangedListener_epoxyGeneratedModel == null) != (that.onModelVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
      return false;
    }
    if (image != null ? !image.equals(that.image) : that.image != null) {
      return false;
    }
    if (shopName != null ? !shopName.equals(that.shopName) : that.shopName != null) {
      return false;
    }
    if (title != null ? !title.equals(that.title) : that.title != null) {
      return false;
    }
    if (platform != null ? !platform.equals(that.platform) : that.platform != null) {
      return false;
    }
    if (couponAmount != null ? !couponAmount.equals(that.couponAmount) : that.couponAmount != null) {
      return false;
    }
    if (soldCount != null ? !soldCount.equals(that.soldCount) : that.soldCount != null) {
      return false;
    }
    if (originalPrice != null ? !originalPrice.equals(that.originalPrice) : that.originalPrice != null) {
      return false;
    }
    if (commission != null ? !commission.equals(that.commission) : that.commission != null) {
      return false;
    }
    if (updateCommission != null ? !updateCommission.equals(that.updateCommission) : that.updateCommission != null) {
      return false;
    }
    if ((onClickListener == null) != (that.onClickListener == null)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Uses the same fields as equals, with listeners again counted only by presence, so equal
    // models always hash alike. Each step multiplies by 31 and adds the next field; a present
    // bound listener adds 1 and an absent one adds 0.
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (image != null ? image.hashCode() : 0);
    result = 31 * result + (shopName != null ? shopName.hashCode() : 0);
    result = 31 * result + (title != null ? title.hashCode() : 0);
    result = 31 * result + (platform != null ? platform.hashCode() : 0);
    result = 31 * result + (couponAmount != null ? couponAmount.hashCode() : 0);
    result = 31 * result + (soldCount != null ? soldCount.hashCode() : 0);
    result = 31 * result + (originalPrice != null ? originalPrice.hashCode() : 0);
    result = 31 * result + (commission != null ? commission.hashCode() : 0);
    result = 31 * result + (updateCommission != null ? updateCommission.hashCode() : 0);
    result = 31 * result + (onClickListener != null ? 1 : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists every data field and the wrapped click listener, then appends the base model's own
    // description.
    return "GoodItemViewModel_{" +
        "image_String=" + image +
        ", shopName_String=" + shopName +
        ", title_String=" + title +
        ", platform_String=" + platform +
        ", couponAmount_String=" + couponAmount +
        ", soldCount_String=" + soldCount +
        ", originalPrice_String=" + originalPrice +
        ", commission_String=" + commission +
        ", updateCommission_String=" + updateCommission +
        ", onClickListener_OnClickListener=" + onClickListener +
        "}" + super.toString();
  }
}
