/*
 * Registers the child views of an inflated content ad row with its NativeContentAdView, one slot
 * per ad asset, so a later bind step can look them up on the ad view and fill them. The cast in
 * the constructor requires the row's root view to be a NativeContentAdView.
 */
package com.king.info.train.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.king.info.train.R;

public class NativeContentAdViewHolder extends RecyclerView.ViewHolder {

    NativeContentAdViewHolder(View view) {
        super(view);
        NativeContentAdView adView = (NativeContentAdView) view;

        // Register individual views with the ad view.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        adView.setLogoView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
    }
}
