/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface): there is no push service here,
 * so the device never gets a registration id; only the members this app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Push entry points.
 */
public final class JPushInterface {

    private static Set<String> tags = new HashSet<>();

    private JPushInterface() {
    }

    /** Nothing to log here. */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    /** Empty: no push service registered this device. */
    public static String getRegistrationID(Context context) {
        return "";
    }

    /** Replaces the tags this device is known by. */
    public static void setTags(Context context, int sequence, Set<String> newTags) {
        // Only stored here; the JPush SDK sends tags to its server.
        tags = new HashSet<>(newTags);
    }
}
