/*
 * Configures a HorizontalGridRecyclerView, built in code, with nested Epoxy models, a span count,
 * a background, an orientation and a reverse-layout setting, as an Epoxy model. A bit set records
 * which properties were set explicitly. Binding pushes set values and calls the view's reset
 * methods for unset ones. A bind against a previous model of the same type touches only properties
 * whose value or set state differs. The models list is required: setModels rejects null and addTo
 * throws if it was never called.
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

import java.util.BitSet;
import java.util.List;

/**
 * Epoxy model for a {@link HorizontalGridRecyclerView}.
 */
public class HorizontalGridRecyclerViewModel extends EpoxyModel<HorizontalGridRecyclerView>
    implements
    GeneratedModel<HorizontalGridRecyclerView> {
  /**
   * Bits record explicit sets: 0 spanCount, 1 backgroundColor, 2 backgroundResource, 3 models, 4
   * reverseLayout, 5 orientation. An unset property is reset on the view instead of being bound
   * with its field's default.
   */
  private final BitSet assignedFlags = new BitSet(6);


  private int spanCount;

  /**
   * backgroundColor and backgroundResource are alternatives: whichever one's bit is set wins, and
   * the view gets color 0 when neither bit is set.
   */
  private int backgroundColor = 0;

  private int backgroundResource = 0;

  /**
   * Nested models shown by the grid; required, and never null once setModels has succeeded.
   */
  private List<? extends EpoxyModel<?>> models;

  private boolean reverseLayout;

  private int orientation;

  /**
   * Optional lifecycle callbacks, read from onBind, onUnbind and the two visibility methods;
   * equals and hashCode only consider whether each one is set.
   */
  private OnModelBoundListener<HorizontalGridRecyclerViewModel, HorizontalGridRecyclerView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<HorizontalGridRecyclerViewModel, HorizontalGridRecyclerView> onModelUnboundListener_epoxyGeneratedModel;
  private OnModelVisibilityStateChangedListener<HorizontalGridRecyclerViewModel, HorizontalGridRecyclerView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<HorizontalGridRecyclerViewModel, HorizontalGridRecyclerView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;

  public HorizontalGridRecyclerViewModel() {
    super();
  }

  @Override
  public void addTo(EpoxyController holder) {
    // Registers first, then requires bit 3, so a grid added to a controller without setModels
    // fails with IllegalStateException.
    super.addTo(holder);
    addWithDebugValidation(holder);
    if(!assignedFlags.get(3)) {
      throw new IllegalStateException("A value is required for setModels");
    }
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, HorizontalGridRecyclerView viewObject, int position) {
    // Runs before either bind overload, so a model changed after being added fails before the view
    // is touched.
    verifyNotChangedBeforeBind(holder, viewObject, position);
  }

  @Override
  public void bind(HorizontalGridRecyclerView viewObject) {
    applyAllFields(viewObject);
  }

  @Override
  protected int getViewType() {
    return 0;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    throw new UnsupportedOperationException(
        "Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public void handlePostBind(HorizontalGridRecyclerView viewObject,int position) {
    onBind(viewObject,position);
  }

  @Override
  public void bind(HorizontalGridRecyclerView viewObject, EpoxyModel<?> previousModel) {
    // A null or different-type previous model leaves nothing to compare with, so the full bind
    // runs.
    if(!(previousModel instanceof HorizontalGridRecyclerViewModel)) {
      applyAllFields(viewObject);
      return;
    }

    HorizontalGridRecyclerViewModel that = (HorizontalGridRecyclerViewModel) previousModel;
    super.bind(viewObject);

    // Each property has three cases: set here and changed is pushed; set here and unchanged is
    // skipped; unset here but set on the previous model is reset, so the view drops the earlier
    // value. For example, a previous orientation of 1 with none set now calls resetOrientation,
    // while both unset does nothing.
    if(assignedFlags.get(5)) {
      if(orientation != that.orientation) {
        viewObject.setOrientation(orientation);
      }
    } else if(that.assignedFlags.get(5)) {
      viewObject.resetOrientation();
    }
    if(assignedFlags.get(4)) {
      if(reverseLayout != that.reverseLayout) {
        viewObject.setReverseLayout(reverseLayout);
      }
    } else if(that.assignedFlags.get(4)) {
      viewObject.resetReverseLayout();
    }
    // Color is checked before resource. If neither is set now but either was before,
    // setBackgroundColor(0) clears the background, since backgroundColor stays 0 until
    // setBackgroundColor is called.
    if(assignedFlags.get(1)) {
      if(backgroundColor != that.backgroundColor) {
        viewObject.setBackgroundColor(backgroundColor);
      }
    } else if(assignedFlags.get(2)) {
      if(backgroundResource != that.backgroundResource) {
        viewObject.setBackgroundResource(backgroundResource);
      }
    } else if(that.assignedFlags.get(1) || that.assignedFlags.get(2)) {
      viewObject.setBackgroundColor(backgroundColor);
    }
    if(assignedFlags.get(0)) {
      if(spanCount != that.spanCount) {
        viewObject.setSpanCount(spanCount);
      }
    } else if(that.assignedFlags.get(0)) {
      viewObject.resetSpanCount();
    }
    // List.equals compares element by element, so a new list holding equal nested models does not
    // call setModels again.
    if(models != null ? !models.equals(that.models) : that.models != null) {
      viewObject.setModels(models);
    }
  }

  @Override
  public void unbind(HorizontalGridRecyclerView viewObject) {
    onUnbind(viewObject);
  }

  @Override
  public void onVisibilityStateChanged(int position,HorizontalGridRecyclerView viewObject) {
    // Epoxy's int-position callback reaches onVisibilityChanged(int, view), and the float callback
    // reaches onVisibilityStateChanged(float, …), so each listener is reached through the method
    // with the crossed name.
    onVisibilityChanged(position,viewObject);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight,float percentVisibleWidth,int totalHeightVisible,int totalWidthVisible,HorizontalGridRecyclerView viewObject) {
    onVisibilityStateChanged(percentVisibleHeight,percentVisibleWidth,totalHeightVisible,totalWidthVisible,viewObject);
  }

  @Override
  public int getSpanSize(int totalSpanCount,int position,int itemCount) {
    // Always spans every column of an enclosing grid; for a total of 3 it returns 3.
    return totalSpanCount;
  }

  /**
   * 创建自定义view
   */
  @Override
  protected HorizontalGridRecyclerView buildView(ViewGroup parent) {
    // The grid view fills its parent in both width and height.
    HorizontalGridRecyclerView v = new HorizontalGridRecyclerView(parent.getContext());
    v.setLayoutParams(new ViewGroup.MarginLayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
    return v;
  }

  public void verifyNotChangedBeforeBind(EpoxyViewHolder holder,HorizontalGridRecyclerView viewObject,int position) {
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  /**
   * Every property is either set or reset, so nothing carries over from a model that used this
   * view before; the nested models are applied last, after the layout settings.
   */
  public void applyAllFields(HorizontalGridRecyclerView viewObject) {
    super.bind(viewObject);
    if(assignedFlags.get(5)) {
      viewObject.setOrientation(orientation);
    } else  {
      viewObject.resetOrientation();
    }
    if(assignedFlags.get(4)) {
      viewObject.setReverseLayout(reverseLayout);
    } else  {
      viewObject.resetReverseLayout();
    }
    if(assignedFlags.get(1)) {
      viewObject.setBackgroundColor(backgroundColor);
    } else if(assignedFlags.get(2)) {
      viewObject.setBackgroundResource(backgroundResource);
    } else {
      // Neither background bit is set, and backgroundColor is then 0, so this clears any earlier
      // background.
      viewObject.setBackgroundColor(backgroundColor);
    }
    if(assignedFlags.get(0)) {
      viewObject.setSpanCount(spanCount);
    } else  {
      viewObject.resetSpanCount();
    }
    // For any model that passed addTo, models is non-null here.
    viewObject.setModels(models);
  }

  public void onBind(HorizontalGridRecyclerView viewObject,int position) {
    {
      OnModelBoundListener<HorizontalGridRecyclerViewModel, HorizontalGridRecyclerView> listener = onModelBoundListener_epoxyGeneratedModel;
      if(listener != null)  {
        listener.onModelBound(this, viewObject, position);
      }
    }
    // Compares against the state recorded in addTo, after the bound listener has run, so an edit
    // made during binding is caught.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  public void onUnbind(HorizontalGridRecyclerView viewObject) {
    // The base unbind runs before the unbound listener is notified.
    super.unbind(viewObject);
    {
      OnModelUnboundListener<HorizontalGridRecyclerViewModel, HorizontalGridRecyclerView> listener = onModelUnboundListener_epoxyGeneratedModel;
      if(listener != null)  {
        listener.onModelUnbound(this, viewObject);
      }
    }
  }

  public void onVisibilityChanged(int position,HorizontalGridRecyclerView viewObject) {
    {
      OnModelVisibilityStateChangedListener<HorizontalGridRecyclerViewModel, HorizontalGridRecyclerView> listener = onModelVisibilityChangedListener_epoxyGeneratedModel;
      if(listener != null)  {
        listener.onVisibilityStateChanged(this, viewObject, position);
      }
    }
    // The registered listener fires before the base implementation.
    super.onVisibilityStateChanged(position, viewObject);
  }

  public void onVisibilityStateChanged(float percentVisibleHeight,float percentVisibleWidth,int totalHeightVisible,int totalWidthVisible,HorizontalGridRecyclerView viewObject) {
    {
      OnModelVisibilityChangedListener<HorizontalGridRecyclerViewModel, HorizontalGridRecyclerView> listener = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
      if(listener != null)  {
        listener.onVisibilityChanged(this, viewObject, percentVisibleHeight, percentVisibleWidth, totalHeightVisible, totalWidthVisible);
      }
    }
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, totalHeightVisible, totalWidthVisible, viewObject);
  }

  public HorizontalGridRecyclerViewModel setSpanCount(int spanCount) {
    // Setting bit 0 makes bind push this value instead of calling resetSpanCount.
    assignedFlags.set(0);
    onMutation();
    this.spanCount = spanCount;
    return this;
  }

  public HorizontalGridRecyclerViewModel setBackgroundColor(int backgroundColor) {
    assignedFlags.set(1);
    // Choosing a color clears bit 2 and zeroes backgroundResource, so only one background source
    // counts, and equals and hashCode do not keep an old resource id.
    assignedFlags.clear(2);
    backgroundResource = 0;
    onMutation();
    this.backgroundColor = backgroundColor;
    return this;
  }

  public HorizontalGridRecyclerViewModel setModels(List<? extends EpoxyModel<?>> models) {
    // Null is rejected before the bit is set or onMutation runs, so a failed call leaves the model
    // unchanged.
    if (models == null) {
      throw new IllegalArgumentException("models cannot be null");
    }
    assignedFlags.set(3);
    onMutation();
    this.models = models;
    return this;
  }

  public HorizontalGridRecyclerViewModel setOrientation(int orientation) {
    // Setting bit 5 makes bind push this value instead of calling resetOrientation.
    assignedFlags.set(5);
    onMutation();
    this.orientation = orientation;
    return this;
  }

  @Override
  public HorizontalGridRecyclerViewModel id(long value) {
    super.id(value);
    return this;
  }

  @Override
  public HorizontalGridRecyclerViewModel id(@Nullable Number... value) {
    super.id(value);
    return this;
  }

  @Override
  public HorizontalGridRecyclerViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public HorizontalGridRecyclerViewModel layout(@LayoutRes int layoutRes) {
    // Rejects any layout resource, because buildView always creates the view in code.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public HorizontalGridRecyclerViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof HorizontalGridRecyclerViewModel)) return false;
    // super.equals compares base model state such as the id before the properties below.
    if (!super.equals(o)) return false;
    HorizontalGridRecyclerViewModel that = (HorizontalGridRecyclerViewModel) o;
    // Listeners count only by whether they are set, so different listener objects with the same
    // data still compare equal.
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
    // Primitive properties compare by value, and models uses List.equals, so grids with equal
    // nested models are equal.
    if (spanCount != that.spanCount) {
      return false;
    }
    if (backgroundColor != that.backgroundColor) {
      return false;
    }
    if (backgroundResource != that.backgroundResource) {
      return false;
    }
    if (models != null ? !models.equals(that.models) : that.models != null) {
      return false;
    }
    if (reverseLayout != that.reverseLayout) {
      return false;
    }
    if (orientation != that.orientation) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    // Int properties are added directly and reverseLayout as 1 or 0; a spanCount of 2 makes this
    // step 31 times the running result plus 2.
    result = 31 * result + spanCount;
    result = 31 * result + backgroundColor;
    result = 31 * result + backgroundResource;
    result = 31 * result + (models != null ? models.hashCode() : 0);
    result = 31 * result + (reverseLayout ? 1 : 0);
    result = 31 * result + orientation;
    return result;
  }

  @Override
  public String toString() {
    // Lists each property, including the nested model list, and then appends the base model's
    // description.
    return "HorizontalGridRecyclerViewModel_{" +
        "spanCount_Int=" + spanCount +
        ", backgroundColor_Int=" + backgroundColor +
        ", backgroundResource_Int=" + backgroundResource +
        ", models_List=" + models +
        ", reverseLayout_Boolean=" + reverseLayout +
        ", orientation_Int=" + orientation +
        "}" + super.toString();
  }
}
