package app.news.network

import com.valtedor.news.security.RawValues

/**
 * Sign-up request body; fkey is serialized as {"value": "..."}.
 */
data class UserInitiateRequest(
        val deviceFormat: String,
        val appName: String,
        val packageName: String,
        val country_id: String,
        val fkey: RawValues.Key)

/**
 * Credentials sent with every data call: the app, its version, the signed-up user and the API key.
 */
data class DataAuthRequest(
        val appName: String,
        val packageName: String,
        val versionCode: Int,
        val userId: String,
        val authCode: String,
        val fkey: String)
