/*
 * Sends a purchase that Play reports as successful to PurchasesActivity, with the signature string
 * "signature". The test checks that the error dialog shows error_invalid_purchase and that the
 * banner stays enabled, so no premium state was granted.
 */
package app.activity;

import android.widget.TextView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.obdeto.heartratemonitor.R;
import com.obdeto.heartratemonitor.purchases.PurchasesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import app.BaseApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityTest {

    @Test
    public void purchaseIsRefusedWithoutTheLicenceKeyAndFlagsStayUnset() throws Exception {
        PurchasesActivity activity = Robolectric.setupActivity(PurchasesActivity.class);
        // Purchase JSON with purchaseState 0 that is already acknowledged, so only the signature
        // check can refuse it.
        String json = "{\"orderId\":\"GPA.1\",\"productId\":\"go_pro_lifetime\",\"purchaseToken\":\"token\",\"purchaseState\":0,\"acknowledged\":true}";
        activity.launchPurchaseFlow(new SkuDetails("{\"productId\":\"go_pro_lifetime\",\"type\":\"inapp\",\"price\":\"1.99\"}"), null, false);

        // Response code 0 is the billing library's OK code, so the refusal must come from the
        // activity's own check.
        activity.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(0).build(),
                Collections.singletonList(new Purchase(json, "signature")));

        // Reads the message view of the dialog the activity keeps in its dialog field.
        assertEquals(activity.getString(R.string.error_invalid_purchase),
                ((TextView) activity.dialog.findViewById(R.id.dialog_message)).getText().toString());
        // The banner still being on shows that no purchase flag was stored.
        assertTrue(BaseApplication.getInstance().isBannerEnabled());
    }
}
