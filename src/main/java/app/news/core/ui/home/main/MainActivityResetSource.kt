package app.news.core.ui.home.main

/**
 * Who asks MainActivity for a reset (extra "MainActivityResetSourceKey" of a result): the headlines
 * list and TAB_COUNT mean a partial reset, settings and RESET a complete one.
 */
enum class MainActivityResetSource {
    /**
     * New values need handling in MainActivity as either a partial or a complete reset.
     */
    HEADLINES,
    SETTINGS,
    TAB_COUNT,
    RESET
}
