/*
 * Data binding for a settings layout whose root LinearLayout holds one included layout, bound
 * through handler, and a RecyclerView. The constructor maps the three views, marks everything
 * dirty and asks for a rebind; executeBindings clears the flag and passes the work on to the
 * included binding. mDirtyFlags is read and written only inside a lock on this. The layout has no
 * variables or observed fields, so setVariable and onFieldChange both return false.
 */
package app.settings.ui;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import nl.sentongo.ireland.R;

public class ProgressBarSettingsBinding extends SettingsBinding {
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;
    public final LinearLayout mboundView0;
    public final ProgressBarSettingsHandler handler;

    public ProgressBarSettingsBinding(DataBindingComponent dataBindingComponent, View view) {
        // Three slots come from the static tables: 0 is the root, 1 is the included layout and 2
        // is rv_settings.
        this(dataBindingComponent, view, mapBindings(dataBindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    private ProgressBarSettingsBinding(DataBindingComponent dataBindingComponent, View view, Object[] mapBindings) {
        super(dataBindingComponent, view, 0, (RecyclerView) mapBindings[2]);
        // This starts with every bit set, but invalidateAll at the end of the constructor narrows
        // it to the single bit 1.
        this.mDirtyFlags = -1;
        this.handler = (ProgressBarSettingsHandler) mapBindings[1];
        setContainedBinding(this.handler);
        this.mboundView0 = (LinearLayout) mapBindings[0];
        this.mboundView0.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Only the flag read is locked; the included binding's check runs outside the lock.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.handler.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // The layout declares no variables.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    static {
        // The table is sized to the three bound views; slot 0, the root, includes
        // dialog_progress_bar_settings at binding index 1.
        sIncludes = new IncludedLayouts(3);
        sIncludes.layouts[0] = new String[]{"dialog_progress_bar_settings"};
        sIncludes.indexes[0] = new int[]{1};
        sIncludes.layoutIds[0] = new int[]{R.layout.dialog_progress_bar_settings};
        sViewsWithIds = new SparseIntArray();
        // Index 2 is the slot the constructor casts to RecyclerView and passes to the superclass.
        sViewsWithIds.put(R.id.rv_settings, 2);
    }

    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        // The include is invalidated too, so the next executeBindings also rebinds it.
        this.handler.invalidateAll();
        requestRebind();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        // This layout binds nothing itself, so executing the bindings means executing the
        // include's.
        this.handler.executePendingBindings();
    }
}
