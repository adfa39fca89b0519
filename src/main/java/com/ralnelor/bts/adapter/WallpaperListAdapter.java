/*
 * Shows every wallpaper in items as a card, loading each image from the stored base URL plus
 * "wallpaper/" plus its file name. A tap stores the index, shows an interstitial, then opens
 * ViewWallpaperActivity with the full list and that index. A loaded AdMob ad in the static
 * AppPreferences.interstitialAd is shown if ready. Otherwise a new AdMob load starts and a
 * Facebook interstitial is loaded under a non-cancellable dialog. prefs is created during binding,
 * before any tap can reach showInterstitialAd.
 */
package com.ralnelor.bts.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.ralnelor.bts.R;
import com.ralnelor.bts.model.Wallpaper;
import com.ralnelor.bts.ui.ViewWallpaperActivity;
import com.ralnelor.bts.utils.AppPreferences;

import java.util.ArrayList;

public class WallpaperListAdapter extends RecyclerView.Adapter<WallpaperListAdapter.WallpaperListViewHolder> {
    Context context;
    AppPreferences prefs;
    /**
     * Last tapped index, read later by openWallpaperActivity from the ad callbacks; another tap
     * before then replaces it.
     */
    int position = 0;
    ArrayList<Wallpaper> items;
    AlertDialog dialog;

    public WallpaperListAdapter(Context context, ArrayList<Wallpaper> items) {
        this.items = items;
        this.context = context;


    }

    /**
     * Sends the whole list and the tapped index as extras under "wallpaper" and "position".
     */
    private void openWallpaperActivity() {
        context.startActivity(new Intent(context, ViewWallpaperActivity.class)
                .putParcelableArrayListExtra("wallpaper", items)
                .putExtra("position", position));

    }


    @Override
    public int getItemCount() {
        // No cap on the count, unlike WallpaperAdapter's six; a null list gives zero rows.
        return (items == null ? 0 : items.size());
    }


    //...................Ad Sets.......................
    public void showInterstitialAd() {

        // Runs only after a bound row is clicked, so prefs already exists. The Facebook unit id
        // falls back to R.string.FB_INTERSTITIALID.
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

                // onAdLoaded already closed the dialog, so dismissal of the ad only opens the
                // viewer.
                openWallpaperActivity();

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // On a load failure the dialog closes and the viewer opens anyway.
                dialog.dismiss();

                openWallpaperActivity();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                // The dialog is removed before show so it does not remain after the ad.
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

        fbAd.loadAd(loadAdConfig);
    }

    public void loadAmInterstitial() {

        // Puts a new AdMob interstitial into the shared static field and starts its load. The unit
        // id is taken only from R.string.AM_INTERSTITIALID.
        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        AppPreferences.interstitialAd.setAdUnitId(context.getString(R.string.AM_INTERSTITIALID));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        AppPreferences.interstitialAd.loadAd(interstitialRequest);

    }


    @Override
    public void onBindViewHolder(WallpaperListViewHolder holder, final int position) {

        // centerCrop fills the card; a placeholder shows during loading and a fallback icon on
        // error.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher_foreground)
                .error(R.mipmap.ic_launcher_round);




        if (prefs == null) {
            prefs = new AppPreferences(context);
        }
        String baseUrl = prefs.getStringByKey(AppPreferences.appIdentifier, "notfound");
        // For base B and file "y.png", this loads B + "wallpaper/y.png"; a missing key makes B
        // "notfound".
        baseUrl = baseUrl +"wallpaper/"+ items.get(position).getFileName();

        Glide.with(context).load(baseUrl).apply(options).into(holder.image);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Must be stored before the ad flow, since every path to openWallpaperActivity
                // reads this field.
                WallpaperListAdapter.this.position = position;

                // The AdMob ad is preferred only once fully loaded; otherwise the Facebook path
                // runs.
                if (AppPreferences.interstitialAd != null && AppPreferences.interstitialAd.isLoaded()) {
                    //Callback for receiving adshow events
                    AppPreferences.interstitialAd.setAdListener(new AdListener(){

                        @Override
                        public void onAdClosed() {
                            loadAmInterstitial();
                            openWallpaperActivity();

                        }

                    });
                    AppPreferences.interstitialAd.show();

                }else {

                    // Starts the next AdMob load and the Facebook ad for this tap at the same
                    // time.
                    loadAmInterstitial();
                    showInterstitialAd();
                }

            }
        });


    }

    @Override
    public WallpaperListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // Not attached here; RecyclerView adds the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_layout, parent, false);
        return new WallpaperListViewHolder(v);
    }


    static class WallpaperListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CardView card;


        WallpaperListViewHolder(View itemView) {

            super(itemView);
            image = itemView.findViewById(R.id.setimg);
            card = itemView.findViewById(R.id.clickcard);
        }

    }


}
