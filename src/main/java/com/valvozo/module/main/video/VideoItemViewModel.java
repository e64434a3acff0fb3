package com.valvozo.module.main.video;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.airbnb.epoxy.ap;
import com.airbnb.epoxy.at;
import com.airbnb.epoxy.au;
import com.airbnb.epoxy.av;
import com.airbnb.epoxy.aw;
import com.airbnb.epoxy.n;
import com.airbnb.epoxy.s;
import com.airbnb.epoxy.v;
import com.airbnb.epoxy.y;

import java.util.BitSet;

/**
 * Model for a VideoItemView built in code rather than inflated from a layout. The short-named
 * overrides only forward to the named methods below.
 */
public class VideoItemViewModel extends s implements y, VideoItemViewModelBuilder {


    /**
     * Bit 0 marks videoUrl as set, bit 1 videoPlayIsLandscape, bit 2 videoTitle.
     */
    private final BitSet assignedAttributes = new BitSet(3);
    private String videoUrl = null;

    private boolean videoPlayIsLandscape = false;

    private aw videoTitle = new aw(null);
    private ap<VideoItemViewModel, VideoItemView> onModelBoundListener;
    private at<VideoItemViewModel, VideoItemView> onModelUnboundListener;
    private av<VideoItemViewModel, VideoItemView> onModelVisibilityStateChangedListener;
    private au<VideoItemViewModel, VideoItemView> onModelVisibilityChangedListener;

    @Override
    public s E(@LayoutRes int layoutRes) {
        return withLayoutRes(layoutRes);
    }

    @Override
    protected View a(ViewGroup parent) {
        return buildView(parent);
    }

    @Override
    public s a(@Nullable s.b spanSizeOverride) {
        return setSpanSizeOverride(spanSizeOverride);
    }

    @Override
    public s a(@Nullable Number[] ids) {
        return setNumbers(ids);
    }

    @Override
    public void a(float percentVisibleHeight, float percentVisibleWidth, int totalVisibleHeight, int totalVisibleWidth, Object view) {
        onVisibilityChanged(percentVisibleHeight, percentVisibleWidth, totalVisibleHeight, totalVisibleWidth, (VideoItemView) view);
    }

    @Override
    public void a(v previouslyBoundModel, Object view, int position) {
        throwIfChangedSinceAdded(previouslyBoundModel, (VideoItemView) view, position);
    }

    @Override
    public void a(Object view, s previousModel) {
        bindChangedAttributes((VideoItemView) view, previousModel);
    }

    @Override
    public VideoItemViewModelBuilder videoTitle(@Nullable CharSequence videoTitle) {
        return setVideoTitle(videoTitle);
    }

    @Override
    public VideoItemViewModelBuilder identify(@Nullable CharSequence id) {
        return identifyString(id);
    }

