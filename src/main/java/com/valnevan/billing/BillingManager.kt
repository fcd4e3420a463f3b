/*
 * Connects to the Play billing service, looks up the subscription product and the user's
 * subscription purchases, acknowledges new purchases and reports the results to the owning
 * activity. Construction starts the connection. A successful setup then triggers queryPurchases
 * and queryProductDetails, whose asynchronous replies land in the private state flows and in the
 * BillingUpdatesListener callbacks. Purchases from the launched billing flow and from
 * queryPurchases both go through onPurchasesUpdated, which acknowledges each one and, on cancel or
 * error, closes the activity if it is an InApp. The context passed in must be an Activity, because
 * it is kept for toasts and for finishing.
 */
package com.valnevan.billing

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.Toast
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.valnevan.cyvania.InApp
import com.valnevan.cyvania.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Handles all the interactions with Play Store (via Billing library), maintains connection to
 * it through BillingClient and caches temporary states/data if needed
 */
class BillingManager(context: Context, listener: BillingUpdatesListener) : PurchasesUpdatedListener, ProductDetailsResponseListener {

    companion object {
        private const val TAG = "BillingClient"
        /**
         * This is the only product id queried, and each entry is requested as a subscription
         * (SUBS) in queryProductDetails.
         */
        private val LIST_OF_PRODUCTS: List<String> = listOf<String>("com.valnevan.cyvania.unlock")
    }

    /**
     * Built once in init with this class as its purchases listener, so billing flow results arrive
     * in onPurchasesUpdated.
     */
    private val billingClient: BillingClient
    private var mBillingUpdatesListener: BillingUpdatesListener

    /**
     * Written only by onProductDetailsResponse and keyed by product id. It is replaced as a whole
     * on each OK reply, so an empty reply clears it.
     */
    private val _productWithProductDetails = MutableStateFlow(emptyMap<String, ProductDetails>())
    val productWithProductDetails: StateFlow<Map<String, ProductDetails>> = _productWithProductDetails.asStateFlow()

    /**
     * Set by queryPurchases on an OK result; a failed query leaves the previous list in place.
     */
    private val _purchases = MutableStateFlow(emptyList<Purchase>())
    val purchases: StateFlow<List<Purchase>> = _purchases.asStateFlow()

    /**
     * Becomes true after a purchase is acknowledged while in the PURCHASED state; nothing in this
     * class sets it back to false.
     */
    private val _isNewPurchaseAcknowledged = MutableStateFlow(false)
    val isNewPurchaseAcknowledged: StateFlow<Boolean> = _isNewPurchaseAcknowledged.asStateFlow()

    private var mActivity: Activity

    init {
        billingClient = BillingClient.newBuilder(context)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        mBillingUpdatesListener = listener
        // The cast throws if the context is not an Activity, so callers must pass one.
        mActivity = context as Activity
        // Called last so the listener and activity are assigned before any setup callback can use
        // them.
        startBillingConnection()
    }

