/*
 * Starts MainActivity under Robolectric with nothing stored, checks that it finishes after sending
 * an intent for LoginActivity, then starts an activity with that intent and checks that the login
 * view is shown.
 */
package com.cyterex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.cyterex.driver.activity.LoginActivity;
import com.cyterex.driver.activity.MainActivity;

import org.junit.Test;

/** The launcher: App.onCreate runs through its SDKs, and with no login stored the login screen shows. */
public class StartTest extends AppTestCase {

    @Test
    public void withoutLoginTheLauncherOpensLogin() {
        MainActivity main = start(MainActivity.class);
        // The shadow only records the started intent and launches nothing, so the test starts
        // LoginActivity with this intent itself below.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        LoginActivity login = start(LoginActivity.class, next);
        assertTrue(login.findViewById(R.id.login).isShown());
    }
}
