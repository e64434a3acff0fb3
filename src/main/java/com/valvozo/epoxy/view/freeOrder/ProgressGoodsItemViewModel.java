/*
 * Describes one full-width goods card in an Epoxy list: chained setters record values and mark
 * them in a bit set, and bind pushes them onto a ProgressGoodsItemView built in code. The bit set
 * lets bind tell a value set by the caller from one left alone, so untouched paddings, price and
 * max number go to the view's own defaults. When Epoxy rebinds a view that last showed another
 * instance of this model, the two-argument bind compares both models and calls only the setters
 * whose values differ. Models must not be changed once added to a controller: the setters and the
 * bind hooks check this.
 */
package com.valvozo.epoxy.view.freeOrder;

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
import com.airbnb.epoxy.StringAttributeData;
import com.airbnb.epoxy.WrappedEpoxyModelClickListener;

import java.util.BitSet;

public class ProgressGoodsItemViewModel extends EpoxyModel<ProgressGoodsItemView> implements GeneratedModel<ProgressGoodsItemView> {
    /**
     * Optional lifecycle and visibility callbacks. Each is called only when non-null, and equals
     * and hashCode look only at whether each one is present.
     */
    private OnModelBoundListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> onModelBoundListener;
    private OnModelUnboundListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> onModelUnboundListener;
    private OnModelVisibilityChangedListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> onModelVisibilityChangedListener;
    private OnModelVisibilityStateChangedListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> onModelVisibilityStateChangedListener;
    /**
     * The padding ints and maxNumber reach the view only when their bit is set; otherwise bind
     * calls the view's matching default or reset method.
     */
    private int leftPadding;
    private int rightPadding;
    private int topPadding;
    private int bottomPadding;
    private int maxNumber;
    // Tracks which attributes were set explicitly on this model.
    private final BitSet assignedAttributes = new BitSet(13);
    /**
     * Defaults for a fresh model: null strings, zero sales, an empty title and no click listeners.
     */
    private String imageUrl = null;
    private int salesNumber = 0;
    private String coupon = null;
    private String price = null;
    private String subsidy = null;
    /**
     * Holds the title text unresolved; bind turns it into a string with the view's context.
     */
    private StringAttributeData title = new StringAttributeData((CharSequence) null);
    /**
     * Stored already wrapped, so the view receives a plain View.OnClickListener that forwards to
     * the model-aware listener.
     */
    private View.OnClickListener buyClickListener = null;
    private View.OnClickListener shareClickListener = null;

    /**
     * Registers with the controller and then hands the model to Epoxy's debug validation, which
     * the pre-bind and post-bind state checks below depend on.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    /**
     * In every setter, onMutation runs before the field changes, so a model already added to a
     * controller is checked before it can be altered. Each setter returns this for chaining.
     */
    public ProgressGoodsItemViewModel setLeftPadding(int leftPadding) {
        this.assignedAttributes.set(0);
        onMutation();
        this.leftPadding = leftPadding;
        return this;
    }

    public ProgressGoodsItemViewModel setRightPadding(int rightPadding) {
        this.assignedAttributes.set(1);
        onMutation();
        this.rightPadding = rightPadding;
        return this;
    }

    public ProgressGoodsItemViewModel setTopPadding(int topPadding) {
        this.assignedAttributes.set(2);
        onMutation();
        this.topPadding = topPadding;
        return this;
    }

    public ProgressGoodsItemViewModel setMaxNumber(int maxNumber) {
        this.assignedAttributes.set(4);
        onMutation();
        this.maxNumber = maxNumber;
        return this;
    }

