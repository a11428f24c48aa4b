// Stand-in for the Play Billing library's PurchasesUpdatedListener: a store that sells nothing, answering unpaid; no billing service is reached.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
