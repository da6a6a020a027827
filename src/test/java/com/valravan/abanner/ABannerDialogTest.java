/*
 * Checks that ABanner.showABanner shows an ABannerDialog once the banner's picture has been
 * fetched from a PublisherServer started for the activity. The server is stopped after each test.
 */
package com.valravan.abanner;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valravan.server.PublisherServer;
import com.valravan.server.TestServer;
import com.valravan.util.ABanner;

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
public class ABannerDialogTest {
    private Activity activity;
    private PublisherServer server;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        server = TestServer.startFor(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverBannerShowsAfterItsPictureArrives() {
        // The banner pairs a picture served by the same server with a store link.
        server.addBanner(server.imageUrl("promo"), "market://details?id=com.alrevio.rope");

        ABanner.showABanner(activity);
        // The dialog appears only after the asynchronous picture fetch, so idling continues until
        // it is the latest dialog.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ABannerDialog);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
