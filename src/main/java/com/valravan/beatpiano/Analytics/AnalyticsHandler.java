/*
 * Turns game events into analytics calls. Each public method builds a fixed category and action,
 * formats the mode and song with the private helpers, and passes them to Analytics.SendEvent.
 * Counts are read from the GlobalData singleton at the moment of the call. The only state is the
 * mode-name table.
 */
package com.valravan.beatpiano.Analytics;

import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.GameDefine;
import com.solmerex.analytics.Analytics;
import com.alrevio.analyticses.TA;

/**
 * The game's analytics events. Each one goes to Google Analytics as category, action, label and
 * value; purchases also go to Toast analytics.
 */
public class AnalyticsHandler
{
	/**
	 * Indexed by mode_type: 0 is Easy, 1 Normal and 2 Hard.
	 */
	private static final String[] MODE_NAME = {"Easy", "Normal", "Hard"};

	private static String getModeName(int mode_type)
	{
		// An out-of-range mode still gets a label instead of an array exception: 5 gives "Mode5"
		// and -1 gives "Mode-1".
		if ( mode_type >= 0 && mode_type < MODE_NAME.length )
			return MODE_NAME[mode_type];
		return "Mode" + mode_type;
	}

	private static String getMusicName(int mode_type, int music_id)
	{
		// For example, mode 1 and song 42 give "Normal_42".
		return getModeName(mode_type) + "_" + music_id;
	}

	private static String getOnOff(boolean state)
	{
		return state ? "On" : "Off";
	}

	// Owned songs, sent on every load.
	public static void sendHasMusicCount()
	{
		int count = GlobalData.getInstance().getHasMusicCount();
		// The count is sent twice, as the label text and as the numeric value: 12 sends the label
		// "12" and the value 12.
		Analytics.SendEvent("User", "HasMusicCount", String.valueOf(count), count);
	}

	// Plays per mode since the last load, sent before the counts go back to 0.
	public static void sendDailyPlayCount()
	{
		GlobalData gd = GlobalData.getInstance();
		// Indexes 0 to 2 match the Easy, Normal and Hard getters, so each label lines up with its
		// count.
		Analytics.SendEvent("User", "PlayCount", getModeName(0), gd.getEasyPlayCount());
		Analytics.SendEvent("User", "PlayCount", getModeName(1), gd.getNormalPlayCount());
		Analytics.SendEvent("User", "PlayCount", getModeName(2), gd.getHardPlayCount());
		// With a null label, the total is grouped only under its action.
		Analytics.SendEvent("User", "TotalPlayCount", null, gd.getTotalPlayCount());
	}

	public static void sendGameStart(int mode_type)
	{
		Analytics.SendEvent("Game", "Start", getModeName(mode_type));
	}

	public static void sendPlayMusic(int mode_type, int music_id)
	{
		Analytics.SendEvent("Game", "PlayMusic", getMusicName(mode_type, music_id));
	}

	public static void sendPlayWithGuide(int mode_type, boolean guide)
	{
		// The on/off state goes into the action (GuideOn or GuideOff), and the mode is the label.
		Analytics.SendEvent("Game", "Guide" + getOnOff(guide), getModeName(mode_type));
	}

	public static void sendPlayWithGuideTutorial(int mode_type, boolean tutorial)
	{
		Analytics.SendEvent("Game", "Tutorial" + getOnOff(tutorial), getModeName(mode_type));
	}

	public static void sendGameOver(int mode_type, int continue_count)
	{
		// The number of continues used is the event value.
		Analytics.SendEvent("Game", "Over", getModeName(mode_type), continue_count);
	}

	public static void sendGameClear(int mode_type, int continue_count)
	{
		Analytics.SendEvent("Game", "Clear", getModeName(mode_type), continue_count);
	}

	public static void sendFreeGiftReceive()
	{
		Analytics.SendEvent("FreeGift", "Receive", null);
	}

	// Whether a free gift was waiting when the player went on to play.
	public static void sendFreeGiftPass(boolean active)
	{
		Analytics.SendEvent("FreeGift", "Pass", active ? "Active" : "Inactive");
	}

	public static void sendBuyMusic(int mode_type, int music_id)
	{
		Analytics.SendEvent("Music", "Buy", getMusicName(mode_type, music_id));
	}

	public static void sendDrawMusic(int mode_type, int music_id, boolean duplication)
	{
		// A draw of a song that is already owned is sent under its own action.
		Analytics.SendEvent("Gacha", duplication ? "DrawDuplicate" : "Draw", getMusicName(mode_type, music_id));
	}

	public static void sendResultDrawMusicShow()
	{
		Analytics.SendEvent("Gacha", "Show", null);
	}

	public static void sendResultDrawMusicPass(boolean active)
	{
		Analytics.SendEvent("Gacha", "Pass", active ? "Active" : "Inactive");
	}

	public static void sendGameResultAdShow(int mode_type)
	{
		Analytics.SendEvent("ResultAd", "Show", getModeName(mode_type));
	}

	public static void sendGameResultAdPass(int mode_type, boolean active)
	{
		// Unlike the other Pass events, the active flag goes out as the value 1 or 0, and the mode
		// is the label.
		Analytics.SendEvent("ResultAd", "Pass", getModeName(mode_type), active ? 1 : 0);
	}

	public static void sendGameResultAdFinish()
	{
		Analytics.SendEvent("ResultAd", "Finish", null);
	}

	/**
	 * price is in the charge currency (GameDefine.CHARGE_CURRENCY); the player's level for Toast
	 * is the number of owned songs.
	 */
	public static void sendPurchase(String sku, float price)
	{
		// The value is a long, so the price is sent in hundredths: 0.99 becomes 99, and the cast
		// drops any smaller fraction.
		Analytics.SendEvent("Purchase", sku, GameDefine.CHARGE_CURRENCY, (long)(price * 100));
		TA.sendPurchase(sku, price, GameDefine.CHARGE_CURRENCY, GlobalData.getInstance().getHasMusicCount());
	}

	public static void sendBuyItem(String title)
	{
		Analytics.SendEvent("Shop", "BuyItem", title);
	}
}
