package app.news.core.data.prefs

import android.content.SharedPreferences
import app.news.labels.App
import app.settings.adapter.ContentAge
import app.settings.adapter.RefreshFrequency
import nl.sentongo.ireland.R

/**
 * The app's stored settings: one SharedPreferences, one getter per stored value.
 */
object AppPreferences {

    /** Opened by App.onCreate. */
    lateinit var preferences: SharedPreferences

    /** app_theme: 0 light, 1 dark. */
    @JvmStatic
    fun getTheme(): Int = preferences.getInt("app_theme", 0)

    /** refresh_frequency in milliseconds. */
    @JvmStatic
    fun getRefreshFrequency(): Long = preferences.getLong("refresh_frequency", RefreshFrequency.MEDIUM.value)

    /** content_age in days. */
    @JvmStatic
    fun getContentAge(): Long = preferences.getLong("content_age", ContentAge.DAYS_3.value)

    /** The stored encrypted auth code; empty while no user has signed up. */
    @JvmStatic
    fun getUserToken(): String = preferences.getString("user_auth_code_v", "")!!

    /** The stored e-mail address, else the build's support address. */
    @JvmStatic
    fun supportEmail(): String = preferences.getString("email", null) ?: App.get().getString(R.string.support_email)
}
