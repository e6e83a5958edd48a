package app.news.labels

import android.app.Application
import android.content.Context
import app.news.core.data.prefs.AppPreferences

/**
 * The application: holds the current context (the visible activity once one is shown) and opens the
 * preferences before any activity starts.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        // Calling get() before this point throws, because instance is lateinit.
        instance = this
        AppContext = this
        // This is set before any activity starts. Reading the lateinit preferences earlier throws.
        AppPreferences.preferences = getSharedPreferences(packageName + "_preferences", Context.MODE_PRIVATE)
    }

    companion object {
        private lateinit var instance: App

        /** Set by BaseActivity to the current activity. */
        lateinit var AppContext: Context

        @JvmStatic
        fun get(): App = instance
    }
}
