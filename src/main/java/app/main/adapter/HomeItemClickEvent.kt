package app.main.adapter

/** Posted when a section's edit button is clicked. */
class HomeItemClickEvent(val homeSection: HomeSection)
