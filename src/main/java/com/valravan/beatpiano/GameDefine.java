package com.valravan.beatpiano;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.valravan.beatpiano.Data.DataStoreHandler;
import com.valravan.beatpiano.Data.GlobalData;
import com.solmerex.wipi.WipiRand;
import com.alrevio.analyticses.TA;
import com.alrevio.common.LanguageCode;
import com.alrevio.common.Log;

public class GameDefine {

	public static final String CHARGE_CURRENCY = TA.US;
	
	// 게임 관련
	public static float getGameStageY(float height) {
		float y = 0;
		// The stage is 1394 tall, with a 347 margin above and 173 below, 1914 in all. Above 1914
		// the spare height is split evenly: height 2114 gives y = 347 + 100 = 447.
		final float STAGE_H = 1394F;
		final float DEFAULT_Y = 347F;
		final float DEFAULT_BOTTOM_Y = 173F;
		
		if(height < STAGE_H + DEFAULT_Y + DEFAULT_BOTTOM_Y) {
			// Below 1914 the stage stays 173 above the bottom and the top margin shrinks: height
			// 1800 gives y = 233. Under 1567 the result is negative.
			y = height - (STAGE_H + DEFAULT_BOTTOM_Y);
		} else {
			y = DEFAULT_Y + (height - (STAGE_H + DEFAULT_Y + DEFAULT_BOTTOM_Y)) / 2;
		}
		
		return y;
	}
	public static float getGameStageH() {
		return 1394F;
	}
	
	// 플레이 스토어 관련
	public static final String getPlayStoreURL(String package_name) {
		return "https://play.google.com/store/apps/details?id=" + package_name;
	}
	
	/**
	 * 플레이스토어 URL을 여는 Intent를 만듭니다.<br>
	 * ※ 플레이스토어 앱이 설치되어 있으면 해당 앱으로, 아니면 일반 VIEW Intent로 엽니다.
	 * @param activity
	 * @param playstore_url 플레이스토어 URI 주소
	 * @return URL을 여는 Intent
	 */
	public static final Intent showPlayStoreByURL(Activity activity, String playstore_url) {
		Intent intent;
		try {
			// getApplicationInfo throws NameNotFoundException when the store app is missing, and
			// the catch below falls back to a plain VIEW intent.
			ApplicationInfo packageInfo = activity.getPackageManager().getApplicationInfo("com.android.vending", 0);
			if (packageInfo.packageName.equals("com.android.vending")) {
				// Reusing the store's launch intent keeps the request aimed at that package, so
				// the URL opens in the store app rather than any handler of the link.
				intent = activity.getPackageManager().getLaunchIntentForPackage("com.android.vending");
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				Uri uri = Uri.parse(playstore_url);
				intent.setData(uri);
			} else {
				Uri uri = Uri.parse(playstore_url);
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}
		} catch (PackageManager.NameNotFoundException e) {
			Uri uri = Uri.parse(playstore_url);
			intent = new Intent(Intent.ACTION_VIEW, uri);
		}

		return intent;
	}
	
	/**
	 * 페이스북 페이지를 여는 Intent를 만듭니다.<br>
	 * @return
	 */
	public static final Intent openFacebook() {
		Uri uri = Uri.parse("https://social.example/studio-page");
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		return intent;
	}
		
	public static int getLanguage(Activity activity) {
		int language = 0;
		
		// Languages not listed give 0. "in" is the code used here for Indonesian.
		String lang = LanguageCode.getLanguage(activity);
		
		if(LanguageCode.compareLanguage(lang, "ko")) {	// 한국어
			language = 1;
		} else if(LanguageCode.compareLanguage(lang, "ja")) {	// 일본어
			language = 2;
		} else if(LanguageCode.compareLanguage(lang, "zh-TW")) {	// 중국어(대만)
			language = 3;
		} else if(LanguageCode.compareLanguage(lang, "zh-CN")) {	// 중국어(중국)
			language = 4;
		} else if(LanguageCode.compareLanguage(lang, "es")) {	// 스페인
			language = 5;
		} else if(LanguageCode.compareLanguage(lang, "pt")) {	// 포르투칼
			language = 6;
		} else if(LanguageCode.compareLanguage(lang, "in")) {	// 인도네시아어
			language = 7;
		}
		
		return language;
	}
	
