package com.ixvadex.notificationlibrary;

/**
 * Layout ids; values must match the packaged resource table.
 */
public final class R$layout {
    public static final int custom_notification_with_zip = 2131492924;
    public static final int list_view_notification_element = 2131492980;
    public static final int select_notification_activity = 2131493077;
}
