/*
 * Each write or removal opens its own editor and commits it at once, so the change is stored by
 * the time the call returns. Every call needs appGame.m_mySharePreferences to be set first.
 */
package com.torsatix.ark.google;

import android.content.SharedPreferences;

import com.torsatix.ark.appGame;

/**
 * Strings kept in the game's preferences (appGame.m_mySharePreferences). An absent key reads as "".
 */
public class SharedPrefUtil {

    public static String getString(String key) {
        // A missing key and a stored empty string read the same.
        return appGame.m_mySharePreferences.getString(key, "");
    }

    public static void put(String key, String value) {
        SharedPreferences.Editor editor = appGame.m_mySharePreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void remove(String key) {
        SharedPreferences.Editor editor = appGame.m_mySharePreferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
