/*
 * Stand-in for the Google Play Billing client, which needs the Play Store app: plain and in
 * memory, see BillingClient.
 */
package com.android.billingclient.api;


public final class ProductDetails {
    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }
}
