/*
 * Wraps GoogleBillingUtil for in-app purchases and subscriptions. init parses a comma-separated
 * list of sku|type pairs into three shared sku lists, registers those skus and three listeners
 * with the billing helper, then reports owned subscriptions. The lists drive later behaviour:
 * consumeIAP consumes a purchase only when its sku is in neither the unconsumable nor the
 * subscription list, buyItem picks the in-app or subscription flow by list membership, and
 * restore, isSub and querySub check current purchases against them. Purchase outcomes go to
 * EventSystem as event 1537, with "true" on success and an empty string otherwise.
 */
package com.alvelix.plugin.customize.iap;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;
import com.alvelix.plugin.utility.ParseUtils;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.VerifyPurchaseUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class IAPUtils {

    /**
     * Created lazily by getInstance; every caller shares the sku lists below through this one
     * object.
     */
    private static IAPUtils instance;
    /**
     * Skus typed inApp; their purchases pass the checks in consumeIAP and are consumed.
     */
    private ArrayList<String> mInApp = new ArrayList<>();
    /**
     * Skus typed inAppUnConsume; consumeIAP never consumes these, so they stay owned and show up
     * in restore results.
     */
    private ArrayList<String> mInAppUnConsume = new ArrayList<>();
    /**
     * Subscription skus; consumeIAP also skips these, and isSub and querySub match owned purchases
     * against them ignoring case.
     */
    private ArrayList<String> mSubscription = new ArrayList<>();

    public static IAPUtils getInstance() {
        if (instance == null) {
            instance = new IAPUtils();
        }
        return instance;
    }

    public interface OnIAPAction {
        void OnComplete(Boolean success);
    }

    /**
     * Receives the skus that remain after restore has consumed what it can.
     */
    public interface OnRestore {
        void OnComplete(ArrayList<String> payload);
    }

    private OnIAPAction iapListener = null;

    /**
     * Expects productID such as "a|inApp,b|subscription": each comma-separated entry is split on
     * '|' into sku and type, and entries with any other type are ignored. An entry without '|'
     * throws at item[1] before any list is filled, and the catch then ends init with nothing
     * registered. Calling init again appends to the lists rather than replacing them.
     */
    public void init(Context activity, String productID) {
        try {
            JSONArray inAppArray = new JSONArray();
            JSONArray inAppUnConsumeArray = new JSONArray();
            JSONArray subscriptionArray = new JSONArray();
            String[] list = productID.split(",");
            for (int i = 0; i < list.length; i++) {
                String[] item = list[i].split("\\|");
                String sku = item[0];
                String type = item[1];
                if (type.equals("inApp")) {
                    inAppArray.put(sku);
                } else if (type.equals("inAppUnConsume")) {
                    inAppUnConsumeArray.put(sku);
                } else if (type.equals("subscription")) {
                    subscriptionArray.put(sku);
                }
            }

            for (int i = 0; i < subscriptionArray.length(); i++) {
                mSubscription.add(subscriptionArray.getString(i));
            }
            // A copy of the subscription list is turned into the array handed to the billing
            // helper.
            ArrayList<String> allSubs = new ArrayList<>(mSubscription);
            for (int i = 0; i < inAppUnConsumeArray.length(); i++) {
                mInAppUnConsume.add(inAppUnConsumeArray.getString(i));
            }
            // Starts with the unconsumable skus and then gets the consumable ones appended, so
            // both kinds are registered as in-app skus.
            ArrayList<String> allInApps = new ArrayList<>(mInAppUnConsume);
            for (int i = 0; i < inAppArray.length(); i++) {
                mInApp.add(inAppArray.getString(i));
            }
            allInApps.addAll(mInApp);

            // Arrays are sized to the lists so toArray fills them in place.
            String[] allInAppSkuList = new String[allInApps.size()];
            String[] allSubsSkuList = new String[allSubs.size()];
            // The verifier is built before the billing helper, whose purchase callbacks call
            // verifyPurchase.
            VerifyPurchaseUtil.getInstance().build(activity);
            GoogleBillingUtil.getInstance()
                    .setDebugAble(false)
                    .setInAppSKUS(allInApps.toArray(allInAppSkuList))
                    .setSubsSKUS(allSubs.toArray(allSubsSkuList))
                    .setAutoConsumeAsync(true)
                    .setOnStartSetupFinishedListener(onStartSetupFinishedListener)
                    .setOnQueryFinishedListener(onQueryFinishedListener)
                    .setOnPurchaseFinishedListener(onPurchaseFinishedListener)
                    .build(activity);

            // Reports owned subscriptions right after build, as event 276 for each matching sku.
            querySub();

        } catch (Exception e) {
        }
    }

    /**
     * Created on the thread that constructs the singleton, so that thread needs a Looper; posted
     * runnables run there.
     */
    Handler handler = new Handler();


    /**
     * After setup, consumes each currently owned in-app purchase; consumeIAP skips unconsumable
     * skus, so those stay owned.
     */
    Runnable setupSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            //消耗之前未消耗掉的内购商品
            List<Purchase> purchaseInapp = GoogleBillingUtil.getInstance().queryPurchasesInApp();
            if (purchaseInapp != null && purchaseInapp.size() > 0) {
                for (int k = 0; k < purchaseInapp.size(); k++) {
                    consumeIAP(purchaseInapp.get(k).getSku(), purchaseInapp.get(k).getPurchaseToken());
                }
            }
        }
    };
    // 启动结果的回调
    private GoogleBillingUtil.OnStartSetupFinishedListener onStartSetupFinishedListener = new GoogleBillingUtil.OnStartSetupFinishedListener() {
        // Defers the consume pass to the handler thread instead of running it inside this
        // callback.
        @Override
        public void onSetupSuccess() {
            // 设置成功
            handler.post(setupSuccessRunnable);
            LogUtils.getInstance().Log_IAP(" 内购启动成功 ");
        }

        @Override
        public void onSetupFail(int i) {
            // 设置失败
            LogUtils.getInstance().Log_IAP(" 内购启动失败 i = " + i);
        }

        @Override
        public void onSetupError() {
            // 设置错误
            LogUtils.getInstance().Log_IAP(" 内购启动错误 ");
        }
    };

    // 查询货品信息的回调
    private GoogleBillingUtil.OnQueryFinishedListener onQueryFinishedListener = new GoogleBillingUtil.OnQueryFinishedListener() {
        // 获取数据成功
        @Override
        public void onQuerySuccess(String orderId, List<SkuDetails> skuDetailsList) {

        }

        // 获取数据失败
        @Override
        public void onQueryFail(int i, String orderId, List<SkuDetails> skuDetailsList) {

        }

        // 获取数据出错
        @Override
        public void onQueryError() {

        }
    };


    //购买结果的回调
    private GoogleBillingUtil.OnPurchaseFinishedListener onPurchaseFinishedListener = new GoogleBillingUtil.OnPurchaseFinishedListener() {
        // 购买成功时回调
        @Override
        public void onPurchaseCompleted(int i, Purchase purchase) {
            LogUtils.getInstance().Log_IAP(" 内购成功时回调 i = " + i + " purchase " + purchase.toString());
            // On success the purchase is verified, consumed unless its sku is unconsumable or a
            // subscription, and event 1537 is sent with "true".
            if (purchase != null) {
                VerifyPurchaseUtil.getInstance().verifyPurchase(i, purchase);
                consumeIAP(purchase.getSku(), purchase.getPurchaseToken());
                //内购成功
                EventSystem.getInstance().onReceiveEvent(1537, "true");
            }


        }

        // 购买未完成时回调
        @Override
        public void onPurchasePending(int i, Purchase purchase) {
            LogUtils.getInstance().Log_IAP(" 内购未完成，需等到用户完成付费等操作时回调 i = " + i + " purchase " + purchase.toString());
            // Every pending result is verified; code 7 leads to consumption with no event, while
            // any other code sends event 1537 with an empty string.
            VerifyPurchaseUtil.getInstance().verifyPurchase(i, purchase);
            if (i == 7) {
                //Item 已经拥有
                consumeIAP(purchase.getSku(), purchase.getPurchaseToken());
            } else {
                EventSystem.getInstance().onReceiveEvent(1537, "");
            }

        }

        // 发生变更,用户放弃购买时回调
        @Override
        public void onPurchaseCanceled() {
            LogUtils.getInstance().Log_IAP(" 发生变更，用户放弃购买时回调 ");
            // Cancellation, failure and error all send event 1537 with an empty string, the same
            // value buyItem sends for a blank productID.
            EventSystem.getInstance().onReceiveEvent(1537, "");

        }

        // 购买时发生错误时回调
        @Override
        public void onPurchaseFailed(int i) {
            LogUtils.getInstance().Log_IAP(" 购买时发生错误时回调 i = " + i);
            EventSystem.getInstance().onReceiveEvent(1537, "");
        }

        // 购买时发生异常时回调
        @Override
        public void onPurchaseError(String msg) {
            LogUtils.getInstance().Log_IAP(" 购买时发生异常时回调 msg = " + msg);
            EventSystem.getInstance().onReceiveEvent(1537, "");
        }
    };

    /**
     * Returns false without consuming when the sku matches, ignoring case, an unconsumable or
     * subscription sku; otherwise starts an async consume of the token and returns true. Example:
     * with mInAppUnConsume ["Gold"], productID "gold" returns false, while an unlisted sku such as
     * "coins" is consumed even though it was never registered.
     */
    private boolean consumeIAP(String productID, String purchaseToken) {
        for (String sku : mInAppUnConsume) {
            if (productID.equalsIgnoreCase(sku)) {
                return false;
            }
        }
        for (String sku : mSubscription) {
            if (productID.equalsIgnoreCase(sku)) {
                return false;
            }
        }
        GoogleBillingUtil.getInstance().consumeAsync(purchaseToken);
        return true;
    }

    // 购买指定商品
    public void buyItem(Activity activity, String productID) {


        // A blank id sends event 1537 with an empty string at once and starts no flow.
        if (ParseUtils.isBlankString(productID)) {
            LogUtils.getInstance().Log_IAP(" 内购失败 = productID为空 ");
            EventSystem.getInstance().onReceiveEvent(1537, "");
            return;
        }

        // Membership here uses exact, case-sensitive contains, unlike consumeIAP; an id in no list
        // starts nothing and sends no event, and an id in both an in-app list and the subscription
        // list starts both flows.
        if (mInApp.contains(productID) || mInAppUnConsume.contains(productID)) {
            GoogleBillingUtil.getInstance().purchaseInApp(activity, productID);

        }
        if (mSubscription.contains(productID)) {
            GoogleBillingUtil.getInstance().purchaseSubs(activity, productID);

        }

    }

    /**
     * Gathers in-app and subscription purchases, drops those that consumeIAP consumes, and hands
     * the remaining skus to rest synchronously, so rest must not be null.
     */
    public void restore(OnRestore rest) {
        List<Purchase> purchaseInapp = GoogleBillingUtil.getInstance().queryPurchasesInApp();
        List<Purchase> purchaseSubs = GoogleBillingUtil.getInstance().queryPurchasesSubs();
        List<Purchase> purchaseList = new ArrayList<>();
        if (purchaseInapp != null && purchaseInapp.size() > 0) {
            purchaseList.addAll(purchaseInapp);
        }
        if (purchaseSubs != null && purchaseSubs.size() > 0) {
            purchaseList.addAll(purchaseSubs);
        }
        for (int i = 0; i < purchaseList.size(); i++) {
            Purchase pur = purchaseList.get(i);
            //已消耗的商品不计入恢复结果
            if (consumeIAP(pur.getSku(), pur.getPurchaseToken())) {
                purchaseList.remove(i);
                // Stepping back keeps the index on the element that shifted into slot i. Example:
                // with [a, b] and a consumed, a is removed at i = 0, i becomes -1, the loop raises
                // it to 0 and b is checked next.
                i--;
            }
        }
        ArrayList<String> skus = new ArrayList<>();
        for (Purchase pur : purchaseList) {
            skus.add(pur.getSku());
        }
        rest.OnComplete(skus);

    }

    //查询信息
    public void queryInfo(boolean isSub) {
        // Only starts the query; results go to onQueryFinishedListener rather than being returned
        // here.
        if (isSub) {
            GoogleBillingUtil.getInstance().queryInventorySubs();
        } else {
            GoogleBillingUtil.getInstance().queryInventoryInApp();
        }

    }

    /**
     * True when any owned subscription's sku matches a registered subscription sku, ignoring case;
     * false when the purchase list is null or empty.
     */
    public boolean isSub() {
        List<Purchase> purchaseSubs = GoogleBillingUtil.getInstance().queryPurchasesSubs();
        if (purchaseSubs != null && purchaseSubs.size() > 0) {
            for (int i = 0; i < purchaseSubs.size(); i++) {
                for (String sku : mSubscription) {
                    if (sku.equalsIgnoreCase(purchaseSubs.get(i).getSku())) {
                        return true;
                    }
                }
            }

        }
        return false;
    }

    /**
     * Sends event 276 once for each pair of owned purchase and matching registered sku, passing
     * the registered spelling of the sku.
     */
    public void querySub() {
        List<Purchase> purchaseSubs = GoogleBillingUtil.getInstance().queryPurchasesSubs();
        if (purchaseSubs != null && purchaseSubs.size() > 0) {
            for (int i = 0; i < purchaseSubs.size(); i++) {
                for (String sku : mSubscription) {
                    if (sku.equalsIgnoreCase(purchaseSubs.get(i).getSku())) {
                        EventSystem.getInstance().onReceiveEvent(276, sku);
                    }
                }
            }
        }
    }


}
