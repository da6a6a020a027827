/*
 * Puts gifts in the mailbox, one local gift and others from the test server, opens the mailbox
 * from the side menu, and claims them. The tests check the currency totals, the receive_gift.php
 * requests and the text shown. Positive gifts are claimed through a RewardEventPage popup that
 * must be closed with back. A negative gift is taken back as soon as the mailbox opens, and a zero
 * gift gives no popup. Both leave the mailbox showing the empty-list text.
 */
package com.valravan.beatpiano.Avocado;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.RewardEventPage;
import com.valravan.beatpiano.Menu.SideMenuWindow;
import com.valravan.beatpiano.Menu.SideMenuWindowTest;
import com.valravan.beatpiano.Resource.BaseString;
import com.solmerex.wipi.WipiTools;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class MailWindowTest
{
	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	/**
	 * Side menu child 4 opens the mailbox. The wait lets its list load before the MailWindow is
	 * looked up.
	 */
	private MailWindow openMailbox()
	{
		SideMenuWindow side = SideMenuWindowTest.openSideMenu(play);
		play.tap(side.GetChild(4));
		play.waitMs(1500);
		return play.find(MailWindow.class);
	}

	/**
	 * Taps child 4 of the first MailUnit found, then checks that the reward popup opens and that
	 * back closes it.
	 */
	private void receiveFirst()
	{
		play.tap(play.find(MailUnit.class).GetChild(4));
		play.waitMs(2000);
		assertNotNull(play.find(RewardEventPage.class));
		play.back();
		play.waitMs(1500);
		assertNull(play.find(RewardEventPage.class));
	}

	@Test
	public void serverAndLocalGiftsAreReceivedThroughTheRewardPopup()
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		long coins = gd.getCoin(), diamonds = gd.getDiamond();
		String user = AvocadoProc.getUserID();
		// addGift returns the gift number, which is checked later in the claim request.
		int giftNo = play.server.addGift(user, 4, 0, 500, "Coins", "From server");
		GiftData local = new GiftData();
		local.set(2, 1, 5, 0, 100, "PushAlarm", "Push Alarm Gift", 1);
		gd.addGiftData(local);

		MailWindow mail = openMailbox();
		String list = play.dump(mail);
		assertTrue(list, list.contains("\"Coins\"") && list.contains("\"PushAlarm\""));

		// The local gift comes first; then the server's, which the server is told of.
		receiveFirst();
		// The local gift's 100 diamonds arrive, and the local gift list is now empty.
		assertEquals(diamonds + 100, gd.getDiamond());
		assertEquals(0, gd.getGiftDataListCount());
		receiveFirst();
		assertEquals(coins + 500, gd.getCoin());
		List<Map<String, String>> claims = play.server.getRequests("receive_gift.php");
		// Only the server gift is reported. Claiming the local gift sends no request.
		assertEquals(1, claims.size());
		assertEquals("" + giftNo, claims.get(0).get("gift_no"));
		assertEquals(user, claims.get(0).get("user_id"));

		// Nothing left.
		assertTrue(play.dump(mail).contains(BaseString.loadText(gd.getLanguage(), 4, 18)));
	}

	@Test
	public void aTicketGiftSaysHowManyTicketsItGives()
	{
		MenuPageTest.openMenu(play);
		int lang = GlobalData.getInstance().getLanguage();
		play.server.addGift(AvocadoProc.getUserID(), 9, 1, 2, "Tickets", "From server");
		openMailbox();
		play.tap(play.find(MailUnit.class).GetChild(4));
		play.waitMs(2000);
		String page = play.dump(play.find(RewardEventPage.class));
		// The reward text has its first placeholder filled with 1, matching the 1 given to
		// addGift.
		assertTrue(page, page.contains(WipiTools.Replace(BaseString.loadText(lang, 6, 10), 0, 1)));
		// The second line fills the same placeholder with 2.
		assertTrue(page, page.contains(WipiTools.Replace(BaseString.loadText(lang, 6, 9), 0, 2)));
	}

	@Test
	public void negativeAmountIsTakenBackOnOpeningAndAnEmptyMailboxSaysSo()
	{
		MenuPageTest.openMenu(play);
		GlobalData gd = GlobalData.getInstance();
		long coins = gd.getCoin();
		int giftNo = play.server.addGift(AvocadoProc.getUserID(), 4, 0, -1000, "Clawback", "From server");

		MailWindow mail = openMailbox();
		// No popup is shown; the 1000 coins are removed as soon as the mailbox opens.
		assertNull(play.find(RewardEventPage.class));
		assertEquals(coins - 1000, gd.getCoin());
		List<Map<String, String>> claims = play.server.getRequests("receive_gift.php");
		assertEquals(1, claims.size());
		assertEquals("" + giftNo, claims.get(0).get("gift_no"));
		// The claimed gift leaves no row behind.
		assertNull(play.find(MailUnit.class));
		assertTrue(play.dump(mail).contains(BaseString.loadText(gd.getLanguage(), 4, 18)));
	}

	@Test
	public void claimingTheLastGiftWithNothingInItLeavesNoStaleList()
	{
		MenuPageTest.openMenu(play);
		play.server.addGift(AvocadoProc.getUserID(), 4, 0, 0, "Zero", "From server");
		MailWindow mail = openMailbox();
		play.tap(play.find(MailUnit.class).GetChild(4));
		play.waitMs(2000);
		// The zero gift is claimed without a popup, and the list is emptied.
		assertNull(play.find(RewardEventPage.class));
		assertEquals(1, play.server.getRequests("receive_gift.php").size());
		assertNull(play.find(MailUnit.class));
		assertTrue(play.dump(mail).contains(BaseString.loadText(GlobalData.getInstance().getLanguage(), 4, 18)));
	}
}
