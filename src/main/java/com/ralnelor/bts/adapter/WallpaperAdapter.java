/*
 * Shows wallpaper thumbnails, at most six, loading each from the stored base URL plus "wallpaper/"
 * plus the item's file name. A tap records the index in the position field, shows an interstitial,
 * then opens ViewWallpaperActivity with the whole list and that index. A ready AdMob ad in the
 * static AppPreferences.interstitialAd is preferred. Otherwise a new AdMob load starts and a
 * Facebook interstitial is shown behind a blocking dialog. prefs is created lazily in
 * onBindViewHolder, which must run before showInterstitialAd.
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

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    Context context;
    AppPreferences prefs;
    /**
     * Index of the last tapped card, kept on the adapter because the ad callbacks call
     * openWallpaperActivity later. A second tap before they fire overwrites it.
     */
    int position = 0;
    ArrayList<Wallpaper> items;
    AlertDialog dialog;

    public WallpaperAdapter(Context context, ArrayList<Wallpaper> items) {
        this.items = items;
        this.context = context;


    }

    /**
     * Passes the full list, including items past the sixth, plus the tapped index, so the viewer
     * can show any item in items.
     */
    private void openWallpaperActivity() {
        context.startActivity(new Intent(context, ViewWallpaperActivity.class)
                .putParcelableArrayListExtra("wallpaper", items)
                .putExtra("position", position));

    }


    @Override
    public int getItemCount() {
        // At most six rows: longer lists show only the first six.
        return (items == null ? 0 : Math.min(6, items.size()));
    }


    //...................Ad Sets.......................
    public void showInterstitialAd() {

        // prefs is set here because this runs only from a click on a bound row, and binding
        // creates prefs. The Facebook unit id falls back to R.string.FB_INTERSTITIALID.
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

                // The dialog was closed in onAdLoaded, so only navigation remains.
                openWallpaperActivity();

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // A failed Facebook load still opens the viewer, without an ad.
                dialog.dismiss();

                openWallpaperActivity();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                // The dialog is closed before the ad appears, so it is not left behind.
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

        // Replaces the shared static AdMob ad and starts its load. Unlike the group adapters, the
        // unit id comes only from the resource, not from preferences.
        AppPreferences.interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        AppPreferences.interstitialAd.setAdUnitId(context.getString(R.string.AM_INTERSTITIALID));
        AdRequest interstitialRequest = new AdRequest.Builder().build();
        AppPreferences.interstitialAd.loadAd(interstitialRequest);

    }


    @Override
    public void onBindViewHolder(WallpaperViewHolder holder, final int position) {

        // centerCrop fills the card; the foreground icon shows while loading and the round icon if
        // the load fails.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher_foreground)
                .error(R.mipmap.ic_launcher_round);

        if (prefs == null) {
            prefs = new AppPreferences(context);
        }
        String baseUrl = prefs.getStringByKey(AppPreferences.appIdentifier, "notfound");
        // For base B and file name "x.jpg", this gives B + "wallpaper/x.jpg". If the key is
        // missing, B is "notfound".
        baseUrl = baseUrl + "wallpaper/" + items.get(position).getFileName();

        Glide.with(context).load(baseUrl).apply(options).into(holder.image);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // openWallpaperActivity reads this field rather than the bound parameter, so it
                // must be set before any ad path starts.
                WallpaperAdapter.this.position = position;

                // The ready AdMob ad is used if present; otherwise the Facebook fallback runs.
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



                    // The AdMob load for a later tap and the Facebook ad for this tap start
                    // together.
                    loadAmInterstitial();
                    showInterstitialAd();
                }


            }
        });

    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        // RecyclerView attaches the view, so attachToRoot is false.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layoutwallpaper, parent, false);
        return new WallpaperViewHolder(v);
    }


    static class WallpaperViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CardView card;


        WallpaperViewHolder(View itemView) {

            super(itemView);
            image = itemView.findViewById(R.id.setimg);
            card = itemView.findViewById(R.id.clickcard);
        }

    }


}
