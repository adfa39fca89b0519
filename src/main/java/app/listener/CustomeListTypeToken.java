/*
 * Gson type token for ArrayList<Contact>, tied to the custom list screen. Subclassing keeps the
 * generic type available at runtime.
 */
package app.listener;

import com.ralnelor.bts.model.Contact;

import com.ralnelor.bts.ui.CustomeListActivity;

import java.util.ArrayList;

public class CustomeListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<Contact>> {

    public final CustomeListActivity activity;

    public CustomeListTypeToken(CustomeListActivity activity) {
        this.activity = activity;
    }
}
