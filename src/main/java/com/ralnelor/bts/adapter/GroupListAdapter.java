/*
 * Works like a second group list using the layout_grouplist row layout. Each row shows a name from
 * items and an image built from the stored base URL plus NetworkUtils.memberImagePaths at the same
 * index. A tap saves the chosen group index, then shows an interstitial before starting
 * VideoCallActivity. A ready AdMob ad in the static AppPreferences.interstitialAd is preferred.
 * Otherwise a fresh AdMob load starts for later, and a Facebook interstitial is loaded under a
 * blocking dialog. Unlike GroupAdapter, the constructor already replaces a null prefs.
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

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.GroupListViewHolder> {
    Context context;
    /**
     * Never null after construction, because the constructor falls back to a new AppPreferences.
     */
    AppPreferences prefs;
    String[] items;
    /**
     * Set by showInterstitialAd and dismissed by its Facebook listener; a later call overwrites
     * it.
     */
    AlertDialog dialog;

    public GroupListAdapter(Context context, String[] items, AppPreferences prefs) {
        this.items = items;
        this.context = context;
        this.prefs = prefs;
        if (this.prefs == null) {
            this.prefs = new AppPreferences(context);
        }
    }


    @Override
    public int getItemCount() {
        // A null items array yields zero rows.
        return items == null ? 0 : items.length;
    }



    //...................Ad Sets.......................
    public void showInterstitialAd() {

        // Opens a non-cancellable "Showing Ad..." dialog, then requests a Facebook interstitial.
        // The unit id is read from preferences, with R.string.FB_INTERSTITIALID as the fallback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Showing Ad...");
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

                // onAdLoaded already closed the dialog, so dismissal of the ad only needs to
                // navigate.
                context.startActivity(new Intent(context, VideoCallActivity.class));

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // On a load error the dialog is closed and navigation goes ahead without an ad.
                dialog.dismiss();
                context.startActivity(new Intent(context, VideoCallActivity.class));


            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                // The dialog is dismissed before show so it is gone once the ad closes.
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

        // Asynchronous; the result arrives through fbListener.
        fbAd.loadAd(loadAdConfig);
    }

    /**
     * Swaps in a new AdMob interstitial as the shared static ad and starts loading it, so later
     * taps in any adapter can check isLoaded. The unit id defaults to R.string.AM_INTERSTITIALID
     * when preferences lack it.
     */
    public void loadAmInterstitial() {

        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        AppPreferences.interstitialAd.setAdUnitId(prefs.getStringByKey(AppPreferences.admobInterstitialKey,context.getString(R.string.AM_INTERSTITIALID)));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        AppPreferences.interstitialAd.loadAd(interstitialRequest);

    }

    @Override
    public void onBindViewHolder(GroupListViewHolder holder, final int position) {

        if (prefs == null) {
            prefs = new AppPreferences(context);
        }
        // A missing key makes "notfound" the prefix. The image path is appended with no separator,
        // so the stored base must end with whatever the paths expect.
        String baseUrl = prefs.getStringByKey(AppPreferences.appIdentifier, "notfound");
        Glide.with(context).load(baseUrl + NetworkUtils.memberImagePaths[position]).into(holder.circleImage);
        holder.title.setText(items[position]);

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (prefs == null) {
                    prefs = new AppPreferences(context);
                }
                // The selection is saved before the ad flow starts; position is the value captured
                // at bind time, not re-read on click.
                prefs.setGroupSelected(true);
                prefs.setGroupNumber(position);


                // The AdMob ad is shown only if its load has completed; otherwise the Facebook ad
                // is used for this tap.
                if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                    // Replaced on each tap so closing the ad reloads the next one and then opens
                    // VideoCallActivity.
                    AppPreferences.interstitialAd.setAdListener(new AdListener(){

                        @Override
                        public void onAdClosed() {
                            loadAmInterstitial();

                            context.startActivity(new Intent(context, VideoCallActivity.class));

                        }

                    });
                    AppPreferences.interstitialAd.show();

                }else {



                    // Begins the next AdMob load and shows the Facebook ad now; both requests run
                    // in parallel.
                    loadAmInterstitial();
                    showInterstitialAd();
                }




            }
        });

    }

    @Override
    public GroupListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Not attached to parent here; RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_grouplist, parent, false);
        return new GroupListViewHolder(v);
    }


    static class GroupListViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        RelativeLayout container;
        ImageView image;
        ImageView circleImage;

        GroupListViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.setimg);
            circleImage = itemView.findViewById(R.id.circleImageview);
            title = itemView.findViewById(R.id.txttitle);
            container = itemView.findViewById(R.id.mainlinear);
        }

    }
}
