package com.zallano.officialboard.data;

/**
 * Answer of the subscription status call.
 */
public class SubscriptionStatus {
    String status;
    boolean subscribed;

    public boolean isSubscribed() {
        return subscribed;
    }
}
