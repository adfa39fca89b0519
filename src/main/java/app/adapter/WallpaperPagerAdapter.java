/*
 * ViewPager adapter over an array of drawable ids, holding the context and images handed in by its
 * creator. Only page removal is handled here.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

public class WallpaperPagerAdapter extends androidx.viewpager.widget.PagerAdapter {

    public Context context;
    public LayoutInflater inflater;
    public int[] images;

    public WallpaperPagerAdapter(Context context, int[] images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the container is a ViewPager and each page object is a RelativeLayout. If either
        // cast or the removal throws, the stack trace is printed and nothing more is done.
        try {
            ViewPager vp = (ViewPager) container;
            RelativeLayout view = (RelativeLayout) object;
            vp.removeView(view);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
