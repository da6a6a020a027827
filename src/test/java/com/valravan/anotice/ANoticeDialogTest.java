/*
 * Adds three notices to a test server, opens the notice list through ANoticeManager.showANotice,
 * and counts the rows in the dialog's ListView. Of the three notices, only those that have a small
 * image become rows.
 */
package com.valravan.anotice;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.valravan.beatpiano.R;
import com.valravan.server.PublisherServer;
import com.valravan.server.TestServer;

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
public class ANoticeDialogTest {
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
    public void noticeListHoldsServerNoticesWithSmallImage() {
        server.addNotice(server.imageUrl("event_small"), server.imageUrl("event"), "https://example.org/event");
        server.addNotice(server.imageUrl("sale_small"), server.imageUrl("sale"));
        // An empty small-image URL, unlike the two notices above.
        server.addNotice("", server.imageUrl("no_thumbnail"));

        ANoticeManager.showANotice(activity);
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ANoticeDialog);

        ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.aNoticelistView);
        // The notice without a small image is left out, so only 2 of the 3 are listed.
        assertEquals(2, list.getAdapter().getCount());
    }
}
