package app.ui.dialog;

import java.util.List;

import app.data.models.Category;

/**
 * Receives the categories of an edit dialog once its selection is accepted (at least one ticked);
 * the categories already carry the ticked featured flags.
 */
public interface SelectionCallback {

    void onNamedConfirm(String title, List<Category> items);

    void onAction(List<Category> items);

    void onConfirm(List<Category> items);
}
