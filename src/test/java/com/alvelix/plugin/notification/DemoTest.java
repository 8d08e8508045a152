/*
 * Checks under Robolectric that Demo, once created on a PluginMgr activity, posts exactly one
 * notification on channel "DEFUALT" when pushed and leaves none after cancel, reading the system
 * NotificationManager through its shadow.
 */
package com.alvelix.plugin.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.alvelix.plugin.PluginMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Test
    public void pushPostsOneNotificationAndCancelRemovesIt() {
        // setup() runs the activity through create, start and resume before Demo is given it.
        Activity activity = Robolectric.buildActivity(PluginMgr.class).setup().get();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Demo.getInstance().onCreate(activity);
        Demo.getInstance().push(activity);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("DEFUALT", shadowOf(manager).getAllNotifications().get(0).getChannelId());
        Demo.getInstance().cancel();
        // Zero here means cancel removed what push posted.
        assertEquals(0, shadowOf(manager).size());
    }
}
