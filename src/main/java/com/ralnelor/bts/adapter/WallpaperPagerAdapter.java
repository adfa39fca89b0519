/*
 * Supplies ViewPager pages for full-size wallpapers, one per item. Each page is inflated when the
 * pager requests it, its image is loaded by Glide from the stored base URL plus "wallpaper/" plus
 * the file name, and the page is removed when the pager discards it. The page view itself is the
 * key object the pager tracks.
 */
package com.ralnelor.bts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ralnelor.bts.R;
import com.ralnelor.bts.model.Wallpaper;
import com.ralnelor.bts.utils.AppPreferences;

import java.util.ArrayList;

public class WallpaperPagerAdapter extends PagerAdapter {

    Context context;
    ArrayList<Wallpaper> items;
    LayoutInflater inflater;

    /**
     * Created on the first instantiateItem call and reused for later pages.
     */
    private AppPreferences prefs;


    public WallpaperPagerAdapter(Context context, ArrayList<Wallpaper> items) {

        this.context = context;
        this.items = items;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Any exception during removal is printed and swallowed, so the pager keeps running.
        try {

            ((ViewPager) container).removeView((RelativeLayout) object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // items must be non-null; there is no null check.
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The inflater is fetched again on each call and kept in the field.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated unattached; the page is added to the container explicitly below, as
        // PagerAdapter expects of instantiateItem.
        View itemView = inflater.inflate(R.layout.layout_view_wallpaper, container,
                false);


        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.mipmap.ic_launcher_foreground)
                .error(R.mipmap.ic_launcher_round);



        if (prefs == null) {
            prefs = new AppPreferences(context);
        }
        String baseUrl = prefs.getStringByKey(AppPreferences.appIdentifier, "notfound");
        // For base B and file "z.jpg", this gives B + "wallpaper/z.jpg"; without the key, B is
        // "notfound".
        baseUrl = baseUrl +"wallpaper/"+ items.get(position).getFileName();

        Glide.with(context).load(baseUrl).apply(options).into((ImageView) itemView.findViewById(R.id.imageView));



        container.addView(itemView);

        // This view is the key the pager later passes to isViewFromObject and destroyItem.
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are matched by identity, since the key object and the page view are the same
        // instance.
        return view == ((LinearLayout) object);
    }


}
