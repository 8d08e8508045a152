/*
 * Boots the app and the PluginMgr activity through Robolectric from the manifest, then checks
 * three things: the static instances both classes publish, the path from an ad request to
 * EventSystem's listener, and logging that depends on the debuggable flag.
 */
package com.alvelix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.alvelix.plugin.context.DexApplication;
import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.system.EventSystem;
import com.alvelix.plugin.utility.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginMgrTest {

    @Test
    public void startFromManifestReachesTheManagers() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof DexApplication);
        // setup() runs the create and resume steps, so PluginMgr.onCreate has stored its static
        // instance before getInstance is read.
        PluginMgr activity = Robolectric.buildActivity(PluginMgr.class).setup().get();
        assertSame(activity, PluginMgr.getInstance());
        assertSame(RuntimeEnvironment.getApplication(), DexApplication.instance);

        List<Integer> codes = new ArrayList<>();
        EventSystem.getInstance().setListener((code, value) -> codes.add(code));
        FineAdsMgr.getInstance().showInterstitial("main", null);
        // An interstitial with a null listener is expected to post exactly 273 then 274; an extra
        // or reordered code fails the list comparison.
        assertEquals(List.of(273, 274), codes);
    }

    @Test
    public void logsOnlyWhenTheAppIsDebuggable() {
        PluginMgr activity = Robolectric.buildActivity(PluginMgr.class).setup().get();
        LogUtils.getInstance().Log_Test("quiet");
        // Only the message logged after the flag is set on the activity's ApplicationInfo is
        // expected under "Focus-Test", at INFO level.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        LogUtils.getInstance().Log_Test("heard");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Focus-Test");
        assertEquals(1, logs.size());
        assertEquals("heard", logs.get(0).msg);
        assertEquals(Log.INFO, logs.get(0).type);
    }
}
