/*
 * Sends a log through ALogManager.sendALog to a test server and checks the request fields and the
 * block answer. The answer is stored under "block" in a preferences file named from the manifest's
 * cp_id. A blocked user also gets an ABlockDialog.
 */
package com.valravan.alog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.valravan.ablock.ABlockDialog;
import com.valravan.server.PublisherServer;
import com.valravan.server.TestServer;
import com.valravan.util.AKey;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ALogManagerTest {
    private Activity activity;
    private PublisherServer server;
    private SharedPreferences blockPrefs;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestServer.startFor(activity);
        // The file name is "block_" plus the manifest's cp_id, matching where the answer is
        // written.
        blockPrefs = activity.getSharedPreferences("block_" + AKey.getApiKeyFromManifest(activity, "com.valravan.cp_id"), Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void coinLogReachesServerAndKeepsUserUnblocked() {
        ALogManager.sendALog(activity, "player-1", "5", "3", "1000");
        // The "block" key appears only once the server's answer has been handled, so waiting on it
        // also waits for the request.
        TestServer.idleUntil(() -> blockPrefs.contains("block"));

        // The request parameters arrive as a map. The first, second and fourth arguments map to
        // kakao_id, col_type and col_value2.
        Map<String, String> log = server.getRequests("collect_log.php").get(0);
        assertEquals("player-1", log.get("kakao_id"));
        assertEquals("5", log.get("col_type"));
        assertEquals("1000", log.get("col_value2"));
        assertEquals(AKey.getApiKeyFromManifest(activity, "com.valravan.cp_id"), log.get("cp_id"));
        // The answer is kept as the string "false", not a boolean.
        assertEquals("false", blockPrefs.getString("block", null));
    }

    @Test
    public void blockAnswerOpensBlockDialog() {
        // blockUser makes the server answer block for this id only.
        server.blockUser("cheater");
        ALogManager.sendALog(activity, "cheater", "5", "3", "1000");
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ABlockDialog);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The same key now holds "true".
        assertEquals("true", blockPrefs.getString("block", null));
    }
}
