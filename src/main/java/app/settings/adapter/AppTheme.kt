package app.settings.adapter

/** The stored app_theme values. */
enum class AppTheme(@JvmField val value: Int) {
    /**
     * These numbers are what gets stored, so changing one misreads saved themes.
     */
    LIGHT(0),
    DARK(1)
}
