/*
 * Handles the confirming button of a selection dialog. When the selections list holds at least one
 * Boolean.TRUE, it passes the dialog title and items to SelectionCallback.onNamedConfirm;
 * otherwise it shows an error alert built on App.AppContext. In both cases the calling dialog is
 * dismissed afterwards.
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

public final class NamedSelectionListener implements DialogInterface.OnClickListener {

    public final SelectionCallback callback;
    public final List items;
    /**
     * Only whether it holds Boolean.TRUE matters here; an empty list or one of all false leads to
     * the error alert.
     */
    public final List selections;
    public final String title;

    public NamedSelectionListener(List selections, SelectionCallback callback, String title, List items) {
        this.selections = selections;
        this.callback = callback;
        this.title = title;
        this.items = items;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {

        // With selections [false, true, false], onNamedConfirm gets the title and the whole items
        // list unchanged, not only the selected entries.
        if(selections.contains(Boolean.TRUE)){
            callback.onNamedConfirm(title, items);
        } else {

            String errorTitle = App.AppContext.getString(R.string.error_selection_title);
            String message = App.AppContext.getString(R.string.error_selection_message);
            // App.AppContext holds the activity last set by BaseActivity, so the alert is built on
            // that activity.
            Context context = App.AppContext;
            String okText = App.AppContext.getString(R.string.ok);
            int themeResId = AppPreferences.getTheme() != 0 ? R.style.AppThemeDark_AlertDialogTheme :
                    R.style.AppThemeLight_AlertDialogTheme;
            AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId);
            builder.setTitle(errorTitle);
            builder.setMessage(message);
            // DialogClickHolder.INSTANCE handles the OK tap; nothing is reported to the callback.
            builder.setPositiveButton(okText, DialogClickHolder.INSTANCE);
            AlertDialog errorDialog = builder.create();
            Window window = errorDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            errorDialog.show();
            ShareDialogs.Companion.moveDialogUp(errorDialog);
        }

        // Runs after either branch, so the picker closes even when nothing was selected and the
        // error alert is showing.
        dialog.dismiss();
    }
}
