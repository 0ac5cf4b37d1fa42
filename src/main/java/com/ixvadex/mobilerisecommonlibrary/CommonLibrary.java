package com.ixvadex.mobilerisecommonlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

/**
 * Shared app chores: version bookkeeping, store links, share intent and the about dialogs.
 */
public class CommonLibrary {

    private static final String KEY_SAVED_VERSION_CODE = "key_saved_version_code";

    public static int getSavedVersionCode(Context context, SharedPreferences sharedPreferences) {
        return sharedPreferences.getInt(KEY_SAVED_VERSION_CODE, -1);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    public static void saveVersionCode(Context context, SharedPreferences sharedPreferences) {
        sharedPreferences.edit().putInt(KEY_SAVED_VERSION_CODE, getVersionCode(context)).apply();
    }

    public static void openMarketOfThisApp(Activity activity) {
        String packageName = activity.getPackageName();
        openStore(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    private static void openStore(Activity activity, String marketUri, String webUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
            } catch (ActivityNotFoundException e2) {
                Log.e("CommonLibrary", "no store app " + e2.getMessage());
            }
        }
    }

    private static String getAppName(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public void share(Activity activity, View view) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getAppName(activity));
        intent.putExtra(Intent.EXTRA_TEXT, getAppName(activity)
                + " https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        try {
            activity.startActivity(Intent.createChooser(intent, getAppName(activity)));
        } catch (ActivityNotFoundException e) {
            Log.e("CommonLibrary", "share " + e.getMessage());
        }
    }

    /**
     * Opens the store's list of apps from the same developer (searched by this app's name).
     */
    public Dialog getDIALOG_OTHERAPP(Activity activity) {
        String query = Uri.encode(getAppName(activity));
        openStore(activity, "market://search?q=" + query,
                "https://play.google.com/store/search?q=" + query);
        return null;
    }

    public Dialog getDIALOG_INFO(Activity activity) {
        String version = "";
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep empty
        }
        return new AlertDialog.Builder(activity)
                .setTitle(getAppName(activity))
                .setMessage(getAppName(activity) + " " + version)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public Dialog getDIALOG_HELP(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(getAppName(activity))
                .setMessage(activity.getPackageName())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public Dialog getDIALOG_BUYPRO(final Activity activity, int days) {
        return new AlertDialog.Builder(activity)
                .setTitle(getAppName(activity))
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        openMarketOfThisApp(activity);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
