package app.listener;

import android.view.View;

import c.c.b.a.a.e;
import c.c.b.a.a.f;
import c.c.b.a.a.h;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.ViewWallpaperActivity;

public class WallpaperAdListener implements AdListener {
    public final ViewWallpaperActivity activity ;
    public WallpaperAdListener(ViewWallpaperActivity c){
        activity = c;
    }
    @Override
    public void onAdLoaded(Ad ad) {
        // The loading text is hidden only once this banner loads.
        activity.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Fall back to a banner from the other ad network
        h AM_bannerView = new h(activity);
        AM_bannerView.setAdSize(f.f);
        AM_bannerView.setAdUnitId(activity.getString(R.string.AM_BANNERID));

        // The frame is cleared first so the fallback banner is the only view in it.
        activity.adFrame.removeAllViews();
        activity.adFrame.addView(AM_bannerView);

        e.a_2 adRequestBuilder = new e.a_2();
           AM_bannerView.a(new e(adRequestBuilder));
    }

    @Override
    public void onAdClicked(Ad ad) {}

    @Override
    public void onLoggingImpression(Ad ad) {}

}
