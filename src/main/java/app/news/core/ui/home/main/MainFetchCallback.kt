package app.news.core.ui.home.main

/** Outcome of MainViewModel.fetchSources, as MainActivity handles it. */
interface MainFetchCallback {
    /**
     * This is called instead of onFetchSuccess when the server version or the menu entry count
     * changed.
     */
    fun onResetRequired()
    fun onConnectionError()
    fun onFetchError()
    fun onFetchSuccess()
    fun onFetchCancelled()
}
