/*
 * Runs FineAdsMgr against the ad SDK as it behaves under Robolectric. Each test builds PluginMgr
 * and collects both the event codes that reach EventSystem and the Booleans handed to each
 * OnAdListener. sdkListener reads the private adListener field by reflection, so a test can wrap
 * the SDK callbacks or fire them directly. Other tests cover availability, the home-screen
 * interstitial that UserData gates, the exit dialog, revenue reporting and the privacy page driven
 * by manifest meta-data, and server time.
 */
package com.alvelix.plugin.customize.fineAds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.userData.UserData;
import com.yifants.ads.model.AdBase;
import com.yifants.sdk.AdListener;
import com.yifants.sdk.SDKAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class FineAdsMgrTest {
    private final FineAdsMgr ads = FineAdsMgr.getInstance();
    private final List<Integer> codes = new ArrayList<>();
    private final List<Boolean> results = new ArrayList<>();
    private ActivityController<PluginMgr> controller;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(PluginMgr.class).setup();
        EventSystem.getInstance().setListener((code, value) -> codes.add(code));
    }

    /** The AdListener that FineAdsMgr hands the ad SDK. */
    private AdListener sdkListener() throws Exception {
        // The name must match FineAdsMgr's private field; a rename breaks these tests only when
        // they run.
        Field field = FineAdsMgr.class.getDeclaredField("adListener");
        field.setAccessible(true);
        return (AdListener) field.get(ads);
    }

    @Test
    public void rewardedVideoCompletesTrue() {
        // A rewarded video completes once with true; the codes are 273, then 274 twice.
        ads.showVideo("main", results::add);
        assertEquals(List.of(true), results);
        assertEquals(List.of(273, 274, 274), codes);
    }

    @Test
    public void videoClosedWithoutRewardCompletesFalse() throws Exception {
        AdListener real = sdkListener();
        // A dynamic proxy around the real listener drops onRewarded and passes every other
        // callback on, so the video closes unrewarded: the result is false and only one 274
        // follows 273.
        SDKAgent.setAdListener((AdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdListener.class},
                (proxy, method, args) -> method.getName().equals("onRewarded") ? null : method.invoke(real, args)));
        ads.showVideo("main", results::add);
        assertEquals(List.of(false), results);
        assertEquals(List.of(273, 274), codes);
    }

    @Test
    public void shownAdsCompleteOnceAndClearTheirListener() throws Exception {
        ads.showInterstitial("main", results::add);
        ads.showSplash("main", results::add);
        // A native ad placed at 0,0 with size 100 by 100.
        ads.showNative(controller.get(), 0, 0, 100, 100, "main", results::add);
        ads.showBanner(controller.get(), true, results::add);
        // Each of the four shows completes once with true.
        assertEquals(List.of(true, true, true, true), results);
        for (String type : new String[]{"interstitial", "splash", "native", "banner"}) {
            // Firing onAdShow again for every type must not complete anything a second time, so
            // each listener is gone after its first completion.
            sdkListener().onAdShow(new AdBase(type, "main"));
        }
        assertEquals(4, results.size());
    }

    @Test
    public void availabilityAndHomeInterstitialFollowUserData() {
        // Under this setup all three checks are true, getCheckCtrl is false and an unknown online
        // parameter is "".
        assertTrue(ads.hasVideo("main") && ads.hasInterstitial("main") && ads.hasNative("main"));
        assertFalse(ads.getCheckCtrl());
        assertEquals("", ads.getOnlineParam("any"));

        ads.setHomeShowInterstitial();
        // Pausing then resuming reaches FineAdsMgr.onResume through PluginMgr; after
        // setHomeShowInterstitial it shows one interstitial, giving 273 and 274.
        controller.pause().resume();
        assertEquals(List.of(273, 274), codes);
        // commit() writes at once, so CanShowAds is false before the next resume, which then adds
        // no codes.
        UserData.getInstance().getSharedPreferences().edit().putBoolean("CanShowAds", false).commit();
        ads.setHomeShowInterstitial();
        controller.pause().resume();
        assertEquals(List.of(273, 274), codes);
    }

    @Test
    public void exitDialogFinishesOnlyOnConfirm() {
        ads.showExit(controller.get());
        // Negative keeps the activity running; idling the main looper runs the queued click work
        // before isFinishing is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(controller.get().isFinishing());
        ads.showExit(controller.get());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Counts "not initialized" lines under "Adjust", one for each revenue report that reached it.
     */
    private long adjustCalls() {
        return ShadowLog.getLogsForTag("Adjust").stream()
                .filter(item -> item.msg.contains("not initialized")).count();
    }

    /**
     * Removes the key from the meta-data that Robolectric's package manager holds for the app, so
     * later lookups of that key find nothing.
     */
    private void removeMetaData(String key) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.remove(key);
    }

    @Test
    public void adLtvGoesToAdjustOnlyWhenConfigured() {
        long before = adjustCalls();
        ads.showInterstitial("main", null);
        // With STRING_AJ_LTV in the manifest, one interstitial adds one report; once the key is
        // removed, another show adds none.
        assertEquals(before + 1, adjustCalls());
        removeMetaData("STRING_AJ_LTV");
        ads.showInterstitial("main", null);
        assertEquals(before + 1, adjustCalls());
    }

    @Test
    public void privacyPolicyOpensTheConfiguredPage() {
        ads.showPrivacyPolicy(controller.get());
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The page comes from PRODUCT_PRIVACY meta-data and opens as an ACTION_VIEW intent;
        // without that key no activity is started.
        assertEquals(Uri.parse("https://example.com/privacy"), intent.getData());
        removeMetaData("PRODUCT_PRIVACY");
        ads.showPrivacyPolicy(controller.get());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void serverTimeGivesUtcAndLocalSecondsOrDefaults() {
        TimeZone zone = TimeZone.getDefault();
        // Asia/Shanghai keeps a fixed +8 hour offset with no daylight saving, so local must equal
        // utc + 8 * 3600 = utc + 28800.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            List<String> times = new ArrayList<>();
            long now = System.currentTimeMillis() / 1000;
            ads.getUTCTime((utc, local) -> {
                times.add(utc);
                times.add(local);
            });
            long utc = Long.parseLong(times.get(0));
            // The reported UTC seconds must lie within two seconds of the test's own clock.
            assertTrue(Math.abs(utc - now) <= 2);
            assertEquals(utc + 8 * 3600, Long.parseLong(times.get(1)));

            times.clear();
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no active network, both values come back as "#DEFAULT#", the same text
            // TimeUtils gives for time it can't read.
            shadowOf(cm).setActiveNetworkInfo(null);
            ads.getUTCTime((u, l) -> {
                times.add(u);
                times.add(l);
            });
            assertEquals(List.of("#DEFAULT#", "#DEFAULT#"), times);
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
