/* Stand-in for the billing library, which no registry here serves: see the README. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class ProductDetails {
    private final String productId;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String offerToken) {
        this.productId = productId;
        this.offers = Collections.singletonList(new SubscriptionOfferDetails(offerToken));
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Always one offer here, even for one-time products, for which the real class gives null.
     */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        return offers;
    }

    public static class SubscriptionOfferDetails {
        private final String offerToken;

        SubscriptionOfferDetails(String offerToken) {
            this.offerToken = offerToken;
        }

        public String getOfferToken() {
            return offerToken;
        }
    }
}
