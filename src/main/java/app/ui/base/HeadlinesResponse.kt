package app.ui.base

/** Home sections a notification may link to; LOCAL is the fallback for an unknown destination. */
enum class HeadlinesResponse(val link: String) {
    /**
     * The same "local" id as NewsCategory.LOCAL.
     */
    LOCAL(NewsCategory.LOCAL.id)
}
