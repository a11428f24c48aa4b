// Stand-in for the Play Billing library's AcknowledgePurchaseResponseListener: a store that sells nothing, answering unpaid; no billing service is reached.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
