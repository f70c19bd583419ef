/*
 * Wraps the app's default SharedPreferences with typed getters and setters for the tour flag, push
 * message and upgrade data, sync timestamps, the setup flag, the cached version, phone number and
 * language. Keys for language and phone number are read from string resources at construction; the
 * rest are fixed constants. Every write goes through a fresh editor with apply, so later reads see
 * the value at once while saving to disk happens in the background. Reads return the supplied
 * default when a key is absent.
 */
package lk.hac.halalindex.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import lk.hac.halalindex.R

import org.json.JSONObject

class AppPreferences(context: Context) {
    /**
     * Each instance reads the same default file, so values written through one instance are seen
     * by all others.
     */
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * Resolved once per instance; changing these resource strings changes where language and phone
     * number are stored.
     */
    private val prefKeyLanguageKey: String = context.getString(R.string.pref_language_key)
    private val prefKeyPhoneNumber: String = context.getString(R.string.pref_phone_number_key)

    /**
     * PREF_KEY_APP_SETUP_COMPLETE and PREF_KEY_FIRST_SYNCHRONIZATION_DONE hold the same key
     * string, so they name one stored boolean.
     */
    companion object {
        // whether the tour has been completed
        private const val PREF_KEY_TOUR_COMPLETED = "tour_completed"
        // intended to store any message
        private const val PREF_KEY_PUSH_MESSAGE = "message_push"
        // intended to store upgrade app info
        private const val PREF_KEY_PUSH_UPGRADES_DATA = "upgrades_push"
        // intended to store the time of the last local synchronization
        private const val PREF_KEY_LOCAL_SYNC_DATE = "local_sync_date"
        // intended to store the time of the last local categories synchronization
        private const val PREF_KEY_LOCAL_CATEGORY_SYNC_DATE = "local_category_sync_date"
        // whether the first synchronization has been done
        private const val PREF_KEY_FIRST_SYNCHRONIZATION_DONE = "app_setup_complete"
        // intend to store app installed or updated version number on local store
        private const val PREF_VERSION_KEY = "version_number"
        // intend to track app setup task completed or not
        @Deprecated("")
        private const val PREF_KEY_APP_SETUP_COMPLETE = "app_setup_complete"
    }

    fun getUpgradeAppInfo(): JSONObject? {
        // Returns null when nothing is stored; a stored string that is not valid JSON makes the
        // JSONObject constructor throw JSONException.
        return getString(PREF_KEY_PUSH_UPGRADES_DATA, null)?.let { JSONObject(it) }
    }

    fun getMessageData(): String? = getString(PREF_KEY_PUSH_MESSAGE, null)

    private fun isFirstSynchronizationComplete() =
        getBoolean(PREF_KEY_FIRST_SYNCHRONIZATION_DONE, false)

    /**
     * Both checks read the same key, so the result is true exactly when
     * registerFirstSynchronizationComplete has stored true.
     */
    fun isAppSetupComplete(): Boolean = isFirstSynchronizationComplete()
            || getBoolean(PREF_KEY_APP_SETUP_COMPLETE, false)

    /**
     * Yields 0 when no version has been stored yet, such as on a first launch.
     */
    fun getCachedVersionNumber(): Int = getInteger(PREF_VERSION_KEY, 0)

    fun getPhoneNumber() = getString(prefKeyPhoneNumber, null)

    fun isTourCompleted() = getBoolean(PREF_KEY_TOUR_COMPLETED, false)

    fun storeUpgradeAppInfo(json: String) {
        putString(PREF_KEY_PUSH_UPGRADES_DATA, json)
    }

    fun storePushMessage(message: String) {
        putString(PREF_KEY_PUSH_MESSAGE, message)
    }

    /**
     * Removing the key, rather than storing an empty string, makes getUpgradeAppInfo return null
     * afterwards instead of failing to parse.
     */
    fun clearUpgradesData() {
        remove(PREF_KEY_PUSH_UPGRADES_DATA)
    }

    fun clearMessageData() {
        remove(PREF_KEY_PUSH_MESSAGE)
    }

    /**
     * Stores wall-clock milliseconds since the epoch; getLocalTimeStampAfterSync returns it, or
     * the caller's default if this has never run.
     */
    fun storeLocalTimeStampAfterSync() {
        putLong(PREF_KEY_LOCAL_SYNC_DATE, System.currentTimeMillis())
    }

    fun storeLocalCategoryTimeStampAfterSync() {
        putLong(PREF_KEY_LOCAL_CATEGORY_SYNC_DATE, System.currentTimeMillis())
    }

    fun registerFirstSynchronizationComplete() {
        putBoolean(PREF_KEY_FIRST_SYNCHRONIZATION_DONE, true)
    }

    fun storeCachedVersionNumber(versionNumber: Int) {
        putInteger(PREF_VERSION_KEY, versionNumber)
    }

    fun storePhoneNumber(phoneNumber: String) =
        putString(prefKeyPhoneNumber, phoneNumber)

    fun storePreferredLanguage(language: String) {
        putString(prefKeyLanguageKey, language)
    }

    fun registerTourCompleted() {
        putBoolean(PREF_KEY_TOUR_COMPLETED, true)
    }

    /**
     * Removing the key sends isTourCompleted back to its default of false.
     */
    fun unregisterTourCompleted() {
        remove(PREF_KEY_TOUR_COMPLETED)
    }

    fun getLocalTimeStampAfterSync(defaultValue: Long): Long {
        return getLong(PREF_KEY_LOCAL_SYNC_DATE, defaultValue)
    }

    fun getLocalCategoryTimeStampAfterSync(defaultValue: Long): Long {
        return getLong(PREF_KEY_LOCAL_CATEGORY_SYNC_DATE, defaultValue)
    }

    /**
     * lang is returned only when no language has been stored, and may itself be null.
     */
    fun getPreferredLanguage(lang: String?): String? = getString(prefKeyLanguageKey, lang)

    private fun getLong(key: String, defaultValue: Long) = prefs.getLong(key, defaultValue)

    private fun putLong(key: String, value: Long) {
        // apply updates the in-memory copy immediately and does not report disk write failures.
        prefs.edit().putLong(key, value).apply()
    }

    private fun putBoolean(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    private fun getBoolean(key: String, defaultValue: Boolean) = prefs.getBoolean(key, defaultValue)

    private fun getInteger(key: String, defaultValue: Int) = prefs.getInt(key, defaultValue)

    private fun putInteger(key: String, value: Int) {
        prefs.edit().putInt(key, value).apply()
    }

    private fun getString(key: String, defaultValue: String?) = prefs.getString(key, defaultValue)

    private fun putString(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    private fun remove(key: String) {
        prefs.edit().remove(key).apply()
    }
}
