/*
 * Static helpers for the app's menu actions. They build intents for an external profile page, a
 * support email and the store listing, show a disclaimer dialog, check whether a package is
 * installed, and store a package name in default shared preferences.
 */
package com.fensabex.channels.liveindianchannels.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import com.fensabex.channels.liveindianchannels.R;

public class Utils {

    /**
     * Returns the app deep link when getPackageInfo finds the package, and the web page otherwise;
     * any exception, not only NameNotFoundException, selects the web fallback.
     */
    public static Intent getOpenFacebookIntent(Context context) {

        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://profile/000000000000000"));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/pages/example/000000000000000"));
        }
    }

    public static Intent getEmailOpenIntent() {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Hello India Tv Support people..!!!");
        email.putExtra(Intent.EXTRA_TEXT, "");
        email.setType("message/rfc822");
        // Wrapping the intent in a chooser makes the system ask which app should send it, and the
        // message/rfc822 type limits the choices to email handlers.
        return Intent.createChooser(email, "Send Email Via");
    }

    public static void showDisclaimer(Context context) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_dialog_screen, null);
        dialog.setView(view);
        // A null listener still closes the dialog when the button is tapped.
        dialog.setNeutralButton("OK", null);
        dialog.show();
    }


    /**
     * Only builds the intent; starting it throws ActivityNotFoundException if no installed app
     * handles market: URIs.
     */
    public static Intent showRating() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .parse("market://details?id=com.fensabex.channels.liveindianchannels"));
        return intent;
    }

    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Reaching the next line means the package is installed; the GET_ACTIVITIES flag only
            // enlarges the returned info, which is discarded.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean savePackageName(String packageName, Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spEdit = sp.edit();
        spEdit.putString("package_name", packageName);
        // commit() writes synchronously and returns whether the write succeeded, unlike apply().
        return spEdit.commit();
    }

    /**
     * Reads the value stored by savePackageName under the same "package_name" key, falling back to
     * the built-in default when nothing has been saved.
     */
    public static String getPackageName(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString("package_name", "net.example.live");
    }


}
