/*
 * Shows a Snackbar with a light typeface on a given root view, for one activity held weakly. The
 * activity's snackbar field holds the last Snackbar shown, so each new message can first dismiss
 * the visible one.
 */
package app.snackbar;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import app.BaseActivity;
import app.ui.util.ThemeColors;
import spans.CustomTypefaceSpan;

import java.lang.ref.WeakReference;

public class ViewLogger {

    /**
     * Weak so the logger does not keep the activity alive; once cleared, every call returns
     * without showing anything.
     */
    private WeakReference<BaseActivity> activityRef;

    public ViewLogger(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    public final void showMessage(View rootView, String message) {
        showMessageWithDuration(rootView, message, Snackbar.LENGTH_SHORT);
    }

    public final void showMessageWithDuration(View rootView, String message, int length) {
        BaseActivity currentActivity = activityRef.get();
        if (currentActivity == null) {
            return;
        }
        // dismiss the snackbar that is still on screen before showing the new one
        if (currentActivity.snackbar != null && currentActivity.snackbar.isShown()) {
            currentActivity.snackbar.dismiss();
        }
        SpannableString text = new SpannableString(message);
        // The span covers the whole text, and EXCLUSIVE_INCLUSIVE also extends it to text appended
        // at the end.
        text.setSpan(new CustomTypefaceSpan(ThemeColors.getLightTypeface(currentActivity)), 0, message.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        currentActivity.snackbar = Snackbar.make(rootView, text, length);
        currentActivity.snackbar.show();
    }
}
