package com.belrorio.batterynotifierlite;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * The billing steps of a screen that sells in-app products.
 */
public interface BillingDynamics {
    void queryPurchases(String skuType);

    void querySkuDetailsAsync(String itemType, List<String> skuList);

    void initiatePurchaseFlow(String sku);

    void handlePurchase(Purchase purchase);

    void acknowledgePurchase(String purchaseToken, AcknowledgePurchaseResponseListener listener);

    void consumePurchase(String purchaseToken);

    void endBillingConnection();
}