	/**
	 * 해당 스킨의 모양이 Space Skin 패턴인지 검사<br>
	 * @param pattern_id 스킨 패턴 ID
	 * @return 스킨패턴이 Space Skin 패턴이면 true, 아니면 false
	 */
	public static boolean isSkinSpace(int pattern_id) {
		switch(pattern_id) {
		case 0:	// No Skin
		case 1:	// Normal Skin
		case 2:	// Pink Skin
		case 16:	// Boss Skin
			return true;
		}
		
		return false;
	}
	
	/**
	 * 해당 스킨의 모양이 Block Skin 패턴인지 검사<br>
	 * @param pattern_id 스킨 패턴 ID
	 * @return 해당 스킨의 모양이 Block Skin 패턴이면 true, 아니면 false
	 */
	public static boolean isSkinBlock(int pattern_id) {
		switch(pattern_id) {
		case 3:	// Block Skin(GAMSMOG)
		case 4:	// Red Block Skin 
		case 5:	// Blue Block Skin
		case 6:	// Black Block Skin
		case 7:	// Lollipop Skin
		case 8:	// Portal Skin
		case 9:	// Cube Skin
		case 10:	// Ripple Skin
		case 11:	// Ghost Skin
		case 12:	// Mimic Skin
		case 13:	// Chick Skin
		case 14:	// Potion Skin
		case 15:	// Unbearable Skin
			return true;
		}
		
		return false;
	}
	
	public static int getSkinBlockNameStringIndex(int skin_id) {
		int index = 0;
		// Space and block skins have separate name tables, so Pink (2) and Blue Block (5) both map
		// to 2. Boss (16) reuses 11, like Potion (14). Ids 0 and 3 give 0.
		switch(skin_id) {
		case 1:	index = 1;	break;	// Normal
		case 2:	index = 2;	break;	// Pink
		
		case 4:		index = 1;	break;	// Block Skin(Red)
		case 5:		index = 2;	break;	// Block Skin(Blue)
		case 6:		index = 3;	break;	// Block Skin(Black)
		case 7:		index = 4;	break;	// Lollipop Skin
		case 8:		index = 5;	break;	// Portal Skin
		case 9:		index = 6;	break;	// Cube Skin
		case 10:	index = 7;	break;	// Ripple Skin
		case 11:	index = 8;	break;	// Ghost Skin
		case 12:	index = 9;	break;	// Mimic Skin
		case 13:	index = 10;	break;	// Chick Skin
		case 14:	index = 11;	break;	// Potion Skin
		case 15:	index = 12;	break;	// Unbearable Skin
	
		case 16:	index = 11;	break;	// Boss Skin
		}
		
		return index;
	}
	
	// 스페이스 스킨이면 1, 아니면 블록 스킨(2)을 반환합니다.
	public static int getSkinType(int index) {
		return isSkinSpace(index) ? 1 : 2;
	}

	public static boolean isEffectSpace(int effect_id) {
		switch(effect_id) {
		case 0:	// No Effect
		case 1:	// Simple Effect
		case 2:	// Normal Effect
		case 3:	// Gold Effect
		case 4:	// Violet Effect
		case 5:	// Pink Effect
		case 6:	// Blue Effect
		case 7:	// Red Effect
		case 8:	// Skyblue Effect
		case 9:	// Orange Effect
		case 10:	// Darkgreen Effect
		case 11:	// Skybe Effect
		case 12:	// Darkblue Effect
			return true;
		}
		
		return false;
	}
	
