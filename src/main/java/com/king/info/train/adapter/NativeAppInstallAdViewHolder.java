/*
 * Sets up an inflated app install ad row for the ad SDK. The row's root view is cast to a
 * NativeAppInstallAdView, and each child view is registered as the slot for one ad asset. A later
 * bind step reads those slots back from the ad view and fills them. Registration happens once per
 * inflated view, in the constructor.
 */
package com.king.info.train.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.king.info.train.R;

public class NativeAppInstallAdViewHolder extends RecyclerView.ViewHolder {
  NativeAppInstallAdViewHolder(View view) {
    super(view);
    // Get the ad view.
    NativeAppInstallAdView adView = (NativeAppInstallAdView) view;

    // Register the view used for each individual asset.
    MediaView mediaView = (MediaView) adView.findViewById(R.id.appinstall_media);
    adView.setMediaView(mediaView);
    // Each setter pairs one asset slot with a view id from the layout; an id absent from the
    // layout leaves that slot null.
    adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
    adView.setBodyView(adView.findViewById(R.id.appinstall_body));
    adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
    adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
    adView.setPriceView(adView.findViewById(R.id.appinstall_price));
    adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
    adView.setStoreView(adView.findViewById(R.id.appinstall_store));
  }
}
