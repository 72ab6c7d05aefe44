/*
 * Hosts subclass content in a frame under a toolbar and drives a Play Billing client through
 * connection, product lookup, purchase history lookup and the purchase flow. initWithTheme builds
 * the layout and starts the connection, then reports the result through onSetupFinished. After
 * that, subclasses call querySkuDetails and launchPurchaseFlow. launchPurchaseFlow stores the
 * pending product and the consume choice in fields that onPurchasesUpdated reads when the library
 * reports back; it then consumes, acknowledges or passes on the purchase before calling
 * onPurchaseSuccess or onPurchaseFailed. Each library callback is moved onto the UI thread before
 * it touches the progress view or the abstract hooks.
 */
package app.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionMenuView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.valrimex.library.widgets.progress.indeterminate.DroidSquareProgressView;

import app.BaseActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsResponseListener;

import ids.DroidLayouts;
import ids.ResourceIds;
import ids.StyleIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ui.util.StringUtils;

import verification.PurchaseMatcher;

/**
 * Base activity that shows its content inside a frame below a toolbar
 * and handles Play Billing queries, purchases, consumption and acknowledgement.
 */
public abstract class BillingActivity extends BaseActivity implements PurchasesUpdatedListener {
    /**
     * Created in initWithTheme with this activity as the purchase listener, and null before that,
     * so no query or purchase method may run earlier.
     */
    protected BillingClient billingClient;

    /**
     * Set by launchPurchaseFlow and read once in onPurchasesUpdated, where true means a completed
     * purchase is consumed instead of acknowledged; cleared when consumption starts or the flow
     * ends.
     */
    private boolean consumeOnPurchase;

    /**
     * True between launchPurchaseFlow and the next onPurchasesUpdated; an update arriving while it
     * is false skips both handled branches and reports onPurchaseFailed.
     */
    private boolean purchasePending;

    /**
     * Product whose SKU is looked for in the updated purchases; it stays set until the consume or
     * acknowledge callback has reported, then it is set to null.
     */
    private SkuDetails pendingSku;

    /**
     * Holds the content inflated by setContentView, below the toolbar of the billing layout.
     */
    private FrameLayout frameContainer;
    protected DroidSquareProgressView progressView;
    /**
     * Second menu host whose item clicks are routed to onOptionsItemSelected.
     */
    private ActionMenuView toolbar2;

    public BillingActivity() {
        super();
        consumeOnPurchase = false;
        purchasePending = false;
    }

    /**
     * Only valid after initWithTheme has looked up the action view, which also clears this menu
     * before first use.
     */
    public Menu getToolbarMenu() {
        return toolbar2.getMenu();
    }public abstract void onBillingError(int errorCode);
    /**
     * Called on the UI thread with the response code from startConnection, where
     * BillingResponseCode.OK marks a working connection.
     */
    public abstract void onSetupFinished(int success);
    /**
     * isConsumed is true when the purchase was consumed, and false when it was acknowledged now or
     * had already been acknowledged.
     */
    public abstract void onPurchaseSuccess(SkuDetails product,
                                              Purchase purchase,
                                              String purchaseToken,
                                              boolean isConsumed);
    /**
     * Gets the response code of the step that failed: the purchase update, the consume call or the
     * acknowledge call.
     */
    public abstract void onPurchaseFailed(int errorCode);

    /**
     * The pending fields are set before launching because onPurchasesUpdated can only tell which
     * purchase belongs to this flow through pendingSku and purchasePending.
     */
    protected void launchPurchaseFlow(final SkuDetails product, SkuDetails oldProduct, boolean consume){
        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder().setSkuDetails(product);
        progressView.show();
        pendingSku = product;
        purchasePending = true;
        consumeOnPurchase = consume;
        BillingFlowParams p =flowParams.build();
        billingClient.launchBillingFlow(getHost(), p);
    }

