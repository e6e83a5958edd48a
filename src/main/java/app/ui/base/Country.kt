package app.ui.base

/** The country ids headlines and categories carry: local (Ireland) and international. */
enum class Country(val id: String) {
    /**
     * These ids fill HeadlinesRequest.countryId; bookmarks use LOCAL as well.
     */
    LOCAL("ie"),
    INTERNATIONAL("inter")
}
