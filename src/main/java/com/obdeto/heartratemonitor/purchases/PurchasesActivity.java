/*
 * Sells and restores one lifetime in-app product, "go_pro_lifetime". Once billing setup succeeds,
 * the product details are queried, the hidden price area is revealed and the price button is wired
 * to launch the purchase flow. A completed purchase is checked against the license string resource
 * and then sets or clears the two pro preference flags; a restore scans purchase history for the
 * same product. purchaseInProgress keeps the back button from closing the screen while a restore
 * query is running.
 */
package com.obdeto.heartratemonitor.purchases;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.activity.BillingActivity;

import app.ui.util.StringUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.valrimex.library.widgets.basic.DroidButton;
import com.obdeto.heartratemonitor.R;
import com.google.android.material.snackbar.Snackbar;

import app.ui.util.NetworkUtils;

import java.util.List;

import analytics.AnalyticsLogger;

import preferences.PreferenceHelper;

import dialogs.DialogUtils;

public class PurchasesActivity extends BillingActivity {

  DroidButton offerPriceButton, priceButton;
  View priceContainer;
  private boolean purchaseInProgress = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.initBase(savedInstanceState, this);
    setContentView(R.layout.layout_purchases);
    setToolbarTitleRes(R.string.title_purchases);
    trackScreen("Purchases");
  }

  @Override
  public void initData() {
  }

  @Override
  public void onBillingError(final int responseCode) {
    // The flag and the snackbar are handled on the UI thread so that view work happens on the main
    // thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        purchaseInProgress = false;
        // 7: item already owned
        if (responseCode == 7) {
          restorePurchases();
        } else {
          showSnackbar(getString(R.string.error_billing_failed), Snackbar.LENGTH_INDEFINITE);
        }
      }
    });
  }

  @Override
  public void onSetupFinished(int billingResponse) {
    // A response of 0 means setup succeeded; any other value shows a billing error snackbar that
    // stays until dismissed.
    if (billingResponse == 0) {
      querySkuDetails("inapp", new ListCallback<SkuDetails>() {
        @Override
        @SuppressLint("SetTextI18n")
        public void onResult(List<SkuDetails> list) {
          // A null or empty list leaves the price container hidden and the price button without a
          // listener.
          if (list != null && list.size() > 0) {
            purchaseInProgress = false;
            final SkuDetails details = list.get(0);
            // Offer price label shows twice the actual price
            double newPrice = 2 * (double) details.getPriceAmountMicros() / 1000000;
            priceContainer.setVisibility(View.VISIBLE);
            offerPriceButton.setText(details.getPriceCurrencyCode() + " " + StringUtils.formatPrice((float) newPrice));
            // The real price uses the store's own formatted string, and the click launches the
            // purchase for the captured details.
            priceButton.setText(details.getPrice());
            priceButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                launchPurchaseFlow(details, null, false);
              }
            });
          }
        }
      }, "go_pro_lifetime");
    } else {
      showSnackbar(getString(R.string.error_billing_failed), Snackbar.LENGTH_INDEFINITE);
    }
  }

  @Override
  public void initListeners() {

  }

  @Override
  public void onPurchaseSuccess(SkuDetails skuDetails, Purchase purchase, String type, boolean restore) {
    purchaseInProgress = false;
    String purchaseKey = getString(R.string.developer_license);
    // A failed check clears both flags, so an earlier grant is withdrawn as well.
    if (!isValidPurchase(purchase, purchaseKey)) {
      PreferenceHelper.putBoolean("app_value_1", false);
      PreferenceHelper.putBoolean("common_value_1", false);
      logEvent("Product", "Billing", "Invalid_Purchase");
      DialogUtils.showMessage(this, getString(R.string.error_invalid_purchase));
    } else {
      PreferenceHelper.putBoolean("app_value_1", true);
      PreferenceHelper.putBoolean("common_value_1", true);
      showSnackbar(getString(R.string.info_purchase_successful), Snackbar.LENGTH_INDEFINITE);
      logEvent("Product", "Billing", "Success");
      logEvent("OrderIds", "Billing", purchase.getOrderId());
    }
  }

  @Override
  public void onPurchaseFailed(int responseCode) {
    purchaseInProgress = false;
    // 1: user canceled
    if (responseCode != 1) {
      AnalyticsLogger.logError("Billing Error: " + responseCode);
      DialogUtils.showMessage(getHost(), getString(R.string.info_purchase_error_2));
    }
  }

  @Override
  public void onBackPressed() {
    if (purchaseInProgress) {
      logRootEvent(getString(R.string.info_back_button_disabled));
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Items go into the toolbar's menu rather than the menu passed in.
    getMenuInflater().inflate(R.menu.menu_purchases, getToolbarMenu());
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == R.id.action_restore) {
      // A restore needs a network connection and a ready billing client; otherwise only a message
      // is shown and nothing is queried.
      if (!NetworkUtils.isNetworkConnected()) {
        NetworkUtils.showNoInternetDialog(this);
        return super.onOptionsItemSelected(item);
      }
      if (billingClient == null ||
        !billingClient.isReady()) {
        logRootEvent(getString(R.string.info_processing));
        return super.onOptionsItemSelected(item);
      }
      restorePurchases();
    }
    return super.onOptionsItemSelected(item);
  }

  private void restorePurchases() {
    // Set before the query, so back stays blocked until the history callback runs.
    purchaseInProgress = true;
    queryPurchaseHistory("inapp",
      getString(R.string.developer_license),
      new ListCallback<PurchaseHistoryRecord>() {
        @Override
        public void onResult(List<PurchaseHistoryRecord> list) {
          purchaseInProgress = false;
          // The first record containing "go_pro_lifetime" grants both flags and stops; a non-empty
          // history without it shows nothing, while a null or empty one shows the no-purchases
          // dialog.
          if (list != null && list.size() > 0) {
            for (PurchaseHistoryRecord record : list) {
              if (record.getSkus().contains("go_pro_lifetime")) {
                PreferenceHelper.putBoolean("app_value_1", true);
                PreferenceHelper.putBoolean("common_value_1", true);
                showSnackbar(getString(R.string.info_purchase_successful), Snackbar.LENGTH_INDEFINITE);
                return;
              }
            }
          } else {
            DialogUtils.showMessage(getHost(), getString(R.string.error_no_previous_purchases));
          }
        }
      });
  }

  @Override
  public void initViews() {
    priceContainer = findViewById(R.id.price_container);
    offerPriceButton = findViewById(R.id.offer_price);
    priceButton = findViewById(R.id.price);
    // Kept hidden until onSetupFinished has product details to show.
    priceContainer.setVisibility(View.GONE);
  }

}
