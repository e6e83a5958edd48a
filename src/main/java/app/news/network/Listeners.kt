/*
 * Callbacks that the network consumers call, with failures split into connection errors
 * (IOException) and other errors.
 */
package app.news.network

interface UserInitiateListener {
    fun onConnectionError()
    fun onFetchError()
    fun onUserSuccess()
}

interface SourcesListener {
    fun onFetchSuccess(response: SourcesResponse)
    fun onConnectionError()
    fun onFetchError()
}

/**
 * Success only; its failures are just logged.
 */
interface NonAdSenseSourcesListener {
    fun onFetchSuccess()
}

interface NetworkServiceHeadlinesListener {
    fun onFetchSuccess(response: NewsResponse)
    fun onFetchError()
    fun onConnectionError()
}
