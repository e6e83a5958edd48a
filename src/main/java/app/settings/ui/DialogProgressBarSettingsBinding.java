/*
 * This is a data binding for a layout with no variables or observed fields. The dirty flag is its
 * only state: invalidateAll sets it, executeBindings clears it, and hasPendingBindings reports it.
 */
package app.settings.ui;

import android.view.View;

import androidx.databinding.DataBindingComponent;

/**
 * The dialog_progress_bar_settings binding the mapper builds; the layout binds no values, so it
 * only keeps the dirty flag.
 */
public class DialogProgressBarSettingsBinding extends ProgressBarSettingsHandler {
    public long mDirtyFlags;

    public DialogProgressBarSettingsBinding(DataBindingComponent dataBindingComponent, View view) {
        super(dataBindingComponent, view, 0);
        // Setting -1 marks every bit dirty, and invalidateAll narrows it to 1 right after.
        this.mDirtyFlags = -1;
        view.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout has no variables, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }
}
