/*
 * Stand-in for the Google Play Billing client, which needs the Play Store app: plain and in
 * memory, see BillingClient.
 */
package com.android.billingclient.api;


import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList) {
        this.productDetailsList = productDetailsList;
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }
}
