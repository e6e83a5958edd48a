/*
 * Runs the app's backend calls (user setup, source lists and headline lists) from one singleton
 * and reports each outcome to a listener passed by the caller. Every public call except
 * fetchSourcesNonAdSense first checks the active network's transport and calls the listener's
 * onConnectionError when none fits. Otherwise it builds an RxJava request on the lazily created
 * BackendApi, runs it on the io scheduler and delivers results on the main thread. fetchHeadlines
 * picks one of four private fetchers by HeadlineType, and all four share one headlinesDisposable.
 * Each request's Disposable is kept in a field so the cancel methods can stop the latest request
 * of each kind.
 */
package app.news.network

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Build
import app.auth.DataAuthHolder
import app.news.core.data.prefs.AppPreferences
import app.news.labels.App
import app.ui.base.HeadlineType
import app.ui.base.HeadlinesRequest
import com.valtedor.news.security.RawValues
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import nl.sentongo.ireland.R

@SuppressLint("RestrictedApi")
object NetworkService {

    /**
     * Created on first access, so the first network call pays for building the API, and every
     * later call reuses that same instance.
     */
    private val backendApi: BackendApi by lazy(BackendApiCreator::create)

    /**
     * Each field holds the subscription of the latest call of its kind, and a new call overwrites
     * it without disposing the old one. headlinesDisposable is shared by all four headline
     * fetchers.
     */
    private var userDisposable: Disposable? = null
    private var sourcesDisposable: Disposable? = null
    private var sourcesNonAdSenseDisposable: Disposable? = null
    private var headlinesDisposable: Disposable? = null

    /**
     * Checks connectivity, then posts a UserInitiateRequest for country "ie". Success goes to
     * UserInitiateSuccessConsumer. An error goes first through UserInitiateConnectionErrorConsumer
     * in doOnError and then to UserInitiateErrorConsumer, and all three are built around the same
     * listener.
     */
    fun userInitiate(listener: UserInitiateListener) {
        // getSystemService may give null here. The safe calls below then leave haveInternet false,
        // so a missing ConnectivityManager reads as offline.
        val connectivityManager = App.AppContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val haveInternet: Boolean

        // On API 23+ the active network counts only if it has a Wi-Fi, cellular or Ethernet
        // transport. A null active network or null capabilities gives false. Whether the network
        // really reaches the internet is not checked, only its transport.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities: NetworkCapabilities? = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

            haveInternet = networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            // Below API 23 the deprecated NetworkInfo is used and only TYPE_WIFI or TYPE_MOBILE
            // count. An Ethernet-only device therefore reads as offline here, though it would pass
            // the API 23+ check.
            @Suppress("Deprecation") val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
            @Suppress("DEPRECATION")
            haveInternet = networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }

        if (haveInternet) {

            val appTitle = App.AppContext.resources.getString(R.string.app_name)

            // Apart from the title read just above, every field of this request is a constant.
            val userInitiateRequest = UserInitiateRequest(
                    deviceFormat = "Android",
                    appName = appTitle,
                    packageName = "com.example.ireland",
                    country_id = "ie",
                    fkey = RawValues.key)

            // subscribeOn moves the network work to the io pool, and observeOn brings every
            // consumer after it, doOnError included, to the main thread. The returned Disposable
            // replaces any earlier one held in userDisposable.
            userDisposable = backendApi.userInitiate("ie", userInitiateRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(UserInitiateConnectionErrorConsumer(listener))
                    .subscribe(UserInitiateSuccessConsumer(listener), UserInitiateErrorConsumer(listener))
        } else {
            // No request is made when offline, and the listener hears onConnectionError at once on
            // the caller's thread.
            listener.onConnectionError()
        }
    }

    /**
     * Uses the same connectivity gate as userInitiate, then requests the source list for "ie". The
     * auth request from DataAuthHolder is read once, when the call is built.
     */
    fun fetchSources(listener: SourcesListener) {
        val connectivityManager = App.AppContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val haveInternet: Boolean

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities: NetworkCapabilities? = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

            haveInternet = networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            @Suppress("Deprecation") val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
            @Suppress("DEPRECATION")
            haveInternet = networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }

        if (haveInternet) {

            // A new call overwrites sourcesDisposable, so cancelFetchSources stops only the most
            // recent source fetch.
            sourcesDisposable = backendApi.fetchSources("ie", DataAuthHolder.getAuthRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(SourcesConnectionErrorConsumer(listener))
                    .subscribe(SourcesSuccessConsumer(listener), SourcesFailureConsumer(listener))
        } else {
            listener.onConnectionError()
        }
    }

