/*
 * Keeps the logged-in user's details in app-private SharedPreferences, split over two files:
 * "USER" holds the name, type and id, and "USERS" holds one free-form data string. Save methods
 * edit and then apply(), so the getters see the new values at once while the disk write finishes
 * in the background. Each logout method clears only its own file, so both must be called to wipe
 * all session state.
 */
package com.fenmemex.schoolerp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySession {
    private static final String PREF_USER = "USER";
    private static final String PREF_USERENAME = "USER_NAME";
    private static final String PREF_USERETYPE = "USER_TYPE";
    private static final String PREF_USERID = "USER_ID";
    private static final String PREF_USERDATA = "USER_DATA";
    private static final String PREF_USERS = "USERS";

    public void saveuserdetails(Context context, String name, String type, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_USERENAME, name);
        editor.putString(PREF_USERETYPE, type);
        editor.putString(PREF_USERID, id);
        editor.apply();
    }

    /**
     * Identical to saveuserdetails: both overwrite the same three keys, so calling either one has
     * the same effect.
     */
    public void updateuserdetails(Context context, String name, String type, String id) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_USERENAME, name);
        editor.putString(PREF_USERETYPE, type);
        editor.putString(PREF_USERID, id);
        editor.apply();
    }

    public void saveuserdata(Context context, String data) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USERS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PREF_USERDATA, data);
        editor.apply();
    }

    /**
     * Returns null when nothing has been saved, or after logoutuserdata.
     */
    public String getuserdata(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USERS, Context.MODE_PRIVATE);
        return sharedPreferences.getString(PREF_USERDATA, null);
    }

    public void logoutuserdata(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USERS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() empties the whole USERS file, and Android applies clear before the other edits
        // of the same commit, so the file ends up empty either way.
        editor.remove(PREF_USERDATA);
        editor.clear();
        editor.apply();
    }

    /**
     * Returns null until saveuserdetails or updateuserdetails has stored a name.
     */
    public String getusername(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        String name = sharedPreferences.getString(PREF_USERENAME, null);
        return name;
    }

    /**
     * Unlike the name and id getters, this defaults to an empty string, so a comparison on the
     * type needs no null check.
     */
    public String getusertype(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        String name = sharedPreferences.getString(PREF_USERETYPE, "");
        return name;
    }

    /**
     * Returns null when no id is stored, including after logoutuser.
     */
    public String getuserid(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        String id = sharedPreferences.getString(PREF_USERID, null);
        return id;
    }

    public void logoutuser(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(PREF_USERENAME);
        editor.remove(PREF_USERETYPE);
        // clear() also drops USER_ID, which is not removed by name, so getuserid returns null
        // afterwards.
        editor.clear();
        editor.apply();
    }
}
