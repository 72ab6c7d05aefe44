package app.dialog;

import android.content.Context;
import android.view.Window;

import app.BaseActivity;
import ids.StringIds;

/**
 * A base dialog class with a callback listener and a builder.
 */
public class CustomDialog extends androidx.appcompat.app.AlertDialog {
    protected CustomDialog(Context context) {
        super(context);
        // Window features must be requested before content is set, so this runs in the constructor
        // and no title bar is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    //The various properties of this dialog.
    protected String title;
    protected boolean cancelable;
    protected DialogCallback listener;
    protected String subtitle;
    protected String message;

    /**
     * Abstract Builder class to help build a dialog.
     *
     * @param <T> The child class extending this base class.
     */
    public abstract static class Builder<T> {
        protected String negativeLabel;
        protected String title, positiveLabel;
        protected boolean cancelable, closeOnClick; //Whether this dialog can be cancelled bye pressing back key.
        //The activity which called this dialog.
        protected BaseActivity activity;

        /**
         * Defaults: cancelable, closes on click, no title, and OK and Cancel labels read from the
         * activity's strings.
         */
        public Builder(BaseActivity activity) {
            this.title = null;
            this.cancelable = true;
            this.closeOnClick = true;
            this.activity = activity;
            this.positiveLabel = activity.getString(StringIds.label_ok);
            this.negativeLabel = activity.getString(StringIds.label_cancel);
        }

        /**
         * Sets whether this dialog should be cancelable.
         * @param cancelable Whether the dialog can be cancelled.
         * @return The builder object calling this.
         */
        public T setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            // Unchecked cast: T must be the concrete builder subclass, or callers get a
            // ClassCastException when they use the result.
            return (T) this;
        }

        public T setNegativeLabel(String negativeLabel) {
            this.negativeLabel = negativeLabel;
            return (T) this;
        }

        public T setPositiveLabel(String positiveLabel) {
            this.positiveLabel = positiveLabel;
            return (T) this;
        }

        public T setCloseOnClick(boolean closeOnClick) {
            this.closeOnClick = closeOnClick;
            return (T) this;
        }

        /**
         * Sets the title of the dialog.
         * @param title The title for this dialog.
         * @return The builder object calling this.
         */
        public T setTitle(String title) {
            this.title = title;
            return (T) this;
        }
    }

    /**
     * Sets the callback listener for this dialog.
     * @param listener The callback listener.
     */
    public void setListener(DialogCallback listener) {
        // Replaces any earlier listener; only one callback is held.
        this.listener = listener;
    }
}
