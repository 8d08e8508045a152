package com.yifants.sdk.purchase;

import com.android.billingclient.api.Purchase;

/**
 * Test code alone: makes purchases owned or paid in the billing stand-in, which otherwise answers unpaid.
 */
public class Paid {
    public static void reset() {
        GoogleBillingUtil.getInstance().ownedInApp.clear();
        GoogleBillingUtil.getInstance().ownedSubs.clear();
    }

    public static void own(Purchase purchase, boolean subscription) {
        GoogleBillingUtil billing = GoogleBillingUtil.getInstance();
        (subscription ? billing.ownedSubs : billing.ownedInApp).add(purchase);
    }

    public static void complete(Purchase purchase) {
        own(purchase, false);
        GoogleBillingUtil.getInstance().purchaseListener.onPurchaseCompleted(0, purchase);
    }
}
