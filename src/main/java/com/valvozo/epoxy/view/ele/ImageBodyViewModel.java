/*
 * Describes one Epoxy list item whose view, an ELeMeBodyView, is built in code and receives an
 * image source, three process icons, an arrow image, a divider and two click listeners. Each
 * setter records which attribute was assigned in a bit set and calls onMutation before storing the
 * value. A full bind pushes every attribute and calls the view's reset method for any that were
 * never assigned. A rebind against a previous model of this class pushes only the attributes that
 * differ. Equality and hashing cover the same fields, so the controller's diffing can tell when an
 * item needs rebinding.
 */
package com.valvozo.epoxy.view.ele;

import android.graphics.Bitmap;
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
 * 支持加载图片以及富文本, 支持点击事件
 */
public class ImageBodyViewModel extends EpoxyModel<ELeMeBodyView> implements GeneratedModel<ELeMeBodyView> {

    /**
     * The four image sources are mutually exclusive: setImageUrl and setDescriptionText each clear
     * the other sources' flags and values, so binding applies at most one of them.
     */
    private String imageUrl = null;
    private int imageRes = 0;
    private Bitmap imageBitmap = null;
    private CharSequence imageDecodeText = null;
    /**
     * Resource-style int values that the view receives only when their flag is set; otherwise the
     * view's matching reset method runs.
     */
    private int process1ImageIcon;
    private int process2ImageIcon;
    private int process3ImageIcon;
    private int arrowImage;
    private int divider;
    /**
     * Hold WrappedEpoxyModelClickListener instances built by the public setters, or null; the view
     * always receives them on a full bind.
     */
    private View.OnClickListener onLeftButtonClickListener = null;
    private View.OnClickListener onRightClickListener = null;

    /**
     * Bit i marks attribute i as assigned: 0 url, 1 res, 2 bitmap, 3 decode text, 4 to 6 process
     * icons 1 to 3, 7 arrow, 8 divider, 9 and 10 the left and right listeners.
     */
    private final BitSet assignedFlags = new BitSet(11);

    /**
     * Optional lifecycle callbacks, each invoked only when non-null; equals and hashCode look at
     * whether they are null, not at which listener is held.
     */
    private OnModelBoundListener<ImageBodyViewModel, ELeMeBodyView> modelBoundListener;
    private OnModelUnboundListener<ImageBodyViewModel, ELeMeBodyView> modelUnboundListener;
    private OnModelVisibilityStateChangedListener<ImageBodyViewModel, ELeMeBodyView> visibilityStateChangedListener;
    private OnModelVisibilityChangedListener<ImageBodyViewModel, ELeMeBodyView> visibilityChangedListener;

