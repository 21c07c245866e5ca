/*
 * Starts TranslationActivity through an explicit intent that carries the text and locale as
 * extras. If no activity takes it, an alert offers an install button, which opens the store page
 * for the calling app's own package through a chooser. The four strings are static and shared, so
 * initInstallString must run before start reaches that path, or the dialog shows null title and
 * labels.
 */
package kr.cylevia.recognitionlib.google;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import kr.cylevia.documentrecognition_en_pro.TranslationActivity;

/**
 * Opens the translation screen for a text. When no activity takes the intent, a dialog offers the
 * app's store page instead; its strings are set once by initInstallString.
 */
public class TranslatorAppLauncher {

    /**
     * Static and null until initInstallString sets it; each later call replaces all four values.
     */
    private static String shareTitle;
    private static String noAppTitle;
    private static String cancelLabel;
    private static String installLabel;

    public static void initInstallString(String shareTitle, String noAppTitle, String cancelLabel, String installLabel) {
        TranslatorAppLauncher.shareTitle = shareTitle;
        TranslatorAppLauncher.noAppTitle = noAppTitle;
        TranslatorAppLauncher.cancelLabel = cancelLabel;
        TranslatorAppLauncher.installLabel = installLabel;
    }

    /**
     * Starts TranslationActivity with the extras "text" and "locale".
     */
    public static void start(final Activity activity, String text, String locale) {
        Intent intent = new Intent(activity, TranslationActivity.class)
                .putExtra("text", text)
                .putExtra("locale", locale);
        // With an explicit component this fails when TranslationActivity is not declared in the
        // manifest.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A null listener on the cancel button only closes the dialog.
            new AlertDialog.Builder(activity)
                    .setTitle(noAppTitle)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setNegativeButton(cancelLabel, null)
                    .setPositiveButton(installLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the activity's own package name, so package "a.b" opens
                            // ".../details?id=a.b".
                            Intent store = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
                            // The chooser, titled shareTitle, lets the user pick the browser or
                            // store app that handles the link.
                            activity.startActivity(Intent.createChooser(store, shareTitle));
                        }
                    })
                    .show();
        }
    }
}
