package app.headlines.list

/**
 * Result of a headlines fetch for the list fragment; resetSource is true when the backend's
 * database version differs from the stored one.
 */
interface FetchListener {
    /**
     * Called after the fetched headlines are stored and shown.
     */
    fun onFetchSuccess(resetSource: Boolean)
    fun onFetchError()
    fun onConnectionError()
}
