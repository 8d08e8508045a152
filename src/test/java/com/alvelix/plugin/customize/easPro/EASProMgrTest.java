/*
 * Checks that EASProMgr passes JSON events, user properties and the login account on to the data
 * agent, read back as the messages it logs under its tag. PluginMgr is built before each test, and
 * each check compares the whole list of recorded messages in call order.
 */
package com.alvelix.plugin.customize.easPro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.alvelix.plugin.PluginMgr;
import com.zenratra.sdk.dataacqu.YFDataAgent;
import com.zenratra.sdk.dataacqu.utils.DataUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class EASProMgrTest {
    private final EASProMgr eas = EASProMgr.getInstance();

    @Before
    public void start() {
        Robolectric.buildActivity(PluginMgr.class).setup();
    }

    private List<String> recorded() {
        return ShadowLog.getLogsForTag(YFDataAgent.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void postEventTracksItsEventIdWithTheRest() {
        // event_id is taken out of the JSON as the event name and the remaining fields become the
        // properties, so {"event_id":"level_up","level":3} is recorded as "trackEvents level_up
        // {level=3}".
        eas.postEvent("{\"event_id\":\"level_up\",\"level\":3}");
        assertEquals(List.of("trackEvents level_up {level=3}"), recorded());
    }

    @Test
    public void postEventWithoutEventIdOrInDebugRecordsNothing() {
        // Without event_id nothing is tracked; once PluginMgr's app is marked debuggable a full
        // event is not tracked either, yet lines still appear under "Focus-EVENT".
        eas.postEvent("{\"level\":3}");
        PluginMgr.getInstance().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        eas.postEvent("{\"event_id\":\"level_up\",\"level\":3}");
        assertEquals(List.of(), recorded());
        assertFalse(ShadowLog.getLogsForTag("Focus-EVENT").isEmpty());
    }

    @Test
    public void userPropertiesAndAccountReachTheSdk() {
        eas.postEventByUser("{\"vip\":2}");
        eas.trackUserAdd(Map.of("coins", 5));
        eas.setLoginAccount("player-1", "google");
        // Each call gives one message, in the order of the calls.
        assertEquals(List.of("trackUserSet {vip=2}", "trackUserAdd {coins=5}", "setLoginAccount player-1 google"),
                recorded());
    }

    @Test
    public void deviceIdIsTheOneMadeAtStart() {
        // The device id is read straight from the cache preferences made at start, key "__did",
        // and must not be empty.
        String did = RuntimeEnvironment.getApplication()
                .getSharedPreferences("zenratra_cache", Context.MODE_PRIVATE).getString("__did", "");
        assertFalse(did.isEmpty());
        assertEquals(did, eas.Get__did());
        // With the cache set to null, Get__did gives "" instead.
        DataUtil.setCache(null);
        assertEquals("", eas.Get__did());
    }
}
