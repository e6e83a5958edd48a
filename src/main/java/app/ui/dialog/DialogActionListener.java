package app.ui.dialog;

/**
 * The actions of a headlines list's options menu dialog.
 */
public interface DialogActionListener {

    void onShareClick();

    void onRetryClick();

    void showEditDialog();

    void openInBrowser();

    /**
     * Takes text ready to show, not a resource id.
     */
    void showMessage(String message);
}
