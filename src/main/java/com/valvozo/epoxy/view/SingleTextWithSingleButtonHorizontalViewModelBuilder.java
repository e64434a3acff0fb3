/*
 * Declares chained setters for a horizontal row model with a title, subtitle and button text; each
 * returns the builder so calls can be strung together, and every text may be null.
 */
package com.valvozo.epoxy.view;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelClickListener;

public interface SingleTextWithSingleButtonHorizontalViewModelBuilder {
    SingleTextWithSingleButtonHorizontalViewModelBuilder title(@Nullable CharSequence title);

    SingleTextWithSingleButtonHorizontalViewModelBuilder subtitle(@Nullable CharSequence subtitle);

    SingleTextWithSingleButtonHorizontalViewModelBuilder buttonText(@Nullable CharSequence buttonText);

    SingleTextWithSingleButtonHorizontalViewModelBuilder onBind(
            OnModelClickListener<SingleTextWithSingleButtonHorizontalViewModel, SingleTextWithSingleButtonHorizontalView> listener
    );
}
