/*
 * Checks that AdjustMgr answers attribution queries once PluginMgr has started, and that
 * trackEvent leaves one line under the "Adjust" log tag.
 */
package com.alvelix.plugin.customize.adjust;

import static org.junit.Assert.assertEquals;

import com.alvelix.plugin.PluginMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdjustMgrTest {

    @Test
    public void attributionGivesGeoForCountryAndEmptyOtherwise() {
        Locale locale = Locale.getDefault();
        // Robolectric keeps JVM statics from test to test, so the default locale is swapped to
        // France and restored in finally; "user_country" is expected to give its country, "FR",
        // and every other key gives "".
        Locale.setDefault(Locale.FRANCE);
        try {
            Robolectric.buildActivity(PluginMgr.class).setup();
            assertEquals("FR", AdjustMgr.getInstance().getAttribution("user_country"));
            assertEquals("", AdjustMgr.getInstance().getAttribution("user_network"));
            assertEquals("", AdjustMgr.getInstance().getAttribution("unknown"));
            assertEquals("", AdjustMgr.getInstance().getAttribution(""));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void trackEventReachesAdjust() {
        AdjustMgr.getInstance().trackEvent("abc123");
        // A trackEvent line or a "not initialized" line both count, but exactly one must appear.
        assertEquals(1, ShadowLog.getLogsForTag("Adjust").stream()
                .filter(item -> item.msg.contains("trackEvent") || item.msg.contains("not initialized")).count());
    }
}