	public static boolean isEffectBlock(int effect_id) {
		switch(effect_id) {
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
			return true;
		}
		
		return false;
	}
	
	public static int getSkinBlockImageIndex(int skin_id) {
		int index = 0;
		// Only block skins 4–15 have images here. Every other id, including 3, gives 0.
		switch(skin_id) {
		case 4:		index = 1;	break;	// Block Skin(Red)
		case 5:		index = 2;	break;	// Block Skin(Blue)
		case 6:		index = 3;	break;	// Block Skin(Black)
		case 7:		index = 4;	break;	// Lollipop Skin
		case 8:		index = 5;	break;	// Portal Skin
		case 9:		index = 6;	break;	// Cube Skin
		case 10:	index = 7;	break;	// Ripple Skin
		case 11:	index = 8;	break;	// Ghost Skin
		case 12:	index = 9;	break;	// Mimic Skin
		case 13:	index = 10;	break;	// Chick Skin
		case 14:	index = 11;	break;	// Potion Skin
		case 15:	index = 12;	break;	// Unbearable Skin
		}
		
		return index;
	}
	
	// 스페이스 이펙트(1~12)와 블록 이펙트(14~25)가 같은 이미지 인덱스를 공유합니다.
	public static int getEffectImageIndex(int effect_id) {
		int index = 0;
		// Block ids sit 13 above their space twins, so 14 and 1 share image 1. Ids 0, 13 and
		// unknown ids give 0.
		switch(effect_id) {
		case 1:	case 14:	index = 1;	break;
		case 2:	case 15:	index = 2;	break;
		case 3:	case 16:	index = 3;	break;
		case 4:	case 17:	index = 4;	break;
		case 5:	case 18:	index = 5;	break;
		case 6:	case 19:	index = 6;	break;
		case 7:	case 20:	index = 7;	break;
		case 8:	case 21:	index = 8;	break;
		case 9:	case 22:	index = 9;	break;
		case 10:	case 23:	index = 10;	break;
		case 11:	case 24:	index = 11;	break;
		case 12:	case 25:	index = 12;	break;
		}
		
		return index;
	}
	
	public static int getSkinSpaceColor(int pattern_id) {
		int color = 0;
		// Normal Skin (1) and unknown ids give 0.
		switch(pattern_id) {
		case 0:	color = 2;	break;	// No Skin
		case 2: color = 1;	break;	// Pink Skin
		case 16: color = 3;	break;	// Boss Skin
		}
		
		return color;
	}
	
	public static int getEffectType(int index) {
		// 스페이스 이펙트면 1, 아니면 블록 이펙트(2)를 반환합니다.
		return isEffectSpace(index) ? 1 : 2;
	}
	
	/**
	 * 해당 레벨업에 필요한 포인트 정보를 획득합니다.
	 * @param mode_type 모드 타입
	 * @param level 레벨
	 * @return 포인트 수치
	 */
	public static int getLevelPoint(int mode_type, int level) {
		int level_point = 0;
		switch(mode_type) {
		case 0:
			// The cost grows by a fixed step per level. Mode 0 level 3 costs 100 + 2 * 50 = 200.
			// Unknown modes cost 0.
			level_point = 100 + (level - 1) * 50;
			break;
		case 1:
			level_point = 250 + (level - 1) * 125;
			break;
		case 2:
			level_point = 400 + (level - 1) * 200;
			break;
		}
		
		return level_point;
	}
	
	/**
	 * level_point is a running total, and each level's cost is taken off in turn. Mode 0 with 260
	 * points: 260 - 100 = 160 (level 2), 160 - 150 = 10 (level 3), 10 < 200, so the result is 3.
	 * Negative input returns 1.
	 */
	public static int getLevelByLevelPoint(int mode_type, long level_point) {
		int level = 1;
		while(true) {
			// Only mode_type 0, 1 and 2 give a positive amount, and the loop depends on that to
			// end.
			int amount = getLevelPoint(mode_type, level);
			
			Log.print("While", "getLevelByLevelPoint() level = " + level + ", level_point = " + level_point + ", " + amount);
			
			if(level_point < amount) {
				break;
			} else {
				level ++;
				level_point -= amount;
			}
		}
		
		return level;
	}
	
