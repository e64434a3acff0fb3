/*
 * Describes an Epoxy model that builds a BannerView in code and carries seven optional banner
 * settings for it. Each setter records the assignment in assignedFlags and calls onMutation. The
 * plain bind pushes every assigned value to the view and resets each unassigned one to the view's
 * default. The diffing bind compares against the previous model and touches only settings whose
 * value or assignment changed. After either bind, handlePostBind runs the bound listener,
 * re-validates the model and calls setupBanner, while visibility state changes also reach
 * scrollBanner.
 */
package com.valvozo.epoxy.view.banner;

import android.graphics.drawable.Drawable;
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

public class BannerViewModel extends EpoxyModel<BannerView> implements GeneratedModel<BannerView> {

    /**
     * Bit 0 of assignedFlags. It shares a slot with backgroundImage (bit 2): setBackgroundImageRes
     * clears bit 2 and nulls the drawable, and bind gives the resource priority when both bits are
     * set.
     */
    private int backgroundImageRes;
    private int updateHeight;
    private Drawable backgroundImage = null;
    private boolean bannerAutoTurning;
    private List<? extends EpoxyModel<?>> bannerData;
    private int dotsIndicatorSelectColor;
    private int dotsIndicatorUnselectedColor;

    // One bit per property: set when the property was assigned on this model.
    private final BitSet assignedFlags = new BitSet(7);

    private OnModelBoundListener<BannerViewModel, BannerView> onBoundListener_epoxyGeneratedModel;
    private OnModelUnboundListener<BannerViewModel, BannerView> onUnboundListener_epoxyGeneratedModel;
    private OnModelVisibilityChangedListener<BannerViewModel, BannerView> onVisibilityChangedListener_epoxyGeneratedModel;
    private OnModelVisibilityStateChangedListener<BannerViewModel, BannerView> onVisibilityStateChangedListener_epoxyGeneratedModel;

