package app.headlines.list

/** Called once a list knows what to fetch, to start its refresh loop. */
interface RefreshCallback {
    /**
     * HeadlinesObserver calls this on every category change, not just the first.
     */
    fun onRefresh()
}
