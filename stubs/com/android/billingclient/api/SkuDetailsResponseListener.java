// Stand-in for the Play Billing library's SkuDetailsResponseListener: a store that sells nothing, answering unpaid; no billing service is reached.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
