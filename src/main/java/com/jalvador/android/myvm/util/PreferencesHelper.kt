/*
 * Wraps reads and writes to one SharedPreferences file named myvmprefs, which SessionStore and
 * AnalyticsTracker use for session flags, tokens and IDs. All methods except setWhatsNewVersion
 * accept a null context: getters then return their default (false, null, 0 or the given default)
 * and setters do nothing. Writes use apply, so the in-memory values change at once and reach disk
 * asynchronously.
 */
package com.jalvador.android.myvm.util

import android.content.Context

object PreferencesHelper {

    fun getBoolean(context: Context?, key: String): Boolean {
        // Mode 0 is Context.MODE_PRIVATE.
        val prefs = context?.getSharedPreferences("myvmprefs", 0)
        return prefs?.getBoolean(key, false) ?: false
    }

    fun putBoolean(context: Context?, key: String, value: Boolean) {
        val editor = context?.getSharedPreferences("myvmprefs", 0)?.edit()
        editor?.putBoolean(key, value)
        editor?.apply()
    }

    fun getString(context: Context?, key: String): String? {
        val prefs = context?.getSharedPreferences("myvmprefs", 0)
        return prefs?.getString(key, null)
    }

    fun remove(context: Context?, key: String) {
        val editor = context?.getSharedPreferences("myvmprefs", 0)?.edit()
        editor?.remove(key)
        editor?.apply()
    }

    fun getBooleanOrDefault(context: Context?, key: String, default: Boolean): Boolean {
        val prefs = context?.getSharedPreferences("myvmprefs", 0)
        return prefs?.getBoolean(key, default) ?: default
    }

    /**
     * A null value makes the editor remove the key, so a later getString returns null.
     */
    fun putString(context: Context?, key: String, value: String?) {
        val editor = context?.getSharedPreferences("myvmprefs", 0)?.edit()
        editor?.putString(key, value)
        editor?.apply()
    }

    fun putInt(context: Context?, key: String, value: Int) {
        val editor = context?.getSharedPreferences("myvmprefs", 0)?.edit()
        editor?.putInt(key, value)
        editor?.apply()
    }

    fun getInt(context: Context?, key: String, defaultValue: Int): Int {
        val prefs = context?.getSharedPreferences("myvmprefs", 0)
        val ret = prefs?.getInt(key, defaultValue)
        return ret ?: defaultValue
    }

    /**
     * A missing key reads as 0; there is no caller-supplied default.
     */
    fun getLong(context: Context?, key: String): Long {
        val prefs = context?.getSharedPreferences("myvmprefs", 0)
        val ret = prefs?.getLong(key, 0)
        return ret ?: 0
    }

    fun putLong(context: Context?, key: String, value: Long) {
        val editor = context?.getSharedPreferences("myvmprefs", 0)?.edit()
        editor?.putLong(key, value)?.apply()
    }

    fun setWhatsNewVersion(context: Context) {
        // Overwrites any earlier WHATS_NEW_VERSION with a fixed constant.
        putInt(context, "WHATS_NEW_VERSION", 5550)
    }
}
