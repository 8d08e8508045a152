// Stand-in for the billing wrapper's GoogleBillingUtil (served by no registry; Google Play billing can't be had
// here). Set-up succeeds, nothing is owned, and every purchase ends unpaid (onPurchaseCanceled). Only code among
// the tests may make a purchase paid or owned, through the package-private members below.
package com.yifants.sdk.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingUtil {

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        void onSetupError();
    }

    public interface OnQueryFinishedListener {
        void onQuerySuccess(String skuType, List<SkuDetails> skuDetailsList);

        void onQueryFail(int responseCode, String skuType, List<SkuDetails> skuDetailsList);

        void onQueryError();
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseCompleted(int responseCode, Purchase purchase);

        void onPurchasePending(int responseCode, Purchase purchase);

        void onPurchaseCanceled();

        void onPurchaseFailed(int responseCode);

        void onPurchaseError(String msg);
    }

    private static GoogleBillingUtil instance;
    private String[] inAppSkus = new String[0];
    private String[] subsSkus = new String[0];
    private OnStartSetupFinishedListener setupListener;
    private OnQueryFinishedListener queryListener;
    OnPurchaseFinishedListener purchaseListener;
    final List<Purchase> ownedInApp = new ArrayList<>();
    final List<Purchase> ownedSubs = new ArrayList<>();

    public static GoogleBillingUtil getInstance() {
        if (instance == null) {
            instance = new GoogleBillingUtil();
        }
        return instance;
    }

    public GoogleBillingUtil setDebugAble(boolean debugAble) {
        return this;
    }

    public GoogleBillingUtil setInAppSKUS(String[] skus) {
        inAppSkus = skus;
        return this;
    }

    public GoogleBillingUtil setSubsSKUS(String[] skus) {
        subsSkus = skus;
        return this;
    }

    public GoogleBillingUtil setAutoConsumeAsync(boolean autoConsume) {
        return this;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener listener) {
        setupListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener listener) {
        queryListener = listener;
        return this;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener listener) {
        purchaseListener = listener;
        return this;
    }

    public GoogleBillingUtil build(Context context) {
        setupListener.onSetupSuccess();
        return this;
    }

    public List<Purchase> queryPurchasesInApp() {
        return new ArrayList<>(ownedInApp);
    }

    public List<Purchase> queryPurchasesSubs() {
        return new ArrayList<>(ownedSubs);
    }

    public void consumeAsync(String purchaseToken) {
        ownedInApp.removeIf(purchase -> purchase.getPurchaseToken().equals(purchaseToken));
    }

    public void purchaseInApp(Activity activity, String sku) {
        purchaseListener.onPurchaseCanceled();
    }

    public void purchaseSubs(Activity activity, String sku) {
        purchaseListener.onPurchaseCanceled();
    }

    private void queryInventory(String skuType, String[] skus) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : skus) {
            details.add(new SkuDetails(sku));
        }
        queryListener.onQuerySuccess(skuType, details);
    }

    public void queryInventoryInApp() {
        queryInventory("inapp", inAppSkus);
    }

    public void queryInventorySubs() {
        queryInventory("subs", subsSkus);
    }
}
