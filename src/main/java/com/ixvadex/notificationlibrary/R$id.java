package com.ixvadex.notificationlibrary;

/**
 * View ids in this library's layouts; values must match the packaged resource table.
 */
public final class R$id {
    public static final int buttonEditNotification = 2131296400;
    public static final int imageViewListNotificationPreview = 2131296652;
    public static final int imageViewNotificationSelected = 2131296720;
    public static final int imageViewZipNotificationBackground = 2131296740;
    public static final int listViewNotificationsList = 2131296926;
    public static final int styleTextRadioButtonSelectNotification = 2131297257;
}
