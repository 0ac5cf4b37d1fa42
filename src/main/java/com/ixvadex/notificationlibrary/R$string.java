package com.ixvadex.notificationlibrary;

/**
 * String ids; values must match the packaged resource table.
 */
public final class R$string {
    public static final int app_name = 2131886133;
    public static final int default_notification_icon_id = 2131886205;
    public static final int loading = 2131886296;
    public static final int notification_click_launch_activity = 2131886426;
}
