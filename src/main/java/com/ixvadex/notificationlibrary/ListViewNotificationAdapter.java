/*
 * List adapter for choosing a notification style: each row shows a prerendered preview and a radio
 * button checked when its id equals the selected one. Row count and row data come from
 * SelectNotificationActivity's static list and static selected id, not from the ArrayAdapter's own
 * items. Rows therefore reflect whatever that list holds when the list view asks for them.
 */
package com.ixvadex.notificationlibrary;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixvadex.mobilerisecommonlibrary.Log;
import com.ixvadex.widgetdesigncommonlibrary.StyleTextRadioButton;

public class ListViewNotificationAdapter extends ArrayAdapter<Integer> {
	private final Activity activity;
	private boolean isUseMetricEnabled;
	private int layoutId;
	private boolean isNotificationEnabled;
	private int appWidgetId;
	int integerPrimaryMainColor;
	int integerSecondaryMainColor;
	int integerPrimaryGlowColor;
	String appPackageName;

	/**
	 * The superclass receives no items, so getCount supplies the row count from the static list
	 * instead.
	 */
	public ListViewNotificationAdapter(Activity context, int layoutId, int appWidgetId, boolean isNotificationEnabled, int integerPrimaryMainColor, int integerSecondaryMainColor,
			int integerPrimaryGlowColor, boolean isUseMetricEnabled, int defaultScaling, int textScaling) {
		super(context, layoutId);
		this.activity = context;
		this.layoutId = layoutId;
		this.isUseMetricEnabled = isUseMetricEnabled;
		this.isNotificationEnabled = isNotificationEnabled;
		this.appWidgetId = appWidgetId;
		this.integerPrimaryGlowColor = integerPrimaryGlowColor;
		this.integerPrimaryMainColor = integerPrimaryMainColor;
		this.integerSecondaryMainColor = integerSecondaryMainColor;
		this.appPackageName = context.getPackageName();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("Notification Library", "ListViewNotificationAdapter getView position=" + position);

		View rowView = convertView;
		ViewHolder viewHolder;
		if (rowView == null) {
			Log.d("Notification Library", "ListViewNotificationAdapter getView rowView == null");

			LayoutInflater inflater = activity.getLayoutInflater();
			rowView = inflater.inflate(this.layoutId, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.imageViewListNotificationPreview = (ImageView) rowView.findViewById(R.id.imageViewListNotificationPreview);
			viewHolder.styleTextRadioButtonSelectNotification = (StyleTextRadioButton) rowView.findViewById(R.id.styleTextRadioButtonSelectNotification);

			// Colors are applied only when a row is inflated, and recycled rows keep them.
			// Packages whose name contains that substring use the glow-color setter; others get
			// the main and secondary colors.
			if (appPackageName.contains("alarm.clock.neon")) {
				viewHolder.styleTextRadioButtonSelectNotification.setIntegerPrimaryGlowColor(integerPrimaryGlowColor);
			} else {
				viewHolder.styleTextRadioButtonSelectNotification.setColorsAndDraw(integerPrimaryMainColor, integerSecondaryMainColor);
			}

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		// Position indexes the activity's static list directly. The preview bitmap must be
		// non-null, since its size is logged below.
		SelectNotificationActivity.NotificationsPojo notificationsPojo = SelectNotificationActivity.arrayListNotificationsPojo.get(position);

		Bitmap bitmap = notificationsPojo.getNotificationBitmap();

		int notificationId = notificationsPojo.getNotificationId();
		Log.d("Notification Library", "ListViewNotificationAdapter bitmap.getWidth()=" + bitmap.getWidth() + " bitmap.getHeight()=" + bitmap.getHeight());

		viewHolder.imageViewListNotificationPreview.setImageBitmap(bitmap);

		// Checked state is set both ways on every bind, because a recycled row still carries the
		// state of the position it last showed.
		boolean isCurrentlySelected = false;

		if (notificationId == SelectNotificationActivity.selectedNotificationId) {
			isCurrentlySelected = true;
		}
		if (isCurrentlySelected) {
			viewHolder.styleTextRadioButtonSelectNotification.setChecked(true);
		} else {
			viewHolder.styleTextRadioButtonSelectNotification.setChecked(false);
		}

		return rowView;
	}

	/**
	 * Holds a row's child views. It is stored as the row tag so that recycled rows skip
	 * findViewById.
	 */
	private class ViewHolder {
		ImageView imageViewListNotificationPreview;
		StyleTextRadioButton styleTextRadioButtonSelectNotification;
	}

	@Override
	public int getCount() {
		return SelectNotificationActivity.arrayListNotificationsPojo.size();
	}
}
