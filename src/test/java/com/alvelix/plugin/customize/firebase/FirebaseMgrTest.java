/*
 * Checks FirebaseMgr after PluginMgr has started in an app marked debuggable. It covers the
 * messaging token logged at start, remote config values posted to EventSystem under the caller's
 * code, analytics events dropped when an argument is blank, and the notification delegation
 * switch. Events arrive as "code=value" strings.
 */
package com.alvelix.plugin.customize.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMgrTest {
    private final FirebaseMgr firebase = FirebaseMgr.getInstance();
    private final List<String> events = new ArrayList<>();

    @Before
    public void start() {
        // The flag is set before the activity is built, so start-up already sees a debuggable app.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Robolectric.buildActivity(PluginMgr.class).setup();
        EventSystem.getInstance().setListener((code, value) -> events.add(code + "=" + value));
    }

    @After
    public void noConsoleFile() {
        // System properties outlive a test, so clearing FILE_PROPERTY keeps a later test from
        // reading this one's config file.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    private List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void startLogsTheMessagingToken() {
        // Idling the main looper runs queued start-up work before the "Focus-Push" lines are read.
        ShadowLooper.idleMainLooper();
        assertTrue(logged("Focus-Push").contains(" firebase token = " + FirebaseMessaging.getInstance().getToken().getResult()));
    }

    @Test
    public void remoteConfigPostsTheValueOrEmpty() throws Exception {
        File console = File.createTempFile("remote-config", ".json");
        Files.write(console.toPath(), "{\"reward\":\"50\"}".getBytes());
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, console.getPath());
        // Each request gives the code its answer is posted under: "reward" yields "50", a missing
        // key "", and once the file is no longer valid JSON "reward" yields "" as well; the looper
        // is idled so the answers arrive before the list is compared.
        firebase.getRemoteConfig("reward", 100);
        firebase.getRemoteConfig("missing", 101);
        ShadowLooper.idleMainLooper();
        Files.write(console.toPath(), "not json".getBytes());
        firebase.getRemoteConfig("reward", 102);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("100=50", "101=", "102="), events);
        console.delete();
    }

    @Test
    public void analyticsEventsAreLoggedUnlessBlank() {
        firebase.eventLevelUp("5");
        firebase.eventEarnVirtualCurrency("gold", "10");
        firebase.eventSpendVirtualCurrency("gold", "3");
        Bundle params = new Bundle();
        params.putString("stage", "boss");
        firebase.postEvent("custom", params);
        // A blank level, an empty currency name and a null amount each log nothing, so only the
        // first four calls appear.
        firebase.eventLevelUp(" ");
        firebase.eventEarnVirtualCurrency("", "10");
        firebase.eventSpendVirtualCurrency("gold", null);
        List<String> logged = logged(FirebaseAnalytics.TAG);
        assertEquals(4, logged.size());
        // level_up carries item_name "level" and the level as value.
        assertTrue(logged.get(0).startsWith("level_up ") && logged.get(0).contains("item_name=level")
                && logged.get(0).contains("value=5"));
        assertTrue(logged.get(1).startsWith("earn_virtual_currency ") && logged.get(1).contains("item_name=gold"));
        assertTrue(logged.get(2).startsWith("spend_virtual_currency ") && logged.get(2).contains("value=3"));
        assertTrue(logged.get(3).startsWith("custom ") && logged.get(3).contains("stage=boss"));
    }

    @Test
    public void notificationDelegationSwitchReachesMessaging() {
        // Passing false gives exactly one line under the messaging tag, reporting delegation as
        // false.
        firebase.setMessagainEnabled(false);
        assertEquals(List.of("notification delegation enabled = false"), logged(FirebaseMessaging.TAG));
    }
}
