/*
 * Stand-in for the Google Play Billing client, which needs the Play Store app: plain and in
 * memory, see BillingClient.
 */
package com.android.billingclient.api;


import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
