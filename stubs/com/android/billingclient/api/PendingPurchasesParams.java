/*
 * Stand-in for the Google Play Billing client, which needs the Play Store app: plain and in
 * memory, see BillingClient.
 */
package com.android.billingclient.api;


public final class PendingPurchasesParams {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder enableOneTimeProducts() {
            return this;
        }

        public PendingPurchasesParams build() {
            return new PendingPurchasesParams();
        }
    }
}
