/*
 * Shows a themed alert dialog whose title, message, button labels and click handlers are fixed at
 * construction. show() picks the dialog style from the stored theme and wires each button to the
 * matching DialogCallbacks method. It then makes the window background transparent, shows the
 * dialog and passes it to ShareDialogs to be moved. The neutral button is optional, and whether
 * its label is null decides which setup block runs first.
 */
package app.ui.about;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import app.news.core.data.prefs.AppPreferences;
import app.share.dialog.ShareDialogs;

import nl.sentongo.ireland.R;

public final class DialogHelper {

    public final Context context;
    /**
     * Receives onPositive, onNegative or onNeutral for the tapped button; it is called with no
     * null check, so it must be set whenever a button can be pressed.
     */
    public final DialogCallbacks callbacks;
    public final String message;
    public final String negativeText;
    public final String neutralText;
    public final String positiveText;
    public final String title;

    public DialogHelper(Context context, String title, String message, String positiveText, String negativeText, String neutralText, DialogCallbacks callbacks) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.neutralText = neutralText;
        this.callbacks = callbacks;
    }

    public final void show() {
        // Any non-zero stored theme selects the dark dialog style; 0 selects the light one.
        int themeResId = AppPreferences.getTheme() != 0 ?
                R.style.AppThemeDark_AlertDialogTheme : R.style.AppThemeLight_AlertDialogTheme;
        AlertDialog.Builder builder = new AlertDialog.Builder(context, themeResId);

        // A null neutralText leaves the neutral button out of this block only.
        if(neutralText != null){
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveText, (dialogInterface, which) -> callbacks.onPositive());
            builder.setNegativeButton(negativeText, (dialogInterface, which) -> callbacks.onNegative());
            builder.setNeutralButton(neutralText, (dialogInterface, which) -> callbacks.onNeutral());
        } else {
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton(positiveText, (dialogInterface, which) -> callbacks.onPositive());
            builder.setNegativeButton(negativeText, (dialogInterface, which) -> callbacks.onNegative());
        }

        // All buttons are set again here, whichever branch ran above
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveText, (dialogInterface, which) -> callbacks.onPositive());
        builder.setNegativeButton(negativeText, (dialogInterface, which) -> callbacks.onNegative());
        builder.setNeutralButton(neutralText, (dialogInterface, which) -> callbacks.onNeutral());

        AlertDialog dialog = builder.create();
        // The window exists only once the dialog is created, so the transparent background is set
        // after create() and before show().
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        // Called after show(), so the dialog is already displayed when it is handed on.
        ShareDialogs.Companion.moveDialogUp(dialog);
    }
}
