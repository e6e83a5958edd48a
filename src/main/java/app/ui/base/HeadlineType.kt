package app.ui.base

/**
 * What a headlines list shows: local, international, a topic from local and international
 * sources, one local source, one category of a local source (from the database), or bookmarks.
 */
enum class HeadlineType {
    /**
     * Names are written to parcels and read back with valueOf, so renaming a constant breaks
     * reading.
     */
    LocalNews,
    InterNews,
    LocalInterNews,
    LocalSourceNews,
    LocalSourceCategoryNews,
    BookmarkedNews
}
