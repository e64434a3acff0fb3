/*
 * Describes one full-width ImageClickView that is built in code for an Epoxy list, and holds the
 * values to apply to it. Chainable setters store each value and mark its slot in a bit set.
 * Setters that choose one variant of an attribute clear the bits of the other variants. addTo()
 * requires a padding value, and bind() reads the bits to decide which image, padding and
 * background variant reaches the view. The two-argument bind() compares against the previously
 * bound model and pushes only changed values, while equals() and hashCode() decide when Epoxy sees
 * the model as changed.
 */
package com.valvozo.epoxy.view.image;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelBoundListener;
import com.airbnb.epoxy.OnModelUnboundListener;
import com.airbnb.epoxy.OnModelVisibilityChangedListener;
import com.airbnb.epoxy.OnModelVisibilityStateChangedListener;
import com.airbnb.epoxy.EpoxyController;
import com.airbnb.epoxy.EpoxyModel;
import com.airbnb.epoxy.EpoxyViewHolder;
import com.airbnb.epoxy.GeneratedModel;
import com.valvozo.epoxy.Padding;
import com.valvozo.epoxy.PaddingDp;
import com.valvozo.model.ClickImageAction;

import java.util.BitSet;
import java.util.List;

/**
 * Serves both as the Epoxy model and as an ImageModelBuilder; the builder methods near the end
 * forward to this model's own setters, so both interfaces feed the same fields and bits.
 */