    fun startBillingConnection() {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                // The BillingClient is ready. You can query purchases here
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    // Both queries are asynchronous, so their replies may arrive after
                    // onBillingClientSetupFinished below has already run.
                    queryPurchases()
                    queryProductDetails()
                    mBillingUpdatesListener.onBillingClientSetupFinished()
                } else Log.e(TAG, billingResult.debugMessage)
            }

            override fun onBillingServiceDisconnected() {
                // Reconnects straight away, with no delay or retry limit, so each disconnect
                // starts a new connection attempt.
                startBillingConnection()
            }
        })
    }

    /**
     * Receives both billing flow results and, through queryPurchases, the results of purchase
     * queries.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            BillingResponseCode.OK -> {
                if (purchases != null) {
                    purchases.forEach {
                        // Purchases that are already acknowledged are skipped inside
                        // acknowledgePurchases, so repeated queries do not acknowledge the same
                        // purchase twice.
                        acknowledgePurchases(it)
                    }

                    // Called even for an empty list, which is what queryPurchases passes when the
                    // user has no subscriptions.
                    mBillingUpdatesListener.onPurchasesUpdated(purchases)
                }
            }
            // Closes the screen only when the kept activity is an InApp; other activities stay
            // open.
            BillingResponseCode.USER_CANCELED -> if (mActivity is InApp) (mActivity as InApp).finish()
            else -> {
                when (billingResult.responseCode) {
                    // Only these four codes show a message; any other non-OK code closes an InApp
                    // activity without one.
                    BillingResponseCode.SERVICE_UNAVAILABLE -> Toast.makeText(
                        mActivity.applicationContext, mActivity.applicationContext.getString(R.string.billing_error2), Toast.LENGTH_SHORT
                    ).show()
                    BillingResponseCode.ITEM_UNAVAILABLE -> Toast.makeText(
                        mActivity.applicationContext, mActivity.applicationContext.getString(R.string.billing_error4), Toast.LENGTH_SHORT
                    ).show()
                    BillingResponseCode.DEVELOPER_ERROR -> Toast.makeText(
                        mActivity.applicationContext, mActivity.applicationContext.getString(R.string.billing_error5), Toast.LENGTH_SHORT
                    ).show()

                    BillingResponseCode.ERROR -> Toast.makeText(
                        mActivity.applicationContext, mActivity.applicationContext.getString(R.string.billing_error6), Toast.LENGTH_SHORT
                    ).show()
                }
                if (mActivity is InApp) (mActivity as InApp).finish()
            }
        }
        Log.e("TAg", "onPurchasesUpdated() got unknown resultCode: " + billingResult.responseCode)
    }

    /**
     * In order to make purchases, you need the [ProductDetails] for the item or subscription.
     * This is an asynchronous call that will receive a result in [.onProductDetailsResponse].
     */
    fun queryProductDetails() {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
        val productList = ArrayList<QueryProductDetailsParams.Product>()
        // Each pass adds one product and sends a request with the products added so far; with the
        // single listed product, exactly one request is sent.
        for (product in LIST_OF_PRODUCTS) {
            productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(product)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
            queryProductDetailsParams.setProductList(productList)
            billingClient.queryProductDetailsAsync(queryProductDetailsParams.build(), this)
        }
    }

    /**
     * Launches Google Play's billing flow. Only logs an error if the underlying
     * [BillingClient] is not ready.
     *
     * @param activity The Current Running activity
     * @param params The parameters of the billing flow
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        // The launch goes ahead even when the client is not ready; the log line is the only effect
        // of this check.
        if (!billingClient.isReady) Log.e(TAG, "launchBillingFlow: BillingClient is not ready")

        billingClient.launchBillingFlow(activity, params)
    }

    /**
     * Query user's existing subscription purchases from Google Play Store and pass the result
     * on to [onPurchasesUpdated].
     */
    fun queryPurchases() {
        if (!billingClient.isReady) Log.e(TAG, "queryPurchases: BillingClient is not ready")
        // Only subscriptions are queried, matching the SUBS type used for product details.
        billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()) { billingResult, purchaseList ->

            if (billingResult.responseCode == BillingResponseCode.OK)
                if (purchaseList.isNotEmpty()) {
                    _purchases.value = purchaseList
                } else _purchases.value = emptyList()
            else {
                Log.e(TAG, billingResult.debugMessage)
            }

            // Every reply, OK or not, is forwarded so that onPurchasesUpdated acknowledges new
            // purchases or reports the error.
            onPurchasesUpdated(billingResult, purchaseList)
        }
    }

    /**
     * Acknowledges a purchase that has not been acknowledged yet. Once a purchased item is
     * acknowledged, [isNewPurchaseAcknowledged] is set.
     */
    private fun acknowledgePurchases(purchase: Purchase?) {
        // The == false test skips both a null purchase and one that is already acknowledged.
        if (purchase?.isAcknowledged == false) {
            val params =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()

            billingClient.acknowledgePurchase(params) { billingResult ->

                if (billingResult.responseCode == BillingResponseCode.OK)
                    // A pending purchase can be acknowledged without raising the flag; only the
                    // PURCHASED state sets it.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        _isNewPurchaseAcknowledged.value = true
                    }
            }
        }
    }

    /**
     * Ends the billing connection. Call it when the owner no longer needs billing.
     */
    fun terminateBillingConnection() {
        billingClient.endConnection()
    }

    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage

        if (responseCode == BillingResponseCode.OK) {
            // An OK reply with an empty list still replaces the cached map with an empty one and
            // still notifies the listener.
            val productDetailsMap = when (productDetailsList.isNullOrEmpty()) {
                true -> {
                    Log.e(TAG, "onProductDetailsResponse: " +
                            "Found null or empty ProductDetails. " +
                            "Check to see if the Products you requested are correctly published " +
                            "in the Google Play Console."
                    )
                    emptyMap<String, ProductDetails>()
                }

                // Keyed by productId; if two entries shared an id, the later one would win.
                false -> productDetailsList.associateBy { it.productId }
            }
            _productWithProductDetails.value = productDetailsMap
            // The listener receives the raw list, while collectors of productWithProductDetails
            // see the map.
            mBillingUpdatesListener.onProductsUpdated(productDetailsList)
        } else Log.i(TAG, "onProductDetailsResponse: $responseCode $debugMessage")
    }

    /**
     * Defines All the Callbacks that the clients of this class needs
     */
    interface BillingUpdatesListener {
        /**
         * Called after a successful setup, right after both queries have been started.
         */
        fun onBillingClientSetupFinished()

        /**
         * Callback that notifies when purchases were updated.
         */
        fun onPurchasesUpdated(purchases: List<Purchase>)

        fun onProductsUpdated(products: List<ProductDetails>)

        /**
         * Callback that notifies when an existing purchase has been consumed
         *
         * @param token Purchase token, which was consumed
         * @param result Result code from Google Play
         */
        fun onConsumeFinished(token: String, result: Int)
    }
}
