/*
 * A ListItem whose getItemViewType always returns the constant 4.
 */
package app.headlines.models

class SpacerListItem : ListItem() {
    override fun getItemViewType(): Int = 4
}
