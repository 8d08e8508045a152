// Stand-in for the billing wrapper's VerifyPurchaseUtil (served by no registry; its verification server can't be
// had here): a purchase is only logged.
package com.yifants.sdk.purchase;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;

public class VerifyPurchaseUtil {
    private static VerifyPurchaseUtil instance;

    public static VerifyPurchaseUtil getInstance() {
        if (instance == null) {
            instance = new VerifyPurchaseUtil();
        }
        return instance;
    }

    public VerifyPurchaseUtil build(Context context) {
        return this;
    }

    public void verifyPurchase(int responseCode, Purchase purchase) {
        Log.i("VerifyPurchaseUtil", "verify " + responseCode + " " + purchase);
    }
}
