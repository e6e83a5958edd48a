package app.ui.dialog;

import android.content.DialogInterface;

import java.util.List;

import app.data.models.Category;

/**
 * Ticks a category for the local, international and topic lists (featuredInternational). The
 * state list and the categories share the dialog's order; the confirm listener reads the states,
 * the callback saves the categories.
 */
public final class SelectionCallbackList implements DialogInterface.OnMultiChoiceClickListener {

    public final List<Boolean> selections;
    public final List<Category> items;

    public SelectionCallbackList(List<Boolean> selections, List<Category> items) {
        this.selections = selections;
        this.items = items;
    }

    /**
     * The lists must match the dialog's rows in order, or a tick marks the wrong category.
     */
    @Override public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        selections.set(which, isChecked);
        // The category changes on every tick, before the selection is confirmed; only
        // featuredInternational changes.
        items.get(which).featuredInternational = isChecked;
    }
}
