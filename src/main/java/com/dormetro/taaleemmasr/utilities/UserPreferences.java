/*
 * Static helpers that store typed values in the private user_preferences file and keep a
 * first-launch flag in a separate SmartSchoolWelcome file. Every write opens a fresh editor from
 * getEditor and commits it synchronously, and every read returns the caller's default when the key
 * is absent. Because the flag lives in its own file, removeUser wipes the stored user data without
 * making the app look freshly installed.
 */
package com.dormetro.taaleemmasr.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPreferences {

    private static final String WELCOME_PREFERENCES = "SmartSchoolWelcome";
    public static final String USER_PREFERENCES = "user_preferences";

    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";


    public static final String ID = "id";
    public static final String RESPONSE = "response";

    public static final int MODE = Context.MODE_PRIVATE;

    /**
     * clear removes every key in user_preferences, including any ID or RESPONSE entry, but leaves
     * the welcome file untouched.
     */
    public static void removeUser(Context context) {
        getEditor(context).clear().commit();
    }

    /**
     * commit writes to disk before returning, so a read made right after this call sees the new
     * value.
     */
    public static void writeBoolean(Context context, String key, boolean value) {
        getEditor(context).putBoolean(key, value).commit();
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void writeInteger(Context context, String key, int value) {
        getEditor(context).putInt(key, value).commit();
    }

    /**
     * A key must be read with the same type it was written with; SharedPreferences throws
     * ClassCastException if, for example, a string value is read through readInteger.
     */
    public static int readInteger(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void writeString(Context context, String key, String value) {
        getEditor(context).putString(key, value).commit();
    }

    public static String readString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void writeFloat(Context context, String key, float value) {
        getEditor(context).putFloat(key, value).commit();
    }

    public static float readFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static void writeLong(Context context, String key, long value) {
        getEditor(context).putLong(key, value).commit();
    }

    public static long readLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(USER_PREFERENCES, MODE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void setFirstTimeLaunch(Context context, boolean isFirstTime) {
        SharedPreferences preferences = context.getSharedPreferences(WELCOME_PREFERENCES, MODE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        editor.commit();
    }

    /**
     * Defaults to true, so a fresh install reports a first launch until
     * setFirstTimeLaunch(context, false) has been committed.
     */
    public static boolean isFirstTimeLaunch(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(WELCOME_PREFERENCES, MODE);

        return preferences.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
