/* Stand-in for the billing library, which no registry here serves: see the README. */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    private BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public static BillingResult of(int responseCode) {
        return new BillingResult(responseCode);
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "response code " + responseCode;
    }
}
