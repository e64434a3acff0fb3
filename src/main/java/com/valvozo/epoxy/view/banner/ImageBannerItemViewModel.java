/*
 * Describes an Epoxy model that builds an ImageBannerItemView in code, filling its parent, and
 * passes one BannerData value to it. setBannerData marks bit 0 and calls onMutation before storing
 * the value. The plain bind always hands the data to the view, null included. The diffing bind
 * calls the view only when the data differs by equals from the previous model's. Listener hooks
 * run around bind, unbind and visibility events, and equals and hashCode combine the data with
 * whether each listener is set.
 */
package com.valvozo.epoxy.view.banner;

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
import com.valvozo.model.BannerData;

import java.util.BitSet;

public class ImageBannerItemViewModel extends EpoxyModel<ImageBannerItemView> implements GeneratedModel<ImageBannerItemView> {

    /**
     * Stays null until setBannerData runs, and null is then passed to the view as is.
     */
    private BannerData bannerData = null;

    /**
     * Bit 0 is set by setBannerData, but neither bind method reads it, so an unassigned model
     * still binds null.
     */
    private final BitSet assignedFlags = new BitSet(1);

    private OnModelBoundListener<ImageBannerItemViewModel, ImageBannerItemView> onBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<ImageBannerItemViewModel, ImageBannerItemView> onUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<ImageBannerItemViewModel, ImageBannerItemView> onVisibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<ImageBannerItemViewModel, ImageBannerItemView> onVisibilityStateChangedListener_epoxyGeneratedModel;

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    protected ImageBannerItemView buildView(ViewGroup parent) {
        ImageBannerItemView imageBannerItemView = new ImageBannerItemView(parent.getContext());
        // -1 is MATCH_PARENT for both width and height, so the item fills whatever container holds
        // it.
        imageBannerItemView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -1));
        return imageBannerItemView;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, ImageBannerItemView data, int position) {
        // Throws if any setter ran after addTo recorded the model's state.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(ImageBannerItemView object) {
        super.bind(object);
        // No assignment check here: the current value, even null, always replaces what a recycled
        // view showed.
        object.setBannerData(bannerData);
    }

    @Override
    public void bind(ImageBannerItemView imageBannerItemView, EpoxyModel<?> previousModel) {
        // A previous model of another type cannot be diffed, so a full bind runs.
        if (!(previousModel instanceof ImageBannerItemViewModel)) {
            bind(imageBannerItemView);
            return;
        }
        ImageBannerItemViewModel imageBannerItemViewModel = (ImageBannerItemViewModel) previousModel;
        super.bind(imageBannerItemView);
        BannerData bannerData = this.bannerData;
        // Example: previous data A, new data equal to A, no call; new data null, previous
        // non-null, setBannerData(null) clears the view; both null, no call.
        if (bannerData != null) {
            if (!bannerData.equals(imageBannerItemViewModel.bannerData)) {
                imageBannerItemView.setBannerData(this.bannerData);
            }
        } else if (imageBannerItemViewModel.bannerData != null) {
            imageBannerItemView.setBannerData(this.bannerData);
        }
    }

    @Override
    public int getSpanSize(int i, int i2, int i3) {
        // Returns the total span count, so each item takes a full row.
        return i;
    }

    @Override
    public void handlePostBind(ImageBannerItemView imageBannerItemView, int position) {
        OnModelBoundListener<ImageBannerItemViewModel, ImageBannerItemView> boundListener = onBoundListener_epoxyGeneratedModel;
        if (boundListener != null) {
            boundListener.onModelBound(this, imageBannerItemView, position);
        }
        // Runs after the listener, so a listener that changes the model fails this check.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
    }

    @Override
    public void unbind(ImageBannerItemView imageBannerItemView) {
        super.unbind(imageBannerItemView);
        OnModelUnboundListener<ImageBannerItemViewModel, ImageBannerItemView> unboundListener = onUnboundListener_epoxyGeneratedModel;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, imageBannerItemView);
        }
    }

    @Override
    public void onVisibilityStateChanged(int i, ImageBannerItemView imageBannerItemView) {
        OnModelVisibilityStateChangedListener<ImageBannerItemViewModel, ImageBannerItemView> stateListener = onVisibilityStateChangedListener_epoxyGeneratedModel;
        if (stateListener != null) {
            stateListener.onVisibilityStateChanged(this, imageBannerItemView, i);
        }
        // Only the optional listener and the base class see the change; nothing is forwarded to
        // the view.
        super.onVisibilityStateChanged(i, imageBannerItemView);
    }

    @Override
    public void onVisibilityChanged(float f, float f2, int i, int i2, ImageBannerItemView imageBannerItemView) {
        OnModelVisibilityChangedListener<ImageBannerItemViewModel, ImageBannerItemView> visibilityListener = onVisibilityChangedListener_epoxyGeneratedModel;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(this, imageBannerItemView, f, f2, i, i2);
        }
        super.onVisibilityChanged(f, f2, i, i2, imageBannerItemView);
    }

    @Override
    protected int getViewType() {
        return 0;
    }

    /**
     * Unlike BannerViewModel's list setter, null is accepted and stored.
     */
    public ImageBannerItemViewModel setBannerData(BannerData bannerData) {
        assignedFlags.set(0);
        // Called before the field changes, so Epoxy can report the mutation of an already added
        // model first.
        onMutation();
        this.bannerData = bannerData;
        return this;
    }

    @Override
    public ImageBannerItemViewModel id(long j) {
        super.id(j);
        return this;
    }

    @Override
    public ImageBannerItemViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public ImageBannerItemViewModel id(@Nullable CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    public ImageBannerItemViewModel layout(@LayoutRes int i) {
        // The view is built in buildView, so a layout resource cannot be used.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public ImageBannerItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        // Throws for the same reason as layout.
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ImageBannerItemViewModel)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        ImageBannerItemViewModel imageBannerItemViewModel = (ImageBannerItemViewModel) obj;
        // Listeners count only by whether they are set, so two models with different listeners of
        // the same kinds are equal.
        if ((this.onBoundListener_epoxyGeneratedModel == null) != (imageBannerItemViewModel.onBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onUnboundListener_epoxyGeneratedModel == null) != (imageBannerItemViewModel.onUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (imageBannerItemViewModel.onVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onVisibilityChangedListener_epoxyGeneratedModel == null) != (imageBannerItemViewModel.onVisibilityChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        BannerData bannerData = this.bannerData;
        // Two null values count as equal; otherwise BannerData.equals decides.
        if (bannerData == null ? imageBannerItemViewModel.bannerData == null : bannerData.equals(imageBannerItemViewModel.bannerData)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: each listener adds 0 or 1 (the last written with == null ? 0 : 1, giving
        // the same result), then the data's hash or 0 for null.
        int hashCode = ((((super.hashCode() * 31 + (this.onBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31
                + (this.onUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31
                + (this.onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31
                + (this.onVisibilityChangedListener_epoxyGeneratedModel == null ? 0 : 1)) * 31;
        BannerData bannerData = this.bannerData;
        return hashCode + (bannerData != null ? bannerData.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ImageBannerItemViewModel_{bannerData_BannerData=");
        sb.append(this.bannerData);
        sb.append("}");
        // The base class's description follows the closing brace.
        sb.append(super.toString());
        return sb.toString();
    }
}
