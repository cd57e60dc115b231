/*
 * Null-safe string checks used for validating input.
 */
package com.fenmemex.schoolerp.utils;

import android.text.TextUtils;

public class Helper {

    /**
     * Returns true only for a non-null string with at least one non-whitespace character.
     */
    public static boolean trimTextValid(String sd){
        if (sd == null)
            return false;
        return !TextUtils.isEmpty(sd.trim());
    }

    /**
     * Also treats the literal text "null" as empty; for example, " null " gives true.
     */
    public static boolean isEmptyString(String str) {
        if (str == null || str.trim().equals("null")
                || (str.trim().length()) <= 0) {
            return true;
        }
        return false;
    }
}
