/*
 * Wraps the SDKAgent ad SDK behind one lazily created shared instance, passing activity lifecycle
 * calls and ad availability checks straight through. Each show method stores the caller's
 * OnAdListener in a slot for that ad format, then asks the SDK to show. The single AdListener
 * registered in onCreate receives every SDK callback, reports it to EventSystem, records an Adjust
 * event when an ad is displayed, and calls and clears the stored listener for that format. Each
 * format has only one slot, so a second show of the same format before its callback arrives
 * replaces the first listener, which is then never called.
 */
package com.alvelix.plugin.customize.fineAds;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.userData.UserData;
import com.alvelix.plugin.utility.ParseUtils;
import com.alvelix.plugin.utility.TimeUtils;
import com.alvelix.plugin.utility.Utility;
import com.yifants.ads.model.AdBase;
import com.yifants.sdk.AdListener;
import com.yifants.sdk.BaseApplication;
import com.yifants.sdk.ExitListener;
import com.yifants.sdk.InitCallback;
import com.yifants.sdk.SDKAgent;
import com.yifants.sdk.YFTimeCallBack;

public class FineAdsMgr {
    public interface OnAdListener {
        void OnComplete(Boolean isReward);
    }

    public interface OnTimeListener {
        void OnTime(String utcTime, String localTime);
    }

    private static FineAdsMgr instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FineAdsMgr getInstance() {
        if(instance == null) {
            instance = new FineAdsMgr();
        }
        return instance;
    }

    /**
     * Hands the Application to the SDK's BaseApplication; this is separate from the per-activity
     * setup in onCreate.
     */
    public void ApplicationInit(Application application) {
        BaseApplication.init(application);
    }


    public void onCreate(Activity activity) {
        // The listener is registered before SDKAgent.onCreate so that callbacks from ads loaded
        // during initialisation already reach the stored per-format listeners.
        SDKAgent.setAdListener(adListener);
        SDKAgent.setDelayLoadAdsTime(15);
        SDKAgent.setTransparentNavBar(true);
        SDKAgent.setSendAdRevenceSwitch(true);
        SDKAgent.onCreate(activity, new InitCallback() {
            @Override
            public void onStart() {
            }

            // Ads are loaded only after the SDK reports that initialisation has ended, not
            // straight after onCreate returns.
            @Override
            public void onEnd() {
                SDKAgent.onLoadAds(activity);
            }
        });
        // The banner starts hidden and appears only once showBanner is called.
        SDKAgent.hideBanner(activity);
    }
    public void onPause(Activity activity) {
        SDKAgent.onPause(activity);
    }
    public void onDestroy(Activity activity) {
        SDKAgent.onDestroy(activity);
    }
    public void onResume(Activity activity) {
        SDKAgent.onResume(activity);
    }

    public String getOnlineParam(String key) {
        return SDKAgent.getOnlineParam(key);
    }

    public boolean hasVideo(String position) {
        return SDKAgent.hasVideo(position);
    }

    public boolean hasInterstitial(String position){
        return SDKAgent.hasInterstitial(position);
    }
    public boolean hasNative(String position){
        return SDKAgent.hasNative(position);
    }
    public boolean getCheckCtrl() {
        return SDKAgent.getCheckCtrl();
    }
    public void hideBanner(Activity activity) {
        SDKAgent.hideBanner(activity);
    }
    /**
     * isBottom picks Gravity.BOTTOM, otherwise Gravity.TOP; the listener fires once, on the first
     * banner onAdShow, and is then cleared, so each later show needs its own listener.
     */
    public void showBanner(Activity activity, boolean isBottom, OnAdListener listener) {
        this.bannerListener = listener;
        if (isBottom) {
            SDKAgent.showBanner(activity, Gravity.BOTTOM);
        } else {
            SDKAgent.showBanner(activity, Gravity.TOP);
        }
    }

    /**
     * The video listener is completed by whichever callback comes first: onRewarded gives true and
     * onAdClosed gives false. For example, a reward followed by a close reports true only, because
     * the first callback clears the slot.
     */
    public void showVideo(String position, OnAdListener listener) {
        this.videoListener = listener;
        SDKAgent.showVideo(position);
    }

    /**
     * Completion for interstitials is reported when the ad is shown, not when it is closed.
     */
    public void showInterstitial(String position, OnAdListener listener) {
        this.ngsListener = listener;
        SDKAgent.showInterstitial(position);
    }

    public void showSplash(String position, OnAdListener listener) {
        this.splashListener = listener;
        SDKAgent.showSplash(position);
    }

    public void showNative(Activity activity, int x, int y, int width, int height, String type, OnAdListener listener) {
        this.nativeListener = listener;
        SDKAgent.showNative(activity, x, y, width, height, type);
    }

    public void hideNative(Activity activity){
        SDKAgent.hideNative(activity);
    }

    /**
     * Confirming exit calls SDKAgent.exit; declining does nothing, so the app keeps running.
     */
    public void showExit(Activity activity) {
        SDKAgent.showExit(activity, new ExitListener() {
            @Override
            public void onExit() {
                SDKAgent.exit(activity);
            }

            @Override
            public void onNo() {
            }
        });
    }

    public void setHomeShowInterstitial(){
        // The UserData ad flag is read at call time, so this must be called again whenever that
        // flag changes.
        SDKAgent.setHomeShowInterstitial(UserData.getInstance().getCanShowAds());
    }