    /**
     * Unlike the other public calls, this one skips the connectivity check and never calls
     * onConnectionError, so an offline device still sends the request.
     */
    fun fetchSourcesNonAdSense(listener: NonAdSenseSourcesListener) {

            // Both error consumers are passed as values without the listener, so the listener is
            // reached only through NonAdSenseSuccessConsumer.
            sourcesNonAdSenseDisposable = backendApi.fetchNonAdSenseSources("ie", DataAuthHolder.getAuthRequest())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnError(NonAdSenseConnectionErrorConsumer)
                    .subscribe(NonAdSenseSuccessConsumer(listener), NonAdSenseErrorConsumer)
    }

    /**
     * Dispatches on headlinesRequest.type to one private fetcher. The list-based types and
     * LocalSourceNews go on only when their ids are present, so a LocalNews request with null or
     * empty sourcesIds returns with no listener callback at all. Callers must not wait on a
     * callback in that case.
     */
    fun fetchHeadlines(headlinesRequest: HeadlinesRequest, sourcesIds: List<String>?, listener: NetworkServiceHeadlinesListener) {
        // A request of this type returns at once, with no listener call.
        if(headlinesRequest.type == HeadlineType.LocalSourceCategoryNews) {
            // category headlines are not fetched here
        } else {
            // Every type that reaches this point reads the same AppPreferences.getContentAge()
            // value, and it is passed as contentAge to the chosen fetcher.
            val contentAge =
                when (headlinesRequest.type) {
                    HeadlineType.LocalSourceNews -> {
                        AppPreferences.getContentAge()
                    }
                    else -> {
                        AppPreferences.getContentAge()
                    }
                }

            when {
                // The three list-based types share one rule: sourcesIds must hold at least one id,
                // or nothing is sent.
                headlinesRequest.type == HeadlineType.LocalNews -> {
                    if (!sourcesIds.isNullOrEmpty()) {
                        fetchLocalHeadlines(
                                headlinesRequest.contentType, contentAge,
                                sourcesIds,
                                listener)
                    }
                }
                headlinesRequest.type == HeadlineType.InterNews -> {
                    if (!sourcesIds.isNullOrEmpty()) {
                        fetchInterHeadlines(
                                headlinesRequest.contentType, contentAge,
                                sourcesIds,
                                listener)
                    }
                }
                headlinesRequest.type == HeadlineType.LocalInterNews -> {
                    if (!sourcesIds.isNullOrEmpty()) {
                        fetchMixedHeadlines(
                                headlinesRequest.contentType, contentAge,
                                sourcesIds,
                                listener)
                    }
                }
                headlinesRequest.type == HeadlineType.LocalSourceNews -> {
                    val sourceId = headlinesRequest.sourceId
                    // Uses the single sourceId from the request, not the sourcesIds list. A null
                    // or empty id sends no callback.
                    if(!sourceId.isNullOrEmpty()) {
                        fetchLocalNewsHeadlines(
                                sourceId,
                                listener, contentAge)
                    }
                }
            }
        }
    }

    /**
     * Requests local headlines for the given source ids and content type. With no doOnError here,
     * every failure, IOException included, ends in onFetchError. Once the request has started,
     * this fetcher never reports onConnectionError.
     */
    private fun fetchLocalHeadlines(contentType: String, contentAge: Long, sourcesIds: List<String>, listener: NetworkServiceHeadlinesListener) {
        val connectivityManager = App.AppContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val haveInternet: Boolean

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities: NetworkCapabilities? = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

            haveInternet = networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            @Suppress("Deprecation") val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
            @Suppress("DEPRECATION")
            haveInternet = networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }

