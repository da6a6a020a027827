package com.valravan.beatpiano.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.valravan.beatpiano.Play;
import com.valravan.beatpiano.Google.GameHelperHandler;
import com.valravan.beatpiano.Menu.MenuPageTest;
import com.valravan.beatpiano.Menu.ResultPage;
import com.valravan.beatpiano.Menu.ResultPageTest;
import com.valravan.beatpiano.Menu.RewardEventPage;
import com.solmerex.base.ByteQueue;
import com.solmerex.filemanager.FileManager;
import com.alrevio.common.save.SaveFile;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi", shadows = Play.DeviceSoundPool.class)
public class DataStoreHandlerTest
{
	private final Play play = new Play();

	@After
	public void close()
	{
		play.close();
	}

	private static File filesDir()
	{
		return RuntimeEnvironment.getApplication().getFilesDir();
	}

	/** Runs frames until the result page is up and its save is written. */
	private void playClear()
	{
		ResultPageTest.playRound(play, true);
		// The clear reward popup, closed once its effect has run.
		for (int t = 0; t < 300 && play.find(RewardEventPage.class) == null; t++)
			play.frame();
		play.waitMs(2000);
		play.back();
		for (int t = 0; t < 100 && play.find(ResultPage.class) == null; t++)
			play.frame();
		play.waitMs(500);
	}

	@Test
	public void roundIsSavedLocallyAndReadOnNextLaunch()
	{
		MenuPageTest.openMenu(play);
		playClear();
		GlobalData gd = GlobalData.getInstance();
		long coins = gd.getCoin(), diamonds = gd.getDiamond(), best = gd.getBestScore(0);
		assertTrue(coins > 3000 && diamonds > 0 && best > 0);
		assertEquals(1, gd.getClearCount(0, 8));
		String player = GameHelperHandler.getInstance().getPlayerID();

		// Without the cloud copies, the next launch can only read the local slots.
		play.close();
		for (File f : new File(new File(filesDir(), "games"), player).listFiles())
			f.delete();
		assertTrue(new File(filesDir(), "tb_" + player + "_1.sav").length() > 0);
		assertTrue(new File(filesDir(), "tb_" + player + "_2.sav").length() > 0);
		play.launch();
		play.waitMs(6000);
		gd = GlobalData.getInstance();
		assertEquals(coins, gd.getCoin());
		assertEquals(diamonds, gd.getDiamond());
		assertEquals(best, gd.getBestScore(0));
		assertEquals(1, gd.getClearCount(0, 8));
	}

	@Test
	public void signedInSavesGoToSnapshotsAndTheRicherSaveLoads() throws Exception
	{
		MenuPageTest.openMenu(play);
		// A snapshot file: the played time, then the save as the app writes it.
		byte[] save = DataStoreHandler.getInstance().getGlobalData("Snapshot_0");
		byte[] poor = new byte[8 + save.length];
		System.arraycopy(save, 0, poor, 8, save.length);
		GlobalData gd = GlobalData.getInstance();
		gd.calDiamond(70);
		DataStoreHandler.getInstance().save(null);
		play.waitMs(500);
		String player = GameHelperHandler.getInstance().getPlayerID();
		File cloud = new File(new File(filesDir(), "games"), player);
		File[] snapshots = {new File(cloud, "Snapshot_0.snapshot"), new File(cloud, "Snapshot_1.snapshot")};
		assertTrue(snapshots[0].length() > 8 && snapshots[1].length() > 8);

		// The local slots are lost (a new phone): the next launch starts from defaults, then the
		// cloud load after sign-in brings the richer cloud save back.
		play.close();
		for (File f : filesDir().listFiles())
			if (f.getName().startsWith("tb_"))
				f.delete();
		play.launch();
		play.waitMs(1000);
		assertEquals(0, GlobalData.getInstance().getDiamond());
		play.waitMs(5000);
		for (int t = 0; t < 100 && GlobalData.getInstance().getDiamond() == 0; t++)
			play.waitMs(100);
		assertEquals(70, GlobalData.getInstance().getDiamond());

		// A poorer cloud save does not replace a richer local one.
		GlobalData.getInstance().calDiamond(30);
		DataStoreHandler.getInstance().save(null);
		play.waitMs(500);
		play.close();
		Files.write(snapshots[0].toPath(), poor);
		Files.write(snapshots[1].toPath(), poor);
		play.launch();
		play.waitMs(7000);
		assertEquals(100, GlobalData.getInstance().getDiamond());
	}

