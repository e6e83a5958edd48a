/*
 * Abstract binding that exposes the settings list's RecyclerView as a field. The subclass
 * constructor hands it in along with the component, root view and observed field count.
 */
package app.settings.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Binding of activity_settings: the settings list.
 */
public abstract class SettingsBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;

    protected SettingsBinding(DataBindingComponent component, View view, int localFieldCount, RecyclerView recyclerView) {
        super(component, view, localFieldCount);
        this.recyclerView = recyclerView;
    }
}
