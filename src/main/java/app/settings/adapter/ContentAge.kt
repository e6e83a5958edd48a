package app.settings.adapter

/** How many days headlines are kept and fetched, in the order the settings dialog lists them. */
enum class ContentAge(@JvmField val value: Long) {
    /**
     * Values are days; reordering constants reorders the dialog's choices.
     */
    DAYS_2(2),
    DAYS_3(3),
    DAYS_5(5),
    DAYS_7(7)
}
