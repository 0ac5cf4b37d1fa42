/*
 * Stores and reads the chosen icon ids for two quick settings tile slots in one private
 * preferences file. Each slot uses its own integer key, so a slot's getter and setter must use the
 * same key to see each other's value.
 */
package com.ixvadex.qstile;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvadex.weather.live.animated.R;

public class ConstantsQSTile {

	/**
	 * Returns the saved slot-one id, or the default_qstile_icon_id_1 integer resource if nothing
	 * has been saved yet; slot two works the same with its own key and default.
	 */
	public static int getSelectedQSTileIconId_1(Context context)
	{
		int selectedNotificationIconId = context.getSharedPreferences(
				"qstile_shared_pref_name",
				Context.MODE_PRIVATE).getInt(
				"selected_qstile_icon_id", context.getResources().getInteger(R.integer.default_qstile_icon_id_1));
		return selectedNotificationIconId;

	}

	public static void setSelectedQSTileIconId_1(Context context, int selectedNotificationIconId)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"qstile_shared_pref_name",
				Context.MODE_PRIVATE).edit();
		editor.putInt("selected_qstile_icon_id", selectedNotificationIconId);
		// apply() writes to disk in the background, but the in-memory preferences change at once,
		// so a getter called right after sees the new id.
		editor.apply();
	}

	public static int getSelectedQSTileIconId_2(Context context)
	{
		int selectedNotificationIconId = context.getSharedPreferences(
				"qstile_shared_pref_name",
				Context.MODE_PRIVATE).getInt(
				"selected_qstile_icon_id_2", context.getResources().getInteger(R.integer.default_qstile_icon_id_2));
		return selectedNotificationIconId;

	}

	public static void setSelectedQSTileIconId_2(Context context, int selectedNotificationIconId)
	{
		SharedPreferences.Editor editor = context.getSharedPreferences(
				"qstile_shared_pref_name",
				Context.MODE_PRIVATE).edit();
		editor.putInt("selected_qstile_icon_id_2", selectedNotificationIconId);
		editor.apply();
	}
}
