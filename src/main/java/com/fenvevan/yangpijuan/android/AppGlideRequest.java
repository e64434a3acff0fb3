package com.fenvevan.yangpijuan.android;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The request builder that {@link AppGlideRequestManager} hands out for each resource type.
 */
public class AppGlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> {
    AppGlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                    @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