public class ImageClickViewModel extends EpoxyModel<ImageClickView>
    implements GeneratedModel<ImageClickView>, ImageModelBuilder {
  // One bit per attribute, set once a value has been assigned to it.
  private final BitSet assignedFields = new BitSet(11);
  /**
   * Listeners are compared only as null or non-null in equals() and hashCode(), so replacing one
   * non-null listener with another does not change the model's identity.
   */
  private OnModelBoundListener<ImageClickViewModel, ImageClickView> onModelBoundListener_epoxyGeneratedModel;
  private OnModelUnboundListener<ImageClickViewModel, ImageClickView> onModelUnboundListener_epoxyGeneratedModel;
  /**
   * Has type OnModelVisibilityStateChangedListener and is read by onVisibilityStateChanged(); the
   * next field holds the percentage-based listener read by onVisibilityChanged().
   */
  private OnModelVisibilityStateChangedListener<ImageClickViewModel, ImageClickView> onModelVisibilityChangedListener_epoxyGeneratedModel;
  private OnModelVisibilityChangedListener<ImageClickViewModel, ImageClickView> onModelVisibilityStateChangedListener_epoxyGeneratedModel;
  /**
   * Bits 0, 1 and 5 select among backgroundColor_Int, backgroundResource_Int and
   * background_Drawable; backgroundColor() sets bit 0 and clears the other two bits and their
   * fields.
   */
  private int backgroundColor_Int = 0;
  private int backgroundResource_Int = 0;
  /**
   * Bits 2, 3 and 4 choose the image variant, tested in that order by bind(), so the String
   * variant wins if more than one bit is on.
   */
  private String image_String = (String) null;
  /**
   * Drawables are compared only by nullness in equals(), hashCode() and the diffing bind(), so
   * swapping one non-null drawable for another is not seen as a change.
   */
  private Drawable image_Drawable = null;
  private int image_Int = 0;
  private Drawable background_Drawable = null;
  /**
   * Bit 6 marks updatePadding_Padding and bit 7 marks updatePadding_PaddingDp; addTo() requires
   * one of the two.
   */
  private Padding updatePadding_Padding;
  private PaddingDp updatePadding_PaddingDp;
  /**
   * Bits 8 and 9 are set by designHeight() and designWidth(), but bind() applies both values
   * regardless, so an unset dimension reaches the view as 0.
   */
  private int designHeight_Int = 0;
  private int designWidth_Int = 0;
  /**
   * Bit 10, set through imageAction() or models(); compared with List.equals, so the diffing
   * bind() resends the list only when its elements differ.
   */
  private List<ClickImageAction> imageAction_List = null;

  public ImageClickViewModel() {
  }

  @Override
  public void addTo(EpoxyController controller) {
    super.addTo(controller);
    addWithDebugValidation(controller);
    // Runs after the base add and debug validation; throws when neither padding bit (6 or 7) was
    // ever set.
    if (!assignedFields.get(6) && !assignedFields.get(7)) {
      throw new IllegalStateException("A value is required for padding");
    }
  }

  @Override
  protected ImageClickView buildView(ViewGroup parent) {
    // The view is created from the parent's context, with layout params that fill the parent's
    // width and wrap the content's height.
    ImageClickView view = new ImageClickView(parent.getContext());
    view.setLayoutParams(
        new ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
            )
    );
    return view;
  }

  @Override
  public void handlePreBind(EpoxyViewHolder holder, ImageClickView object, int position) {
    // Compares the model's current state with the state recorded when it was added, and throws
    // with this message if a setter ran in between.
    validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
  }

  @Override
  public void bind(ImageClickView object) {
    super.bind(object);
    // Width and the action list are always pushed, even when their bits are unset, so the defaults
    // 0 and null reach the view.
    object.setDesignWidth(designWidth_Int);
    object.setImageAction(imageAction_List);
    // Example: after image("a"), bit 2 is on and bits 3 and 4 are off, so setImage(String)
    // receives "a".
    if (assignedFields.get(2)) {
      object.setImage(image_String);
    } else if (assignedFields.get(3)) {
      object.setImage(image_Drawable);
    } else if (assignedFields.get(4)) {
      object.setImage(image_Int);
    } else {
      // No image variant was set, so image_Drawable, which starts as null, is passed.
      object.setImage(image_Drawable);
    }
    // Bit 7 is the else case. addTo() has already required one of the two padding bits, and
    // updatePadding(PaddingDp) rejects null.
    if (assignedFields.get(6)) {
      object.updatePadding(updatePadding_Padding);
    } else {
      object.updatePadding(updatePadding_PaddingDp);
    }
    // Tested as color, then resource, then drawable; the last branch passes background_Drawable,
    // null by default, when no variant was chosen.
    if (assignedFields.get(0)) {
      object.setBackgroundColor(backgroundColor_Int);
    } else if (assignedFields.get(1)) {
      object.setBackgroundResource(backgroundResource_Int);
    } else if (assignedFields.get(5)) {
      object.setBackground(background_Drawable);
    } else {
      object.setBackground(background_Drawable);
    }
    object.setDesignHeight(designHeight_Int);
  }

  @Override
  public void bind(ImageClickView object, EpoxyModel<?> previousModel) {
    // A previous model of another type gets the full bind() path. Otherwise only values that differ
    // from the previous model are pushed to the view.
    if (!(previousModel instanceof ImageClickViewModel)) {
      bind(object);
      return;
    }
    ImageClickViewModel that = (ImageClickViewModel) previousModel;
    // The base bind also runs on the diffing path, so its work happens no matter which bind()
    // Epoxy calls.
    super.bind(object);
    if (designWidth_Int != that.designWidth_Int) {
      object.setDesignWidth(designWidth_Int);
    }
    // Null-safe comparison: the list is resent when exactly one side is null or the lists are
    // unequal.
    if (imageAction_List != null ? !imageAction_List.equals(that.imageAction_List) : that.imageAction_List != null) {
      object.setImageAction(imageAction_List);
    }
    // Example: the previous model used image("a") and this one uses image("b"). Both have bit 2
    // and the strings differ, so setImage("b") runs; if the previous model had used another
    // variant, the String would be pushed without comparing.
    if (assignedFields.get(2)) {
      if (that.assignedFields.get(2)) {
        if (image_String != null ? !image_String.equals(that.image_String) : that.image_String != null) {
          object.setImage(image_String);
        }
      } else {
        object.setImage(image_String);
      }
    } else if (assignedFields.get(3)) {
      // Resent when the previous model used another variant or when only one drawable is null; two
      // non-null drawables count as equal.
      if (!that.assignedFields.get(3)
          || (image_Drawable == null) != (that.image_Drawable == null)) {
        object.setImage(image_Drawable);
      }
    } else if (assignedFields.get(4)) {
      if (image_Int != that.image_Int) {
        object.setImage(image_Int);
      }
    } else if (that.assignedFields.get(2)
        || that.assignedFields.get(3)
        || that.assignedFields.get(4)) {
      // This model chose no image but the previous one did, so image_Drawable is pushed to replace
      // the old image.
      object.setImage(image_Drawable);
    }
    // If neither padding bit is set, nothing is applied. addTo() rejects that state before this point.
    if (assignedFields.get(6)) {
      if (that.assignedFields.get(6)) {
        if (updatePadding_Padding != null ? !updatePadding_Padding.equals(that.updatePadding_Padding) : that.updatePadding_Padding != null) {
          object.updatePadding(updatePadding_Padding);
        }
      } else {
        // The previous model used the other padding type, so the value is sent without comparing.
        object.updatePadding(updatePadding_Padding);
      }
    } else if (assignedFields.get(7)) {
      if (that.assignedFields.get(7)) {
        if (updatePadding_PaddingDp != null ? !updatePadding_PaddingDp.equals(that.updatePadding_PaddingDp) : that.updatePadding_PaddingDp != null) {
          object.updatePadding(updatePadding_PaddingDp);
        }
      } else {
        object.updatePadding(updatePadding_PaddingDp);
      }
    }
    if (assignedFields.get(0)) {
      // Colors are compared by value; an equal color from the previous model leaves the view
      // untouched.
      if (backgroundColor_Int != that.backgroundColor_Int) {
        object.setBackgroundColor(backgroundColor_Int);
      }
    } else if (assignedFields.get(1)) {
      if (backgroundResource_Int != that.backgroundResource_Int) {
        object.setBackgroundResource(backgroundResource_Int);
      }
    } else if (assignedFields.get(5)) {
      if (!that.assignedFields.get(5)
          || (background_Drawable == null) != (that.background_Drawable == null)) {
        object.setBackground(background_Drawable);
      }
    } else if (that.assignedFields.get(0)
        || that.assignedFields.get(1)
        || that.assignedFields.get(5)) {
      // Resets the background when the previous model set one and this model set none.
      object.setBackground(background_Drawable);
    }
    if (designHeight_Int != that.designHeight_Int) {
      object.setDesignHeight(designHeight_Int);
    }
  }

  @Override
  public void handlePostBind(ImageClickView view, int position) {
    // The listener is copied to a local before the null check and the call.
    OnModelBoundListener<ImageClickViewModel, ImageClickView> bindListener = onModelBoundListener_epoxyGeneratedModel;
    if (bindListener != null) {
      bindListener.onModelBound(this, view, position);
    }
    // Validation runs after the listener, so changes made by the listener or during bind also
    // throw.
    validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
  }

  @Override
  public void unbind(ImageClickView view) {
    // The base unbind runs before the listener is told.
    super.unbind(view);
    OnModelUnboundListener<ImageClickViewModel, ImageClickView> unbindListener = onModelUnboundListener_epoxyGeneratedModel;
    if (unbindListener != null) {
      unbindListener.onModelUnbound(this, view);
    }
  }

  @Override
  public void onVisibilityStateChanged(int position, ImageClickView view) {
    OnModelVisibilityStateChangedListener<ImageClickViewModel, ImageClickView> visibilityChangedListener = onModelVisibilityChangedListener_epoxyGeneratedModel;
    if (visibilityChangedListener != null) {
      visibilityChangedListener.onVisibilityStateChanged(this, view, position);
    }
    // The listener is notified before the base class handles the state change.
    super.onVisibilityStateChanged(position, view);
  }

  @Override
  public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleTop, int visibleBottom, ImageClickView view) {
    OnModelVisibilityChangedListener<ImageClickViewModel, ImageClickView> visibilityStateChangedListener = onModelVisibilityStateChangedListener_epoxyGeneratedModel;
    if (visibilityStateChangedListener != null) {
      visibilityStateChangedListener.onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, visibleTop, visibleBottom);
    }
    // Same order as onVisibilityStateChanged(): listener first, base class second.
    super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleTop, visibleBottom, view);
  }

  /**
   * Makes the color the active background variant by clearing bits 1 and 5 and their fields;
   * onMutation() runs before the new value is stored.
   */
  public ImageClickViewModel backgroundColor(int backgroundColor) {
    assignedFields.set(0);
    assignedFields.clear(1);
    backgroundResource_Int = 0;
    assignedFields.clear(5);
    background_Drawable = (Drawable) null;
    onMutation();
    this.backgroundColor_Int = backgroundColor;
    return this;
  }

  /**
   * A null String is accepted, and bit 2 still goes on, so bind() then passes null to
   * setImage(String).
   */
  public ImageClickViewModel image(String image) {
    assignedFields.set(2);
    assignedFields.clear(3);
    image_Drawable = (Drawable) null;
    assignedFields.clear(4);
    image_Int = 0;
    onMutation();
    this.image_String = image;
    return this;
  }

  /**
   * Null is rejected before any bit or field changes, so a failed call leaves the model as it was.
   */
  public ImageClickViewModel updatePadding(PaddingDp updatePadding) {
    if (updatePadding == null) {
      throw new IllegalArgumentException("updatePadding cannot be null");
    }
    assignedFields.set(7);
    assignedFields.clear(6);
    updatePadding_Padding = null;
    onMutation();
    this.updatePadding_PaddingDp = updatePadding;
    return this;
  }

  /**
   * No other bits are cleared here; height is independent of all other attributes.
   */
  public ImageClickViewModel designHeight(int designHeight) {
    assignedFields.set(8);
    onMutation();
    this.designHeight_Int = designHeight;
    return this;
  }

  public ImageClickViewModel designWidth(int designWidth) {
    assignedFields.set(9);
    onMutation();
    this.designWidth_Int = designWidth;
    return this;
  }

  /**
   * The list is kept as passed, so later changes to it also change what equals() and hashCode()
   * see.
   */
  public ImageClickViewModel imageAction(List<ClickImageAction> imageAction) {
    assignedFields.set(10);
    onMutation();
    this.imageAction_List = imageAction;
    return this;
  }

  @Override
  public ImageModelBuilder models(List<ClickImageAction> models) {
    // Builder alias for imageAction(), sharing bit 10.
    return imageAction(models);
  }

  @Override
  public ImageModelBuilder subtitle(@Nullable CharSequence subtitle) {
    // The subtitle becomes the model's id and is not stored as a field.
    return id(subtitle);
  }

  @Override
  public ImageModelBuilder url(String url) {
    // Builder alias for image(String), making the String the active image variant.
    return image(url);
  }

  @Override
  public ImageModelBuilder padding(PaddingDp paddingDp) {
    return updatePadding(paddingDp);
  }

  @Override
  public ImageModelBuilder paddingRes(int paddingRes) {
    // The int is stored through backgroundColor(), so it lands in backgroundColor_Int with bit 0
    // and clears the other background variants.
    return backgroundColor(paddingRes);
  }

  @Override
  public ImageModelBuilder paddingDp(int paddingDp) {
    // Stored through designHeight(), setting designHeight_Int and bit 8.
    return designHeight(paddingDp);
  }

  @Override
  public ImageModelBuilder numViews(int visibleItemCount) {
    // Stored through designWidth(), setting designWidth_Int and bit 9.
    return designWidth(visibleItemCount);
  }

  @Override
  public ImageClickViewModel id(long id) {
    // The id overloads narrow the return type to this class so chained calls keep the model's own
    // setters.
    super.id(id);
    return this;
  }

  @Override
  public ImageClickViewModel id(@Nullable Number... ids) {
    super.id(ids);
    return this;
  }

  @Override
  public ImageClickViewModel id(@Nullable CharSequence key) {
    super.id(key);
    return this;
  }

  @Override
  public ImageClickViewModel layout(@LayoutRes int layoutRes) {
    // The view is built in code by buildView(ViewGroup), so a layout resource cannot be used.
    throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
  }

  @Override
  public ImageClickViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
    super.spanSizeOverride(spanSizeCallback);
    return this;
  }

  @Override
  @LayoutRes
  protected int getDefaultLayout() {
    // Throws for the same reason as layout(): the view comes from buildView(ViewGroup).
    throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
  }

  @Override
  public int getSpanSize(int totalSpanCount, int position, int itemCount) {
    // Always takes every span, so the item is full width; for a grid of 3 spans it returns 3.
    return totalSpanCount;
  }

  @Override
  protected int getViewType() {
    // A fixed view type is returned instead of one derived from a layout resource, which this
    // model does not have.
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof ImageClickViewModel)) {
      return false;
    }
    // Base model fields are compared before the fields of this class.
    if (!super.equals(o)) {
      return false;
    }
    ImageClickViewModel that = (ImageClickViewModel) o;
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
    if (backgroundColor_Int != that.backgroundColor_Int) {
      return false;
    }
    if (backgroundResource_Int != that.backgroundResource_Int) {
      return false;
    }
    if (image_String != null ? !image_String.equals(that.image_String) : that.image_String != null) {
      return false;
    }
    // Nullness-only comparison, matching hashCode(), which adds 1 or 0 for each drawable.
    if ((image_Drawable == null) != (that.image_Drawable == null)) {
      return false;
    }
    if (image_Int != that.image_Int) {
      return false;
    }
    if ((background_Drawable == null) != (that.background_Drawable == null)) {
      return false;
    }
    if (updatePadding_Padding != null ? !updatePadding_Padding.equals(that.updatePadding_Padding) : that.updatePadding_Padding != null) {
      return false;
    }
    if (updatePadding_PaddingDp != null ? !updatePadding_PaddingDp.equals(that.updatePadding_PaddingDp) : that.updatePadding_PaddingDp != null) {
      return false;
    }
    if (designHeight_Int != that.designHeight_Int) {
      return false;
    }
    if (designWidth_Int != that.designWidth_Int) {
      return false;
    }
    if (imageAction_List != null ? !imageAction_List.equals(that.imageAction_List) : that.imageAction_List != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = super.hashCode();
    // Listeners add 1 or 0 so the hash agrees with the nullness-only check in equals().
    result = 31 * result + (onModelBoundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelUnboundListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + (onModelVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0);
    result = 31 * result + backgroundColor_Int;
    result = 31 * result + backgroundResource_Int;
    result = 31 * result + (image_String != null ? image_String.hashCode() : 0);
    result = 31 * result + (image_Drawable != null ? 1 : 0);
    result = 31 * result + image_Int;
    result = 31 * result + (background_Drawable != null ? 1 : 0);
    result = 31 * result + (updatePadding_Padding != null ? updatePadding_Padding.hashCode() : 0);
    result = 31 * result + (updatePadding_PaddingDp != null ? updatePadding_PaddingDp.hashCode() : 0);
    result = 31 * result + designHeight_Int;
    // Only the imageAction step follows, so raising designWidth_Int by 2 raises the final hash by
    // 62 (31 × 2), ignoring int overflow.
    result = 31 * result + designWidth_Int;
    result = 31 * result + (imageAction_List != null ? imageAction_List.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Lists the attribute fields, then appends the base model's own toString().
    return "ImageClickViewModel_{"
        + "backgroundColor_Int=" + backgroundColor_Int
        + ", backgroundResource_Int=" + backgroundResource_Int
        + ", image_String=" + image_String
        + ", image_Drawable=" + image_Drawable
        + ", image_Int=" + image_Int
        + ", background_Drawable=" + background_Drawable
        + ", updatePadding_Padding=" + updatePadding_Padding
        + ", updatePadding_PaddingDp=" + updatePadding_PaddingDp
        + ", designHeight_Int=" + designHeight_Int
        + ", designWidth_Int=" + designWidth_Int
        + ", imageAction_List=" + imageAction_List
        + "}"
        + super.toString();
  }
}
