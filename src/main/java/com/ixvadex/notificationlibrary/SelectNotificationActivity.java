package com.ixvadex.notificationlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists a preview of every notification style in the "widget41" assets and shows the selected
 * one. Subclasses set the colours before onCreate and handle the list clicks.
 */
public class SelectNotificationActivity extends Activity {

    public static int selectedNotificationId;
    public static int selectedNotificationIconId;
    public static ArrayList<NotificationsPojo> arrayListNotificationsPojo = new ArrayList<>();

    protected int appWidgetId;
    protected boolean isUseMetricEnabled;
    protected int idUnitWindSpeed;
    protected int idUnitPressure;
    protected boolean isNotificationEnabled;
    protected ListView listViewNotificationsList;
    protected int integerPrimaryGlowColor;
    protected int integerPrimaryMainColor;
    protected int integerSecondaryMainColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        appWidgetId = intent.getIntExtra("selected_weather_appwidgetid", 0);
        isUseMetricEnabled = intent.getBooleanExtra("is_use_metric_enabled", false);
        idUnitWindSpeed = intent.getIntExtra("idUnitWindSpeed", 1);
        idUnitPressure = intent.getIntExtra("idUnitPressure", 1);
        isNotificationEnabled = intent.getBooleanExtra("is_notification_enabled", false);

        setContentView(R.layout.select_notification_activity);
        listViewNotificationsList = (ListView) findViewById(R.id.listViewNotificationsList);

        selectedNotificationId = ConstantsNotificationLibrary.getSelectedNotificationId(this);
        selectedNotificationIconId = ConstantsNotificationLibrary.getSelectedNotificationIconId(this);

        // Previews of an earlier visit may have other units or weather.
        arrayListNotificationsPojo = new ArrayList<>();
        refreshNotificationListView(this, appWidgetId, isNotificationEnabled, isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
        setSelectedNotificationToImageView(this);
    }

    /**
     * Renders the style of every "widget41/widget_<id>.zip" in id order. Styles that give no
     * bitmap, such as ones needing a sensor the device lacks, are left out.
     */
    public void setArraylistNotificationBitmapsToGlobal(Context context, int appWidgetId, boolean isUseMetricEnabled,
                                                        int idUnitWindSpeed, int idUnitPressure) {
        ArrayList<Integer> notificationIds = new ArrayList<>();
        for (String fileName : HelperNotificationLibrary.getAssetFilesList(context, "widget41")) {
            if (fileName.matches("widget_\\d+\\.zip")) {
                notificationIds.add(Integer.parseInt(fileName.substring(7, fileName.length() - 4)));
            }
        }
        Collections.sort(notificationIds);

        ArrayList<NotificationsPojo> notificationsPojos = new ArrayList<>();
        for (int notificationId : notificationIds) {
            // The two unit ids travel in the colour slots, as in NotificationRefreshManager.
            Bitmap bitmap = HelperNotificationLibrary.getNotificationBitmapById(context, appWidgetId, notificationId, null,
                    isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
            if (bitmap != null) {
                notificationsPojos.add(new NotificationsPojo(notificationId, bitmap));
            }
        }
        arrayListNotificationsPojo = notificationsPojos;
    }

    /**
     * Fills the previews when there are none yet, then shows them with the selection marked.
     */
    public void refreshNotificationListView(Activity activity, int appWidgetId, boolean isNotificationEnabled,
                                            boolean isUseMetricEnabled, int idUnitWindSpeed, int idUnitPressure) {
        if (arrayListNotificationsPojo == null || arrayListNotificationsPojo.isEmpty()) {
            setArraylistNotificationBitmapsToGlobal(activity.getApplicationContext(), appWidgetId, isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
        }
        listViewNotificationsList.setAdapter(new ListViewNotificationAdapter(activity, R.layout.list_view_notification_element,
                appWidgetId, isNotificationEnabled, integerPrimaryMainColor, integerSecondaryMainColor, integerPrimaryGlowColor,
                isUseMetricEnabled, 0, 0));
    }

    public void setSelectedNotificationToImageView(Activity activity) {
        ImageView imageViewNotificationSelected = (ImageView) activity.findViewById(R.id.imageViewNotificationSelected);
        if (imageViewNotificationSelected == null || arrayListNotificationsPojo == null) {
            return;
        }
        for (NotificationsPojo notificationsPojo : arrayListNotificationsPojo) {
            if (notificationsPojo.getNotificationId() == selectedNotificationId) {
                imageViewNotificationSelected.setImageBitmap(notificationsPojo.getNotificationBitmap());
            }
        }
    }

    /**
     * The style editor (request code 156) may have changed a style: render the previews again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 156) {
            arrayListNotificationsPojo = new ArrayList<>();
            refreshNotificationListView(this, appWidgetId, isNotificationEnabled, isUseMetricEnabled, idUnitWindSpeed, idUnitPressure);
            setSelectedNotificationToImageView(this);
        }
    }

    public static class NotificationsPojo {
        int notificationId;
        Bitmap notificationBitmap;

        public NotificationsPojo(int notificationId, Bitmap notificationBitmap) {
            this.notificationId = notificationId;
            this.notificationBitmap = notificationBitmap;
        }

        public int getNotificationId() {
            return notificationId;
        }

        public Bitmap getNotificationBitmap() {
            return notificationBitmap;
        }
    }
}
