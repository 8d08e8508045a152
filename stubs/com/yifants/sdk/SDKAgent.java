// Stand-in for the ad SDK's SDKAgent (the SDK is served by no registry, and ad networks can't be had here).
// Plain: it loads one ad of each kind, and a show tells the AdListener at once, with nothing drawn.
package com.yifants.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yifants.ads.model.AdBase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

public class SDKAgent {
    private static AdListener adListener;
    private static final Set<String> loaded = new HashSet<>();
    private static boolean homeShowInterstitial = false;

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setDelayLoadAdsTime(int seconds) {
    }

    public static void setTransparentNavBar(boolean transparent) {
    }

    public static void setSendAdRevenceSwitch(boolean send) {
    }

    public static void onCreate(Activity activity, InitCallback callback) {
        callback.onStart();
        callback.onEnd();
    }

    public static void onLoadAds(Activity activity) {
        for (String type : new String[]{"video", "interstitial", "splash", "native", "banner"}) {
            loaded.add(type);
            adListener.onAdLoadSucceeded(new AdBase(type, ""));
        }
    }

    public static void onResume(Activity activity) {
        if (homeShowInterstitial) showInterstitial("home");
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    /** As for an app with no online settings. */
    public static String getOnlineParam(String key) {
        return "";
    }

    public static boolean getCheckCtrl() {
        return false;
    }

    public static boolean hasVideo(String page) {
        return loaded.contains("video");
    }

    public static boolean hasInterstitial(String page) {
        return loaded.contains("interstitial");
    }

    public static boolean hasNative(String page) {
        return loaded.contains("native");
    }

    /** Shows a loaded ad: onAdShow, a reward for a video, then onAdClosed unless it stays (banner, native). */
    private static void show(String type, String page, boolean rewarded, boolean stays) {
        AdBase ad = new AdBase(type, page);
        if (!loaded.contains(type)) {
            adListener.onAdNoFound(ad);
            return;
        }
        adListener.onAdShow(ad);
        if (rewarded) adListener.onRewarded(ad);
        if (!stays) adListener.onAdClosed(ad);
    }

    public static void showVideo(String page) {
        show("video", page, true, false);
    }

    public static void showInterstitial(String page) {
        show("interstitial", page, false, false);
    }

    public static void showSplash(String page) {
        show("splash", page, false, false);
    }

    public static void showBanner(Activity activity, int gravity) {
        show("banner", "", false, true);
    }

    public static void hideBanner(Activity activity) {
    }

    public static void showNative(Activity activity, int x, int y, int width, int height, String page) {
        show("native", page, false, true);
    }

    public static void hideNative(Activity activity) {
    }

    public static void showExit(Activity activity, ExitListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton("Yes", (dialog, which) -> listener.onExit())
                .setNegativeButton("No", (dialog, which) -> listener.onNo())
                .show();
    }

    public static void exit(Activity activity) {
        activity.finish();
    }

    public static void setHomeShowInterstitial(boolean show) {
        homeShowInterstitial = show;
    }

    public static String getGeo() {
        return Locale.getDefault().getCountry();
    }

    /** The current UTC time as "yyyy-MM-dd HH:mm:ss", or onFail when the device has no active network. */
    public static void getTime(YFTimeCallBack callBack) {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            callBack.onFail(-1, "no network");
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        callBack.onSuccess(format.format(new Date()));
    }
}
