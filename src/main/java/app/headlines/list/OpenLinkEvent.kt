package app.headlines.list

/**
 * Posted by the detail's read more card; the headlines activity opens the url in a custom tab.
 */
class OpenLinkEvent(val url: String)