    public ProgressGoodsItemViewModel setImageUrl(String imageUrl) {
        this.assignedAttributes.set(5);
        onMutation();
        this.imageUrl = imageUrl;
        return this;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public ProgressGoodsItemViewModel setSalesNumber(int salesNumber) {
        this.assignedAttributes.set(6);
        onMutation();
        this.salesNumber = salesNumber;
        return this;
    }

    public ProgressGoodsItemViewModel setCoupon(String coupon) {
        this.assignedAttributes.set(7);
        onMutation();
        this.coupon = coupon;
        return this;
    }

    public ProgressGoodsItemViewModel setPrice(String price) {
        this.assignedAttributes.set(8);
        onMutation();
        this.price = price;
        return this;
    }

    public ProgressGoodsItemViewModel setSubsidy(String subsidy) {
        this.assignedAttributes.set(9);
        onMutation();
        this.subsidy = subsidy;
        return this;
    }

    /**
     * Marks bit 10 and stores the text inside the existing StringAttributeData instead of
     * replacing the object; null is accepted.
     */
    public ProgressGoodsItemViewModel setTitle(@Nullable CharSequence charSequence) {
        onMutation();
        this.assignedAttributes.set(10);
        this.title.setValue(charSequence);
        return this;
    }

    /**
     * A null listener clears the field; a non-null one is wrapped so that clicks reach it together
     * with this model.
     */
    public ProgressGoodsItemViewModel setBuyClickListener(OnModelClickListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> listener) {
        this.assignedAttributes.set(11);
        onMutation();
        if (listener == null) {
            this.buyClickListener = null;
        } else {
            this.buyClickListener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    public ProgressGoodsItemViewModel setShareClickListener(OnModelClickListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> listener) {
        this.assignedAttributes.set(12);
        onMutation();
        if (listener == null) {
            this.shareClickListener = null;
        } else {
            this.shareClickListener = new WrappedEpoxyModelClickListener<>(listener);
        }
        return this;
    }

    /**
     * Fails with the message below if the model's state no longer matches the state it had when it
     * was added, which catches changes made between adding and binding.
     */
    @Override
    public void handlePreBind(EpoxyViewHolder holder, ProgressGoodsItemView progressGoodsItemView, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Full bind with no previous model to compare against. Every attribute is pushed, and for the
     * flagged ones a missing bit sends the view back to its default, so a recycled view keeps
     * nothing from its last item.
     */
    @Override
    public void bind(ProgressGoodsItemView progressGoodsItemView) {
        super.bind(progressGoodsItemView);
        progressGoodsItemView.setImageUrl(this.imageUrl);
        progressGoodsItemView.setSubsidy(this.subsidy);
        progressGoodsItemView.setCoupon(this.coupon);
        progressGoodsItemView.setTitle(this.title.toString(progressGoodsItemView.getContext()));
        // Bit 4 is maxNumber: a caller who never set it gets resetMaxNumber rather than
        // setMaxNumber(0).
        if (this.assignedAttributes.get(4)) {
            progressGoodsItemView.setMaxNumber(this.maxNumber);
        } else {
            progressGoodsItemView.resetMaxNumber();
        }
        if (this.assignedAttributes.get(8)) {
            progressGoodsItemView.setPrice(this.price);
        } else {
            progressGoodsItemView.resetPrice();
        }
        progressGoodsItemView.setShareClickListener(this.shareClickListener);
        progressGoodsItemView.setBuyClickListener(this.buyClickListener);
        // Bit 3 selects bottom padding, following the same set-or-default rule as the other
        // paddings.
        if (this.assignedAttributes.get(3)) {
            progressGoodsItemView.setBottomPadding(this.bottomPadding);
        } else {
            progressGoodsItemView.setDefaultBottomPadding();
        }
        if (this.assignedAttributes.get(1)) {
            progressGoodsItemView.setRightPadding(this.rightPadding);
        } else {
            progressGoodsItemView.setDefaultRightPadding();
        }
        progressGoodsItemView.setSalesNumber(this.salesNumber);
        if (this.assignedAttributes.get(2)) {
            progressGoodsItemView.setTopPadding(this.topPadding);
        } else {
            progressGoodsItemView.resetTopPadding();
        }
        if (this.assignedAttributes.get(0)) {
            progressGoodsItemView.setLeftPadding(this.leftPadding);
        } else {
            progressGoodsItemView.setDefaultLeftPadding();
        }
    }

    /**
     * Partial rebind. When the previous model is another kind, this falls back to the full bind.
     * Otherwise it calls a view setter only where this model differs from the one the view last
     * showed, which saves repeated work when Epoxy rebinds a changed item.
     */
    @Override
    public void bind(ProgressGoodsItemView progressGoodsItemView, EpoxyModel<?> previouslyBoundModel) {
        if (!(previouslyBoundModel instanceof ProgressGoodsItemViewModel)) {
            bind(progressGoodsItemView);
            return;
        }
        ProgressGoodsItemViewModel progressGoodsItemViewModel = (ProgressGoodsItemViewModel) previouslyBoundModel;
        super.bind(progressGoodsItemView);
        String imageUrl = this.imageUrl;
        // Null-aware comparison. Two nulls count as equal and are skipped, while a change from "a"
        // to null calls setImageUrl(null).
        if (imageUrl != null ? !imageUrl.equals(progressGoodsItemViewModel.imageUrl) : progressGoodsItemViewModel.imageUrl != null) {
            progressGoodsItemView.setImageUrl(this.imageUrl);
        }
        String subsidy = this.subsidy;
        if (subsidy != null ? !subsidy.equals(progressGoodsItemViewModel.subsidy) : progressGoodsItemViewModel.subsidy != null) {
            progressGoodsItemView.setSubsidy(this.subsidy);
        }
        String coupon = this.coupon;
        if (coupon != null ? !coupon.equals(progressGoodsItemViewModel.coupon) : progressGoodsItemViewModel.coupon != null) {
            progressGoodsItemView.setCoupon(this.coupon);
        }
        StringAttributeData title = this.title;
        if (title != null ? !title.equals(progressGoodsItemViewModel.title) : progressGoodsItemViewModel.title != null) {
            progressGoodsItemView.setTitle(this.title.toString(progressGoodsItemView.getContext()));
        }
        // Three cases: both models set maxNumber, in which case it is pushed only if the ints
        // differ; only this one set it; or only the previous one set it, which calls
        // resetMaxNumber. If neither set it, the view already holds its default and nothing is
        // called.
        if (this.assignedAttributes.get(4)) {
            int maxNumber = this.maxNumber;
            if (maxNumber != progressGoodsItemViewModel.maxNumber) {
                progressGoodsItemView.setMaxNumber(maxNumber);
            }
        } else if (progressGoodsItemViewModel.assignedAttributes.get(4)) {
            progressGoodsItemView.resetMaxNumber();
        }
        // If the previous model had no price, the view was reset, so the price is pushed whatever
        // its value. For example, the previous model is unset and this one is set to null:
        // setPrice(null) is still called. If both models set a price, it is pushed only when the
        // strings differ.
        if (this.assignedAttributes.get(8)) {
            if (progressGoodsItemViewModel.assignedAttributes.get(8)) {
                String price = this.price;
                if (price != null ? !price.equals(progressGoodsItemViewModel.price) : progressGoodsItemViewModel.price != null) {
                    progressGoodsItemView.setPrice(this.price);
                }
            } else {
                progressGoodsItemView.setPrice(this.price);
            }
        } else if (progressGoodsItemViewModel.assignedAttributes.get(8)) {
            progressGoodsItemView.resetPrice();
        }
        // Listeners are compared only by whether they are present, as in equals. A listener is
        // passed to the view only when one model has one and the other does not.
        if ((this.shareClickListener == null) != (progressGoodsItemViewModel.shareClickListener == null)) {
            progressGoodsItemView.setShareClickListener(this.shareClickListener);
        }
        if ((this.buyClickListener == null) != (progressGoodsItemViewModel.buyClickListener == null)) {
            progressGoodsItemView.setBuyClickListener(this.buyClickListener);
        }
        if (this.assignedAttributes.get(3)) {
            int bottomPadding = this.bottomPadding;
            if (bottomPadding != progressGoodsItemViewModel.bottomPadding) {
                progressGoodsItemView.setBottomPadding(bottomPadding);
            }
        } else if (progressGoodsItemViewModel.assignedAttributes.get(3)) {
            progressGoodsItemView.setDefaultBottomPadding();
        }
        if (this.assignedAttributes.get(1)) {
            int rightPadding = this.rightPadding;
            if (rightPadding != progressGoodsItemViewModel.rightPadding) {
                progressGoodsItemView.setRightPadding(rightPadding);
            }
        } else if (progressGoodsItemViewModel.assignedAttributes.get(1)) {
            progressGoodsItemView.setDefaultRightPadding();
        }
        // salesNumber has no assigned bit: it is pushed whenever the two ints differ, including a
        // change to the default 0.
        if (this.salesNumber != progressGoodsItemViewModel.salesNumber) {
            progressGoodsItemView.setSalesNumber(this.salesNumber);
        }
        if (this.assignedAttributes.get(2)) {
            int topPadding = this.topPadding;
            if (topPadding != progressGoodsItemViewModel.topPadding) {
                progressGoodsItemView.setTopPadding(topPadding);
            }
        } else if (progressGoodsItemViewModel.assignedAttributes.get(2)) {
            progressGoodsItemView.resetTopPadding();
        }
        if (this.assignedAttributes.get(0)) {
            int leftPadding = this.leftPadding;
            if (leftPadding != progressGoodsItemViewModel.leftPadding) {
                progressGoodsItemView.setLeftPadding(leftPadding);
            }
        } else if (progressGoodsItemViewModel.assignedAttributes.get(0)) {
            progressGoodsItemView.setDefaultLeftPadding();
        }
    }

    /**
     * Runs after bind. The bound listener sees the fully bound view, the state check then catches
     * changes made during bind, including changes made by that listener, and refresh comes last so
     * that every setter has already run.
     */
    @Override
    public void handlePostBind(ProgressGoodsItemView progressGoodsItemView, int position) {
        OnModelBoundListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> listener = this.onModelBoundListener;
        if (listener != null) {
            listener.onModelBound(this, progressGoodsItemView, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        progressGoodsItemView.refresh();
    }

    /**
     * Clears both click listeners, so a recycled view cannot fire this model's callbacks for
     * another item. The unbound listener runs first, while the listeners are still attached.
     */
    @Override
    public void unbind(ProgressGoodsItemView progressGoodsItemView) {
        super.unbind(progressGoodsItemView);
        OnModelUnboundListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> listener = this.onModelUnboundListener;
        if (listener != null) {
            listener.onModelUnbound(this, progressGoodsItemView);
        }
        progressGoodsItemView.setBuyClickListener(null);
        progressGoodsItemView.setShareClickListener(null);
    }

    /**
     * The id overloads only narrow the return type, so that id(...) can be chained with the
     * setters.
     */
    @Override
    public ProgressGoodsItemViewModel id(long id) {
        super.id(id);
        return this;
    }

    @Override
    public ProgressGoodsItemViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ProgressGoodsItemViewModel id(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    /**
     * Views are built in code, so any call to layout throws.
     */
    @Override
    public ProgressGoodsItemViewModel layout(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public ProgressGoodsItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    /**
     * The item always fills the row: in a grid of 3 spans it takes all 3, whatever its position or
     * the item count.
     */
    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        return totalSpanCount;
    }

    /**
     * No layout resource backs this model; buildView creates the view instead.
     */
    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * The view is built from the parent's context and given MATCH_PARENT width and WRAP_CONTENT
     * height through margin-capable layout params.
     */
    @Override
    protected ProgressGoodsItemView buildView(ViewGroup viewGroup) {
        ProgressGoodsItemView progressGoodsItemView = new ProgressGoodsItemView(viewGroup.getContext());
        progressGoodsItemView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return progressGoodsItemView;
    }

    /**
     * The model's own listener is told first, then the base class handles the event.
     */
    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int visibleHeight, int visibleWidth, ProgressGoodsItemView progressGoodsItemView) {
        OnModelVisibilityChangedListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> listener = this.onModelVisibilityChangedListener;
        if (listener != null) {
            listener.onVisibilityChanged(this, progressGoodsItemView, percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, visibleHeight, visibleWidth, progressGoodsItemView);
    }

    /**
     * Same order as above: the listener is called, then the base class.
     */
    @Override
    public void onVisibilityStateChanged(int visibilityState, ProgressGoodsItemView progressGoodsItemView) {
        OnModelVisibilityStateChangedListener<ProgressGoodsItemViewModel, ProgressGoodsItemView> listener = this.onModelVisibilityStateChangedListener;
        if (listener != null) {
            listener.onVisibilityStateChanged(this, progressGoodsItemView, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, progressGoodsItemView);
    }

    /**
     * Equality decides whether Epoxy rebinds an item. It covers every stored value plus the
     * presence of each listener, but not the assigned bits, so a padding set to 0 and a padding
     * left unset compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ProgressGoodsItemViewModel) || !super.equals(obj)) {
            return false;
        }
        ProgressGoodsItemViewModel progressGoodsItemViewModel = (ProgressGoodsItemViewModel) obj;
        // Only null-ness is compared for listeners, so two models that differ only by which
        // non-null listener they hold are equal.
        if ((this.onModelBoundListener == null) != (progressGoodsItemViewModel.onModelBoundListener == null)) {
            return false;
        }
        if ((this.onModelUnboundListener == null) != (progressGoodsItemViewModel.onModelUnboundListener == null)) {
            return false;
        }
        if ((this.onModelVisibilityStateChangedListener == null) != (progressGoodsItemViewModel.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((this.onModelVisibilityChangedListener == null) != (progressGoodsItemViewModel.onModelVisibilityChangedListener == null) || this.leftPadding != progressGoodsItemViewModel.leftPadding || this.rightPadding != progressGoodsItemViewModel.rightPadding || this.topPadding != progressGoodsItemViewModel.topPadding || this.bottomPadding != progressGoodsItemViewModel.bottomPadding || this.maxNumber != progressGoodsItemViewModel.maxNumber) {
            return false;
        }
        String imageUrl = this.imageUrl;
        if (imageUrl == null ? progressGoodsItemViewModel.imageUrl != null : !imageUrl.equals(progressGoodsItemViewModel.imageUrl)) {
            return false;
        }
        if (this.salesNumber != progressGoodsItemViewModel.salesNumber) {
            return false;
        }
        String coupon = this.coupon;
        if (coupon == null ? progressGoodsItemViewModel.coupon != null : !coupon.equals(progressGoodsItemViewModel.coupon)) {
            return false;
        }
        String price = this.price;
        if (price == null ? progressGoodsItemViewModel.price != null : !price.equals(progressGoodsItemViewModel.price)) {
            return false;
        }
        String subsidy = this.subsidy;
        if (subsidy == null ? progressGoodsItemViewModel.subsidy != null : !subsidy.equals(progressGoodsItemViewModel.subsidy)) {
            return false;
        }
        StringAttributeData title = this.title;
        if (title == null ? progressGoodsItemViewModel.title != null : !title.equals(progressGoodsItemViewModel.title)) {
            return false;
        }
        if ((this.buyClickListener == null) != (progressGoodsItemViewModel.buyClickListener == null)) {
            return false;
        }
        return (this.shareClickListener == null) == (progressGoodsItemViewModel.shareClickListener == null);
    }

    /**
     * Standard 31-multiplier hash over the same fields that equals uses. Each listener adds 1 if
     * present and 0 if absent, and int overflow simply wraps. For example, with everything else
     * equal, adding a buy listener changes the result by 31.
     */
    @Override
    public int hashCode() {
        int hashWithPaddings = ((((((((((((((((((super.hashCode() * 31) + (this.onModelBoundListener != null ? 1 : 0)) * 31) + (this.onModelUnboundListener != null ? 1 : 0)) * 31) + (this.onModelVisibilityStateChangedListener != null ? 1 : 0)) * 31) + (this.onModelVisibilityChangedListener != null ? 1 : 0)) * 31) + this.leftPadding) * 31) + this.rightPadding) * 31) + this.topPadding) * 31) + this.bottomPadding) * 31) + this.maxNumber) * 31;
        String imageUrl = this.imageUrl;
        int hashWithSalesNumber = (((hashWithPaddings + (imageUrl != null ? imageUrl.hashCode() : 0)) * 31) + this.salesNumber) * 31;
        String coupon = this.coupon;
        int hashWithCoupon = (hashWithSalesNumber + (coupon != null ? coupon.hashCode() : 0)) * 31;
        String price = this.price;
        int hashWithPrice = (hashWithCoupon + (price != null ? price.hashCode() : 0)) * 31;
        String subsidy = this.subsidy;
        int hashWithSubsidy = (hashWithPrice + (subsidy != null ? subsidy.hashCode() : 0)) * 31;
        StringAttributeData title = this.title;
        return ((((hashWithSubsidy + (title != null ? title.hashCode() : 0)) * 31) + (this.buyClickListener != null ? 1 : 0)) * 31) + (this.shareClickListener != null ? 1 : 0);
    }

    /**
     * Lists every stored value, labelled with its attribute key, and then appends the base model's
     * description.
     */
    @Override
    public String toString() {
        return "ProgressGoodsItemViewModel_{updateLeftPadding_Int=" + this.leftPadding + ", updateRightPadding_Int=" + this.rightPadding + ", updateTopPadding_Int=" + this.topPadding + ", updateBottomPadding_Int=" + this.bottomPadding + ", maxNumber_Int=" + this.maxNumber + ", imageUrl_String=" + this.imageUrl + ", salesNumber_Int=" + this.salesNumber + ", coupon_String=" + this.coupon + ", price_String=" + this.price + ", subsidy_String=" + this.subsidy + ", title_StringAttributeData=" + this.title + ", buyClickListener_OnClickListener=" + this.buyClickListener + ", shareClickListener_OnClickListener=" + this.shareClickListener + "}" + super.toString();
    }
}
