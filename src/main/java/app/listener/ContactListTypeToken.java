/*
 * Gson type token for ArrayList<Contact>. Because it is a subclass, the generic type can be read
 * at runtime through getType().
 */
package app.listener;

import com.ralnelor.bts.model.Contact;

import com.ralnelor.bts.ui.CreateContactActivity;

import java.util.ArrayList;

/**
 * It also holds a reference to the contact creation screen.
 */
public class ContactListTypeToken extends com.google.gson.reflect.TypeToken<ArrayList<Contact>> {

    public final CreateContactActivity activity;

    public ContactListTypeToken(CreateContactActivity createContactActivity) {
        this.activity = createContactActivity;
    }
}
