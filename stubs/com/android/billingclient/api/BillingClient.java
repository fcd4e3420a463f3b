/* Stand-in for the billing library, which no registry here serves: see the README. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers on the main thread as the store would, for a user who has bought nothing: no purchases,
 * and a purchase flow that ends USER_CANCELED. Only a test's own call to setTestPurchase or
 * setTestFlowResponse changes that.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
    }

    public interface ProductType {
        String SUBS = "subs";
    }

    private static Purchase testPurchase;
    private static int testFlowResponse = BillingResponseCode.USER_CANCELED;

    /** For tests: the purchase the user owns and the flow delivers; null for none. */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    /** For tests: the answer of a purchase flow while no purchase is set. */
    public static void setTestFlowResponse(int responseCode) {
        testFlowResponse = responseCode;
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the real client uses it to reach the store.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Always reports OK on the next main-looper turn and never calls onBillingServiceDisconnected,
     * unlike the real client.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
        main.removeCallbacksAndMessages(null);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        main.post(() -> responseListener.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK), owned()));
    }

    /**
     * Invents one offer per product, with token "offer-" plus its id, for any id. The real client
     * asks the store and leaves out unknown products.
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, "offer-" + product.productId));
        }
        main.post(() -> responseListener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK), details));
    }

    /**
     * Shows no purchase screen. The listener gets OK with the test purchase, or testFlowResponse
     * with a null list.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = BillingResult.of(testPurchase != null ? BillingResponseCode.OK : testFlowResponse);
        main.post(() -> listener.onPurchasesUpdated(result, testPurchase != null ? owned() : null));
        return result;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        main.post(() -> {
            if (testPurchase != null && testPurchase.getPurchaseToken().equals(params.purchaseToken)) {
                testPurchase.acknowledged = true;
            }
            responseListener.onAcknowledgePurchaseResponse(BillingResult.of(BillingResponseCode.OK));
        });
    }

    private static List<Purchase> owned() {
        return testPurchase == null ? new ArrayList<>() : new ArrayList<>(Collections.singletonList(testPurchase));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
