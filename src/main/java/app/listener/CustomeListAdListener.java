package app.listener;

import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.CustomeListActivity;

/**
 * Banner listener for CustomeListActivity. loadingText is hidden on both success and error.
 */
public class CustomeListAdListener implements AdListener {

    public final CustomeListActivity activity;

    public CustomeListAdListener(CustomeListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Ad ad, AdError error) {
        this.activity.loadingText.setVisibility(View.GONE);
        // fall back to an AdMob banner when the Facebook banner fails
        c.c.b.a.a.h adView = new c.c.b.a.a.h(this.activity);
        adView.setAdSize(c.c.b.a.a.f.f);
        adView.setAdUnitId(this.activity.getString(R.string.AM_BANNERID));
        // adFrame is cleared first so the replacement banner becomes its only child.
        this.activity.adFrame.removeAllViews();
        this.activity.adFrame.addView(adView);
        c.c.b.a.a.e.a_2 adRequest = new c.c.b.a.a.e.a_2();
        adView.a(new c.c.b.a.a.e(adRequest));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.activity.loadingText.setVisibility(View.GONE);
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
