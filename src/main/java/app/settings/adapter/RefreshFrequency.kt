package app.settings.adapter

/** Refresh interval of the headline lists, in milliseconds, in the order the settings dialog lists them. */
enum class RefreshFrequency(@JvmField val value: Long) {
    /**
     * 5 * 60 * 1000L = 300000 ms; the L makes the product a Long.
     */
    FAST(5 * 60 * 1000L),
    MEDIUM(15 * 60 * 1000L),
    SLOW(30 * 60 * 1000L)
}
