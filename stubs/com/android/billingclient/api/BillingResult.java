/*
 * Stand-in for the Google Play Billing client, which needs the Play Store app: plain and in
 * memory, see BillingClient.
 */
package com.android.billingclient.api;


public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