    /**
     * Hands the callback only those history records of type inApp whose JSON and signature
     * PurchaseMatcher.matches accepts for productId. A non-OK response, a null list or a null
     * productId yield an empty list, and an exception while filtering yields null. For example,
     * three records of which one matches yield a list of one.
     */
    protected void queryPurchaseHistory(final String inApp,
                                        final String productId,
                                        final ListCallback<PurchaseHistoryRecord> listCallback){
        progressView.show();
        billingClient.queryPurchaseHistoryAsync(inApp, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(final BillingResult billingResult, final List<PurchaseHistoryRecord> purchaseHistoryRecordList) {
                // The progress view and the callback are only used from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ArrayList<PurchaseHistoryRecord> matchedPurchaseList = new ArrayList<>();
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseHistoryRecordList!=null) {
                                if(productId!=null) {
                                    for (PurchaseHistoryRecord purchaseHistoryRecord : purchaseHistoryRecordList) {
                                        if (PurchaseMatcher.matches(productId,
                                                purchaseHistoryRecord.getOriginalJson(),
                                                purchaseHistoryRecord.getSignature())) {
                                            matchedPurchaseList.add(purchaseHistoryRecord);
                                        }
                                    }
                                }
                            }
                            progressView.hide();
                            listCallback.onResult(matchedPurchaseList);
                        } catch (Exception exception){
                            progressView.hide();
                            logException(exception);
                            listCallback.onResult(null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Asks for details of every id passed, of the given item type; passing no ids throws
     * IllegalStateException. A non-OK response or an empty result goes to onBillingError instead
     * of the callback, so listCallback only ever receives a non-empty list.
     */
    protected void querySkuDetails(final String itemType,
                                   final ListCallback<SkuDetails> listCallback, String... productIds){
        progressView.show();
        List<String> list = null;
        if(productIds == null || productIds.length == 0)
            throw new IllegalStateException("At least one SKU Id should be passed.");
        if (list == null)
            list = new ArrayList<>();

        SkuDetailsParams.Builder x = SkuDetailsParams.newBuilder();
        x.setSkusList(list = Arrays.asList(productIds)).setType(itemType);
        billingClient.querySkuDetailsAsync(x.build(), new SkuDetailsResponseListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onSkuDetailsResponse(final BillingResult billingResult, final List<SkuDetails> skuDetails) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.hide();
                        // A null or empty details list counts as an error and is reported with the
                        // response code, even when that code is OK.
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails!=null && skuDetails.size() > 0) {
                            listCallback.onResult(skuDetails);
                        } else {
                            onBillingError(billingResult.getResponseCode());
                        }
                    }
                });
            }
        });
    }

    /**
     * Rejects a null purchase, an empty order id or an empty purchase token, which is held in
     * publicKey. With productId null those checks decide the result; otherwise
     * PurchaseMatcher.matches decides, using the purchase's JSON and signature.
     */
    protected boolean isValidPurchase(Purchase purchase, String productId) {
        if (purchase == null || purchase.getOrderId().length() == 0) {
            return false;
        }
        String publicKey = purchase.getPurchaseToken();
        if (StringUtils.isEmpty(publicKey)) {
            return false;
        }
        if(productId != null)
            return (PurchaseMatcher.matches(productId, purchase.getOriginalJson(), purchase.getSignature()));
        else return true;
    }

    /**
     * The order of checks matters: ITEM_ALREADY_OWNED for a pending flow goes to onBillingError,
     * and an OK result with purchases is matched against pendingSku. Every other case resets the
     * pending fields and reports onPurchaseFailed: no pending flow, a cancel or error code, an
     * empty list, or no matching PURCHASED purchase.
     */
    @Override
    public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
        if(purchasePending && billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            progressView.hide();
            purchasePending = false;
            consumeOnPurchase = false;
            pendingSku = null;
            onBillingError(billingResult.getResponseCode());
            return;
        }

        // purchasePending is cleared here so that a later update is not taken as the result of
        // this flow, while pendingSku stays set for the callbacks below.
        if(purchasePending && billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases!=null && purchases.size() > 0) {
            purchasePending = false;
            Purchase purchase = null;
            // Takes the first purchase whose SKU list contains the pending SKU; with purchases for
            // SKUs a and b and pendingSku b, the second purchase is chosen.
            for (Purchase tmpPurchase : purchases)
                if (tmpPurchase.getSkus().contains(pendingSku.getSku())) {
                    purchase = tmpPurchase;
                    break;
                }
            // A purchase still in the PENDING state is not handled here and ends in
            // onPurchaseFailed; only PURCHASED ones are consumed, acknowledged or passed on.
            if (purchase != null && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (consumeOnPurchase) {
                    consumeOnPurchase = false;
                    ConsumeParams consumeParams =
                            ConsumeParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(final BillingResult billingResult, final String purchaseToken) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressView.hide();
                                    // Success needs an OK code and a non-empty token; the purchase
                                    // is found again in the captured list by pendingSku before it
                                    // is reported.
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchaseToken.length() > 0) {
                                        Purchase purchase = null;
                                        for (Purchase tmpPurchase : purchases)
                                            if (tmpPurchase.getSkus().contains(pendingSku.getSku())) {
                                                purchase = tmpPurchase;
                                                break;
                                            }
                                        if (purchase != null) {
                                            // Handle consuming purchase/s
                                            onPurchaseSuccess(pendingSku, purchase, purchase.getPurchaseToken(), true);
                                            pendingSku = null;
                                            return;
                                        }
                                    }
                                    pendingSku = null;
                                    onPurchaseFailed(billingResult.getResponseCode());
                                }
                            });
                        }
                    };

                    billingClient.consumeAsync(consumeParams, listener);
                } else if(!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams acknowledgePurchaseParams =
                            AcknowledgePurchaseParams.newBuilder()
                                    .setPurchaseToken(purchase.getPurchaseToken())
                                    .build();
                    AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener(){
                        @Override
                        public void onAcknowledgePurchaseResponse(final BillingResult billingResult) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressView.hide();
                                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                        Purchase purchase = null;
                                        for (Purchase tmpPurchase : purchases)
                                            if (tmpPurchase.getSkus().contains(pendingSku.getSku())) {
                                                purchase = tmpPurchase;
                                                break;
                                            }
                                        if (purchase != null) {
                                            onPurchaseSuccess(pendingSku, purchase, purchase.getPurchaseToken(), false);
                                            pendingSku = null;
                                            return;
                                        }
                                    }
                                    pendingSku = null;
                                    onPurchaseFailed(billingResult.getResponseCode());
                                }
                            });
                        }
                    };

                    billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                } else {
                    progressView.hide();
                    onPurchaseSuccess(pendingSku, purchase, purchase.getPurchaseToken(), false);
                    pendingSku = null;
                }
                // Returning skips the reset below, because each branch above clears pendingSku
                // itself once it has reported.
                return;
            }
        }
        // Reached on every unhandled outcome; resets all pending state so that the next
        // launchPurchaseFlow starts clean.
        purchasePending = false;
        consumeOnPurchase = false;
        pendingSku = null;
        progressView.hide();
        onPurchaseFailed(billingResult.getResponseCode());
    }


    /**
     * Ends the connection only when the client exists and is ready; an exception is printed so
     * that the superclass teardown still runs.
     */
    @Override
    protected void onDestroy() {
        try{
            if(billingClient!=null && billingClient.isReady())
                billingClient.endConnection();
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void initBase(Bundle savedInstanceState, BaseActivity activity) {
        initWithTheme(savedInstanceState, activity, true);
    }

    @Override
    protected final void initWithTheme(Bundle savedInstanceState, BaseActivity activity, boolean showActionBar) {
        super.initWithTheme(savedInstanceState, activity, showActionBar);
        // Calls super.setContentView because this class's own setContentView inflates into
        // frameContainer, which is still null at this point.
        super.setContentView(DroidLayouts.layout_billing_activity);
        setupToolbarWithBack(ResourceIds.app_toolbar, -1, true);

        frameContainer = findViewById(ResourceIds.frame_container);
        progressView = findViewById(ResourceIds.progress_view);
        toolbar2 = findViewById(ResourceIds.action_view);

        // The progress view stays visible until onBillingSetupFinished hides it.
        progressView.show();
        toolbar2.getMenu().clear();
        toolbar2.setPopupTheme(StyleIds.ValriMexTheme_PopupOverlay);
        toolbar2.setOnMenuItemClickListener(this::onOptionsItemSelected);

        // With enablePendingPurchases, the library can deliver purchases in the PENDING state, and
        // onPurchasesUpdated routes those to onPurchaseFailed.
        billingClient = BillingClient.newBuilder(this)
                .setListener(this)
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(final BillingResult billingResult) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressView.hide();
                        onSetupFinished(billingResult.getResponseCode());
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    /**
     * Inflates the given layout into the content frame, keeping the
     * toolbar and progress view of the billing layout.
     */
    @Override
    public void setContentView(int layoutResId) {
        // Clears the frame first, so each call replaces the previous content instead of adding to
        // it.
        frameContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutResId, frameContainer);
    }

    /**
     * Receives query results on the UI thread; queryPurchaseHistory passes null when filtering
     * throws.
     */
    public interface ListCallback<T>{
        void onResult(List<T> result);
    }
}
