package com.ixvadex.weather.clock.library;

/**
 * Answer of the Huawei in-app payment check. Huawei's services are not available to this build,
 * so the check never answers and both methods do nothing by default.
 */
public interface OnHuaweiPaymentAvailableCallBack {

    default void onPaymentAvailable() {
    }

    default void onPaymentNotAvailable() {
    }
}
