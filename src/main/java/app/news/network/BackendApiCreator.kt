package app.news.network

import app.news.labels.App
import nl.sentongo.ireland.R
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the backend client; the base URL is a setting of this build (string backend_base_url).
 */
object BackendApiCreator {

    fun create(): BackendApi {
        // This reads App.AppContext, so call it only after App.onCreate. Each call builds a new
        // client.
        return Retrofit.Builder()
                .baseUrl(App.AppContext.getString(R.string.backend_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BackendApi::class.java)
    }
}
