/*
 * Wraps one AdMob banner view for a host activity. The constructor creates the view, and one of
 * the two load methods sets its ad unit and size, pins it to the bottom or top of a RelativeLayout
 * and requests an ad. pause, resume and destroy pass the host's lifecycle on to the view. Call
 * only one load method per instance, because the same view is added to a layout each time and
 * Android rejects adding a view that already has a parent.
 */
package com.torlavio.callrecorderforandroid;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdHelper {
    private AdView adView = null;

    public AdHelper(final Context context) {
        adView = new AdView(context);
    }

    public void destroy() {
        if (adView != null) adView.destroy();
    }

    /**
     * context must be an Activity, because it is cast to find the layout. layoutId must name a
     * RelativeLayout in that activity's content, and adId is a string resource that holds the ad
     * unit id.
     */
    public void loadBottomBanner(final Context context, final int layoutId, final int adId){
        adView.setAdUnitId(context.getResources().getString(adId));
        adView.setAdSize(AdSize.BANNER);
        RelativeLayout layout = ((Activity) context).findViewById(layoutId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(adView, params);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Same steps as loadBottomBanner, but ALIGN_PARENT_TOP anchors the full-width banner to the
     * top edge instead of the bottom.
     */
    public void loadTopBanner(final Context context, final int layoutId, final int adId){
        adView.setAdUnitId(context.getResources().getString(adId));
        adView.setAdSize(AdSize.BANNER);
        RelativeLayout layout = ((Activity) context).findViewById(layoutId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layout.addView(adView, params);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void pause() {
        if (adView != null) adView.pause();
    }

    public void resume() {
        if (adView != null) adView.resume();
    }

}
