/*
 * Chainable setters for a video item model; VideoItemViewModel implements each by forwarding to
 * its own setter or id method.
 */
package com.valvozo.module.main.video;

import androidx.annotation.Nullable;

public interface VideoItemViewModelBuilder {
    VideoItemViewModelBuilder videoTitle(@Nullable CharSequence videoTitle);

    VideoItemViewModelBuilder identify(@Nullable CharSequence id);

    VideoItemViewModelBuilder videoPlayIsLandscape(boolean videoPlayIsLandscape);

    VideoItemViewModelBuilder videoUrl(String videoUrl);

}
