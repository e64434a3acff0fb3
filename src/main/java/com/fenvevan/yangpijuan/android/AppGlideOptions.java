package com.fenvevan.yangpijuan.android;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options {@link AppGlideRequestManager} keeps as its defaults.
 */
public class AppGlideOptions extends RequestOptions {
}
