package com.alvelix.plugin;

import com.alvelix.plugin.customize.fineAds.FineAdsMgr;
import com.alvelix.plugin.system.EventSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not run as a test: Robolectric boots DexApplication and PluginMgr from the manifest, and
 * this plays the game's part: it prints each event and asks for one rewarded video.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        Robolectric.buildActivity(PluginMgr.class).setup();
        System.out.println("started: " + PluginMgr.getInstance().getApplication().getClass().getName());
        EventSystem.getInstance().setListener(new EventSystem.OnEventListener() {
            @Override
            public void OnEvent(int code, String value) {
                System.out.println("event " + code + " \"" + value + "\"");
            }
        });
        FineAdsMgr.getInstance().showVideo("main", new FineAdsMgr.OnAdListener() {
            @Override
            public void OnComplete(Boolean isReward) {
                System.out.println("rewarded video OnComplete(" + isReward + ")");
            }
        });
    }
}
