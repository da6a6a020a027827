/*
 * Causes a game over by tapping the wrong side on the first jump, then checks the continue window
 * with the network off. The continue skips the ad and play resumes at once. On the next fall, the
 * back key declines the offer and the round moves to the result page.
 */
package com.valravan.beatpiano.Menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valravan.beatpiano.GameHandlerTest;
import com.valravan.beatpiano.Play;
import com.alrevio.tabblockgame.game.GameStage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class ContinueWindowTest
{
	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	@Test
	public void offlineTheContinueIsFreeAndBackClosesIt()
	{
		MenuPageTest.openMenu(play);
		GameStage gs = GameHandlerTest.startSong(play);
		GameHandlerTest.tapBlock(play, false);
		play.waitMs(1500);
		ContinueWindow cw = play.find(ContinueWindow.class);
		assertNotNull(cw);

		// offline: no ad, the character is back at once
		ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the device looks offline. This is set only after the window is
		// up, so only the continue tap sees it.
		shadowOf(cm).setActiveNetworkInfo(null);
		int ads = GameHandlerTest.interstitialsShown();
		play.tap(cw.GetChild(5));
		assertNull(play.find(ContinueWindow.class));
		assertEquals(GameStage.STATE_PLAY, gs.GetGameState());
		// Waiting before comparing the ad-log count shows that no interstitial turned up late
		// either.
		play.waitMs(1000);
		assertEquals(ads, GameHandlerTest.interstitialsShown());

		// the back key closes the next offer like its close button: the round ends
		GameHandlerTest.tapBlock(play, false);
		play.waitMs(1500);
		assertNotNull(play.find(ContinueWindow.class));
		play.back();
		play.waitMs(300);
		assertNull(play.find(ContinueWindow.class));
		assertNotNull(play.find(ResultEventPage.class));
	}
}
