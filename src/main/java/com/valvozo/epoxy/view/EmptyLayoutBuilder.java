/*
 * Chained setters for an empty-state model's image, background, text and id, each returning the
 * builder, which EmptyLayoutModel implements.
 */
package com.valvozo.epoxy.view;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public interface EmptyLayoutBuilder {

    EmptyLayoutBuilder setImageResource(int imageResource);

    EmptyLayoutBuilder setBackgroundResource(int backgroundResource);

    EmptyLayoutBuilder setTextRes(@StringRes int textRes);

    EmptyLayoutBuilder setText(@Nullable CharSequence text);

    EmptyLayoutBuilder setIdString(@Nullable CharSequence id);

}
