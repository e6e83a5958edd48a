package app.settings.items;

/**
 * The about row: version and the five about cards.
 */
public final class AboutItem extends SettingsItem {
    @Override
    public int getItemViewType() {
        // View type 0; keep it distinct from the other rows' 1, 2 and 3.
        return 0;
    }
}