	/**
	 * 해당 아이템의 단위별 컬러 정보를 획득합니다.
	 * @param type 아이템 타입
	 * @param item_id 아이템 아이디
	 * @return 지정한 단위별 컬러 ( 0xRRGGBB )
	 */
	public static int getItemUnitColor(int type, int item_id) {
		// Type 1 is colored only for ids 0, 1 and 2. The top byte is always 0, so the result
		// carries no alpha.
		if(type == 1) {
			if(item_id != 0 && item_id != 1 && item_id != 2)
				return 0;
			
			return 0x00B25297;
		} else if(type == 2) {
			int skin_type = getSkinType(item_id);
			return skin_type == 1 ? 0x00ECB95E : 0x00E3675B;
		} else if(type == 3) {
			int effect_type = getEffectType(item_id);
			return effect_type == 1 ? 0x0073C2C9 : 0x0024BA9D;
		} else if(type == 10) {
			return 0x00B25297;
		}
		
		return 0;
	}
	
	/**
	 * 음악 구매 데이터를 획득합니다.
	 * @param mode_type 모드 타입
	 * @param music_id 음악 아이디
	 * @param buy_data 구매 방식
	 * @return
	 */
	public static int getMusicBuyData(int mode_type, int music_id, int buy_data) {
		int value = 0;
		// Only buy_data picks the value. Mode and music id do not change it.
		switch(buy_data) {
		case 1:
			value = 5;
			break;
		case 2:
			value = 1000;
			break;
		}
		
		return value;
	}

	/**
	 * 곡을 클리어했을 때 얻어지는 보상값 정보를 획득합니다.
	 * @param music_id 음악 아이디
	 * @param reward_data 보상 데이터
	 * @param reward_index 보상 인덱스
	 * @param mode_type 음악 모드
	 * @param clear_count 클리어 카운트
	 * @return 보상값 (보상 데이터 4는 코인 x 10000 + 다이아 개수)
	 */
	public static int getClearRewardData(int music_id, int reward_data, int reward_index, int mode_type, int clear_count) {
		if(mode_type == 0) {
			switch(reward_data) {
			case 1: return 1;
			case 2: return 1;
			case 3: return 6;
			// Reward 4 is a packed value: 100 coins and 1 diamond give 1000001. Split it with
			// calCoinByTotal and calDiamondByTotal.
			case 4: return calCoinDiamond(100, 1);
			}
		} else if(mode_type == 1) {
			switch(reward_data) {
			case 1: return 1;
			case 2: return 1;
			case 3: return 6;
			case 4: return calCoinDiamond(150, WipiRand.Rand(5, 11));
			}
		} else if(mode_type == 2) {
			switch(reward_data) {
			case 1: return 1;
			case 2: return 1;
			case 3: return 6;
			case 4: return calCoinDiamond(200, WipiRand.Rand(15, 26));
			}
		}
		
		return 0;
	}

	// 코인과 다이아 개수를 하나의 값(코인 x 10000 + 다이아)으로 합칩니다.
	public static int calCoinDiamond(int coin, int diamond) {
		return coin * 10000 + diamond;
	}
	
	public static int calCoinByTotal(int total) {
		return total / 10000;
	}
	
	public static int calDiamondByTotal(int total) {
		return total % 10000;
	}
	
	/**
	 * The shop and charge tables share one index from 0 to 2. For index 0 that is 15000 diamonds,
	 * code "diamond_15000", 9.99 and 11000 won, and they must change together. Other indexes give
	 * 0, or a null code.
	 */
	public static int getShopDiamondCount(int index) {
		int count = 0;
		switch(index) {
		case 0:	count = 15000;	break;
		case 1:	count = 6000;	break;
		case 2:	count = 1000;	break;
		}
		
		return count;
	}
	
