package com.valtedor.news.view_layer.settings.activities;

import android.content.DialogInterface;

import kotlin.jvm.internal.Ref;

/**
 * Keeps the ticked row of a single-choice settings dialog (refresh frequency, content age) in
 * selectedIndex, which its OK button reads.
 */
public final class RefreshSelectionListener implements DialogInterface.OnClickListener {
    public final Ref.IntRef selectedIndex;

    public RefreshSelectionListener(Ref.IntRef selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Each click overwrites it, so OK sees the last row ticked; the Ref is shared with the OK
        // listener.
        selectedIndex.element = which;
    }
}
