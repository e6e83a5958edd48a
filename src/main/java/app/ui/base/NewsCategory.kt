package app.ui.base

/** The news categories and home menu entries, by the ids the backend uses. */
enum class NewsCategory(@JvmField val id: String) {
    /**
     * DialogUtils.openMenuItem compares these ids, and the backend uses them, so changing one
     * breaks both.
     */
    LOCAL("local"),
    INTERNATIONAL("international"),
    SPORTS("sports"),
    BUSINESS("business"),
    ENTERTAINMENT("entertainment"),
    LIFE_FASH("life_fash"),
    SCIENCE("science"),
    NATURE_ENVI("nature_envi"),
    HEALTH("health"),
    POLITICS("politics"),
    CRAZY("crazy"),
    TECHNOLOGY("technology"),
    DIVERSE("diverse"),
    BOOKMARKS("bookmarks"),
    EVENTS("events"),
    WEATHER("weather"),
    SOCIAL("social"),
    SETTINGS("settings")
}
