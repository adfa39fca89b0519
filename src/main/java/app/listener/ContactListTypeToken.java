package app.listener;

import app.model.Contact;

import com.ralnelor.bts.ui.CreateContactActivity;

import java.util.ArrayList;

/**
 * Subclass that fixes the type argument ArrayList<Contact> and also holds the creating activity.
 */
public class ContactListTypeToken extends c.c.d.d0.a_2<ArrayList<Contact>> {

    public final CreateContactActivity activity;

    public ContactListTypeToken(CreateContactActivity createContactActivity) {
        this.activity = createContactActivity;
    }
}
