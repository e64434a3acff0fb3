/*
 * Describes a ViewPagerItemView that is built in code, carrying a required list of child models
 * plus an optional orientation, background and padding. Bits in attributesSet record which
 * attributes were assigned. Background color and background resource form one either-or pair, and
 * padding and paddingDp form another. bind applies whichever member of each pair is set, or else
 * falls back to zero padding, the stored background color and horizontal orientation. addTo
 * requires that models was called, and the two-argument bind compares with a previous model of the
 * same class to reapply only what changed or what must return to its default.
 */
package com.valvozo.epoxy.view;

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
import com.valvozo.epoxy.Padding;
import com.valvozo.epoxy.PaddingDp;

import java.util.BitSet;
import java.util.List;

public class ViewPagerItemViewModel extends EpoxyModel<ViewPagerItemView> implements
    GeneratedModel<ViewPagerItemView> {
  // Bit i is set once attribute i has been assigned (0: orientation, 1: models,
  // 2: background color, 3: background resource, 4: padding, 5: padding in dp).
  private final BitSet attributesSet = new BitSet(6);

  /**
   * Applied to the view only when bit 0 is set; otherwise bind uses horizontal orientation.
   */
  private int viewOrientation;

  /**
   * Stays null until models() is called, which rejects null. addTo throws if it was never set.
   */
  private List<? extends EpoxyModel<?>> models;

  private OnModelBoundListener<ViewPagerItemViewModel, ViewPagerItemView> onModelBoundListener;

  private OnModelUnboundListener<ViewPagerItemViewModel, ViewPagerItemView> onModelUnboundListener;

  private OnModelVisibilityStateChangedListener<ViewPagerItemViewModel, ViewPagerItemView> onModelVisibilityStateChangedListener;

  private OnModelVisibilityChangedListener<
      ViewPagerItemViewModel, ViewPagerItemView> onModelVisibilityChangedListener;

  /**
   * Starts at 0, and backgroundResource resets it to 0. bind's fallback branch applies this stored
   * value.
   */
  private int backgroundColor = 0;

  private int backgroundResource = 0;

  /**
   * padding and paddingDp are chosen by bits 4 and 5. paddingDp clears bit 4 and nulls padding so
   * that only one is active.
   */
  private Padding padding;

  private PaddingDp paddingDp;

  public EpoxyModel<ViewPagerItemView> layout(@LayoutRes int layoutRes) {
    // Forwards to layoutRes, which always throws.
    return layoutRes(layoutRes);
  }

  public EpoxyModel<ViewPagerItemView> id(@Nullable CharSequence key) {
    // Forwards to key, which sets the id through the base class and returns this model.
    return key(key);
  }

  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // This check runs after the model has already been handed to the controller. A model built
    // without calling models() fails here with IllegalStateException.
    if (!this.attributesSet.get(1)) {
      throw new IllegalStateException("A value is required for models");
    }
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always spans the full row; with 2 total spans it takes both.
    return totalSpanCount;
  }

  @Override
  protected ViewPagerItemView buildView(ViewGroup parent) {
    ViewPagerItemView view = new ViewPagerItemView(parent.getContext());
    view.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    return  view;
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @LayoutRes
  @Override
  protected int getDefaultLayout() {
    // Always throws, because the view is constructed in buildView instead of being inflated.
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, ViewPagerItemView view,
                            int changeBeforeBindPosition) {
    // Uses base-class validation to check that the model's state has not changed since it was
    // added to the controller.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", changeBeforeBindPosition);
  }

  @Override
  public void bind(final ViewPagerItemView object) {
    super.bind(object);
    // A full bind always pushes the list, even if the view already shows an equal one.
    object.setModels(this.models);
    // Bit 4 is checked first, so padding wins if both bits were somehow set. Without either bit,
    // the padding is zeroed so a recycled view does not keep old padding.
    if (this.attributesSet.get(4)) {
      object.setPadding(this.padding);
    } else if (this.attributesSet.get(5)) {
      object.setPaddingDp(this.paddingDp);
    } else {
      object.setPadding(0, 0, 0, 0);
    }
    // With neither bit set, the stored color is applied, and it is 0 unless a color was assigned.
    if (this.attributesSet.get(2)) {
      object.setBackgroundColor(this.backgroundColor);
    } else if (this.attributesSet.get(3)) {
      object.setBackgroundResource(this.backgroundResource);
    } else {
      object.setBackgroundColor(this.backgroundColor);
    }
    // Without bit 0 the view is explicitly reset to horizontal, which undoes any orientation left
    // by a previous model.
    if (this.attributesSet.get(0)) {
      object.setViewOrientation(this.viewOrientation);
    } else {
      object.setHorizontalOrientation();
    }
  }

  @Override
  public void bind(final ViewPagerItemView object, final EpoxyModel<?> previousModel) {
    // A previous model of another class cannot be diffed, so this falls back to a full bind.
    if (!(previousModel instanceof ViewPagerItemViewModel)) {
      bind(object);
      return;
    }
    ViewPagerItemViewModel that = (ViewPagerItemViewModel) previousModel;
    super.bind(object);
    // Lists are compared with equals, so a new list with equal contents does not trigger
    // setModels.
    if (this.models != null ? !this.models.equals(that.models) : that.models != null) {
      object.setModels(this.models);
    }
    // Padding is reapplied if the previous model did not use padding or used a different value.
    // For example, going from paddingDp to padding always calls setPadding.
    if (this.attributesSet.get(4)) {
      if (that.attributesSet.get(4)) {
        if (this.padding != null ? !this.padding.equals(that.padding) : that.padding != null) {
          object.setPadding(this.padding);
        }
      } else {
        object.setPadding(this.padding);
      }
    } else if (this.attributesSet.get(5)) {
      if (that.attributesSet.get(5)) {
        if (this.paddingDp != null ? !this.paddingDp.equals(that.paddingDp) : that.paddingDp != null) {
          object.setPaddingDp(this.paddingDp);
        }
      } else {
        object.setPaddingDp(this.paddingDp);
      }
    } else if (that.attributesSet.get(4) || that.attributesSet.get(5)) {
      object.setPadding(0, 0, 0, 0);
    }
    // Each background value is compared only with the previous model's value in the same field,
    // and a reset happens only when the previous model had set one of the two.
    if (this.attributesSet.get(2)) {
      if (this.backgroundColor != that.backgroundColor) {
        object.setBackgroundColor(this.backgroundColor);
      }
    } else if (this.attributesSet.get(3)) {
      if (this.backgroundResource != that.backgroundResource) {
        object.setBackgroundResource(this.backgroundResource);
      }
    } else if (that.attributesSet.get(2) || that.attributesSet.get(3)) {
      object.setBackgroundColor(this.backgroundColor);
    }
    if (this.attributesSet.get(0)) {
      if (this.viewOrientation != that.viewOrientation) {
        object.setViewOrientation(this.viewOrientation);
      }
    } else if (that.attributesSet.get(0)) {
      object.setHorizontalOrientation();
    }
  }

  @Override
  public void handlePostBind(final ViewPagerItemView object, final int position) {
    // The bound listener runs after the view is fully bound. The validation that follows checks
    // that the model has not changed since it was added.
    if (this.onModelBoundListener != null) {
      this.onModelBoundListener.onModelBound(this, object, position);
    }
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(final ViewPagerItemView object) {
    // No view properties are cleared on unbind; only the unbound listener is notified.
    super.unbind(object);
    if (this.onModelUnboundListener != null) {
      this.onModelUnboundListener.onModelUnbound(this, object);
    }
  }

  @Override
  public void onVisibilityStateChanged(final int visibilityState, final ViewPagerItemView view) {
    if (this.onModelVisibilityStateChangedListener != null) {
      this.onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, view, visibilityState);
    }
    super.onVisibilityStateChanged(visibilityState, view);
  }

  @Override
  public void onVisibilityChanged(final float percentVisibleHeight,
                                  final float percentVisibleWidth,final int visibleHeight,
                                  final int visibleWidth, final ViewPagerItemView view) {
    if (this.onModelVisibilityChangedListener != null) {
      this.onModelVisibilityChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, view);
  }

  public ViewPagerItemViewModel models(List<? extends EpoxyModel<?>> models) {
    // A null list is rejected before any bit or field changes, so a failed call leaves the model
    // as it was.
    if (models == null) {
      throw new IllegalArgumentException("models cannot be null");
    }
    attributesSet.set(1);
    onMutation();
    this.models = models;
    return this;
  }

  public ViewPagerItemViewModel backgroundResource(int backgroundResource) {
    // Selecting a resource clears the color bit and zeroes the color, so a color set earlier no
    // longer affects equals or hashCode.
    attributesSet.set(3);
    attributesSet.clear(2);
    backgroundColor = 0;
    onMutation();
    this.backgroundResource = backgroundResource;
    return this;
  }

  public ViewPagerItemViewModel paddingDp(PaddingDp paddingDp) {
    // A null value is rejected before any state changes.
    if (paddingDp == null) {
      throw new IllegalArgumentException("paddingDp cannot be null");
    }
    // Selecting paddingDp clears bit 4 and nulls padding, so an earlier padding no longer affects
    // equals or hashCode.
    attributesSet.set(5);
    attributesSet.clear(4);
    padding = null;
    onMutation();
    this.paddingDp = paddingDp;
    return this;
  }

  /**
   * The id overloads delegate to the base class and return this model for chaining.
   */
  public ViewPagerItemViewModel id(long id) {
    super.id(id);
    return this;
  }

  public ViewPagerItemViewModel ids(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  public ViewPagerItemViewModel key(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  public ViewPagerItemViewModel layoutRes(
      @LayoutRes int layoutRes) {
    // Always throws, because layout resources do not apply to this view.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  public ViewPagerItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
    super.spanSizeOverride(spanSizeOverride);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {return  true;}
    if (!(o instanceof ViewPagerItemViewModel)) {return  false;}
    if (!super.equals(o)) {return  false;}
    ViewPagerItemViewModel that = (ViewPagerItemViewModel) o;
    if ((this.onModelBoundListener == null) != (that.onModelBoundListener == null)) {return  false;}
    if ((this.onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {return  false;}
    if ((this.onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {return  false;}
    if ((this.onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {return  false;}
    // Every field is compared whether or not its bit is set. Because the setters zero the opposite
    // field, two models built with backgroundResource(5) compare equal regardless of any color set
    // earlier.
    if (viewOrientation != that.viewOrientation) {return  false;}
    if (this.models != null ? !this.models.equals(that.models) : that.models != null) {return  false;}
    if (backgroundColor != that.backgroundColor) {return  false;}
    if (backgroundResource != that.backgroundResource) {return  false;}
    if (this.padding != null ? !this.padding.equals(that.padding) : that.padding != null) {return  false;}
    if (this.paddingDp != null ? !this.paddingDp.equals(that.paddingDp) : that.paddingDp != null) {return  false;}
    return true;
  }

  @Override
  public int hashCode() {
    // Mirrors equals. Integer fields are added directly, so viewOrientation 1 adds 1 at its step,
    // and each listener adds 1 if present and 0 if absent.
    int result = super.hashCode();
    result = 31 * result + (this.onModelBoundListener != null ? 1 : 0);
    result = 31 * result + (this.onModelUnboundListener != null ? 1 : 0);
    result = 31 * result + (this.onModelVisibilityStateChangedListener != null ? 1 : 0);
    result = 31 * result + (this.onModelVisibilityChangedListener != null ? 1 : 0);
    result = 31 * result + viewOrientation;
    result = 31 * result + (this.models != null ? this.models.hashCode() : 0);
    result = 31 * result + backgroundColor;
    result = 31 * result + backgroundResource;
    result = 31 * result + (this.padding != null ? this.padding.hashCode() : 0);
    result = 31 * result + (this.paddingDp != null ? this.paddingDp.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists every attribute field, whether or not it is active, then appends the base class's
    // string.
    return "ViewPagerItemViewModel_{" +
        "viewOrientation_Int=" + viewOrientation +
        ", models_List=" + models +
        ", backgroundColor_Int=" + backgroundColor +
        ", backgroundResource_Int=" + backgroundResource +
        ", padding_Padding=" + padding +
        ", paddingDp_PaddingDp=" + paddingDp +
        "}" + super.toString();
  }
}
