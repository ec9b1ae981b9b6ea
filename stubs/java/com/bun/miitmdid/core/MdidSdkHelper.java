/*
 * Stand-in for the MSA OAID SDK 1.0.x (com.bun.miitmdid.core.MdidSdkHelper): this device offers no
 * OAID.
 */
package com.bun.miitmdid.core;

import android.content.Context;

/**
 * Asks the device for its identifiers.
 */
public final class MdidSdkHelper {

    /** Result code: the device does not support the identifiers. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    /**
     * Always reports no support with a null supplier, unlike the SDK, which asks the device.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(false, null);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
