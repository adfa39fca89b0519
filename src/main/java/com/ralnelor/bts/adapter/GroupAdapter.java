/*
 * Shows one row per name in items, pairing it with an image whose URL is the base URL stored in
 * AppPreferences followed by the path at the same index in NetworkUtils.memberImagePaths. Tapping
 * a row saves the tapped index in preferences, then shows an interstitial before starting
 * VideoCallActivity. If the AdMob ad in the static AppPreferences.interstitialAd is already
 * loaded, it is shown. Otherwise a new AdMob load starts for a later tap, and a Facebook
 * interstitial is loaded behind a blocking dialog. Navigation follows when the ad is closed or,
 * for the Facebook ad, when loading fails.
 */
package com.ralnelor.bts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.ui.VideoCallActivity;
import com.ralnelor.bts.utils.AppPreferences;
import com.ralnelor.bts.utils.NetworkUtils;

public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.GroupViewHolder> {
    Context context;
    AppPreferences prefs;
    /**
     * Holds the dialog from the latest showInterstitialAd call, which is the one the Facebook
     * listener dismisses; each call replaces the reference.
     */
    AlertDialog dialog;

    /**
     * Each index here also picks the image path at the same index of
     * NetworkUtils.memberImagePaths, so that array needs at least this many entries.
     */
    String[] items;

    /**
     * prefs may arrive null; onBindViewHolder and the click handler then create an AppPreferences
     * on first use.
     */
    public GroupAdapter(Context context, String[] items, AppPreferences prefs) {
        this.items = items;
        this.context = context;
        this.prefs = prefs;


    }


    @Override
    public int getItemCount() {
        // A null array counts as an empty list.
        return items == null ? 0 : items.length;
    }



    //...................Ad Sets.......................
    public void showInterstitialAd() {

        // Needs prefs to be non-null, which the click handler ensures before calling. The Facebook
        // unit id comes from preferences and falls back to the R.string.FB_INTERSTITIALID
        // resource.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Showing Ad...");
        // The dialog cannot be cancelled, so it stays until the listener dismisses it in
        // onAdLoaded or onError.
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.show();
        InterstitialAd fbAd = new InterstitialAd(context, prefs.getStringByKey(AppPreferences.facebookInterstitialKey,context.getString(R.string.FB_INTERSTITIALID)));
        InterstitialAdListener fbListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

                // The dialog was already closed in onAdLoaded, so only navigation is left to do
                // here.
                context.startActivity(new Intent(context, VideoCallActivity.class));

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // A failed load still takes the user to VideoCallActivity, just without an ad.
                dialog.dismiss();
                context.startActivity(new Intent(context, VideoCallActivity.class));


            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                // Closing the dialog first keeps it from staying on screen after the ad is
                // dismissed.
                fbAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }


        };
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fbAd.buildLoadAdConfig()
                .withAdListener(fbListener)
                .build();

        // The load is asynchronous; everything that follows happens in the fbListener callbacks.
        fbAd.loadAd(loadAdConfig);
    }

    /**
     * Replaces the static AppPreferences.interstitialAd with a new AdMob interstitial and starts
     * loading it, so a later tap can find it ready through isLoaded. The unit id comes from
     * preferences and defaults to R.string.AM_INTERSTITIALID.
     */
    public void loadAmInterstitial() {

        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        AppPreferences.interstitialAd.setAdUnitId(prefs.getStringByKey(AppPreferences.admobInterstitialKey,context.getString(R.string.AM_INTERSTITIALID)));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        AppPreferences.interstitialAd.loadAd(interstitialRequest);

    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, final int position) {

        if (prefs == null) {
            prefs = new AppPreferences(context);
        }
        // If the key is missing, the literal "notfound" becomes the prefix. No separator is
        // inserted, so base B and path P load exactly B+P.
        String baseUrl = prefs.getStringByKey(AppPreferences.appIdentifier, "notfound");
        Glide.with(context).load(baseUrl + NetworkUtils.memberImagePaths[position]).into(holder.circleImage);
        holder.title.setText(items[position]);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (prefs == null) {
                    prefs = new AppPreferences(context);
                }
                // The group choice is stored before any ad runs. position is the index captured
                // when this row was bound.
                prefs.setGroupSelected(true);
                prefs.setGroupNumber(position);


                // The AdMob ad is used only if it has already finished loading; a missing or
                // still-loading ad goes to the fallback.
                if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                    //Callback for receiving adshow events
                    AppPreferences.interstitialAd.setAdListener(new AdListener(){

                        @Override
                        public void onAdClosed() {
                            loadAmInterstitial();
                            context.startActivity(new Intent(context, VideoCallActivity.class));

                        }

                    });
                    AppPreferences.interstitialAd.show();

                }else {



                    // Starts the AdMob load for the next tap and, at the same time, the Facebook
                    // ad for this one.
                    loadAmInterstitial();
                    showInterstitialAd();
                }




            }
        });

    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layoutgroup, parent, false);
        return new GroupViewHolder(v);
    }

    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout container;
        ImageView image;
        ImageView circleImage;

        GroupViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.setimg);
            circleImage = itemView.findViewById(R.id.circleImageview);
            title = itemView.findViewById(R.id.txttitle);
            container = itemView.findViewById(R.id.mainlinear);
        }

    }


}
