package app.settings.items;

/**
 * The theme row: light or dark.
 */
public final class ThemeItem extends SettingsItem {
    @Override
    public int getItemViewType() {
        // View type 1; keep it distinct from the other rows' 0, 2 and 3.
        return 1;
    }
}
