package com.daldelio.framework.storage.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharePreferenceEngineTest {

    @Test
    public void valuesSurviveANewEngineUntilRemoved() {
        SharePreferenceEngine engine = new SharePreferenceEngine(RuntimeEnvironment.getApplication(), "prefs");
        engine.putString("app_token", "abc");
        engine.putInt("app_auth_type", 2);
        engine.putBoolean("upload_app_3", true);

        SharePreferenceEngine again = new SharePreferenceEngine(RuntimeEnvironment.getApplication(), "prefs");
        assertEquals("abc", again.getString("app_token"));
        assertEquals(2, again.getInt("app_auth_type"));
        assertTrue(again.getBoolean("upload_app_3", false));

        again.remove("app_token");
        again.remove("app_auth_type");
        assertNull(engine.getString("app_token"));
        assertEquals(0, engine.getInt("app_auth_type"));
    }
}
