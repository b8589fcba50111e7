/*
 * Wraps the app's default SharedPreferences. Each boolean setting has a getter that supplies its
 * default and a setter that goes through one private helper. The tag list is a single string that
 * only grows by appending.
 */
package com.fennera.scanner.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The QR scanner's settings, all off but history until set, and the user's own tags.
 */
public class CamScannerPreference {
    private static final String KEY_BEEP = "_enable_beep";
    private static final String KEY_VIBRATE = "_enable_vibrate";
    private static final String KEY_CLIPBOARD = "_enable_clipboard";
    private static final String KEY_AUTO = "_enable_auto";
    private static final String KEY_DUPLICATE = "_enable_duplicate";
    private static final String KEY_HISTORY = "_enable_history";
    private static final String KEY_USER_TAGS = "_user_defined_tags";

    private SharedPreferences prefs;

    public CamScannerPreference(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * commit blocks the calling thread until the value is written, unlike apply. Its boolean
     * success result is dropped here.
     */
    private void set(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    public boolean getEnableBeep() {
        return prefs.getBoolean(KEY_BEEP, false);
    }

    public void setEnableBeep(boolean enable) {
        set(KEY_BEEP, enable);
    }

    public boolean getEnableVibrate() {
        return prefs.getBoolean(KEY_VIBRATE, false);
    }

    public void setEnableVibrate(boolean enable) {
        set(KEY_VIBRATE, enable);
    }

    public boolean getEnableClipboard() {
        return prefs.getBoolean(KEY_CLIPBOARD, false);
    }

    public void setEnableClipboard(boolean enable) {
        set(KEY_CLIPBOARD, enable);
    }

    public boolean getEnableAuto() {
        return prefs.getBoolean(KEY_AUTO, false);
    }

    public void setEnableAuto(boolean enable) {
        set(KEY_AUTO, enable);
    }

    public boolean getEnableDuplicate() {
        return prefs.getBoolean(KEY_DUPLICATE, false);
    }

    public void setEnableDuplicate(boolean enable) {
        set(KEY_DUPLICATE, enable);
    }

    public boolean getEnableHistory() {
        // History is the only toggle that defaults to true; the other five read false until a
        // setter stores a value.
        return prefs.getBoolean(KEY_HISTORY, true);
    }

    public void setEnableHistory(boolean enable) {
        set(KEY_HISTORY, enable);
    }

    /**
     * The user's tags, each followed by '#', or "NA" when there are none.
     */
    public String getUserDefinedTags() {
        return prefs.getString(KEY_USER_TAGS, "NA");
    }

    /**
     * Appends to the stored tags; the caller passes the tag with its '#'.
     */
    public void setUserDefinedTag(String tag) {
        // Reads the current string and writes it back with the tag appended. When nothing is
        // stored the base is an empty string rather than "NA", so after setUserDefinedTag("work#")
        // the getter returns "work#", and a later call with "home#" gives "work#home#". No check
        // for duplicates is made.
        prefs.edit().putString(KEY_USER_TAGS, prefs.getString(KEY_USER_TAGS, "") + tag).commit();
    }
}
