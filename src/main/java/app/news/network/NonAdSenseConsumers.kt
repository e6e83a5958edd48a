package app.news.network

import android.util.Log
import app.news.core.data.prefs.AppPreferences
import io.reactivex.functions.Consumer
import java.io.IOException

/**
 * Stores the ids of the sources without AdSense and when they were fetched, then reports success.
 */
class NonAdSenseSuccessConsumer(val listener: NonAdSenseSourcesListener) : Consumer<NonAdSenseSourcesResponse> {
    override fun accept(response: NonAdSenseSourcesResponse) {
        AppPreferences.preferences.edit()
                .putStringSet("non_adsense_local_sources", HashSet(response.sourceIds))
                .putLong("non_adsense_local_sources_updated", System.currentTimeMillis())
                .apply()
        listener.onFetchSuccess()
    }
}

/**
 * The non-AdSense fetch has no error callback: a connection failure is only logged.
 */
object NonAdSenseConnectionErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        // This consumer and NonAdSenseErrorConsumer split failures by IOException, so each failure
        // is logged once.
        if (throwable is IOException) {
            Log.w("NetworkService", "Non-AdSense sources: no connection", throwable)
        }
    }
}

object NonAdSenseErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        if (throwable !is IOException) {
            Log.w("NetworkService", "Non-AdSense sources: fetch failed", throwable)
        }
    }
}
