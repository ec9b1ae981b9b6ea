package com.cyterex.driver.util;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left of the gift activity ("HH:mm:ss") on a TextView, counting down once a
 * second. At zero the view offers "立即参与" again.
 */
public class CountdownTimeUtil {

    /**
     * One shared timer: starting a new countdown cancels the previous one, whichever view it
     * drove.
     */
    private static CountDownTimer timer;

    /**
     * @param inSeconds true when time is in seconds (as the countdown request returns it), false
     *                  when it is in milliseconds
     * @param time      the time left
     * @param textView  the view showing it
     */
    public static void startCountdown(boolean inSeconds, long time, final TextView textView) {
        if (timer != null) {
            timer.cancel();
        }
        long millis = inSeconds ? time * 1000 : time;
        if (millis <= 0) {
            timer = null;
            textView.setText("立即参与");
            return;
        }
        textView.setText(format(millis));
        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                timer = null;
                textView.setText("立即参与");
            }
        };
        timer.start();
    }

    private static String format(long millis) {
        // Rounds partial seconds up: 1500 ms shows 00:00:02 and 3661000 ms shows 01:01:01. Hours
        // do not wrap at 24.
        long seconds = (millis + 999) / 1000;
        return String.format(Locale.CHINA, "%02d:%02d:%02d",
                seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
