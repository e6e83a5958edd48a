/*
 * Abstract base that only passes the binding component, root view and observed field count to
 * ViewDataBinding; the concrete binding supplies the rest.
 */
package app.settings.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of the dialog_progress_bar_settings layout included in activity_settings.
 */
public abstract class ProgressBarSettingsHandler extends ViewDataBinding {

    protected ProgressBarSettingsHandler(DataBindingComponent component, View view, int localFieldCount) {
        super(component, view, localFieldCount);
    }
}
