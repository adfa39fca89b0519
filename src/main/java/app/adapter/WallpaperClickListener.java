/*
 * Click handler for a wallpaper card. It opens ViewWallpaperActivity with the tapped item's index,
 * using the adapter's context to start it.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.ralnelor.bts.ui.ViewWallpaperActivity;

public class WallpaperClickListener implements View.OnClickListener{

    public final WallpaperAdapter adapter;
    public final int position;

    public WallpaperClickListener(WallpaperAdapter wallpaperAdapter, int position) {
        this.adapter = wallpaperAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The index goes out under the extra key "position", so the receiving activity must read
        // that same key.
        adapter.context.startActivity(new Intent(adapter.context, ViewWallpaperActivity.class).putExtra("position", position));
    }
}
