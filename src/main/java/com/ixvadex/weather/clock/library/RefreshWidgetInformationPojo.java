/*
 * Holds the four values of one widget refresh in a mutable bean with a getter and setter for each
 * field. Until it is set, a field keeps its Java default: 0 for the ints and null for the style
 * and views.
 */
package com.ixvadex.weather.clock.library;

import android.widget.RemoteViews;

import com.ixvadex.widgetdesign.pojo.WidgetStyle;

/**
 * What a queued widget refresh needs: the widget id, its style, its layout and the views to push.
 */
public class RefreshWidgetInformationPojo {
    private int appWidgetId;
    private WidgetStyle widgetStyle;
    /**
     * A layout resource id, which stays 0 until setResourceIdLayout is called.
     */
    private int resourceIdLayout;
    private RemoteViews remoteView;

    public int getAppWidgetId() {
        return appWidgetId;
    }

    public void setAppWidgetId(int appWidgetId) {
        this.appWidgetId = appWidgetId;
    }

    public WidgetStyle getWidgetStyle() {
        return widgetStyle;
    }

    public void setWidgetStyle(WidgetStyle widgetStyle) {
        this.widgetStyle = widgetStyle;
    }

    public int getResourceIdLayout() {
        return resourceIdLayout;
    }

    public void setResourceIdLayout(int resourceIdLayout) {
        this.resourceIdLayout = resourceIdLayout;
    }

    public RemoteViews getRemoteView() {
        return remoteView;
    }

    public void setRemoteView(RemoteViews remoteView) {
        this.remoteView = remoteView;
    }
}
