/*
 * Feeds a RecyclerView a grid or list of wallpaper drawables given as resource ids. Each bound
 * card gets a WallpaperClickListener that carries the item's position, and that listener opens the
 * full-screen viewer at that index. The adapter's context field is what the listener uses to start
 * that activity.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnelor.bts.R;

public class WallpaperAdapter extends RecyclerView.Adapter {

    /**
     * Drawable resource ids, one for each item. The array index is the position passed on to the
     * viewer.
     */
    public int[] images;
    public Context context;

    public WallpaperAdapter(Context context, int[] images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the holder's view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wallpaper_layout, parent, false);
        return new WallpaperViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WallpaperViewHolder wallpaperViewHolder = (WallpaperViewHolder) holder;
        wallpaperViewHolder.image.setImageResource(images[position]);
        // A new listener is made on each bind, so a recycled holder always carries the position it
        // was last bound to.
        wallpaperViewHolder.card.setOnClickListener(new WallpaperClickListener(this, position));
    }


    @Override
    public int getItemCount() {
        // A null array gives zero items rather than failing.
        return images == null ? 0 : images.length;
    }


    /**
     * Caches the image and card views once per inflated item, so binding does not search the
     * layout again.
     */
    public static class WallpaperViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public CardView card;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.setimg);
            card = itemView.findViewById(R.id.clickcard);
        }
    }
}
