/*
 * Checks IAPUtils against the billing helper, with purchases staged through Paid: own marks an
 * item as already owned (true for a subscription), complete finishes a purchase and reset clears
 * everything. The tests cover init with a product list, buying, consumption and restore, and
 * events are collected as "code=value".
 */
package com.alvelix.plugin.customize.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alvelix.plugin.PluginMgr;
import com.alvelix.plugin.system.EventSystem;
import com.android.billingclient.api.Purchase;
import com.yifants.sdk.purchase.GoogleBillingUtil;
import com.yifants.sdk.purchase.Paid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class IAPUtilsTest {
    private final List<String> events = new ArrayList<>();
    private IAPUtils iap;
    private PluginMgr activity;

    /** As in a new process: Robolectric keeps statics from test to test. */
    @Before
    public void start() throws Exception {
        // Nulls the private static by reflection, so getInstance makes a fresh IAPUtils and init
        // runs on it again.
        Field instance = IAPUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        iap = IAPUtils.getInstance();
        activity = Robolectric.buildActivity(PluginMgr.class).setup().get();
        EventSystem.getInstance().setListener((code, value) -> events.add(code + "=" + value));
        // Clears the purchases left by earlier tests.
        Paid.reset();
    }

    private void init() {
        // The list holds comma-separated "sku|type" pairs: a is inApp, b is inAppUnConsume and c
        // is subscription.
        iap.init(activity, "a|inApp,b|inAppUnConsume,c|subscription");
        ShadowLooper.idleMainLooper();
    }

    private List<String> ownedInApp() {
        return GoogleBillingUtil.getInstance().queryPurchasesInApp().stream().map(Purchase::getSku)
                .collect(Collectors.toList());
    }

    @Test
    public void initConsumesLeftoverConsumablesAndPostsOwnedSubscriptions() {
        // Items owned before init: consumable a is consumed, b stays owned, and subscription c is
        // posted as 276=c.
        Paid.own(new Purchase("a", "t-a"), false);
        Paid.own(new Purchase("b", "t-b"), false);
        Paid.own(new Purchase("c", "t-c"), true);
        init();
        assertEquals(List.of("b"), ownedInApp());
        assertEquals(List.of("276=c"), events);
    }

    @Test
    public void unpaidOrBlankPurchaseGivesEmpty() {
        init();
        // Buying without a completed payment posts 1537 with an empty value; so does a known sku,
        // a subscription, or a blank sku.
        iap.buyItem(activity, "a");
        iap.buyItem(activity, "c");
        iap.buyItem(activity, " ");
        assertEquals(List.of("1537=", "1537=", "1537="), events);
    }

    @Test
    public void paidPurchaseGivesTrueAndConsumesOnlyConsumables() {
        init();
        // Each completed purchase posts 1537=true; only a is consumed, so b stays owned.
        Paid.complete(new Purchase("a", "t-a"));
        Paid.complete(new Purchase("b", "t-b"));
        assertEquals(List.of("1537=true", "1537=true"), events);
        assertEquals(List.of("b"), ownedInApp());
    }

    @Test
    public void restoreListsNonConsumablesAndSubscriptions() {
        init();
        // isSub is false before restore and true once restore finds the owned subscription.
        assertFalse(iap.isSub());
        Paid.own(new Purchase("a", "t-a"), false);
        Paid.own(new Purchase("b", "t-b"), false);
        Paid.own(new Purchase("c", "t-c"), true);
        List<String> restored = new ArrayList<>();
        // restore lists non-consumable b and subscription c but not consumable a.
        iap.restore(restored::addAll);
        assertEquals(List.of("b", "c"), restored);
        assertTrue(iap.isSub());
    }
}
