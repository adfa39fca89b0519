/*
 * Shows a list of Contact objects in an AdapterView. Each row is built from custom_item_layout and
 * shows the contact's name and number, and its photo is loaded through Glide into a round image
 * view. The adapter keeps the caller's list by reference, so it reads that same list each time it
 * counts or builds a row.
 */
package app.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnelor.bts.model.Contact;

import com.bumptech.glide.Glide;

import com.ralnelor.bts.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * Holds the same list object the caller passed in. getCount and getView both read it directly.
     */
    public ArrayList<Contact> contacts;

    public ContactAdapter(Activity context, ArrayList<Contact> contacts) {
        this.activity = context;
        this.contacts = contacts;
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself, not the Contact at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates a fresh row on every call with no parent given. convertView is not used.
        View view = inflater.inflate(R.layout.custom_item_layout, null);

        TextView name_item = view.findViewById(R.id.name_item);
        TextView number_item = view.findViewById(R.id.number_item);
        CircleImageView image_view = view.findViewById(R.id.propic);

        // load the contact photo into the round image view
        // The photo string goes into the request unchanged, with no null or empty check here.
        Glide.with(activity).load(contacts.get(position).photo).into(image_view);

        // Name and number come from the same list index as the photo. For example, position 2
        // fills all three views from contacts.get(2).
        name_item.setText(contacts.get(position).name);
        number_item.setText(contacts.get(position).number);
        return view;
    }

}
