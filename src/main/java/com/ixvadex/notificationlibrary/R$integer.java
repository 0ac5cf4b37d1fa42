package com.ixvadex.notificationlibrary;

/**
 * Resource id; the value must match the packaged resource table.
 */
public final class R$integer {
    public static final int default_notification_id_by_dimen = 2131361799;
}
