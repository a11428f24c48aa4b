// Stand-in for the Play Billing library's ConsumeResponseListener: a store that sells nothing, answering unpaid; no billing service is reached.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
