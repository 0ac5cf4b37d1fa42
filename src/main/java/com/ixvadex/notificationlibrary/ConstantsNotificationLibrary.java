package com.ixvadex.notificationlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chosen notification style and icon, kept in the notification library's own preferences.
 */
public class ConstantsNotificationLibrary {

    static final String SHARED_PREFS_NAME = "notification_library_shared_pref_name";

    public static int getSelectedNotificationId(Context context) {
        return getPreferences(context).getInt("selected_notification_id",
                context.getResources().getInteger(R.integer.default_notification_id_by_dimen));
    }

    public static void setSelectedNotificationId(Context context, int selectedNotificationId) {
        getPreferences(context).edit().putInt("selected_notification_id", selectedNotificationId).apply();
    }

    public static int getSelectedNotificationIconId(Context context) {
        return getPreferences(context).getInt("selected_notification_icon_id",
                Integer.parseInt(context.getString(R.string.default_notification_icon_id)));
    }

    public static void setSelectedNotificationIconId(Context context, int selectedNotificationIconId) {
        getPreferences(context).edit().putInt("selected_notification_icon_id", selectedNotificationIconId).apply();
    }

    public static boolean isWeatherApp(Context context) {
        return true;
    }

    public static boolean isWeatherAlarmApp(Context context) {
        return false;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
    }
}
