/*
 * Builds and shows a simple message dialog inflated from one layout. The title and message rows
 * hide when their text is null, and the negative button is shown only on request. Clicks on both
 * buttons go through onButtonClick, which asks the listener whether to stay open and otherwise
 * dismisses when the dialog was built to close on click. The static helpers cover a plain message,
 * a message with a callback, and a confirm dialog with a title and cancel button, plus confirm
 * dialogs for delete, discard and the purchases offer.
 */
package dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdeto.heartratemonitor.R;

import app.BaseActivity;
import app.dialog.CustomDialog;
import app.dialog.DialogCallback;

/**
 * A message dialog with a title, a message, a positive and an optional negative button. A button
 * click calls the listener; when the listener returns false the dialog closes (if it closes on
 * click), when it returns true the dialog stays open. A shown dialog is kept in the activity's
 * dialog field.
 */
public class DialogUtils extends CustomDialog {
    private final BaseActivity activity;
    /**
     * Copied from the builder. When false, a button click never dismisses the dialog, whatever the
     * listener returns.
     */
    private boolean closeOnClick;

    protected DialogUtils(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public static class Builder extends CustomDialog.Builder<Builder> {
        private String message;
        private boolean showCancelButton;

        public Builder(BaseActivity activity) {
            super(activity);
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setShowCancelButton(boolean showCancelButton) {
            this.showCancelButton = showCancelButton;
            return this;
        }

        public DialogUtils build() {
            final DialogUtils dialog = new DialogUtils(activity);
            // The dialog is fully set up before it is returned, so changes made to the builder
            // after build() do not reach it.
            dialog.closeOnClick = closeOnClick;
            dialog.setCancelable(cancelable);

            final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_message, null);
            setText(view.findViewById(R.id.dialog_title), title);
            setText(view.findViewById(R.id.dialog_message), message);
            Button positive = view.findViewById(R.id.dialog_positive);
            positive.setText(positiveLabel);
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The inflated dialog view is passed along so the listener can read the views
                    // inside it.
                    dialog.onButtonClick(true, view);
                }
            });
            Button negative = view.findViewById(R.id.dialog_negative);
            negative.setText(negativeLabel);
            negative.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
            negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.onButtonClick(false, view);
                }
            });
            dialog.setView(view);
            return dialog;
        }

        private static void setText(TextView textView, String text) {
            textView.setText(text);
            // A null text hides its row entirely, while an empty string still shows the row with
            // no text.
            textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        }
    }

    void onButtonClick(boolean positive, View holdingView) {
        // Without a listener keepOpen stays false, so the dialog closes whenever closeOnClick is
        // set.
        boolean keepOpen = false;
        if (listener != null) {
            keepOpen = positive ? listener.onPositiveClick(this, holdingView) : listener.onNegativeClick(this, holdingView);
        }
        if (!keepOpen && closeOnClick) {
            dismiss();
        }
    }

    @Override
    public void show() {
        // Stored before super.show(), so the activity's dialog field points at this dialog from
        // the moment it is displayed. Each newer dialog replaces the earlier reference.
        activity.dialog = this;
        super.show();
    }

    public static void showMessage(BaseActivity activity, String message) {
        // No listener is set, so the positive button only dismisses the dialog, and only when it
        // closes on click.
        new Builder(activity).setMessage(message).build().show();
    }

    public static Dialog showDialog(BaseActivity activity, String message, DialogCallback callback) {
        DialogUtils dialog = new Builder(activity).setMessage(message).build();
        dialog.setListener(callback);
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDialog(BaseActivity activity, String title, String message, DialogCallback callback) {
        DialogUtils dialog = new Builder(activity).setTitle(title).setMessage(message).setShowCancelButton(true).build();
        dialog.setListener(callback);
        dialog.show();
        return dialog;
    }

    public static Dialog showDeleteDialog(BaseActivity activity, DialogCallback callback) {
        return showConfirmDialog(activity, activity.getString(R.string.label_delete),
                activity.getString(R.string.dialog_info_delete), callback);
    }

    public static void showDiscardChangesDialog(BaseActivity activity, DialogCallback callback) {
        showConfirmDialog(activity, activity.getString(R.string.dialog_title_discard),
                activity.getString(R.string.dialog_info_discard), callback);
    }

    /**
     * Offers the Pro version; the positive button opens the purchases screen.
     */
    public static void showUpgradeDialog(final BaseActivity activity) {
        showConfirmDialog(activity, activity.getString(R.string.title_purchases),
                activity.getString(R.string.dialog_info_upgrade), new DialogCallback() {
                    @Override
                    public boolean onPositiveClick(Dialog dialog, View holdingView) {
                        activity.startActivity(new Intent().setClassName(activity,
                                "com.obdeto.heartratemonitor.purchases.PurchasesActivity"));
                        // Returning false lets the dialog close after the purchases screen is
                        // started, when it is set to close on click.
                        return false;
                    }

                    @Override
                    public boolean onNegativeClick(Dialog dialog, View holdingView) {
                        return false;
                    }
                });
    }
}
