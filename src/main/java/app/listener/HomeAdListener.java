package app.listener;

import com.ralnelor.bts.ui.HomeActivity;

/**
 * When s is called, a native ad is loaded into adLinear and imageLayout instead. C does nothing.
 */
public class HomeAdListener extends c.c.b.a.a.c_2 {

    public final HomeActivity activity;

    public HomeAdListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void s(int code) {
        this.activity.loadNativeAd(activity , activity.adLinear, activity.imageLayout);
    }

    @Override
    public void C() {
    }
}
