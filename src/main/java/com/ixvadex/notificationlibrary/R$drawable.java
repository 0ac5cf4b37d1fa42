package com.ixvadex.notificationlibrary;

/**
 * Resource id; the value must match the packaged resource table.
 */
public final class R$drawable {
    public static final int ntf_alarm = 2131231448;
}
