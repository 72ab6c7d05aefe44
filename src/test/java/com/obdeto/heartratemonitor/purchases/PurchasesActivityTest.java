/*
 * Robolectric tests of the purchase screen in a test environment with no billing store. Opening it
 * must report a billing error in a snackbar, hide the price, and leave the banner enabled, since
 * nothing was bought. Choosing restore while there is no active network must put a no-internet
 * message into the activity's dialog.
 */
package com.obdeto.heartratemonitor.purchases;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.obdeto.heartratemonitor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PurchasesActivityTest {

    @Test
    public void withoutStoreShowsBillingErrorAndStaysUnpaid() {
        // setupActivity drives the screen to resumed without idling the looper, so the billing
        // failure must already be shown in the snackbar by the time the assertion reads its text
        // view.
        PurchasesActivity activity = Robolectric.setupActivity(PurchasesActivity.class);
        assertEquals(activity.getString(R.string.error_billing_failed), ((TextView) activity.snackbar.getView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.price_container).getVisibility());
        // The banner still being enabled shows that the failed connection recorded no purchase.
        assertTrue(BaseApplication.getInstance().isBannerEnabled());
    }

    @Test
    public void restoreWithoutNetworkShowsNoInternet() {
        PurchasesActivity activity = Robolectric.setupActivity(PurchasesActivity.class);
        // A null active network makes the connectivity manager report no connection; it must be
        // set before the restore action runs its check.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Fires the toolbar's restore item as a tap would, without opening the menu.
        activity.getToolbarMenu().performIdentifierAction(R.id.action_restore, 0);
        assertEquals(activity.getString(R.string.error_no_internet),
                ((TextView) activity.dialog.findViewById(R.id.dialog_message)).getText().toString());
    }
}
