package app.settings.items;

/**
 * The maintenance row: refresh frequency, content age, reset.
 */
public final class MaintenanceItem extends SettingsItem {
    @Override
    public int getItemViewType() {
        // View type 2; keep it distinct from the other rows' 0, 1 and 3.
        return 2;
    }
}