	public static int getShopCoinCount(int index) {
		int count = 0;
		switch(index) {
		case 0:	count = 10000;	break;
		case 1:	count = 22000;	break;
		case 2:	count = 60000;	break;
		}
		
		return count;
	}
	
	public static int getShopCoinPrice(int index) {
		int price = 0;
		switch(index) {
		case 0:	price = 1000;	break;
		case 1:	price = 2000;	break;
		case 2:	price = 5000;	break;
		}
		
		return price;
	}
	
	public static int getShopCharacterPrice() {
		return 1000;
	}
	
	public static void chargeDiamond(int diamond_count) {
		GlobalData gd = GlobalData.getInstance();
		gd.calDiamond(diamond_count);
		// Saving straight after the credit keeps the charged diamonds if the app stops.
		DataStoreHandler.getInstance().save(null);
	}

	public static String getChargeCode(int index) {
		String code = null;
		switch(index) {
		case 0:	code = "diamond_15000";	break;
		case 1:	code = "diamond_6000";	break;
		case 2:	code = "diamond_1000";	break;
		}
		
		return code;
	}
	
	public static float getChargePrice(int index) {
		float price = 0;
		switch(index) {
		case 0:	price = 9.99F;	break;
		case 1:	price = 4.99F;	break;
		case 2:	price = 0.99F;	break;
		}
		
		return price;
	}
	
	public static int getChargePriceWon(int index) {
		int price = 0;
		switch(index) {
		case 0:	price = 11000;	break;
		case 1:	price = 5500;	break;
		case 2:	price = 1100;	break;
		}
		
		return price;
	}
	
	/**
	 * These counts must match the index ranges in getMusicIDByIndex and the modes in
	 * getMusicModeByID.
	 */
	public static int getTotalMusicCountByMode(int mode_type) {
		int count = 0;
		switch(mode_type) {
		case 0:	count = 3;	break;
		case 1:	count = 8;	break;
		case 2:	count = 6;	break;
		}
		
		return count;
	}
	
	public static int getMusicIDByIndex(int mode_type, int index) {
		// -1 marks an index or mode outside the table.
		int id = -1;
		
		switch(mode_type) {
		case 0:
			{
				switch(index) {
				case 0: id = 1;	break;
				case 1: id = 8;	break;
				case 2: id = 9;	break;
				}
			}
			break;
		case 1:
			{
				switch(index) {
				case 0: id = 0;	break;
				case 1: id = 2;	break;
				case 2: id = 3;	break;
				case 3: id = 4;	break;
				case 4: id = 5;	break;
				case 5: id = 6;	break;
				case 6: id = 10;	break;
				case 7: id = 12;	break;
				}
			}
			break;
		case 2:
			{
				switch(index) {
				case 0: id = 7;	break;
				case 1: id = 11;	break;
				case 2: id = 13;	break;
				case 3: id = 14;	break;
				case 4: id = 15;	break;
				case 5: id = 16;	break;
				}
			}
			break;
		}
		
		return id;
	}
	
	public static int getPlayerImageIndex(int music_id) {
		int index = 0;
		switch(music_id) {
		case 0: index = 1;	break;	// Hello Summer Stripe
		case 1: case 16: index = 2;	break;
			
		case 2: index = 0;	break;	// 나 여기있어요
		case 3: index = 4;	break;	// Chu∼
		case 4: index = 13;	break;	// Sweet Night
		case 5: index = 15;	break;	// Harajuku Summer
		case 6: index = 17;	break;	// Butter Drop
		case 7: index = 0;	break;	// 바다가 들려
		case 8: index = 0;	break;	// Chalk
		case 9: index = 6;	break;	// JUST DANCE!
		case 10: index = 3;	break;	// Symphony of Ice River
		case 11: index = 11;	break;	// Perfect ∞ Robot
		case 12: index = 12;	break;	// Re:Demaree
		case 13: index = 14;	break;	// Be Good
		case 14: index = 8;	break;	// Gallant
		case 15: index = 16;	break;	// Darkness & Flower
		}
		
		return index;
	}
	
