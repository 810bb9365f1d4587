package com.zallano.officialboard.data;

/**
 * The purchase JSON that the billing result carries as INAPP_PURCHASE_DATA; it is sent back to the
 * server with its signature.
 */
public class BillingInformation {
    String orderId;
    String packageName;
    String productId;
    long purchaseTime;
    int purchaseState;
    String purchaseToken;
    boolean autoRenewing;
}
