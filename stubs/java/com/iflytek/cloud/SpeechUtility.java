/*
 * Stand-in for the iFlytek MSC SDK (com.iflytek.cloud.SpeechUtility): no speech service here;
 * only the member this app calls.
 */
package com.iflytek.cloud;

import android.content.Context;

/**
 * Speech service set-up; keeps the parameters it was created with.
 */
public class SpeechUtility {

    private static SpeechUtility utility;
    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    /**
     * Only keeps params; unlike the MSC SDK, no speech engine is started.
     */
    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(params);
        return utility;
    }
}
