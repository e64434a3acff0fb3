/*
 * Declares the chainable setters a caller uses to fill in one goods row: an Epoxy id, a click
 * callback that receives the model and its view, and string values for coupon, sales count,
 * prices, commission, image, shop, title and platform. Each setter returns the builder so calls
 * can be chained, and GoodItemViewModel implements it.
 */
package com.valvozo.epoxy.view;

import androidx.annotation.Nullable;

import com.airbnb.epoxy.OnModelClickListener;

public interface GoodItemViewBuilder {

  GoodItemViewBuilder setId(@Nullable CharSequence key);

  GoodItemViewBuilder setOnClickListener(OnModelClickListener<GoodItemViewModel, GoodItemView> onClickListener);

  GoodItemViewBuilder setCouponAmount(String couponAmount);

  GoodItemViewBuilder setSoldCount(String soldCount);

  GoodItemViewBuilder setOriginalPrice(String originalPrice);

  GoodItemViewBuilder setCommission(String commission);

  GoodItemViewBuilder setUpdateCommission(String updateCommission);

  GoodItemViewBuilder setImage(String image);

  GoodItemViewBuilder setShopName(String shopName);

  GoodItemViewBuilder setTitle(String title);

  GoodItemViewBuilder setPlatform(String platform);
}
