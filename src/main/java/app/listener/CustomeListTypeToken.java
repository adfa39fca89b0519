package app.listener;

import app.model.Contact;

import com.ralnelor.bts.ui.CustomeListActivity;

import java.util.ArrayList;

/**
 * Subclass that fixes the type argument ArrayList<Contact> and also holds the creating activity.
 */
public class CustomeListTypeToken extends c.c.d.d0.a_2<ArrayList<Contact>> {

    public final CustomeListActivity activity;

    public CustomeListTypeToken(CustomeListActivity activity) {
        this.activity = activity;
    }
}