        if (haveInternet) {
            // A new scope is made for each call and is never cancelled. Cancelling goes through
            // the stored Disposable instead; the unconfined block runs at once on the caller's
            // thread, so the handle is stored before this call returns.
            CoroutineScope(Dispatchers.Unconfined).launch {
                // sourcesIds is copied into a new ArrayList before it is passed to the API.
                headlinesDisposable = backendApi.fetchLocalHeadlinesForCountryIdAndLocalSourceIdsAndContentType("ie",
                        ArrayList(sourcesIds), contentType, contentAge, DataAuthHolder.getAuthRequest())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ newsResponse -> listener.onFetchSuccess(newsResponse) }
                                , {
                            listener.onFetchError()})
            }
        } else {
            listener.onConnectionError()
        }
    }

    /**
     * Fetches the headlines of one local source. Errors are split so each failure gives exactly
     * one callback. An IOException triggers onConnectionError in doOnError and is then ignored by
     * the subscribe error handler. Any other throwable passes doOnError silently and reaches
     * onFetchError. For example, a socket timeout, which is an IOException, gives
     * onConnectionError only.
     */
    private fun fetchLocalNewsHeadlines(sourceId: String, listener: NetworkServiceHeadlinesListener, contentAge: Long) {

        val connectivityManager = App.AppContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val haveInternet: Boolean

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities: NetworkCapabilities? = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

            haveInternet = networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            @Suppress("Deprecation") val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
            @Suppress("DEPRECATION")
            haveInternet = networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }

        if (haveInternet) {
            CoroutineScope(Dispatchers.Unconfined).launch {
                // The new subscription replaces whatever headline fetch was stored before, so
                // cancelFetchHeadlines now reaches only this one.
                headlinesDisposable = backendApi.fetchLocalHeadlinesForCountryIdAndLocalSourceId("ie", sourceId, contentAge, DataAuthHolder.getAuthRequest())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError {
                            if (it is IOException) listener.onConnectionError()
                        }
                        .subscribe({ newsResponse -> listener.onFetchSuccess(newsResponse) }
                                , {
                            if (it !is IOException) listener.onFetchError()})
            }
        } else {
            listener.onConnectionError()
        }
    }

    /**
     * Works like fetchLocalHeadlines but for international source ids. It uses the IOException
     * split from fetchLocalNewsHeadlines, so an IOException gives onConnectionError and any other
     * error gives onFetchError.
     */
    private fun fetchInterHeadlines(contentType: String, contentAge: Long, sourcesIds: List<String>, listener: NetworkServiceHeadlinesListener) {
        val connectivityManager = App.AppContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val haveInternet: Boolean

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities: NetworkCapabilities? = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

            haveInternet = networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            @Suppress("Deprecation") val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
            @Suppress("DEPRECATION")
            haveInternet = networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }

        if (haveInternet) {
            CoroutineScope(Dispatchers.Unconfined).launch {
                headlinesDisposable = backendApi.fetchInterHeadlinesForCountryIdAndInterSourceIdsAndContentType("ie",
                        ArrayList(sourcesIds), contentType, contentAge, DataAuthHolder.getAuthRequest())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError {
                            // doOnError runs before the subscribe error handler and gets the same
                            // throwable, which is why the two branches test opposite conditions.
                            if (it is IOException) listener.onConnectionError()
                        }
                        .subscribe({ newsResponse -> listener.onFetchSuccess(newsResponse) }
                                , {
                            if (it !is IOException) listener.onFetchError()})
            }
        } else {
            listener.onConnectionError()
        }
    }

    /**
     * Fetches mixed local and international headlines. As in fetchLocalHeadlines, every failure
     * maps to onFetchError. sourcesIds is passed as given, without the ArrayList copy the other
     * list fetchers make.
     */
    private fun fetchMixedHeadlines(contentType: String, contentAge: Long, sourcesIds: List<String>, listener: NetworkServiceHeadlinesListener) {
        val connectivityManager = App.AppContext.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

        val haveInternet: Boolean

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities: NetworkCapabilities? = connectivityManager?.getNetworkCapabilities(connectivityManager.activeNetwork)

            haveInternet = networkCapabilities != null && (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } else {
            @Suppress("Deprecation") val networkInfo: NetworkInfo? = connectivityManager?.activeNetworkInfo
            @Suppress("DEPRECATION")
            haveInternet = networkInfo != null && (networkInfo.type == ConnectivityManager.TYPE_WIFI || networkInfo.type == ConnectivityManager.TYPE_MOBILE)
        }

        if (haveInternet) {
            CoroutineScope(Dispatchers.Unconfined).launch {
                headlinesDisposable = backendApi.fetchMixedHeadlinesForCountryIdAndSourceIdsContentType("ie",
                        sourcesIds, contentType, contentAge, DataAuthHolder.getAuthRequest())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ newsResponse -> listener.onFetchSuccess(newsResponse) }
                                , {
                            listener.onFetchError()})
            }
        } else {
            listener.onConnectionError()
        }
    }

    /**
     * All four headline fetchers write this same field, so only the subscription stored last is
     * disposed. Once disposed, that subscription sends no further callbacks, so its listener hears
     * nothing more. Called before any headline fetch, this does nothing.
     */
    fun cancelFetchHeadlines() {
        if(headlinesDisposable!=null) {
            headlinesDisposable!!.dispose()
        }
    }

    /**
     * When no source fetch has run yet, the null field makes this a no-op. Disposing a
     * subscription that has already finished or been disposed has no effect.
     */
    fun cancelFetchSources() {
        sourcesDisposable?.dispose()
    }

    /**
     * Stops only the latest non-AdSense fetch, and only its success callback can be suppressed,
     * since that is the only consumer that holds the listener.
     */
    fun cancelFetchSourcesNonAdSense() {
        sourcesNonAdSenseDisposable?.dispose()
    }
}
