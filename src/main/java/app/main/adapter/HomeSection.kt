package app.main.adapter

/** The home screen's sections, whose edit buttons open their dialogs. */
enum class HomeSection {
    /**
     * Each value has a SectionClick counterpart that posts it.
     */
    MENU,
    SOURCES
}