	private static DataStoreHandler handler()
	{
		GameHelperHandler ghh = GameHelperHandler.getInstance();
		if (ghh != null)
			ghh.destroy();
		if (DataStoreHandler.getInstance() != null)
			DataStoreHandler.getInstance().destory();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SaveFile.init(new FileManager(activity));
		DataStoreHandler.init(activity);
		GlobalData.destory();
		return DataStoreHandler.getInstance();
	}

	private static byte[] saveOf(DataStoreHandler dsh, int songs, int diamonds, int coins)
	{
		GlobalData gd = GlobalData.getInstance();
		gd.init();
		for (int id : new int[] {1, 9}) // easy songs beside the starting song 8
			if (songs-- > 1)
				gd.setMusic(0, id);
		gd.calDiamond(diamonds);
		gd.calCoin(coins - 3000);
		return dsh.getGlobalData(null);
	}

	@Test
	public void slotsAlternateAndTheRicherThenNewerSaveIsChosen()
	{
		DataStoreHandler dsh = handler();
		try
		{
			// Signed out with no known player: slot 1, slot 2, then the older of the two.
			GlobalData.getInstance().calCoin(1);
			dsh.save(null);
			dsh.save(null);
			dsh.save(null);
			assertEquals(3, DataStoreHandler.getSaveNumber(DataStoreHandler.loadFile("tb_null_1.sav")));
			assertEquals(2, DataStoreHandler.getSaveNumber(DataStoreHandler.loadFile("tb_null_2.sav")));

			// Richer means more songs, then more diamonds, then more coins, then the newer save.
			byte[] base = saveOf(dsh, 1, 10, 3000);
			assertEquals(2, DataStoreHandler.prioritySaveData(base, saveOf(dsh, 2, 0, 0)));
			assertEquals(1, DataStoreHandler.prioritySaveData(base, saveOf(dsh, 1, 9, 99999)));
			assertEquals(2, DataStoreHandler.prioritySaveData(base, saveOf(dsh, 1, 10, 3001)));
			byte[] newer = saveOf(dsh, 1, 10, 3000);
			assertEquals(2, DataStoreHandler.prioritySaveData(base, newer));
			assertEquals(1, DataStoreHandler.prioritySaveData(newer, base));
			assertEquals(1, DataStoreHandler.prioritySaveData(base, null));

			// On load the richer slot wins even when it is the older one.
			byte[] rich = saveOf(dsh, 2, 0, 3000);
			byte[] poor = saveOf(dsh, 1, 0, 5000);
			DataStoreHandler.saveFile("tb_null_1.sav", rich, rich.length);
			DataStoreHandler.saveFile("tb_null_2.sav", poor, poor.length);
			assertTrue(dsh.selectSignOutSaveData(null));
			assertEquals(2, GlobalData.getInstance().getHasMusicCount());
			assertEquals(3000, GlobalData.getInstance().getCoin());

			// A save that does not decrypt leaves the new player's data.
			byte[] broken = rich.clone();
			broken[broken.length - 1] ^= 0x55;
			DataStoreHandler.saveFile("tb_null_1.sav", broken, broken.length);
			DataStoreHandler.saveFile("tb_null_2.sav", broken, broken.length);
			dsh.selectSignOutSaveData(null);
			assertEquals(1, GlobalData.getInstance().getHasMusicCount());
			assertEquals(3000, GlobalData.getInstance().getCoin());

			// A richer unknown_tb.sav is taken, then deleted.
			DataStoreHandler.saveFile("unknown_tb.sav", rich, rich.length);
			dsh.selectSignOutSaveData(null);
			assertEquals(2, GlobalData.getInstance().getHasMusicCount());
			assertFalse(new File(filesDir(), "unknown_tb.sav").exists());
		}
		finally
		{
			dsh.destory();
			GlobalData.destory();
			SaveFile.destroy();
		}
	}

	@Test
	public void songRecordBelowVersionOneLoadsAndSavesAsZero()
	{
		MusicData md = new MusicData(new ByteQueue(new byte[4]));
		assertEquals(0, md.getID());
		ByteQueue out = new ByteQueue(md.getSaveSize());
		md.save(out);
		assertEquals(md.getSaveSize(), out.GetOffset());
	}
}
