// Stand-in for the Play Billing library's BillingClientStateListener: a store that sells nothing, answering unpaid; no billing service is reached.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
