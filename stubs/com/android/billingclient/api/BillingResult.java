// Stand-in for the Play Billing library's BillingResult: a store that sells nothing, answering unpaid; no billing service is reached.
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;

    public BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
