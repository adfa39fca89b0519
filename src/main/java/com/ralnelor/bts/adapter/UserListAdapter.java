/*
 * ListView adapter that shows one Contact per row: its name, its number and a profile picture
 * loaded by Glide from the contact's image path.
 */
package com.ralnelor.bts.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnelor.bts.R;
import com.ralnelor.bts.model.Contact;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class UserListAdapter extends BaseAdapter {


    Activity activity;
    ArrayList<Contact> items;

    public UserListAdapter(Activity activity, ArrayList<Contact> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must be non-null; unlike the RecyclerView adapters, there is no null check here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the Contact, so callers read the contact through items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflates a new view on every call and ignores convertView, so rows are never reused.
        // With a null root, the layout's own root parameters are not applied.
        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_item_layout, null);
        TextView name = view.findViewById(R.id.name_item);
        TextView number = view.findViewById(R.id.number_item);
        CircleImageView profilePic = view.findViewById(R.id.propic);

        Glide.with(activity).load(items.get(position).getImagePath()).into(profilePic);

        name.setText(items.get(position).getName());
        number.setText(items.get(position).getNumber());

        return view;

    }


}
