/*
 * Drives a GameStage frame by frame with the module's own MainGame harness brought up in setUp.
 * Stages are built as for single play or for a match with no peer, and taps on the left or right
 * half steer the character from block to block. A Recorder takes the stage's sends and keeps the
 * score, coins, competence and each result. Each frame advances the shadow clock by 30 ms and then
 * calls Step and Draw. The tests cover landing, falling and continuing, clearing the chart,
 * pausing, a bot match, the harness's own stage and piano sound loading.
 */
package com.alrevio.tabblockgame.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.media.SoundPool;

import com.solmerex.base.BaseGame;
import com.solmerex.base.BaseView;
import com.solmerex.base.TouchEvent;
import com.solmerex.base.XY;
import com.solmerex.gl2d.Gl2dDraw;
import com.solmerex.gl2d.Gl2dImage;
import com.solmerex.wipi.WipiSound;
import com.alrevio.common.PhoneData;
import com.alrevio.tabblockgame.MainGame;
import com.alrevio.tabblockgame.game.object.Block;
import com.alrevio.tabblockgame.game.object.Chara;
import com.alrevio.tabblockgame.globaldata.GlobalImage;
import com.alrevio.tabblockgame.globaldata.GlobalNode;
import com.alrevio.tabblockgame.googlerealtimemultiplayer.GoogleRealtimeMultiplayer;
import com.alrevio.tabblockgame.network.NetworkModule;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

// instrumented, so that the code's System.currentTimeMillis follows the test clock
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.alrevio", "com.solmerex"})
public class GameStageTest
{
	/** What GameHandler would receive. */
	static class Recorder implements GameStageSendListener
	{
		/**
		 * score and competence start at -1 so a test can tell a value never sent from a sent 0.
		 */
		long score = -1;
		int coins;
		int competence = -1;
		List<Boolean> results = new ArrayList<>();
		int success;
		int percent;
		NetworkModule nm;
		GameStage gs;
		String shot;

		public void onGameStageSend_UpdateScore(long s) { score = s; }
		public void onGameStageSend_UpdateCompetence(int c) { competence = c; }
		/**
		 * Coins add up across calls, so the field holds everything paid so far.
		 */
		public void onGameStageSend_AddCoin(int c) { coins += c; }
		/**
		 * Each result is appended rather than kept in one slot, so a test can check that exactly
		 * one arrived.
		 */
		public void onGameStageSend_GameResult(boolean clear, long s, int successBlock, int exp, int ticket, int pct, NetworkModule n)
		{
			results.add(clear);
			success = successBlock;
			percent = pct;
			nm = n;
			// as GameHandler does on a single-play game over, from inside the stage's step
			if (!clear && n == null) shot = gs.ScreenShot("screenshot_piano", "Song");
		}
	}

