/*
 * Checks that StorageMgr keeps strings by key in UserData's preferences, returns "" for an unset
 * key and drops a write whose key is blank.
 */
package com.alvelix.plugin.customize.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alvelix.plugin.userData.UserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageMgrTest {

    @Test
    public void storesByKeyAndIgnoresABlankKey() {
        StorageMgr storage = StorageMgr.getInstance();
        storage.setString("score", "42");
        assertEquals("42", storage.getString("score"));
        assertEquals("", storage.getString("unset"));
        // " " is blank under ParseUtils.isBlankString, and the next checks require that the write
        // never reaches the preferences, not just that it reads back empty.
        storage.setString(" ", "lost");
        assertEquals("", storage.getString(" "));
        assertFalse(UserData.getInstance().getSharedPreferences().contains(" "));
    }
}
