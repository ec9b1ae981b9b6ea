package com.cyterex.driver;

import android.app.Activity;

/**
 * 认证
 */
public class AuthActivity extends Activity {
}