	public static int getMusicNameStringIndex(int music_id) {
		int index = 0;
		
		switch(music_id) {
		case 1: index = 1;	break;	// Everyday
			
		case 2: index = 2;	break;	// 나 여기있어요
		case 3: index = 3;	break;	// Chu∼
		case 4: index = 5;	break;	// Sweet Night
		case 5: index = 6;	break;	// Harajuku Summer
		case 6: index = 7;	break;	// Butter Drop
		case 7: index = 8;	break;	// 바다가 들려
		case 8: index = 9;	break;	// Chalk

		case 9: index = 10;	break;	// JUST DANCE!
		case 10: index = 14;	break;	// Symphony of Ice River
		case 11: index = 15;	break;	// Perfect ∞ Robot
		case 12: index = 16;	break;	// Re:Demaree
		case 13: index = 17;	break;	// Be Good
		case 14: index = 18;	break;	// Gallant
		case 15: index = 20;	break;	// Darkness & Flower
		case 16: index = 22;	break;
		}
		
		return index;
	}
	
	public static int getMusicGroup(int music_id) {
		int group = 0;
		switch(music_id) {
		case 0:	case 4:	case 8:	group = 1;	break;
		case 1:	case 2:	case 6:	case 13:	group = 2;	break;
		case 3:	case 5:	case 7:	case 12:	case 15:	group = 4;	break;
		case 9:	case 10:	case 11:	case 16:	group = 3;	break;
		}
		
		return group;
	}
	
	public static int getMusicModeByID(int music_id) {
		int value = 0;
		// Ids not listed here, 1, 8 and 9, fall to mode 0, matching getMusicIDByIndex.
		switch(music_id) {
		case 7:
		case 11:
		case 13:
		case 14:
		case 15:
		case 16:
			value = 2;
			break;
			
		case 0:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 10:
		case 12:
			value = 1;
			break;
		}
		
		return value;
	}
	
	/**
	 * 곡 아이디 정보를 획득합니다.<br>
	 * 조합 결과 : mode_type * 1000 + 음원 번호
	 * @param mode_type 
	 * @param music_id
	 * @return
	 */
	public static int getMusicID(int mode_type, int music_id) {
		// music_id must stay below 1000 for the parts to be recoverable: mode 2, id 13 gives 2013.
		return mode_type * 1000 + music_id;
	}
	
	/**
	 * 이펙트 아이디 정보를 획득합니다.<br>
	 * 조합 결과 : type * 1000 + effect_id
	 * @param type 이펙트 타입 (1: 스페이스, 2: 블록)
	 * @param effect_id
	 * @return
	 */
	public static int getEffectID(int type, int effect_id) {
		// The same packing as getMusicID: a block effect 14 gives 2014.
		return type * 1000 + effect_id;
	}
	
	// 동그라미 버튼의 사이즈값을 사각형 버튼의 너비로 환산하는 함수입니다.
	public static int getCircleButtonWidth(int circle_button_size) {
		final float CIRCLE_BUTTON_WIDTH_RATE = 1.1674877F;
		
		// The cast truncates: size 100 gives 116.
		return (int) (circle_button_size * CIRCLE_BUTTON_WIDTH_RATE); 
	}
	
	// 사각형 버튼의 여백을 포함한 영역 계산 처리입니다.
	public static int getRectButtonX(int x) {
		// The margin is 17 on the left, 16 on the right, and 17 above and below: width 100 becomes
		// 133.
		return x - 17;
	}
	
	public static int getRectButtonW(int w) {
		return w + 17 + 16;
	}
	
	public static int getRectButtonY(int y) {
		return y - 17;
	}
	
	public static int getRectButtonH(int h) {
		return h + 17 + 17;
	}

}
