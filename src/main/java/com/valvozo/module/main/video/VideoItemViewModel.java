/*
 * Epoxy model that holds a video URL, a landscape flag and a title for a VideoItemView. It records
 * each setter in a bitset and calls onMutation before every change, so Epoxy can detect edits made
 * after the model was added. On bind it pushes every attribute, or only those that differ when
 * Epoxy supplies the previous model. After binding it notifies the bound listener, validates again
 * and calls view.release(). equals and hashCode cover the attributes and whether each listener is
 * present, which Epoxy's diffing uses to decide whether to rebind.
 */
package com.valvozo.module.main.video;

import android.view.View;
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
import com.airbnb.epoxy.StringAttributeData;

import java.util.BitSet;

/**
 * Model for a VideoItemView built in code rather than inflated from a layout. The Epoxy
 * overrides only forward to the named methods below.
 */
public class VideoItemViewModel extends EpoxyModel<VideoItemView> implements GeneratedModel<VideoItemView>, VideoItemViewModelBuilder {


    /**
     * Bit 0 marks videoUrl, bit 1 videoPlayIsLandscape and bit 2 videoTitle, each set by its
     * setter.
     */
    private final BitSet assignedAttributes = new BitSet(3);
    private String videoUrl = null;

    private boolean videoPlayIsLandscape = false;

    /**
     * Holds the title as given and resolves it against the view's Context at bind time through
     * toString(Context).
     */
    private StringAttributeData videoTitle = new StringAttributeData(null);
    /**
     * Only whether each listener is null takes part in equals and hashCode, not the listener
     * instance itself.
     */
    private OnModelBoundListener<VideoItemViewModel, VideoItemView> onModelBoundListener;
    private OnModelUnboundListener<VideoItemViewModel, VideoItemView> onModelUnboundListener;
    private OnModelVisibilityStateChangedListener<VideoItemViewModel, VideoItemView> onModelVisibilityStateChangedListener;
    private OnModelVisibilityChangedListener<VideoItemViewModel, VideoItemView> onModelVisibilityChangedListener;

    @Override
    public VideoItemViewModel layout(@LayoutRes int layoutRes) {
        // Always throws, because withLayoutRes rejects layout resources for this code-built view.
        return withLayoutRes(layoutRes);
    }

