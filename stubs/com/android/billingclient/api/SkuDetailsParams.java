// Stand-in for the Play Billing library's SkuDetailsParams: a store that sells nothing, answering unpaid; no billing service is reached.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SkuDetailsParams {
    private final List<String> skusList;
    private final String skuType;

    private SkuDetailsParams(List<String> skusList, String skuType) {
        this.skusList = skusList;
        this.skuType = skuType;
    }

    List<String> getSkusList() {
        return skusList;
    }

    String getSkuType() {
        return skuType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<String> skusList;
        private String skuType;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            this.skusList = skusList == null ? null : new ArrayList<String>(skusList);
            return this;
        }

        public Builder setType(String skuType) {
            this.skuType = skuType;
            return this;
        }

        /**
         * A missing list becomes an empty list and a missing type stays null here; Play Billing's
         * build() throws IllegalArgumentException for either.
         */
        public SkuDetailsParams build() {
            List<String> list = skusList == null
                    ? Collections.<String>emptyList()
                    : Collections.unmodifiableList(skusList);
            return new SkuDetailsParams(list, skuType);
        }
    }
}
