/*
 * Checks the dialogs DialogUtils builds on a PrivacyPolicyActivity host. The activity's dialog
 * field holds the dialog last shown, each button calls the matching DialogCallback method, and the
 * dialog stays open after a click only when the callback returns true. The second test clicks the
 * upgrade dialog's positive button and expects PurchasesActivity to be started and the dialog
 * closed.
 */
package dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.misc.PrivacyPolicyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.dialog.DialogCallback;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {
    /**
     * Holds the callback names in click order, shared by every callback built here.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * keepOpen is the return value of both methods. The tests show true keeps the dialog showing
     * and false lets it close.
     */
    private DialogCallback callback(final boolean keepOpen) {
        return new DialogCallback() {
            @Override
            public boolean onPositiveClick(Dialog dialog, View holdingView) {
                calls.add("positive");
                return keepOpen;
            }

            @Override
            public boolean onNegativeClick(Dialog dialog, View holdingView) {
                calls.add("negative");
                return keepOpen;
            }
        };
    }

    private static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // Idling after the click lets work posted to the main looper run before isShowing is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void callbacksFireAndDialogClosesUnlessTheyReturnTrue() {
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);

        Dialog message = DialogUtils.showDialog(activity, "No pulse", callback(true));
        assertSame(message, activity.dialog);
        // The one-message dialog hides its negative button.
        assertEquals(View.GONE, message.findViewById(R.id.dialog_negative).getVisibility());
        click(message, R.id.dialog_positive);
        // The callback returned true, so the dialog stays up.
        assertTrue(message.isShowing());

        Dialog confirm = DialogUtils.showConfirmDialog(activity, "Install", "Get the app?", callback(false));
        assertSame(confirm, activity.dialog);
        click(confirm, R.id.dialog_negative);
        assertFalse(confirm.isShowing());
        // Clicks from both dialogs go into the one list, in order.
        assertEquals("[positive, negative]", calls.toString());
    }

    @Test
    public void upgradeDialogOpensPurchases() {
        PrivacyPolicyActivity activity = Robolectric.setupActivity(PrivacyPolicyActivity.class);
        DialogUtils.showUpgradeDialog(activity);
        click(activity.dialog, R.id.dialog_positive);
        // This reads the intent Robolectric recorded for the start.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.obdeto.heartratemonitor.purchases.PurchasesActivity", started.getComponent().getClassName());
        assertFalse(activity.dialog.isShowing());
    }
}
