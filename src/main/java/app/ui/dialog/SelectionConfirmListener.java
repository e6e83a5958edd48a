/*
 * Handles the confirm button of a selection dialog. When selections contains at least one
 * Boolean.TRUE, it hands the items to SelectionCallback.onConfirm; otherwise it shows an error
 * alert styled by the stored theme and built on App.AppContext. The calling dialog is dismissed
 * afterwards either way.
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

public final class SelectionConfirmListener implements DialogInterface.OnClickListener {

    public final SelectionCallback callback;
    public final List items;
    /**
     * Only the presence of Boolean.TRUE is checked, so [false, false] or an empty list shows the
     * error alert.
     */
    public final List selections;

    public SelectionConfirmListener(List selections, SelectionCallback callback, List items) {
        this.selections = selections;
        this.callback = callback;
        this.items = items;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {

        if(selections.contains(Boolean.TRUE)){
            // items goes to the callback unchanged; picking out the marked entries is left to the
            // callback.
            callback.onConfirm(items);
        } else {

            String title = App.AppContext.getString(R.string.error_selection_title);
            String message = App.AppContext.getString(R.string.error_selection_message);
            // The activity last stored by BaseActivity supplies the context for the alert.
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

        // Reached after both branches, so the picker closes even while the error alert is on
        // screen.
        dialog.dismiss();
    }
}