	// A GL10 proxy whose int-returning methods give 0 and all others null, so the engine's GL
	// calls run without a real context.
	private final GL10 gl = (GL10)Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
			(proxy, method, args) -> method.getReturnType() == int.class ? (Object)0 : null);
	private Activity activity;
	private MainGame harness;
	private Recorder rec = new Recorder();

	@Before
	public void setUp()
	{
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Reports GL ES version 0x30000 (3.0) in the device configuration before the engine is
		// brought up.
		ConfigurationInfo gles = new ConfigurationInfo();
		gles.reqGlEsVersion = 0x30000;
		shadowOf((ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles);

		// The module's own harness brings the engine up (images, sounds, fonts, GL) as it starts.
		harness = new MainGame() {};
		new BaseView(activity, activity, true, false, false, harness);
		harness.onSurfaceCreated(gl, null);
		harness.onSurfaceChanged(gl, 1080, 1920);
		PhoneData.SetScreenSize(1080, 1920, 1080, 1920);
		// the harness's own base size is 0 x 0; the app draws in 1080 x 1920
		Gl2dDraw draw = new Gl2dDraw(1080, 1920);
		draw.SetVersion(2);
		draw.onSurfaceCreated(gl, null, false);
		draw.onSurfaceChanged(gl, 1080, 1920);
		// The tests draw through BaseGame.sGl2dDraw, so it is pointed at this 1080 x 1920 drawer.
		BaseGame.sGl2dDraw = draw;
		// Registers all 88 piano keys, indices 0 to 87, before any test plays a note.
		for (int i = 0; i < 88; i++)
			GameStage.LoadPianoSound(i);
	}

	/** A stage as GameHandler builds it for play (type 2), with a few owned skins. */
	private GameStage stage(GoogleRealtimeMultiplayer grm)
	{
		// A null grm gives single play, whose result carries no network module; a
		// GoogleRealtimeMultiplayer gives a match with a network module.
		GameStageData gsd = new GameStageData(1, 0, 0, new int[] {2}, new Gl2dImage[] {GlobalImage.Pattern[0]},
				new Gl2dImage[] {GlobalImage.ShapeSet[0]}, new int[] {1}, new int[] {3}, true, true, 0, 0,
				new XY(204, 70), 3, 9, -1, Chara.GetCountryImageIdx(""), grm, rec);
		GameStage gs = new GameStage(0, 0, 1080, 1920, gsd);
		gs.SetUIAlpha(255);
		// The recorder needs the stage so that it can take a screenshot from inside the result
		// callback.
		rec.gs = gs;
		return gs;
	}

	private void step(GameStage gs, int frames)
	{
		for (int i = 0; i < frames; i++)
		{
			// Frame counts convert to clock time this way: 100 frames is 3 s and 200 frames is 6
			// s.
			ShadowSystemClock.advanceBy(Duration.ofMillis(30));
			gs.Step();
			gs.Draw(BaseGame.sGl2dDraw);
		}
	}

	private boolean stepUntil(GameStage gs, BooleanSupplier done, int max)
	{
		// Stops at the first frame on which done holds or after max frames; the return value says
		// whether done held, so a timeout fails the caller's assertTrue.
		for (int i = 0; i < max && !done.getAsBoolean(); i++)
			step(gs, 1);
		return done.getAsBoolean();
	}

	private void tap(GameStage gs, int side)
	{
		TouchEvent te = new TouchEvent();
		te.mAction = 0;
		// x 200 falls in the left half and x 880 in the right half of the 1080-wide screen; y 1000
		// is near mid height.
		te.mX = side == 0 ? 200 : 880;
		te.mY = 1000;
		gs.Touch(te);
	}

	private int nextSide(GameStage gs)
	{
		Block b = gs.GetFirstBlock();
		// Side 0 (left) when the block after the current one lies at a smaller x, else 1; a tap on
		// that side is a correct jump.
		return b.GetNextBlock().GetX0() < b.GetX0() ? 0 : 1;
	}

	private GameStage playing()
	{
		GameStage gs = stage(null);
		gs.StartGame();
		assertEquals(GameStage.STATE_READY, gs.GetGameState());
		// StartGame first leaves the stage in STATE_READY, and it must reach STATE_PLAY within 200
		// frames.
		assertTrue(stepUntil(gs, () -> gs.GetGameState() == GameStage.STATE_PLAY, 200));
		return gs;
	}

	private Chara chara(GameStage gs)
	{
		// The user's character is the stage's first object of type TYPE_USER.
		return (Chara)gs.GetObject(Chara.TYPE_USER, 0);
	}

	/** Whether the key of the chart's first tick went to the sound pool. */
	private boolean firstTickPlayed(int tick)
	{
		int[] piano = ReflectionHelpers.getStaticField(GameStage.class, "PIANO");
		SoundPool sp = ReflectionHelpers.getStaticField(WipiSound.class, "mSP");
		NodePackage np = GlobalNode.LoadNode(0, 0).GetNodePackageList()[0];
		// Takes the first node at that tick from the chart of LoadNode(0, 0) and maps its 1-based
		// pitch onto PIANO's 0-based entries before asking the shadow pool.
		Node n = np.GetNodeList(tick, tick, false)[0];
		return shadowOf(sp).wasResourcePlayed(piano[n.mPitch - 1]);
	}

	// Without media info MediaPlayer.create gives null, as a device does for a sound it cannot
	// open: playing that sound again must not throw.
	@Test
	public void aSoundWithoutAPlayerCanBePlayedAgain()
	{
		// There is no assertion: the test passes if neither call throws.
		WipiSound.Play(com.valravan.beatpiano.R.raw.menu_click, false);
		WipiSound.Play(com.valravan.beatpiano.R.raw.menu_click, false);
	}

	@Test
	public void tapOnTheNextBlocksSideLandsScoresAndPlaysThatTick()
	{
		GameStage gs = playing();
		Block next = gs.GetFirstBlock().GetNextBlock();
		// The tick is read before the tap; after the landing it must be the piano node's current
		// tick.
		int tick = GlobalNode.LoadNode(0, 0).GetNextTick();

		tap(gs, nextSide(gs));
		// A landing shows as the stage's first block becoming the one that came after it, within
		// 30 frames.
		assertTrue(stepUntil(gs, () -> gs.GetFirstBlock() == next, 30));

		assertTrue(rec.score > 0);
		assertEquals(tick, (int)gs.GetPianoNode().GetCurrentTick());
		assertTrue(firstTickPlayed(tick));
		// One good landing sends no result, since the game neither ends nor fails.
		assertTrue(rec.results.isEmpty());
	}

	@Test
	public void wrongSideFallsToGameOverOnceAndContinueRevivesOnTheCurrentBlock()
	{
		GameStage gs = playing();
		Block first = gs.GetFirstBlock();

		// A tap on the other side puts the stage into STATE_FALL at once.
		tap(gs, 1 - nextSide(gs));
		assertEquals(GameStage.STATE_FALL, gs.GetGameState());
		assertTrue(stepUntil(gs, () -> !rec.results.isEmpty(), 100));
		// The 30 extra frames check that no second result is sent while the stage sits in game
		// over.
		step(gs, 30);
		assertEquals(1, rec.results.size());
		assertFalse(rec.results.get(0));
		assertEquals(GameStage.STATE_GAMEOVER, gs.GetGameState());
		assertEquals(0, rec.competence);
		// The recorder took this screenshot inside the result callback, and it must exist as a
		// file.
		assertTrue(new java.io.File(rec.shot).exists());
		assertNotNull(gs.MakeScreenShotPhoto(240, 480, 600, 600, null, null));

		// ContinueGame(false) returns the stage to play at once.
		gs.ContinueGame(false);
		assertEquals(GameStage.STATE_PLAY, gs.GetGameState());
		assertTrue(stepUntil(gs, () -> !chara(gs).IsJumping(), 50));
		assertFalse(chara(gs).IsDie());
		// The character is revived on the block it stood on, at that block's x and z, not on the
		// one it missed.
		assertEquals(first.GetX0(), chara(gs).mPosition.x, 0.01f);
		assertEquals(first.mPosition.z, chara(gs).mPosition.z, 0.01f);

		// and it plays on from there
		Block next = first.GetNextBlock();
		tap(gs, nextSide(gs));
		assertTrue(stepUntil(gs, () -> gs.GetFirstBlock() == next, 30));
	}

	@Test
	public void playingToTheChartsEndClearsAndTheCoinsLand()
	{
		GameStage gs = playing();
		int total = gs.GetPianoNode().GetTotalPlayableNodeCount();

		// At most 2000 rounds of 4 frames each; the loop ends as soon as a result arrives.
		for (int i = 0; i < 2000 && rec.results.isEmpty(); i++)
		{
			// taps come faster than the jumps: a tap during one is kept for the landing
			Block b = chara(gs).IsJumping() ? gs.GetFirstBlock().GetNextBlock() : gs.GetFirstBlock();
			// Taps only while in play and while a further block exists, since the last block has
			// nothing to aim at.
			if (gs.GetGameState() == GameStage.STATE_PLAY && b.GetNextBlock() != null)
				tap(gs, b.GetNextBlock().GetX0() < b.GetX0() ? 0 : 1);
			step(gs, 4);
		}
		assertEquals(1, rec.results.size());
		assertTrue(rec.results.get(0));
		// A full clear counts every playable node as a success, reports 100 percent with
		// competence equal to the node total, and sends no network module.
		assertEquals(total, rec.success);
		assertEquals(100, rec.percent);
		assertEquals(GameStage.STATE_CLEAR, gs.GetGameState());
		assertEquals(total, rec.competence);
		assertNull(rec.nm);

		// the gauge filled on the way: its coins fly to the coin icon and pay on arrival
		step(gs, 120);
		assertTrue(rec.coins > 0);
		// The coins that arrive add up to a multiple of 15.
		assertEquals(0, rec.coins % 15);
	}

	@Test
	public void pauseStopsTheStageAndResumeGoesOn()
	{
		GameStage gs = playing();
		Block next = gs.GetFirstBlock().GetNextBlock();
		tap(gs, nextSide(gs));
		step(gs, 2);

		gs.Pause();
		float z = chara(gs).mPosition.z;
		step(gs, 60);
		// While paused, 60 frames leave the character's z exactly where it was.
		assertEquals(z, chara(gs).mPosition.z, 0);
		tap(gs, nextSide(gs));
		gs.Resume();

		assertTrue(stepUntil(gs, () -> gs.GetFirstBlock() == next, 30));
		step(gs, 30);
		// Thirty frames after reaching next, the stage has moved no further, so only one landing
		// took place.
		assertEquals(next, gs.GetFirstBlock());
	}

	@Test
	public void aMatchWithNoPeerIsPlayedAgainstTheBot()
	{
		// A room with no peer, so the stage's network module puts the bot in seat 1.
		GoogleRealtimeMultiplayer grm = new GoogleRealtimeMultiplayer(activity, 2, 2, false, null);
		GameStage gs = stage(grm);
		NetworkModule nm = gs.GetNetworkModule();
		assertTrue(nm.IsBot(1));

		gs.StartGame();
		// A match passes through STATE_PVP_READY and STATE_PVP_COUNTDOWN before STATE_PLAY.
		assertEquals(GameStage.STATE_PVP_READY, gs.GetGameState());
		assertTrue(stepUntil(gs, () -> gs.GetGameState() == GameStage.STATE_PVP_COUNTDOWN, 10));
		assertTrue(stepUntil(gs, () -> gs.GetGameState() == GameStage.STATE_PLAY, 200));

		// the local player stands still; the bot runs the song and wins
		assertTrue(stepUntil(gs, () -> !rec.results.isEmpty(), 3000));
		assertFalse(rec.results.get(0));
		assertEquals(nm, rec.nm);
		assertEquals("AI Level 10", nm.GetDisplayName(1));
		// The bot plays every playable node and scores above zero.
		assertEquals(gs.GetPianoNode().GetTotalPlayableNodeCount(), nm.GetSuccessBlock(1));
		assertTrue(nm.GetScore(1) > 0);
		// The opponent figure on the stage uses the character index the network module holds for
		// seat 1.
		assertEquals(gs.GetOpponentChara().GetCharaIdx(), nm.GetCharaIdx(1));
		assertEquals(3, nm.GetCharaIdx(0));
	}

	@Test
	public void theHarnessBuildsAndStepsItsStage()
	{
		// The harness's first child is its own GameStage.
		GameStage gs = (GameStage)harness.GetChild(0);
		assertNotNull(gs);
		harness.Step();
		harness.Draw(BaseGame.sGl2dDraw);
		// One harness step and draw steps its stage once, so the stage's frame count is 1.
		assertEquals(1, gs.GetFrame());

		// standalone, a tap starts it: the harness has a room with nobody, so the bot answers
		TouchEvent te = new TouchEvent();
		// A default TouchEvent is enough to start the harness's stage.
		gs.Touch(te);
		assertEquals(GameStage.STATE_PVP_READY, gs.GetGameState());
		// Five harness steps take the stage from ready to the countdown.
		for (int i = 0; i < 5; i++)
			harness.Step();
		assertEquals(GameStage.STATE_PVP_COUNTDOWN, gs.GetGameState());
	}

	@Test
	public void aPianoKeyThatNeverReportsCountsAsLoadedAfterTwoSecondsAndOnlyRegisteredKeysSound()
	{
		// setUp registered every key; nothing reports it loaded under the test's sound pool
		assertFalse(GameStage.IsLoadSoundFinish(40));
		ShadowSystemClock.advanceBy(Duration.ofMillis(2100));
		assertTrue(GameStage.IsLoadSoundFinish(40));
		assertTrue(GameStage.IsLoadSoundFinish(88));

		// a new table (a new start): the key is not registered again yet, so it does not sound
		GameStage.LoadSoundData();
		// The node's 41 corresponds to PIANO[40], the same 1-based to 0-based shift that
		// firstTickPlayed uses.
		GameStage.PlayNode(new Node((short)41, (short)1, 0, (short)1, (short)100));
		SoundPool sp = ReflectionHelpers.getStaticField(WipiSound.class, "mSP");
		int[] piano = ReflectionHelpers.getStaticField(GameStage.class, "PIANO");
		assertFalse(shadowOf(sp).wasResourcePlayed(piano[40]));
	}
}
