// Stand-in for the Play Billing library's SkuDetails: a store that sells nothing, answering unpaid; no billing service is reached.
package com.android.billingclient.api;

public final class SkuDetails {
    private final String sku;
    private final String price;

    // The stand-in store never builds one: it has nothing to sell.
    SkuDetails(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
