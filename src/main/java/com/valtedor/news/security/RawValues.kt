package com.valtedor.news.security

import app.news.labels.App
import nl.sentongo.ireland.R

/**
 * Settings of this build, read from string resources: the password for the stored user id and auth
 * code, and the backend API key.
 */
object RawValues {

    /** The API key; serialized in requests as {"value": "..."}. */
    class Key(val value: String)

    /**
     * Read from resources on every call; nothing is cached here.
     */
    @JvmStatic
    fun password(): String = App.AppContext.getString(R.string.net_storage_password)

    /**
     * A new Key on each read, from the current AppContext's resources.
     */
    @JvmStatic
    val key: Key
        get() = Key(App.AppContext.getString(R.string.net_api_key))
}
