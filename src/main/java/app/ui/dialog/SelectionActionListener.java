/*
 * Handles the action button of a selection dialog. When at least one entry of selections is
 * Boolean.TRUE, it hands the items to SelectionCallback.onAction; otherwise it builds and shows an
 * error alert on App.AppContext in the stored theme. The calling dialog is dismissed in both
 * cases.
 */
package app.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import app.news.labels.App;
import app.news.core.data.prefs.AppPreferences;
import app.ui.about.DialogClickHolder;
import app.share.dialog.ShareDialogs;

import java.util.List;

import nl.sentongo.ireland.R;

public final class SelectionActionListener implements DialogInterface.OnClickListener {

    public final SelectionCallback callback;
    public final List items;
    /**
     * Searched only for Boolean.TRUE; an empty list or one holding only false leads to the error
     * alert.
     */
    public final List selections;

    public SelectionActionListener(List selections, SelectionCallback callback, List items) {
        this.selections = selections;
        this.callback = callback;
        this.items = items;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {

        if(selections.contains(Boolean.TRUE)){
            // The full items list is passed as given, whatever entries were marked.
            callback.onAction(items);
        } else {

            String title = App.AppContext.getString(R.string.error_selection_title);
            String message = App.AppContext.getString(R.string.error_selection_message);
            // The alert uses the activity last stored by BaseActivity, not the dialog that was
            // clicked.
            Context context = App.AppContext;
            String okText = App.AppContext.getString(R.string.ok);
            int themeResId = AppPreferences.getTheme() != 0 ? R.style.AppThemeDark_AlertDialogTheme :
                    R.style.AppThemeLight_AlertDialogTheme;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(okText, DialogClickHolder.INSTANCE);
            AlertDialog errorDialog = builder.create();
            Window window = errorDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            errorDialog.show();
            ShareDialogs.Companion.moveDialogUp(errorDialog);
        }

        // Runs after either branch, so a selection with no entries still closes the picker.
        dialog.dismiss();
    }
}
