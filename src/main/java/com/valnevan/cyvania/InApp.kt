/*
 * Activity that holds a billing connection for its lifetime and reacts to BillingManager
 * callbacks. When product details arrive it starts the purchase flow for the first product's first
 * subscription offer. When a purchase of the unlock product completes, it announces it on RxBus
 * and restarts the app from SplashScreen in a fresh task. The connection is closed in onDestroy,
 * before the superclass call.
 */
package com.valnevan.cyvania

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.valnevan.billing.BillingManager
import com.valnevan.events.RxBus
import com.valnevan.events.RxEvent

class InApp : AppCompatActivity() {

    private lateinit var mBillingManager: BillingManager
    private lateinit var mUpdateListener: UpdateListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_in_app)

        mUpdateListener = UpdateListener()
        mBillingManager = BillingManager(this,mUpdateListener)
    }

    override fun onDestroy() {
        mBillingManager.terminateBillingConnection()
        super.onDestroy()
    }

    fun purchase() {
    }

    private inner class UpdateListener: BillingManager.BillingUpdatesListener {

        private val TAG = "BillingManager"

        override fun onBillingClientSetupFinished() {
        }

        override fun onConsumeFinished(token: String, result: Int) {
            TODO("Not yet implemented")
        }

        override fun onProductsUpdated(products: List<ProductDetails>) {
            // A product with no subscription offers gives a null token here.
            val offerToken = products[0].subscriptionOfferDetails?.get(0)?.offerToken
            // A null token leaves a null entry in this list rather than an empty list.
            val productDetailsParamsList = listOf(
                offerToken?.let {
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(products[0])
                        .setOfferToken(offerToken)
                        .build()
                }
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            mBillingManager.launchBillingFlow(this@InApp, billingFlowParams)
        }

        override fun onPurchasesUpdated(purchases: List<Purchase>) {
            if (purchases != null) {
                for (purchase in purchases) {
                    // Only completed purchases of the unlock product act; pending ones wait for a
                    // later update.
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                        purchase.products.contains("com.valnevan.cyvania.unlock")) {
                        RxBus.publish(RxEvent.AppPurchaseEvent("com.valnevan.cyvania.unlock"))
                        Intent(applicationContext, SplashScreen::class.java).apply {
                            // CLEAR_TASK with NEW_TASK discards the current back stack, this
                            // activity included, so the app restarts from SplashScreen.
                            flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            startActivity(this)
                        }
                    }
                }
            }
        }
    }
}