    /**
     * Runs only when the STRING_AJ_LTV info string is non-blank, and uses that string as the
     * Adjust event token. A null name or adId is replaced in place on the AdBase with an empty
     * string before the parameters are added. ad_date is Unix time in seconds cast to int. Any
     * exception is swallowed, so a tracking failure cannot interrupt the show callback that called
     * it.
     */
    private void trackLTV(AdBase adBase){
        String event = Utility.getInfoString("STRING_AJ_LTV");
        if(!ParseUtils.isBlankString(event)){
            try {
                if(adBase.name == null){
                    adBase.name = "";
                }
                if(adBase.adId == null){
                    adBase.adId = "";
                }
                AdjustEvent adjustEvent = new AdjustEvent(event);
                adjustEvent.addCallbackParameter("ad_pid",adBase.adId);
                adjustEvent.addCallbackParameter("ad_adtype",adBase.type);
                adjustEvent.addCallbackParameter("ad_adnet",adBase.name);
                adjustEvent.addCallbackParameter("ad_page",adBase.page);
                adjustEvent.addCallbackParameter("ad_date",(int)(System.currentTimeMillis()/1000)+"");
                adjustEvent.addCallbackParameter("ad_event","1");
                Adjust.trackEvent(adjustEvent);
            }catch (Exception e){}
        }
    }

    /**
     * Each slot is set by its show method and nulled after its first callback, so a listener is
     * called at most once per show.
     */
    private OnAdListener splashListener = null;
    private OnAdListener ngsListener = null;
    private OnAdListener videoListener = null;
    private OnAdListener nativeListener = null;
    private OnAdListener bannerListener = null;

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdShow(AdBase adBase) {
            // Every displayed ad is reported to EventSystem and tracked, whatever its type, before
            // dispatch by type.
            EventSystem.getInstance().onReceiveEvent(273,"");
            trackLTV(adBase);
            // Types are compared case-insensitively; video is not handled here because its
            // completion waits for a reward or a close.
            if(adBase.type.equalsIgnoreCase("interstitial")) {
                if (ngsListener != null) {
                    ngsListener.OnComplete(true);
                    ngsListener = null;
                }
            }
            if(adBase.type.equalsIgnoreCase("splash")) {
                if (splashListener != null) {
                    splashListener.OnComplete(true);
                    splashListener = null;
                }
            }
            if(adBase.type.equalsIgnoreCase("native")) {
                if (nativeListener != null) {
                    nativeListener.OnComplete(true);
                    nativeListener = null;
                }
            }
            if(adBase.type.equalsIgnoreCase("banner")) {
                if (bannerListener != null) {
                    bannerListener.OnComplete(true);
                    bannerListener = null;
                }
            }
        }

        // Errors and no-fill notify no listener, so the stored listener stays in place until a
        // later show replaces it.
        @Override
        public void onAdError(AdBase adBase, String s, Exception e) {
        }

        @Override
        public void onAdClosed(AdBase adBase) {
            // A close of any type is reported, but only a pending video listener is completed
            // here, with false, meaning no reward arrived first.
            EventSystem.getInstance().onReceiveEvent(274,"");
            if(adBase.type.equalsIgnoreCase("video")) {
                if (videoListener != null) {
                    videoListener.OnComplete(false);
                    videoListener = null;
                }
            }
        }

        @Override
        public void onAdNoFound(AdBase adBase) {

        }

        @Override
        public void onRewarded(AdBase adBase) {
            // Completes the video listener with true; a later onAdClosed then finds the slot empty
            // and does not report false.
            EventSystem.getInstance().onReceiveEvent(274,"");
            if(adBase.type.equalsIgnoreCase("video")) {
                if (videoListener != null) {
                    videoListener.OnComplete(true);
                    videoListener = null;
                }
            }
        }

        @Override
        public void onAdLoadSucceeded(AdBase adBase) {

        }
    };

    public void gotoMarket(){

    }

    public void onConfigurationChanged(Configuration newConfig){

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){

    }

    public void onStart(){

    }

    public void onStop(){

    }

    public void onRestart(){

    }

    public void onNewIntent(Intent intent){

    }
    public void pay(final Activity activity, String payPointDefIdStr, String pricePointByCurrencyStr, String currencyStr, final int unit){

    }

    public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults){

    }

    public void showPrivacyPolicy(Activity activity) {
        // Returns with nothing done when the PRODUCT_PRIVACY string is null or empty; otherwise it
        // opens the URL in a new task. Any failure to start an activity, such as no app able to
        // view the link, is ignored.
        String url = Utility.getInfoString("PRODUCT_PRIVACY");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public String getGeo() {
        return SDKAgent.getGeo();
    }

    public String getCustomerServiceState(){
        return "false";
    }
    public String getRemoveAdPrice(){
        return "";
    }

    public void leisureGameSubject(){

    }

    public void dispatchTouchEvent(MotionEvent event){
    }

    public String getSwitchState(String str){
        return "false";
    }

    /**
     * 获得服务器时间
     * 返回utc时间  本地时间戳
     */
    public void getUTCTime(final OnTimeListener onTimeListener) {
        // On success, the one server time string is converted into both a UTC and a local
        // timestamp through TimeUtils. On failure, both values are the "#DEFAULT#" marker. Either
        // way, the listener is called once per SDK callback, so it must not be null.
        SDKAgent.getTime(new YFTimeCallBack() {
            @Override
            public void onSuccess(String utc) {
                String localTime = TimeUtils.getInstance().getLocalTimestamp(utc);
                String utcTime = TimeUtils.getInstance().getUTCTimestamp(utc);
                onTimeListener.OnTime(utcTime, localTime);
            }

            @Override
            public void onFail(int code, String msg) {
                onTimeListener.OnTime("#DEFAULT#", "#DEFAULT#");
            }
        });
    }

}
