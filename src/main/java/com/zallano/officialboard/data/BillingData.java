/*
 * Pairs a receipt with its signature; both are set only by the constructor and have no accessors.
 */
package com.zallano.officialboard.data;

public class BillingData {
    private BillingInformation receiptData;
    private String signature;

    public BillingData(String signature, BillingInformation receiptData){
        this.signature = signature;
        this.receiptData = receiptData;
    }
}
