/*
 * Builds a share popup with four buttons: close, generic share, Facebook and WhatsApp. Each share
 * path rebuilds the same text in shareMessage, ending in the app's store link. It then sends it as
 * a text/plain ACTION_SEND intent: through a chooser for the generic path, pinned to the WhatsApp
 * package, or pinned to the first matching Facebook package found by findShareIntent. The WhatsApp
 * and Facebook paths first check with isAppInstalled and show a toast when the app is missing.
 * Every path uses getActivity(), which needs the fragment attached to an activity.
 */
package app.share;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ralnelor.bts.R;

import java.util.List;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Rebuilt from the start by each share path before the link is added. This keeps repeated taps
     * from stacking several links.
     */
    public String shareMessage = "";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The builder uses the host activity as its context, so this must run while the fragment
        // is attached.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // No root is passed because the dialog supplies the parent once setView installs the
        // layout.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_share_popup, null);

        ImageView share_whatsapp = view.findViewById(R.id.whatsapp);
        ImageView share_facebook = view.findViewById(R.id.facebook);
        ImageView share_more = view.findViewById(R.id.moreapps);
        ImageView share_close = view.findViewById(R.id.close_popup);


        // Dismissing the fragment closes its dialog and removes the fragment.
        share_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDialogFragment.this.dismiss();
            }
        });

        share_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The static helpers take the fragment as an argument, so they read the same
                // shareMessage and the host activity.
                shareGeneric(ShareDialogFragment.this);

            }
        });

        share_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareFacebook(ShareDialogFragment.this);
            }
        });

        share_whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareWhatsapp(ShareDialogFragment.this);
            }
        });

        // use the inflated popup as the dialog's content view
        builder.setView(view);
        // The buttons are wired before the dialog is created, so they work from the first show.
        return builder.create();
    }



    /**
     * Returns an ACTION_SEND text intent pinned to an installed Facebook app, or null if none is
     * found. It asks the package manager for every activity that accepts the intent, then checks
     * each prefix in list order against those results.
     */
    public Intent findShareIntent() {
        // Order sets priority. For example, if both the katana and lite apps can take text, katana
        // is chosen because it comes first.
        final String[] facebookPackages = {"com.facebook.katana", "com.facebook.lite", "com.facebook.orca", "com.facebook.mlite"};
        try {
            shareMessage = "\nHello, Have you received any video call from the BTS? Install " + getString(R.string.app_name) + " app and you can receive video call from the girl.\n\n" + "App Link :-\n";

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // The link uses the running app's own package name, so the text always points to this
            // app's store page.
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);

            // MATCH_DEFAULT_ONLY limits results to activities that accept the default category,
            // which startActivity needs.
            List<ResolveInfo> activities = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The outer loop runs over prefixes and the inner loop over resolved apps, so an
            // earlier prefix wins over resolve order.
            for (int index = 0; index < facebookPackages.length; index++) {
                String appPackage = facebookPackages[index];

                for (ResolveInfo info : activities) {

                    String packageName = info.activityInfo.packageName;

                    // Matching is by prefix. A resolved package named exactly like a listed entry,
                    // or one that starts with it, is chosen.
                    if (packageName != null && packageName.startsWith(appPackage)) {
                        intent.setPackage(packageName);
                        return intent;
                    }
                }
            }
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Try Again Later..", Toast.LENGTH_SHORT).show();
        }
        // Null also comes back when no resolved package matches any prefix. The caller then shows
        // a toast.
        return null;
    }

    /**
     * Shares through the system chooser, with no installation check, so the user picks any app
     * that accepts text.
     */
    public static void shareGeneric(final ShareDialogFragment shareDialogFragment) {

        shareDialogFragment.shareMessage = "\nHello, Have you received any video call from the BTS? Install " + shareDialogFragment.getString(R.string.app_name) + " app and you can receive video call from the girl.\n\n" + "App Link :-\n";

        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareDialogFragment.getString(R.string.app_name));
            String app_url = "https://play.google.com/store/apps/details?id=" + shareDialogFragment.getActivity().getPackageName();
            shareDialogFragment.shareMessage = shareDialogFragment.shareMessage + app_url;
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareDialogFragment.shareMessage);
            // The chooser lets the user pick an app even when one is set as the default for plain
            // text.
            shareDialogFragment.startActivity(Intent.createChooser(sendIntent, "Share with"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the message straight to WhatsApp when it is installed. Otherwise it shows a toast.
     */
    public static void shareWhatsapp(ShareDialogFragment shareDialogFragment) {
        if (shareDialogFragment.isAppInstalled("com.whatsapp")) {
            shareDialogFragment.shareMessage = "\nHello, Have you received any video call from the BTS? Install " + shareDialogFragment.getString(R.string.app_name) + " app and you can receive video call from the girl.\n\n" + "App Link :-\n";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareDialogFragment.getString(R.string.app_name));
            String app_url = "https://play.google.com/store/apps/details?id=" + shareDialogFragment.getActivity().getPackageName();
            shareDialogFragment.shareMessage = shareDialogFragment.shareMessage + app_url;
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareDialogFragment.shareMessage);
            // Pinning the package skips the chooser and opens WhatsApp directly.
            sendIntent.setPackage("com.whatsapp");
            shareDialogFragment.startActivity(sendIntent);
        } else {
            // The intent is not started when the app is missing, so no activity lookup can fail
            // here.
            Toast.makeText(shareDialogFragment.getActivity(), "App is Not Installed..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The check passes if either com.facebook.katana or com.facebook.lite is present. The target
     * is still chosen from the wider prefix list in findShareIntent, so another listed package may
     * receive it; when none accepts the text, only a toast appears.
     */
    public static void shareFacebook(ShareDialogFragment shareDialogFragment) {
        if (shareDialogFragment.isAppInstalled("com.facebook.katana") || shareDialogFragment.isAppInstalled("com.facebook.lite")) {
            // The intent is built only after the installation check passes.
            Intent intent = shareDialogFragment.findShareIntent();
            if (intent != null) {
                // The chooser wraps an intent already pinned to one package, so only that app is
                // offered.
                shareDialogFragment.startActivity(Intent.createChooser(intent, "Share"));
            } else {
                Toast.makeText(shareDialogFragment.getActivity(), "Try Again Later..", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(shareDialogFragment.getActivity(), "App is Not Installed..", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports whether a package is installed by asking PackageManager for its info. A
     * NameNotFoundException means it is absent.
     */
    public final boolean isAppInstalled(String packageName) {
        PackageManager pm = getActivity().getPackageManager();
        try {
            // The returned info is not used. Only whether the call succeeds matters.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

    }
}