    @Override
    public VideoItemViewModel spanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        return setSpanSizeOverride(spanSizeOverride);
    }

    @Override
    public VideoItemViewModel id(@Nullable Number... ids) {
        return setNumbers(ids);
    }

    @Override
    public void handlePreBind(EpoxyViewHolder previouslyBoundModel, VideoItemView view, int position) {
        // Runs before binding, so a model changed after being added fails here rather than showing
        // stale data.
        throwIfChangedSinceAdded(previouslyBoundModel, view, position);
    }

    @Override
    public void bind(VideoItemView view, EpoxyModel<?> previousModel) {
        // Epoxy calls this form when it has the previously bound model, allowing a partial update.
        bindChangedAttributes(view, previousModel);
    }

    @Override
    public VideoItemViewModelBuilder videoTitle(@Nullable CharSequence videoTitle) {
        return setVideoTitle(videoTitle);
    }

    @Override
    public VideoItemViewModelBuilder identify(@Nullable CharSequence id) {
        // Both identify and id(CharSequence) end in identifyString, so they set the same id.
        return identifyString(id);
    }

    @Override
    public void handlePostBind(VideoItemView view, int position) {
        bindAtPosition(view, position);
    }

    @Override
    public VideoItemViewModelBuilder videoPlayIsLandscape(boolean videoPlayIsLandscape) {
        return setVideoPlayIsLandscape(videoPlayIsLandscape);
    }

    @Override
    public VideoItemViewModelBuilder videoUrl(String videoUrl) {
        return setVideoUrl(videoUrl);
    }

    @Override
    public VideoItemViewModel id(@Nullable CharSequence key) {
        return identifyString(key);
    }

    @Override
    public VideoItemViewModel id(long id) {
        return identifyLong(id);
    }

    @Override
    public void bind(VideoItemView view) {
        bindAllAttributes(view);
    }

    @Override
    public void unbind(VideoItemView view) {
        unbindView(view);
    }

    @Override
    public void addTo(EpoxyController controller) {
        super.addTo(controller);
        // The debug validation runs after super.addTo, once the model belongs to the controller.
        addWithDebugValidation(controller);
    }

    /**
     * Width fills the parent and height wraps its content. No layout resource is involved, which
     * is why getDefaultLayout and withLayoutRes throw.
     */
    @Override
    protected VideoItemView buildView(ViewGroup parent) {
        VideoItemView view = new VideoItemView(parent.getContext());
        view.setLayoutParams(
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void throwIfChangedSinceAdded(EpoxyViewHolder previouslyBoundModel, VideoItemView view, int position) {
        validateStateHasNotChangedSinceAdded("The model was changed between being added to the controller and being bound.", position);
    }

    public void bindAllAttributes(VideoItemView view) {
        // super.bind runs first so the base model's binding happens before the view's own setters.
        super.bind(view);
        view.setVideoPlayIsLandscape(videoPlayIsLandscape);
        view.setVideoUrl(videoUrl);
        view.setVideoTitle(videoTitle.toString(view.getContext()));
    }

    public void bindChangedAttributes(VideoItemView element, EpoxyModel<?> value) {
        // A previous model of another type gives nothing to compare against, so every attribute is
        // pushed.
        if (!(value instanceof VideoItemViewModel)) {
            bindAllAttributes(element);
            return;
        }

        VideoItemViewModel previousModel = (VideoItemViewModel) value;
        super.bind(element);

        if (videoPlayIsLandscape != previousModel.videoPlayIsLandscape) {
            element.setVideoPlayIsLandscape(videoPlayIsLandscape);
        }
        // Null-safe comparison: two null URLs count as equal and skip the setter, while null
        // against non-null triggers it.
        if (videoUrl != null ? !videoUrl.equals(previousModel.videoUrl) : previousModel.videoUrl != null) {
            element.setVideoUrl(videoUrl);
        }
        if (videoTitle != null ? !videoTitle.equals(previousModel.videoTitle) : previousModel.videoTitle != null) {
            element.setVideoTitle(videoTitle.toString(element.getContext()));
        }
    }

    /**
     * Listener, validation and then view.release() run in that order after every bind.
     */
    public void bindAtPosition(VideoItemView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.onModelBound(this, view, position);
        }
        validateStateHasNotChangedSinceAdded("The model was changed during the bind call.", position);
        view.release();

    }

    public void unbindView(VideoItemView view) {
        super.unbind(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.onModelUnbound(this, view);
        }
    }

    @Override
    public void onVisibilityStateChanged(int visibilityState, VideoItemView view) {
        // The listener sees the new state before the base class handles it.
        if (onModelVisibilityStateChangedListener != null) {
            onModelVisibilityStateChangedListener.onVisibilityStateChanged(this, view, visibilityState);
        }
        super.onVisibilityStateChanged(visibilityState, view);
    }

    @Override
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int totalVisibleHeight, int totalVisibleWidth, VideoItemView view) {
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener
                    .onVisibilityChanged(this, view, percentVisibleHeight, percentVisibleWidth, totalVisibleHeight, totalVisibleWidth);
        }
        super.onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, totalVisibleHeight, totalVisibleWidth, view);
    }


    public VideoItemViewModel setVideoUrl(String videoUrl) {
        assignedAttributes.set(0);
        // onMutation runs before the field changes, so a rejected mutation leaves the old value in
        // place.
        onMutation();
        this.videoUrl = videoUrl;
        return this;
    }

    public VideoItemViewModel setVideoPlayIsLandscape(boolean videoPlayIsLandscape) {
        assignedAttributes.set(1);
        onMutation();
        this.videoPlayIsLandscape = videoPlayIsLandscape;
        return this;
    }

    public VideoItemViewModel setVideoTitle(@Nullable CharSequence videoTitle) {
        onMutation();
        assignedAttributes.set(2);
        // The title is written into the existing StringAttributeData rather than a new one, so the
        // field itself never becomes null.
        this.videoTitle.setValue(videoTitle);
        return this;
    }

    @Override
    @LayoutRes
    protected int getDefaultLayout() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    protected int getViewType() {
        // Returns a fixed type rather than deriving one from a layout, since getDefaultLayout
        // throws.
        return 0;
    }

    @Override
    public int getSpanSize(int totalSpanCount, int position, int itemCount) {
        // Returning the full span count makes each item fill a whole row in a grid.
        return totalSpanCount;
    }

    public VideoItemViewModel identifyLong(long id) {
        super.id(id);
        return this;
    }

    public VideoItemViewModel setNumbers(@Nullable Number... ids) {
        super.id(ids);
        return this;
    }

    public VideoItemViewModel identifyString(@Nullable CharSequence key) {
        super.id(key);
        return this;
    }

    public VideoItemViewModel withLayoutRes(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public VideoItemViewModel setSpanSizeOverride(@Nullable EpoxyModel.SpanSizeOverrideCallback spanSizeOverride) {
        super.spanSizeOverride(spanSizeOverride);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof VideoItemViewModel)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        VideoItemViewModel that = (VideoItemViewModel) o;
        // Two models differ if one has a listener and the other does not, even when their
        // attributes match.
        if ((onModelBoundListener == null) != (that.onModelBoundListener == null)) {
            return false;
        }
        if ((onModelUnboundListener == null) != (that.onModelUnboundListener == null)) {
            return false;
        }
        if ((onModelVisibilityStateChangedListener == null) != (that.onModelVisibilityStateChangedListener == null)) {
            return false;
        }
        if ((onModelVisibilityChangedListener == null) != (that.onModelVisibilityChangedListener == null)) {
            return false;
        }
        if (videoUrl != null ? !videoUrl.equals(that.videoUrl) : that.videoUrl != null) {
            return false;
        }
        if (videoPlayIsLandscape != that.videoPlayIsLandscape) {
            return false;
        }
        if (videoTitle != null ? !videoTitle.equals(that.videoTitle) : that.videoTitle != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each term mirrors an equals check. A model with only the bound listener adds 1 at the
        // first step, so listener presence alone changes the hash.
        result = 31 * result + (onModelBoundListener != null ? 1 : 0);
        result = 31 * result + (onModelUnboundListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityStateChangedListener != null ? 1 : 0);
        result = 31 * result + (onModelVisibilityChangedListener != null ? 1 : 0);
        result = 31 * result + (videoUrl != null ? videoUrl.hashCode() : 0);
        result = 31 * result + (videoPlayIsLandscape ? 1 : 0);
        result = 31 * result + (videoTitle != null ? videoTitle.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The base model's string is appended after this model's three fields.
        return "VideoItemViewModel_{" +
                "videoUrl_String=" + videoUrl +
                ", videoPlayIsLandscape_Boolean=" + videoPlayIsLandscape +
                ", videoTitle_StringAttributeData=" + videoTitle +
                "}" + super.toString();
    }
}