    @Override
    public void b(Object view, int position) {
        bindAtPosition((VideoItemView) view, position);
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
    public s d(@Nullable CharSequence key) {
        return identifyString(key);
    }

    @Override
    public void d(int visibilityState, Object view) {
        onVisibilityStateChanged(visibilityState, (VideoItemView) view);
    }

    @Override
    public s m(long id) {
        return identifyLong(id);
    }

    @Override
    public void p(Object view) {
        bindAllAttributes((VideoItemView) view);
    }

    @Override
    public void q(Object view) {
        unbindView((VideoItemView) view);
    }

    @Override
    public void d(n holder) {
        super.d(holder);
        e(holder);
    }

    /**
     * Width fills the parent and height wraps its content. No layout resource is involved, which
     * is why bH and withLayoutRes throw.
     */
    protected VideoItemView buildView(ViewGroup parent) {
        VideoItemView view = new VideoItemView(parent.getContext());
        view.setLayoutParams(
                new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    public void throwIfChangedSinceAdded(v previouslyBoundModel, VideoItemView view, int position) {
        b("The model was changed between being added to the controller and being bound.", position);
    }

    /**
     * Pushes all three attributes, whether or not they changed.
     */
    public void bindAllAttributes(VideoItemView view) {
        super.p(view);
        view.setVideoPlayIsLandscape(videoPlayIsLandscape);
        view.setVideoUrl(videoUrl);
        view.setVideoTitle(videoTitle.z(view.getContext()));
    }

    /**
     * Only attributes that differ from the previous model reach the view. A previous model of
     * another type falls back to a full bind.
     */
    public void bindChangedAttributes(VideoItemView element, s value) {
        if (!(value instanceof VideoItemViewModel)) {
            bindAllAttributes(element);
            return;
        }

        VideoItemViewModel previousModel = (VideoItemViewModel) value;
        super.p(element);

        if (videoPlayIsLandscape != previousModel.videoPlayIsLandscape) {
            element.setVideoPlayIsLandscape(videoPlayIsLandscape);
        }
        // Null-safe comparison: two null URLs count as unchanged.
        if (videoUrl != null ? !videoUrl.equals(previousModel.videoUrl) : previousModel.videoUrl != null) {
            element.setVideoUrl(videoUrl);
        }
        if (videoTitle != null ? !videoTitle.equals(previousModel.videoTitle) : previousModel.videoTitle != null) {
            element.setVideoTitle(videoTitle.z(element.getContext()));
        }
    }

    /**
     * The bound listener runs first. view.release() then runs on every bind, after the listener.
     */
    public void bindAtPosition(VideoItemView view, int position) {
        if (onModelBoundListener != null) {
            onModelBoundListener.a(this, view, position);
        }
        b("The model was changed during the bind call.", position);
        view.release();

    }

    public void unbindView(VideoItemView view) {
        super.q(view);
        if (onModelUnboundListener != null) {
            onModelUnboundListener.a(this, view);
        }
    }

    /**
     * Listener first, then the superclass.
     */
    public void onVisibilityStateChanged(int visibilityState, VideoItemView view) {
        if (onModelVisibilityStateChangedListener != null) {
            onModelVisibilityStateChangedListener.b(this, view, visibilityState);
        }
        super.d(visibilityState, view);
    }

    /**
     * Listener first, then the superclass.
     */
    public void onVisibilityChanged(float percentVisibleHeight, float percentVisibleWidth, int totalVisibleHeight, int totalVisibleWidth, VideoItemView view) {
        if (onModelVisibilityChangedListener != null) {
            onModelVisibilityChangedListener
                    .a(this, view, percentVisibleHeight, percentVisibleWidth, totalVisibleHeight, totalVisibleWidth);
        }
        super.a(percentVisibleHeight, percentVisibleWidth, totalVisibleHeight, totalVisibleWidth, view);
    }


    /**
     * Each setter records its bit in assignedAttributes before storing the value.
     */
    public VideoItemViewModel setVideoUrl(String videoUrl) {
        assignedAttributes.set(0);
        bK();
        this.videoUrl = videoUrl;
        return this;
    }

    public VideoItemViewModel setVideoPlayIsLandscape(boolean videoPlayIsLandscape) {
        assignedAttributes.set(1);
        bK();
        this.videoPlayIsLandscape = videoPlayIsLandscape;
        return this;
    }

    public VideoItemViewModel setVideoTitle(@Nullable CharSequence videoTitle) {
        bK();
        assignedAttributes.set(2);
        this.videoTitle.f(videoTitle);
        return this;
    }

    @Override
    @LayoutRes
    protected int bH() {
        throw new UnsupportedOperationException("Layout resources are unsupported for views created programmatically.");
    }

    @Override
    protected int bF() {
        return 0;
    }

    /**
     * Uses the span count passed as widthSpec, whatever totalSpanCount or position are.
     */
    @Override
    public int a(int widthSpec, int totalSpanCount, int position) {
        return widthSpec;
    }

    public VideoItemViewModel identifyLong(long id) {
        super.m(id);
        return this;
    }

    public VideoItemViewModel setNumbers(@Nullable Number... ids) {
        super.a(ids);
        return this;
    }

    public VideoItemViewModel identifyString(@Nullable CharSequence key) {
        super.d(key);
        return this;
    }

    public VideoItemViewModel withLayoutRes(@LayoutRes int layoutRes) {
        throw new UnsupportedOperationException("Layout resources are unsupported with programmatic views.");
    }

    public VideoItemViewModel setSpanSizeOverride(@Nullable s.b spanSizeOverride) {
        super.a(spanSizeOverride);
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
        // Listeners are compared only by whether each is set, not by instance. Swapping one
        // listener for another does not make two models unequal.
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
        // Mirrors equals: listeners add only 1 or 0, so equal models hash alike.
        int result = super.hashCode();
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
        return "VideoItemViewModel_{" +
                "videoUrl_String=" + videoUrl +
                ", videoPlayIsLandscape_Boolean=" + videoPlayIsLandscape +
                ", videoTitle_StringAttributeData=" + videoTitle +
                "}" + super.toString();
    }
}
