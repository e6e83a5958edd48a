package app.settings.items;

/**
 * The blank row at the end of the list.
 */
public final class SpacerItem extends SettingsItem {
    @Override
    public int getItemViewType() {
        // View type 3; keep it distinct from the other rows' 0, 1 and 2.
        return 3;
    }
}
