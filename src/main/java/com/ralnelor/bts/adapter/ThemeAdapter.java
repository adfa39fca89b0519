/*
 * Lists themes, each with an image from NetworkUtils.themeImageIds and a name from items at the
 * same index. The row whose index equals the saved theme shows a selection icon. Tapping a card
 * saves that index as the theme, shows a toast, and rebinds all rows so the icon moves to the new
 * choice.
 */
package com.ralnelor.bts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralnelor.bts.R;
import com.ralnelor.bts.utils.AppPreferences;
import com.ralnelor.bts.utils.NetworkUtils;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    Context context;
    AppPreferences prefs;
    String[] items;
    /**
     * Index of the highlighted theme; read from preferences at construction and changed on every
     * tap.
     */
    int selected;

    public ThemeAdapter(Context context, String[] items, AppPreferences prefs) {
        this.items = items;
        this.context = context;
        this.prefs = prefs;
        // A null prefs is only used to read the stored theme here; the field stays null until a
        // tap creates an AppPreferences.
        this.selected = (prefs == null ? new AppPreferences(context) : prefs).getTheme();


    }


    @Override
    public int getItemCount() {
        // A null items array gives an empty list.
        return items == null ? 0 : items.length;
    }


    @Override
    public void onBindViewHolder(ThemeViewHolder holder, final int position) {

        // themeImageIds must have at least as many entries as items.
        holder.image.setImageResource(NetworkUtils.themeImageIds[position]);
        holder.title.setText(items[position]);

        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ThemeAdapter.this.selected = position;
                // Rebinding every row hides the icon on the old choice. For example, moving from
                // theme 2 to theme 4 updates both rows.
                notifyDataSetChanged();
                if (prefs == null) {
                    prefs = new AppPreferences(context);
                }
                prefs.setTheme(position);
                Toast.makeText(context, "Theme Saved", Toast.LENGTH_SHORT).show();
            }
        });

        // Set on every bind because holders are recycled; skipping the GONE case would leave a
        // stale icon on a reused row.
        holder.selectedIcon.setVisibility(selected == position ? View.VISIBLE : View.GONE);

    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.themelayout, parent, false);
        return new ThemeViewHolder(v);
    }


    static class ThemeViewHolder extends RecyclerView.ViewHolder {
        ImageView image, selectedIcon;
        CardView card;

        TextView title;

        ThemeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.setimg);
            selectedIcon = itemView.findViewById(R.id.imgselect);
            title = itemView.findViewById(R.id.txttitle);
            card = itemView.findViewById(R.id.clickcard);
        }

    }


}
