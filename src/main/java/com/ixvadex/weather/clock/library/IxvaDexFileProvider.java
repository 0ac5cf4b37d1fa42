package com.ixvadex.weather.clock.library;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Serves the widget images saved in the files directory. The home screen shows them from another
 * process, so each launcher is allowed to read the Uri handed out.
 */
public class IxvaDexFileProvider extends FileProvider {

    public static Uri getUriForFile(Context context, String authority, File file) {
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent homeIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        for (ResolveInfo resolveInfo : context.getPackageManager().queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(resolveInfo.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return uri;
    }
}
