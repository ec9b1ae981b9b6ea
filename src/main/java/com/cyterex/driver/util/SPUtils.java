package com.cyterex.driver.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one SharedPreferences file. The type of the value
 * (or of the default, when reading) decides which typed getter or setter is used.
 */
public class SPUtils {

    /**
     * Every method here opens this one private file, so a key written by put is read back by get
     * under the same name.
     */
    public static final String FILE_NAME = "share_data";

    /**
     * Only String, Integer, Boolean, Float and Long are written. For null or any other type
     * nothing is put, and apply() commits an empty edit.
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        }
        // apply() writes to disk in the background, but a get right after already sees the new
        // value in memory.
        editor.apply();
    }

    /**
     * Returns the stored value boxed as the type of defaultObject, or defaultObject when the key
     * is not set.
     */
    public static Object get(Context context, String key, Object defaultObject) {
        // The default's type picks the getter. A key stored as another type makes that getter
        // throw ClassCastException.
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // Reached for a null default or an unlisted type, even when the key holds a value.
        return null;
    }
}
