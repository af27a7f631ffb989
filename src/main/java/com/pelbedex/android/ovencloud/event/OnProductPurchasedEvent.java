/*
 * Reports a completed purchase with its product id and the billing library's TransactionDetails.
 * Both fields start as null and are then set by the constructor.
 */
package com.pelbedex.android.ovencloud.event;

import com.anjlab.android.iab.v3.TransactionDetails;

public class OnProductPurchasedEvent {
    public String productId = null;
    public TransactionDetails transactionDetails = null;

    public OnProductPurchasedEvent(String productId, TransactionDetails transactionDetails) {
        this.productId = productId;
        this.transactionDetails = transactionDetails;
    }
}
