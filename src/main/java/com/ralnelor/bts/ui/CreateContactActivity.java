/*
 * Builds a contact from a typed name and number plus a picked image and a picked video, appends it
 * to a JSON list kept in default shared preferences, and then opens CustomeListActivity. onCreate
 * loads the stored list, wires the click handlers and, when a mobile or Wi-Fi connection is up,
 * starts a Facebook native ad load. Tapping a thumbnail sets mediaType and calls pickMedia, which
 * asks for storage read permission and then launches a picker with request code 1001 for an image
 * or 1002 for a video. onActivityResult turns the returned Uri into a file path and sets the
 * matching selected flag, and the add button saves only once both flags are true.
 * populateFbNativeAd fills the ad layout from a loaded Facebook ad, and loadGoogleNativeAd
 * requests an AdMob unified native ad whose results go to separate listener classes.
 */
package com.ralnelor.bts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.gson.Gson;
import app.listener.ContactListTypeToken;
import app.listener.CreateContactAdListener;
import app.listener.CreateContactNativeAdListener;
import com.ralnelor.bts.listener.GoogleNativeAdListener;
import com.ralnelor.bts.model.Contact;
import com.ralnelor.bts.utils.NetworkUtils;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.ralnelor.bts.R;

import java.util.ArrayList;
import java.util.List;

