package app.dialog;

import android.app.Dialog;
import android.view.View;

/**
 * Interface class for receiving callbacks from a Dialog.
 */
public interface DialogCallback {
    /**
     * Called when the positive button of a dialog is clicked.
     */
    boolean onPositiveClick(Dialog dialog, View holdingView);

    /**
     * Called when the negative button of a dialog is clicked.
     */
    boolean onNegativeClick(Dialog dialog, View holdingView);
}
