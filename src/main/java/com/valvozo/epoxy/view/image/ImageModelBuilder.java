package com.valvozo.epoxy.view.image;

import androidx.annotation.Nullable;

import com.valvozo.epoxy.PaddingDp;
import com.valvozo.model.ClickImageAction;

import java.util.List;

/**
 * Builder for creating a model whose attributes are set through the
 * following methods.
 */
public interface ImageModelBuilder {

    /**
     * Each setter returns the builder so calls can be chained.
     */
    ImageModelBuilder models(List<ClickImageAction> models);

    /**
     * The subtitle may be null.
     */
    ImageModelBuilder subtitle(@Nullable CharSequence subtitle);

    ImageModelBuilder url(String url);

    ImageModelBuilder padding(PaddingDp paddingDp);
    ImageModelBuilder paddingRes(int paddingRes);
    ImageModelBuilder paddingDp(int paddingDp);

    ImageModelBuilder numViews(int visibleItemCount);

}