    /**
     * Each override from here to unbind only forwards its ELeMeBodyView argument to the named
     * method below.
     */
    @Override
    protected View buildView(ViewGroup viewGroup) {
        return this.createView(viewGroup);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ELeMeBodyView object) {
        this.onVisibilityStateChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, (ELeMeBodyView) object);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ELeMeBodyView object, int position) {
        this.warnModelChangedBeforeBind(holder, (ELeMeBodyView) object, position);
    }

    @Override
    public void bind(ELeMeBodyView object, EpoxyModel<?> other) {
        this.bindChangedAttributes((ELeMeBodyView) object, other);
    }

    @Override
    public void handlePostBind(ELeMeBodyView object, int position) {
        this.onBindWithPosition((ELeMeBodyView) object, position);
    }

    @Override
    public void onVisibilityStateChanged(int position, ELeMeBodyView object) {
        this.onVisibilityChanged(position, (ELeMeBodyView) object);
    }

    @Override
    public void bind(ELeMeBodyView object) {
        this.bindAllAttributes((ELeMeBodyView) object);
    }

    @Override
    public void unbind(ELeMeBodyView object) {
        this.unbindView((ELeMeBodyView) object);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * The view is built in code, filling the parent's width and sizing its height to its content.
     * No layout resource is involved, which is why layout and getDefaultLayout throw.
     */
    protected ELeMeBodyView createView(ViewGroup parent) {
        // Built from the parent's context with MATCH_PARENT width and WRAP_CONTENT height, so each
        // row spans the list and grows with its content.
        ELeMeBodyView v = new ELeMeBodyView(parent.getContext());
        v.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return v;
    }

    public void warnModelChangedBeforeBind(EpoxyViewHolder boundObject, ELeMeBodyView previouslyBoundObject, int position) {
        // Fails with the given message if the model's state no longer matches what was recorded
        // when it was added to the controller.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public void bindAllAttributes(ELeMeBodyView object) {
        // Base binding runs first, then each attribute is applied in turn.
        super.bind(object);
        // An unassigned attribute calls reset instead of being skipped, because a recycled view
        // can still show values left by the model it displayed before.
        if (this.assignedFlags.get(7)) {
            object.setArrowImage(this.arrowImage);
        } else {
            object.resetArrowImage();
        }

        // The first set flag among bits 0 to 3 decides the source. When none is set,
        // imageDecodeText is null, because only setDescriptionText makes it non-null and that
        // setter also sets bit 3, so the view receives setImageDecodeText(null).
        if (this.assignedFlags.get(0)) {
            object.setImageUrl(this.imageUrl);
        } else if (this.assignedFlags.get(1)) {
            object.setImageRes(this.imageRes);
        } else if (this.assignedFlags.get(2)) {
            object.setImageBitmap(this.imageBitmap);
        } else if (this.assignedFlags.get(3)) {
            object.setImageDecodeText(this.imageDecodeText);
        } else {
            object.setImageDecodeText(this.imageDecodeText);
        }
        if (this.assignedFlags.get(6)) {
            object.setProcess3ImageIcon(this.process3ImageIcon);
        } else {
            object.resetProcess3Icon();
        }
        if (this.assignedFlags.get(4)) {
            object.setProcess1ImageIcon(this.process1ImageIcon);
        } else {
            object.resetProcess1Icon();
        }

        // Listeners are passed even when null, so a full bind always replaces whatever listener
        // the view held.
        object.setOnLeftButtonClickListener(this.onLeftButtonClickListener);
        if (this.assignedFlags.get(8)) {
            object.setDivider(this.divider);
        } else {
            object.resetDivider();
        }

        object.setOnRightClickListener(this.onRightClickListener);
        if (this.assignedFlags.get(5)) {
            object.setProcess2ImageIcon(this.process2ImageIcon);
        } else {
            object.resetProcess2Icon();
        }
    }

    /**
     * Used when a view is rebound with a previous model; a model of another class gives no basis
     * for comparison, so everything is rebound.
     */
    public void bindChangedAttributes(ELeMeBodyView object, EpoxyModel other) {
        if (!(other instanceof ImageBodyViewModel)) {
            this.bindAllAttributes(object);
        } else {
            ImageBodyViewModel that = (ImageBodyViewModel) other;
            super.bind(object);
            // Pattern for the int attributes: if assigned here, set only when the value differs;
            // if unassigned here but assigned in the old model, reset; if neither, do nothing.
            // Example: old arrow 5 assigned, new unassigned, so resetArrowImage runs.
            if (this.assignedFlags.get(7)) {
                if (this.arrowImage != that.arrowImage) {
                    object.setArrowImage(this.arrowImage);
                }
            } else if (that.assignedFlags.get(7)) {
                object.resetArrowImage();
            }

            // If the old model did not use a url, the url is always set; otherwise a null-safe
            // comparison decides. Example: old "a", new "a", no call; old "a", new null,
            // setImageUrl(null).
            if (this.assignedFlags.get(0)) {
                if (!that.assignedFlags.get(0)) {
                    object.setImageUrl(this.imageUrl);
                } else if (this.imageUrl != null) {
                    if (!this.imageUrl.equals(that.imageUrl)) {
                        object.setImageUrl(this.imageUrl);
                    }
                } else if (that.imageUrl != null) {
                    object.setImageUrl(this.imageUrl);
                }
            } else if (this.assignedFlags.get(1)) {
                // Only the int values are compared here, whatever source the old model used.
                if (this.imageRes != that.imageRes) {
                    object.setImageRes(this.imageRes);
                }
            } else if (this.assignedFlags.get(2)) {
                // Same null-safe rule as the url branch, using Bitmap.equals.
                if (!that.assignedFlags.get(2)) {
                    object.setImageBitmap(this.imageBitmap);
                } else if (this.imageBitmap != null) {
                    if (!this.imageBitmap.equals(that.imageBitmap)) {
                        object.setImageBitmap(this.imageBitmap);
                    }
                } else if (that.imageBitmap != null) {
                    object.setImageBitmap(this.imageBitmap);
                }
            } else if (this.assignedFlags.get(3)) {
                // Same null-safe rule as the url branch, using CharSequence.equals.
                if (!that.assignedFlags.get(3)) {
                    object.setImageDecodeText(this.imageDecodeText);
                } else if (this.imageDecodeText != null) {
                    if (!this.imageDecodeText.equals(that.imageDecodeText)) {
                        object.setImageDecodeText(this.imageDecodeText);
                    }
                } else if (that.imageDecodeText != null) {
                    object.setImageDecodeText(this.imageDecodeText);
                }
            } else if (that.assignedFlags.get(0) || that.assignedFlags.get(1) || that.assignedFlags.get(2) || that.assignedFlags.get(3)) {
                object.setImageDecodeText(this.imageDecodeText);
            }

            if (this.assignedFlags.get(6)) {
                if (this.process3ImageIcon != that.process3ImageIcon) {
                    object.setProcess3ImageIcon(this.process3ImageIcon);
                }
            } else if (that.assignedFlags.get(6)) {
                object.resetProcess3Icon();
            }

            if (this.assignedFlags.get(4)) {
                if (this.process1ImageIcon != that.process1ImageIcon) {
                    object.setProcess1ImageIcon(this.process1ImageIcon);
                }
            } else if (that.assignedFlags.get(4)) {
                object.resetProcess1Icon();
            }

            // Only null-ness is compared, the same rule equals and hashCode apply to these
            // listeners.
            if (this.onLeftButtonClickListener == null != (that.onLeftButtonClickListener == null)) {
                object.setOnLeftButtonClickListener(this.onLeftButtonClickListener);
            }

            if (this.assignedFlags.get(8)) {
                if (this.divider != that.divider) {
                    object.setDivider(this.divider);
                }
            } else if (that.assignedFlags.get(8)) {
                object.resetDivider();
            }

            // Same null-ness rule as the left listener.
            if (this.onRightClickListener == null != (that.onRightClickListener == null)) {
                object.setOnRightClickListener(this.onRightClickListener);
            }

            if (this.assignedFlags.get(5)) {
                if (this.process2ImageIcon != that.process2ImageIcon) {
                    object.setProcess2ImageIcon(this.process2ImageIcon);
                }
            } else if (that.assignedFlags.get(5)) {
                object.resetProcess2Icon();
            }
        }
    }

    /**
     * The bound listener runs before validation, so a change made inside it is also caught by the
     * check below.
     */
    public void onBindWithPosition(ELeMeBodyView object, int position) {
        if (this.modelBoundListener != null) {
            this.modelBoundListener.onModelBound(this, object, position);
        }

        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    /**
     * Base unbinding and the unbound listener run first; clearing both click listeners afterwards
     * stops a recycled view from keeping this model's listeners.
     */
    public void unbindView(ELeMeBodyView object) {
        super.unbind(object);
        if (this.modelUnboundListener != null) {
            this.modelUnboundListener.onModelUnbound(this, object);
        }

        object.setOnLeftButtonClickListener(null);
        object.setOnRightClickListener(null);
    }

    /**
     * Receives the position-based visibility state: the model's listener is notified first, then
     * the base implementation.
     */
    public void onVisibilityChanged(int position, ELeMeBodyView object) {
        if (this.visibilityStateChangedListener != null) {
            this.visibilityStateChangedListener.onVisibilityStateChanged(this, object, position);
        }

        super.onVisibilityStateChanged(position, object);
    }

    /**
     * Receives the percentage and pixel visibility figures: the model's listener is notified
     * first, then the base implementation.
     */
    public void onVisibilityStateChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ELeMeBodyView object) {
        if (this.visibilityChangedListener != null) {
            this.visibilityChangedListener.onVisibilityChanged(this, object, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }

        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, object);
    }

    /**
     * Returns its first argument unchanged.
     */
    @Override
    public int getSpanSize(int layoutRes, int numSpanCount, int position) {
        return layoutRes;
    }

    /**
     * Assigns the url source and clears res, bitmap and decode text with their flags. onMutation
     * runs before the field is written. Example: after setDescriptionText("x"), setImageUrl("u")
     * leaves bit 0 set, bit 3 clear and imageDecodeText null.
     */
    public ImageBodyViewModel setImageUrl(String imageUrl) {
        this.assignedFlags.set(0);
        this.assignedFlags.clear(1);
        this.imageRes = 0;
        this.assignedFlags.clear(2);
        this.imageBitmap = null;
        this.assignedFlags.clear(3);
        this.imageDecodeText = null;
        this.onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    /**
     * Stores into imageDecodeText under bit 3, clearing the url, res and bitmap sources and their
     * flags.
     */
    public ImageBodyViewModel setDescriptionText(CharSequence imageDecodeText) {
        this.assignedFlags.set(3);
        this.assignedFlags.clear(0);
        this.imageUrl = null;
        this.assignedFlags.clear(1);
        this.imageRes = 0;
        this.assignedFlags.clear(2);
        this.imageBitmap = null;
        this.onMutation();
        this.imageDecodeText = imageDecodeText;
        return this;
    }

    /**
     * Marks the icon as assigned, so binding calls setProcess1ImageIcon instead of
     * resetProcess1Icon; the next two setters follow the same rule for bits 5 and 6.
     */
    public ImageBodyViewModel setProcess1ImageIcon(int process1ImageIcon) {
        this.assignedFlags.set(4);
        this.onMutation();
        this.process1ImageIcon = process1ImageIcon;
        return this;
    }

    public ImageBodyViewModel setProcess2ImageIcon(int process2ImageIcon) {
        this.assignedFlags.set(5);
        this.onMutation();
        this.process2ImageIcon = process2ImageIcon;
        return this;
    }

    public ImageBodyViewModel setProcess3ImageIcon(int process3ImageIcon) {
        this.assignedFlags.set(6);
        this.onMutation();
        this.process3ImageIcon = process3ImageIcon;
        return this;
    }

    /**
     * Bit 7 makes binding call setArrowImage instead of resetArrowImage.
     */
    public ImageBodyViewModel setArrowImage(int arrowImage) {
        this.assignedFlags.set(7);
        this.onMutation();
        this.arrowImage = arrowImage;
        return this;
    }

    /**
     * Bit 8 makes binding call setDivider instead of resetDivider.
     */
    public ImageBodyViewModel setDivider(int divider) {
        this.assignedFlags.set(8);
        this.onMutation();
        this.divider = divider;
        return this;
    }

    /**
     * Bit 9 is set even for null. A non-null model listener is wrapped so the view gets a plain
     * View.OnClickListener; null is stored as null.
     */
    public ImageBodyViewModel setOnLeftButtonClickListener(OnModelClickListener<ImageBodyViewModel, ELeMeBodyView> onLeftButtonClickListener) {
        this.assignedFlags.set(9);
        this.onMutation();
        if (onLeftButtonClickListener == null) {
            this.onLeftButtonClickListener = null;
        } else {
            this.onLeftButtonClickListener = new WrappedEpoxyModelClickListener<>(onLeftButtonClickListener);
        }

        return this;
    }

    /**
     * Same handling as the left listener, under bit 10.
     */
    public ImageBodyViewModel setOnRightClickListener(OnModelClickListener<ImageBodyViewModel, ELeMeBodyView> onRightClickListener) {
        this.assignedFlags.set(10);
        this.onMutation();
        if (onRightClickListener == null) {
            this.onRightClickListener = null;
        } else {
            this.onRightClickListener = new WrappedEpoxyModelClickListener<>(onRightClickListener);
        }

        return this;
    }

    @Override
    public ImageBodyViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ImageBodyViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ImageBodyViewModel id(@Nullable CharSequence styleBuilder) {
        super.id(styleBuilder);
        return this;
    }

    @Override
    public ImageBodyViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    /**
     * Delegates to the base model and returns this for chaining.
     */
    @Override
    public ImageBodyViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeCallback) {
        super.spanSizeOverride(spanSizeCallback);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // No layout resource backs this model, so there is no default layout to return.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals compares the base model state before any field here is checked.
        if (o == this) return true;
        if (!(o instanceof ImageBodyViewModel)) return false;
        if (!super.equals(o)) return false;
        ImageBodyViewModel that = (ImageBodyViewModel) o;
        // The four lifecycle listeners count only by whether they are null.
        if ((this.modelBoundListener == null) != (that.modelBoundListener == null)) {
            return false;
        } else if ((this.modelUnboundListener == null) != (that.modelUnboundListener == null)) {
            return false;
        } else if ((this.visibilityStateChangedListener == null) != (that.visibilityStateChangedListener == null)) {
            return false;
        } else if ((this.visibilityChangedListener == null) != (that.visibilityChangedListener == null)) {
            return false;
        } else {
            // Object fields use a null-safe equals: two nulls match, a null against a non-null
            // does not.
            if (this.imageUrl != null) {
                if (!this.imageUrl.equals(that.imageUrl)) {
                    return false;
                }
            } else if (that.imageUrl != null) {
                return false;
            }

            // Int fields, including the icons, arrow and divider below, are compared by value.
            if (this.imageRes != that.imageRes) {
                return false;
            } else {
                if (this.imageBitmap != null) {
                    if (!this.imageBitmap.equals(that.imageBitmap)) {
                        return false;
                    }
                } else if (that.imageBitmap != null) {
                    return false;
                }

                if (this.imageDecodeText != null) {
                    if (!this.imageDecodeText.equals(that.imageDecodeText)) {
                        return false;
                    }
                } else if (that.imageDecodeText != null) {
                    return false;
                }

                if (this.process1ImageIcon != that.process1ImageIcon) {
                    return false;
                } else if (this.process2ImageIcon != that.process2ImageIcon) {
                    return false;
                } else if (this.process3ImageIcon != that.process3ImageIcon) {
                    return false;
                } else if (this.arrowImage != that.arrowImage) {
                    return false;
                } else if (this.divider != that.divider) {
                    return false;
                } else if ((this.onLeftButtonClickListener == null) != (that.onLeftButtonClickListener == null)) {
                    return false;
                } else {
                    return (this.onRightClickListener == null) == (that.onRightClickListener == null);
                }
            }
        }
    }

    @Override
    public int hashCode() {
        // Mirrors equals: each listener adds 1 or 0, object fields add their hashCode or 0, and
        // ints add their value, each step multiplying the running result by 31 first. Example: if
        // only modelBoundListener differs between two otherwise equal models, one step adds 1 and
        // the other 0, and that difference is then multiplied by 31 once for each of the eleven
        // later steps.
        int result = super.hashCode();
        result = 31 * result + (this.modelBoundListener != null ? 1 : 0);
        result = 31 * result + (this.modelUnboundListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (this.visibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (this.imageUrl != null ? this.imageUrl.hashCode() : 0);
        result = 31 * result + this.imageRes;
        result = 31 * result + (this.imageBitmap != null ? this.imageBitmap.hashCode() : 0);
        result = 31 * result + (this.imageDecodeText != null ? this.imageDecodeText.hashCode() : 0);
        result = 31 * result + this.process1ImageIcon;
        result = 31 * result + this.process2ImageIcon;
        result = 31 * result + this.process3ImageIcon;
        result = 31 * result + this.arrowImage;
        result = 31 * result + this.divider;
        result = 31 * result + (this.onLeftButtonClickListener != null ? 1 : 0);
        result = 31 * result + (this.onRightClickListener != null ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Lists every attribute with its type, then appends the base model's text.
        return "ELeMeBodyViewModel_{imageUrl_String=" + this.imageUrl + ", imageRes_Int=" + this.imageRes + ", imageBitmap_Bitmap=" + this.imageBitmap + ", imageDecodeText_CharSequence=" + this.imageDecodeText + ", process1ImageIcon_Int=" + this.process1ImageIcon + ", process2ImageIcon_Int=" + this.process2ImageIcon + ", process3ImageIcon_Int=" + this.process3ImageIcon + ", arrowImage_Int=" + this.arrowImage + ", divider_Int=" + this.divider + ", onLeftButtonClickListener_OnClickListener=" + this.onLeftButtonClickListener + ", onRightClickListener_OnClickListener=" + this.onRightClickListener + "}" + super.toString();
    }
}
