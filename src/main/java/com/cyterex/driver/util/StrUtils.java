package com.cyterex.driver.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * String helpers: emptiness check, reading an asset file into a String and masking a phone number.
 */
public class StrUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Reads the whole asset file fileName as UTF-8 text.
     */
    public static String getJson(String fileName, Context context) {
        // Lines are joined without their line breaks, so "a\nb" reads back as "ab".
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On a read error the text read so far is returned, which may be "".
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * 手机号中间四位打码，如 13812341234 → 138****1234。
     */
    public static String mobileEncrypt(String mobile) {
        // Any string with fewer than 11 digits in a row comes back unchanged. For "138123412345"
        // only the first 11 digits are masked: "138****12345".
        return mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }
}
