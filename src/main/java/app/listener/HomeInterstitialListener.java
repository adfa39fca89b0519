/*
 * Facebook interstitial listener on the home screen. Whatever the ad does, the user ends up on the
 * screen chosen in the activity's selectedScreen. On a load, the loading dialog closes and the ad
 * is shown, and the target opens once the ad is dismissed. On an error, the dialog closes and the
 * target opens at once. The other callbacks do nothing.
 */
package app.listener;

import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.ralnelor.bts.ui.CallActivity;
import com.ralnelor.bts.ui.CreateContactActivity;
import com.ralnelor.bts.ui.CustomeListActivity;
import com.ralnelor.bts.ui.HomeActivity;
import com.ralnelor.bts.ui.VideoCallActivity;
import com.ralnelor.bts.ui.WallpaperActivity;

public class HomeInterstitialListener implements InterstitialAdListener {

    public final HomeActivity activity;
    public final InterstitialAd interstitialAd;

    public HomeInterstitialListener(HomeActivity activity, InterstitialAd interstitialAd) {
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // The loading dialog is closed before the activity switch.
        this.activity.loadingDialog.dismiss();
        // Maps 1 to video call, 2 to the custom list, 3 to contact creation and 4 to the call
        // screen. Any other value, such as 0 or 5, opens the wallpaper screen.
        int screen = this.activity.selectedScreen;
        this.activity.startActivity(screen == 1 ? new Intent(this.activity, VideoCallActivity.class) :
                screen == 2 ? new Intent(this.activity, CustomeListActivity.class) : screen == 3 ? new Intent(this.activity, CreateContactActivity.class) :
                        screen == 4 ? new Intent(this.activity, CallActivity.class) : new Intent(this.activity, WallpaperActivity.class));
    }

    @Override
    public void onAdLoaded(Ad ad) {
        this.activity.loadingDialog.dismiss();
        // The target screen is not opened here. It waits for onInterstitialDismissed.
        this.interstitialAd.show();
    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Uses the same mapping as onError, so the destination is the same whether or not an ad
        // was shown.
        int screen = this.activity.selectedScreen;
        this.activity.startActivity(screen == 1 ? new Intent(this.activity, VideoCallActivity.class) :
                screen == 2 ? new Intent(this.activity, CustomeListActivity.class) : screen == 3 ? new Intent(this.activity, CreateContactActivity.class) :
                        screen == 4 ? new Intent(this.activity, CallActivity.class) : new Intent(this.activity, WallpaperActivity.class));
    }
}
