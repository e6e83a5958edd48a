package app.news.core.data.keys

import app.ui.base.NewsCategory

/**
 * Keys of a launch or notification: which kind of destination (menu, source, update), and the menu
 * sections a notification may open (the NewsCategory ids).
 */
enum class SourceKey(@JvmField val key: String) {
    /**
     * The entries from LOCAL on take their key from NewsCategory, so a notification's section key
     * equals the id of a menu entry.
     */
    MENU("menu"),
    SOURCE("source"),
    UPDATE("update"),
    LOCAL(NewsCategory.LOCAL.id),
    INTERNATIONAL(NewsCategory.INTERNATIONAL.id),
    SPORTS(NewsCategory.SPORTS.id),
    BUSINESS(NewsCategory.BUSINESS.id),
    ENTERTAINMENT(NewsCategory.ENTERTAINMENT.id),
    LIFE_FASH(NewsCategory.LIFE_FASH.id),
    SCIENCE(NewsCategory.SCIENCE.id),
    NATURE_ENVI(NewsCategory.NATURE_ENVI.id),
    HEALTH(NewsCategory.HEALTH.id),
    CRAZY(NewsCategory.CRAZY.id),
    TECHNOLOGY(NewsCategory.TECHNOLOGY.id),
    DIVERSE(NewsCategory.DIVERSE.id),
    POLITICS(NewsCategory.POLITICS.id)
}