    /**
     * Besides adding the model, records its state so later validateStateHasNotChangedSinceAdded
     * calls can detect a setter used after adding.
     */
    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        addWithDebugValidation(controller);
    }

    @Override
    protected BannerView buildView(ViewGroup parent) {
        BannerView bannerView = new BannerView(parent.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the banner spans the parent's width and
        // takes its height from its content.
        bannerView.setLayoutParams(new ViewGroup.MarginLayoutParams(-1, -2));
        return bannerView;
    }

    @Override
    public void handlePreBind(EpoxyViewHolder holder, BannerView data, int position) {
        // Fails the bind if any setter ran after addTo, since the state no longer matches what
        // addTo recorded.
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    @Override
    public void bind(BannerView object) {
        super.bind(object);
        // Every unassigned setting is reset rather than skipped, so a recycled view never keeps
        // the values of the model it showed before.
        if (assignedFlags.get(5)) {
            object.setDotsIndicatorSelectColor(dotsIndicatorSelectColor);
        } else {
            object.resetDotsIndicatorSelectColor();
        }
        if (assignedFlags.get(3)) {
            object.setBannerAutoTurning(bannerAutoTurning);
        } else {
            object.enableAutoTurning();
        }
        if (assignedFlags.get(6)) {
            object.setDotsIndicatorUnselectedColor(dotsIndicatorUnselectedColor);
        } else {
            object.resetDotsIndicatorUnselectedColor();
        }
        // The resource wins over the drawable; with neither assigned, the background resource is
        // reset.
        if (assignedFlags.get(0)) {
            object.setBackgroundImageRes(backgroundImageRes);
        } else if (assignedFlags.get(2)) {
            object.setBackgroundImage(backgroundImage);
        } else {
            object.resetBackgroundImageRes();
        }
        if (assignedFlags.get(4)) {
            object.setBannerData(bannerData);
        } else {
            object.clearBannerData();
        }
        if (assignedFlags.get(1)) {
            object.setHeight(updateHeight);
        } else {
            object.resetHeight();
        }
    }

    @Override
    public void bind(BannerView bannerView, EpoxyModel<?> previousModel) {
        // A previous model of another type gives nothing to compare against, so a full bind runs
        // instead.
        if (!(previousModel instanceof BannerViewModel)) {
            bind(bannerView);
            return;
        }
        BannerViewModel bannerViewModel = (BannerViewModel) previousModel;
        super.bind(bannerView);
        // Pattern for each setting: if assigned here, set it only when the value differs from the
        // previous model; if unassigned here but assigned there, reset it; if neither, the view
        // already holds its default. Example: previous select color assigned, this one not, so
        // resetDotsIndicatorSelectColor runs.
        if (assignedFlags.get(5)) {
            if (dotsIndicatorSelectColor != bannerViewModel.dotsIndicatorSelectColor) {
                bannerView.setDotsIndicatorSelectColor(dotsIndicatorSelectColor);
            }
        } else if (bannerViewModel.assignedFlags.get(5)) {
            bannerView.resetDotsIndicatorSelectColor();
        }
        if (assignedFlags.get(3)) {
            if (bannerAutoTurning != bannerViewModel.bannerAutoTurning) {
                bannerView.setBannerAutoTurning(bannerAutoTurning);
            }
        } else if (bannerViewModel.assignedFlags.get(3)) {
            bannerView.enableAutoTurning();
        }
        if (assignedFlags.get(6)) {
            if (dotsIndicatorUnselectedColor != bannerViewModel.dotsIndicatorUnselectedColor) {
                bannerView.setDotsIndicatorUnselectedColor(dotsIndicatorUnselectedColor);
            }
        } else if (bannerViewModel.assignedFlags.get(6)) {
            bannerView.resetDotsIndicatorUnselectedColor();
        }
        if (assignedFlags.get(0)) {
            if (backgroundImageRes != bannerViewModel.backgroundImageRes) {
                bannerView.setBackgroundImageRes(backgroundImageRes);
            }
        } else if (assignedFlags.get(2)) {
            if (!bannerViewModel.assignedFlags.get(2) || (backgroundImage == null) != (bannerViewModel.backgroundImage == null)) {
                bannerView.setBackgroundImage(backgroundImage);
            }
        } else if (bannerViewModel.assignedFlags.get(0) || bannerViewModel.assignedFlags.get(2)) {
            bannerView.resetBackgroundImageRes();
        }
        if (assignedFlags.get(4)) {
            // The setter rejects null, so the list is normally non-null here; the call is skipped
            // only when both lists are equal by List.equals.
            if (bannerViewModel.assignedFlags.get(4)) {
                List<? extends EpoxyModel<?>> list = bannerData;
                if (list != null) {
                    if (!list.equals(bannerViewModel.bannerData)) {
                        bannerView.setBannerData(bannerData);
                    }
                } else if (bannerViewModel.bannerData != null) {
                    bannerView.setBannerData(bannerData);
                }
            } else {
                bannerView.setBannerData(bannerData);
            }
        } else if (bannerViewModel.assignedFlags.get(4)) {
            bannerView.clearBannerData();
        }
        if (assignedFlags.get(1)) {
            if (updateHeight != bannerViewModel.updateHeight) {
                bannerView.setHeight(updateHeight);
            }
        } else if (bannerViewModel.assignedFlags.get(1)) {
            bannerView.resetHeight();
        }
    }

    /**
     * Returns the total span count, so the banner always takes a whole row in a grid.
     */
    @Override
    public int getSpanSize(int i, int i2, int i3) {
        return i;
    }

    @Override
    public void handlePostBind(BannerView bannerView, int position) {
        OnModelBoundListener<BannerViewModel, BannerView> boundListener = onBoundListener_epoxyGeneratedModel;
        if (boundListener != null) {
            boundListener.onModelBound(this, bannerView, position);
        }
        // Validation runs after the listener, so a listener that mutates the model makes this bind
        // fail.
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        // Runs after every bind, once all settings above have reached the view.
        bannerView.setupBanner();
    }

    @Override
    public void unbind(BannerView bannerView) {
        super.unbind(bannerView);
        OnModelUnboundListener<BannerViewModel, BannerView> unboundListener = onUnboundListener_epoxyGeneratedModel;
        if (unboundListener != null) {
            unboundListener.onModelUnbound(this, bannerView);
        }
    }

    @Override
    public void onVisibilityStateChanged(int i, BannerView bannerView) {
        OnModelVisibilityStateChangedListener<BannerViewModel, BannerView> stateListener = onVisibilityStateChangedListener_epoxyGeneratedModel;
        if (stateListener != null) {
            stateListener.onVisibilityStateChanged(this, bannerView, i);
        }
        // The view receives the raw Epoxy visibility state before the base class handles it.
        bannerView.scrollBanner(i);
        super.onVisibilityStateChanged(i, bannerView);
    }

    @Override
    public void onVisibilityChanged(float f, float f2, int i, int i2, BannerView bannerView) {
        OnModelVisibilityChangedListener<BannerViewModel, BannerView> visibilityListener = onVisibilityChangedListener_epoxyGeneratedModel;
        if (visibilityListener != null) {
            visibilityListener.onVisibilityChanged(this, bannerView, f, f2, i, i2);
        }
        super.onVisibilityChanged(f, f2, i, i2, bannerView);
    }

    public BannerViewModel setBackgroundImageRes(int i) {
        assignedFlags.set(0);
        assignedFlags.clear(2);
        backgroundImage = null;
        // onMutation runs before the field write, so Epoxy can report a change to a model that was
        // already added before the state is altered.
        onMutation();
        backgroundImageRes = i;
        return this;
    }

    /**
     * Bit 1; bind applies the value with setHeight or calls resetHeight when unset.
     */
    public BannerViewModel setUpdateHeight(int i) {
        assignedFlags.set(1);
        onMutation();
        updateHeight = i;
        return this;
    }

    @Override
    protected int getViewType() {
        // Zero because there is no layout resource; layout and getDefaultLayout both throw.
        return 0;
    }

    @Override
    public boolean shouldSaveViewState() {
        // Tells Epoxy to save and restore the view's state for this model when it is recycled.
        return true;
    }

    public BannerViewModel setBannerAutoTurning(boolean z) {
        assignedFlags.set(3);
        onMutation();
        bannerAutoTurning = z;
        return this;
    }

    public BannerViewModel setBannerData(List<? extends EpoxyModel<?>> list) {
        // Null is rejected, so an assigned bannerData is never null; clearing is done by leaving
        // the setting unassigned.
        if (list == null) {
            throw new IllegalArgumentException("bannerData cannot be null");
        }
        assignedFlags.set(4);
        onMutation();
        bannerData = list;
        return this;
    }

    public BannerViewModel setDotsIndicatorSelectColor(int i) {
        assignedFlags.set(5);
        onMutation();
        dotsIndicatorSelectColor = i;
        return this;
    }

    public BannerViewModel setDotsIndicatorUnselectedColor(int i) {
        assignedFlags.set(6);
        onMutation();
        dotsIndicatorUnselectedColor = i;
        return this;
    }

    @Override
    public BannerViewModel id(long j) {
        super.id(j);
        return this;
    }

    @Override
    public BannerViewModel id(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    @Override
    public BannerViewModel id(@Nullable CharSequence charSequence) {
        super.id(charSequence);
        return this;
    }

    @Override
    public BannerViewModel layout(@LayoutRes int i) {
        // The view comes from buildView, so a layout resource cannot be used.
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    @Override
    public BannerViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback callback) {
        super.spanSizeOverride(callback);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof BannerViewModel)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        BannerViewModel bannerViewModel = (BannerViewModel) obj;
        // Listeners are compared only by whether they are set, not by identity, so swapping one
        // listener for another keeps the models equal.
        if ((this.onBoundListener_epoxyGeneratedModel == null) != (bannerViewModel.onBoundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onUnboundListener_epoxyGeneratedModel == null) != (bannerViewModel.onUnboundListener_epoxyGeneratedModel == null)) {
            return false;
        }
        if ((this.onVisibilityStateChangedListener_epoxyGeneratedModel == null) != (bannerViewModel.onVisibilityStateChangedListener_epoxyGeneratedModel == null)) {
            return false;
        }
        // As in the diffing bind, backgroundImage counts only by null-ness.
        if ((this.onVisibilityChangedListener_epoxyGeneratedModel == null) != (bannerViewModel.onVisibilityChangedListener_epoxyGeneratedModel == null) || this.backgroundImageRes != bannerViewModel.backgroundImageRes || this.updateHeight != bannerViewModel.updateHeight || (this.backgroundImage == null) != (bannerViewModel.backgroundImage == null) || this.bannerAutoTurning != bannerViewModel.bannerAutoTurning) {
            return false;
        }
        List<? extends EpoxyModel<?>> list = this.bannerData;
        if (list == null ? bannerViewModel.bannerData == null : list.equals(bannerViewModel.bannerData)) {
            return this.dotsIndicatorSelectColor == bannerViewModel.dotsIndicatorSelectColor && this.dotsIndicatorUnselectedColor == bannerViewModel.dotsIndicatorUnselectedColor;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Mirrors equals term by term with multiplier 31: each listener and the drawable add 0 or
        // 1, so equal models always hash alike.
        int hashCode = ((((((((super.hashCode() * 31 + (this.onBoundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31
                + (this.onUnboundListener_epoxyGeneratedModel != null ? 1 : 0)) * 31
                + (this.onVisibilityStateChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31
                + (this.onVisibilityChangedListener_epoxyGeneratedModel != null ? 1 : 0)) * 31
                + this.backgroundImageRes) * 31 + this.updateHeight) * 31
                + (this.backgroundImage == null ? 0 : 1)) * 31 + (this.bannerAutoTurning ? 1 : 0)) * 31;
        List<? extends EpoxyModel<?>> list = this.bannerData;
        return ((hashCode + (list != null ? list.hashCode() : 0)) * 31 + this.dotsIndicatorSelectColor) * 31 + this.dotsIndicatorUnselectedColor;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BannerViewModel_{backgroundImageRes_Int=");
        sb.append(this.backgroundImageRes);
        sb.append(", updateHeight_Int=");
        sb.append(this.updateHeight);
        sb.append(", backgroundImage_Drawable=");
        sb.append(this.backgroundImage);
        sb.append(", bannerAutoTurning_Boolean=");
        sb.append(this.bannerAutoTurning);
        sb.append(", bannerData_List=");
        sb.append(this.bannerData);
        sb.append(", dotsIndicatorSelectColor_Int=");
        sb.append(this.dotsIndicatorSelectColor);
        sb.append(", dotsIndicatorUnselectedColor_Int=");
        sb.append(this.dotsIndicatorUnselectedColor);
        sb.append("}");
        // The base class's description is appended after the closing brace.
        sb.append(super.toString());
        return sb.toString();
    }
}