public class CreateContactActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the list read from the "caller" preference in onCreate. It is null when nothing has
     * been stored yet, and onClick creates it on the first save.
     */
    public ArrayList<Contact> contacts;
    /**
     * A value of 1 makes pickMedia open the image picker and any other value opens the video
     * picker. onClick sets it just before calling pickMedia, and the permission callback reads it
     * later.
     */
    public int mediaType = 1;

    public TextView addContactText, noText, nameText;
    public ImageView videoThumb, addThumb;
    /**
     * These hold file paths from getPathFromUri, not Uris, and they are what goes into the saved
     * Contact.
     */
    public String videoUri, imageUri;
    public LinearLayout addVideoLayout;
    public RelativeLayout thumbLayout, adLayout;

    /**
     * Holds the same key that onCreate reads as the literal "caller", so saving and loading use
     * one preference entry.
     */
    public String callerKey = "caller";
    /**
     * Only a successful onActivityResult sets these flags to true, and onClick checks them before
     * saving.
     */
    public boolean videoSelected = false;
    public boolean imageSelected = false;
    public UnifiedNativeAd nativeAdHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_contact);

        // When the key is absent, getString returns null and Gson returns null for it, so contacts
        // stays null until the first save.
        contacts = new Gson().fromJson(PreferenceManager.getDefaultSharedPreferences(this).getString("caller", null),
                new ContactListTypeToken(this).getType());

        addContactText = findViewById(R.id.text_add_contact);
        noText = findViewById(R.id.text_no);
        nameText = findViewById(R.id.text_name);
        videoThumb = findViewById(R.id.image_video_thumb);
        addThumb = findViewById(R.id.image_add_thumb);
        addVideoLayout = findViewById(R.id.linear_addvideo);
        thumbLayout = findViewById(R.id.img1);
        adLayout = findViewById(R.id.ad_linear);

        addContactText.setOnClickListener(this);
        videoThumb.setOnClickListener(this);
        addThumb.setOnClickListener(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("Add Your Contact");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The ad load is attempted only when a connection is up; otherwise the ad layout stays as
        // the layout file defines it.
        if (NetworkUtils.isMobileConnected(this) || NetworkUtils.isWifiConnected(this)) {
            // Facebook Ad
            loadFbNativeAd(this, adLayout, thumbLayout);
        }

    }

    /**
     * Serialises the whole list under key and replaces whatever was stored there. A null list
     * writes the JSON literal null instead of list data.
     */
    public void saveContacts(final ArrayList<Contact> contactList, String key) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        String json = new Gson().toJson(contactList);

        editor.putString(key, json);
        editor.apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any other result code, such as a cancelled picker, is ignored, and paths and flags keep
        // their earlier values.
        if (resultCode == Activity.RESULT_OK) {
            // 1001 is the image request code from pickMedia. Every other request code, including
            // 1002, is handled as a video.
            if (requestCode == 1001) {

                imageUri = getPathFromUri(this, data.getData());
                // An empty or missing path leaves imageSelected unchanged, so onClick keeps asking
                // for an image.
                if (imageUri != null && !imageUri.equals("")) {
                    // The thumbnail is shown from the original Uri, while imageUri keeps the
                    // resolved path for saving.
                    addThumb.setImageURI(data.getData());
                    imageSelected = true;
                } else
                    Toast.makeText(this, "Image not valid. Please try another image !!",
                            Toast.LENGTH_SHORT).show();
            } else {
                videoUri = getPathFromUri(this, data.getData());

                if (videoUri != null && !videoUri.equals("")) {
                    // Glide loads the file path and draws a frame of the video into the thumbnail.
                    Glide.with(this).load(videoUri).into(videoThumb);
                    videoSelected = true;
                } else
                    Toast.makeText(this, "Video not valid. Please try another video !!",
                            Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Resolves a content Uri through its "_data" column and uses only the first row; no row or no
     * such column gives "". The cursor is closed before the path is returned.
     */
    public static String getPathFromUri(Context context, Uri contentURI) {
        Cursor localCursor = context.getContentResolver().query(contentURI,
                new String[] { "_data" }, null, null, null);

        if (localCursor == null) {
            // A null cursor, for example from a provider that cannot answer, ends the call with an
            // AssertionError instead of a path.
            throw new AssertionError();
        } else {
            try {
                int column_index = localCursor.getColumnIndex("_data");
                // If the provider has no "_data" column, getColumnIndex gives -1 and the method
                // returns "". The caller then treats that as an invalid pick.
                if (column_index < 0 || !localCursor.moveToFirst()) {
                    return "";
                }
                return localCursor.getString(column_index);
            } finally {
                localCursor.close();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_add_contact:
                // The checks run in order: name, number, image, then video. The first one that
                // fails shows its toast and nothing is saved. For example, with a name, a number
                // and an image but no video, the last branch shows "Please Choose Video".
                if (nameText.length() == 0)
                    Toast.makeText(this, "Please Enter The Name", Toast.LENGTH_SHORT).show();
                else if (noText.length() == 0)
                    Toast.makeText(this, "Please Enter The Number", Toast.LENGTH_SHORT).show();
                else if (!imageSelected)
                    Toast.makeText(this, "Please Choose Image", Toast.LENGTH_SHORT).show();
                else if (videoSelected) {
                    // The Contact is built from the current field texts and the two stored paths.
                    Contact c = new Contact(nameText.getText().toString(), noText.getText().toString(),
                            imageUri, videoUri);
                    // Both branches append the contact, write the whole list under callerKey and
                    // start CustomeListActivity. This activity is not finished, so it stays on the
                    // back stack.
                    if (contacts == null) {
                        contacts = new ArrayList<>();
                        contacts.add(c);
                        saveContacts(contacts, callerKey);
                        Intent in = new Intent(this, CustomeListActivity.class);
                        startActivity(in);
                    } else {
                        contacts.add(c);
                        saveContacts(contacts, callerKey);
                        Intent in = new Intent(this, CustomeListActivity.class);
                        startActivity(in);
                    }
                } else
                    Toast.makeText(this, "Please Choose Video", Toast.LENGTH_SHORT).show();
                break;

            case R.id.image_video_thumb:
                mediaType = 2;
                pickMedia();
                break;

            case R.id.image_add_thumb:
                mediaType = 1;
                pickMedia();
                break;

        }
    }

    public void pickMedia() {
        // Dexter checks the permission and asks for it if needed. onSameThread makes the callbacks
        // run on the thread that called check.
        Dexter.withContext(this)
                .withPermissions("android.permission.READ_EXTERNAL_STORAGE")
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // If the permission is denied, or permanently denied, no picker opens and
                        // no message is shown.
                        if (!report.isAnyPermissionPermanentlyDenied() && report.areAllPermissionsGranted()) {
                            if (mediaType == 1) {
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction("android.intent.action.PICK");
                                startActivityForResult(Intent.createChooser(intent, "Select Image"),
                                        1001);
                            } else {
                                Intent intent = new Intent();
                                intent.setType("video/*");
                                intent.setAction("android.intent.action.PICK");
                                startActivityForResult(Intent.createChooser(intent, "Select Image"),
                                        1002);
                            }
                        }
                    }

                    // The rationale callback does nothing with the token, so no picker opens from
                    // this path.
                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                    }
                }).onSameThread().withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Permission request errors are only logged.
                Log.e("CreateContactActivity", error.toString());
            }
        }).check();
    }

    /**
     * As called from onCreate, loadingLayout is the thumbnail layout and nativeAdLayout the ad
     * layout.
     */
    public void loadFbNativeAd(final Context context, RelativeLayout nativeAdLayout, final RelativeLayout loadingLayout) {
        // The placement id comes from a string resource.
        final NativeAd nativeAd = new NativeAd(context, this.getResources().getString(R.string.FB_NATIVADID));
        // The listener receives both layouts and the ad itself. loadAd works asynchronously, so
        // this method returns before any ad has arrived.
        nativeAd.setAdListener(new CreateContactNativeAdListener(this, loadingLayout, nativeAdLayout, context, nativeAd));
        nativeAd.loadAd();

    }

    public static void populateFbNativeAd(CreateContactActivity activity, Context context, NativeAd nativeAd, RelativeLayout nativeAdLayout) {

        // unregisterView clears any earlier view registration before new views are bound to this
        // ad.
        nativeAd.unregisterView();
        // attachToRoot is false, so the inflated view takes layout params from nativeAdLayout
        // without being added to it by the inflater.
        View adView = LayoutInflater.from(context).inflate(R.layout.layout_native_fb_full, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
        // Index 0 puts the AdChoices view first in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE hides the button but keeps its space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);

        // Only the title and the call-to-action button are registered as clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

        // Clearing the layout first leaves adView as its only child.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);
    }

    /**
     * The method is static and takes the activity explicitly, using it as the context for the
     * loader and for both listeners.
     */
    public static void loadGoogleNativeAd(CreateContactActivity activity) {

        String admobNativeId = activity.getString(R.string.AM_NATIVEID);

        AdLoader.Builder loaderBuilder = new AdLoader.Builder(activity, admobNativeId);
        GoogleNativeAdListener adListener = new GoogleNativeAdListener(activity);

        // GoogleNativeAdListener receives the loaded unified native ad.
        loaderBuilder.forUnifiedNativeAd(adListener);

        // Video assets in the ad start with sound on.
        VideoOptions adOptions = new VideoOptions.Builder().setStartMuted(false).build();

        NativeAdOptions nativeAdOptions = new NativeAdOptions.Builder().setVideoOptions(adOptions).build();
        loaderBuilder.withNativeAdOptions(nativeAdOptions);

        // CreateContactAdListener receives the loader's ad lifecycle events.
        CreateContactAdListener createContactAdListener = new CreateContactAdListener(activity);
        loaderBuilder.withAdListener(createContactAdListener);

        AdLoader adLoader = loaderBuilder.build();

        // The request registers one device id as a test device.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adLoader.loadAd(adRequest);
    }
}
