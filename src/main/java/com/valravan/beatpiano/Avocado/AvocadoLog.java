/*
 * Builds text fields for login, diamond and coin events and hands them to ALogManager.sendALog,
 * together with the activity and user ID from AvocadoProc and a fixed type code that differs per
 * event. Every sender first checks AvocadoProc.getUserID() and does nothing while it is null, so
 * no event goes out before AvocadoProc.set has stored an ID. set itself calls sendLoginLog right
 * after storing the ID, so the login event is the first to pass this check. Each sender prints its
 * fields under the "Avocado" tag before sending.
 */
package com.valravan.beatpiano.Avocado;

import android.os.Build;

import com.valravan.alog.ALogManager;
import com.valravan.beatpiano.Data.GlobalData;
import com.valravan.beatpiano.Main.MainActivity;
import com.alrevio.common.Log;

public class AvocadoLog {

	// 접속 로그 : device, os, current_version / 보석, 코인, 티켓
	public static void sendLoginLog() {
		
		if(AvocadoProc.getUserID() != null){
			String str_device = Build.MODEL;
			String str_osVersion = Build.VERSION.RELEASE;
			MainActivity activity = (MainActivity) AvocadoProc.getActivity();
			// The first field joins device model, OS release and app version with '|' into a
			// single string.
			String str_log1 = String.format("%s|%s|%s", str_device, str_osVersion, MainActivity.getVersion());
			
			// 보석, 코인, 티켓
			GlobalData gd = GlobalData.getInstance();
			// The balances are cast to int because %d accepts only integral types; a floating
			// value would make String.format throw instead.
			String str_log2 = String.format("%d|%d|%d", (int) gd.getDiamond(), (int) gd.getCoin(), (int) gd.getGoldTicketCount());
			
			Log.print("Avocado", "sendLoginLog()");
			Log.print("Avocado", "str_log1 = " + str_log1);
			Log.print("Avocado", "str_log2 = " + str_log2);
			
			ALogManager.sendALog(AvocadoProc.getActivity(), AvocadoProc.getUserID(), "1", str_log1, str_log2);
			
		}
		
	}
	
	// 과금 로그 : price, item_id, record, 증감내역
	public static void sendBuyDiamondLog(int price, String item_id, String orderId, int add_count, int total_count) {
		
		if(AvocadoProc.getUserID() != null){
			String str_log1 = String.format("%d", price);
			String str_log2 = String.format("%s", item_id);
			String str_log3 = String.format("%s", orderId);
			// Balance history in the form before, +added, after. The before value is derived as
			// total_count - add_count, so total_count must already include the purchase. For
			// example, a total of 150 with 50 added gives "100, +50, 150".
			String str_log4 = String.format("%d, +%d, %d", total_count - add_count, add_count, total_count);
			
			Log.print("Avocado", "sendBuyDiamondLog()");
			Log.print("Avocado", "str_log1 = " + str_log1);
			Log.print("Avocado", "str_log2 = " + str_log2);
			Log.print("Avocado", "str_log3 = " + str_log3);
			Log.print("Avocado", "str_log4 = " + str_log4);
			
			ALogManager.sendALog(AvocadoProc.getActivity(), AvocadoProc.getUserID(), "2", str_log1, str_log2, str_log3, str_log4);
		}
		
	}
	
	// 다이아 증가 로그 : reason, 증가량, 증감내역
	public static void sendIncreaseDiamondLog(String str_type, int add_count, int total_count) {
		
		if(AvocadoProc.getUserID() != null){
			String str_log1 = String.format("%s", str_type);
			String str_log2 = String.format("%d", add_count);
			// Same before/after line as the purchase log: a total of 30 with 10 added gives "20,
			// +10, 30".
			String str_log3 = String.format("%d, +%d, %d", total_count - add_count, add_count, total_count);
			
			Log.print("Avocado", "sendIncreaseDiamondLog()");
			Log.print("Avocado", "str_log1 = " + str_log1);
			Log.print("Avocado", "str_log2 = " + str_log2);
			Log.print("Avocado", "str_log3 = " + str_log3);
			
			ALogManager.sendALog(AvocadoProc.getActivity(), AvocadoProc.getUserID(), "3", str_log1, str_log2, str_log3);
			
		}
		
	}
	
	// 다이아 소모 로그 : type, 감소량, 티켓 수, 증감내역
	public static void sendUseDiamondLog(String str_type, int minus_diamond, int ticket_count, int total_count) {
		
		if(AvocadoProc.getUserID() != null){	
			String str_log1 = String.format("%s", str_type);
			String str_log2 = String.format("%d", minus_diamond);
			String str_log3 = String.format("%d", ticket_count);
			// The before value is rebuilt by adding the spent amount back, so total_count must be
			// the balance after the deduction. For example, 70 left after spending 30 gives "100,
			// -30, 70".
			String str_log4 = String.format("%d, -%d, %d", total_count + minus_diamond, minus_diamond, total_count);
			
			Log.print("Avocado", "sendUseDiamondLog()");
			Log.print("Avocado", "str_log1 = " + str_log1);
			Log.print("Avocado", "str_log2 = " + str_log2);
			Log.print("Avocado", "str_log3 = " + str_log3);
			Log.print("Avocado", "str_log4 = " + str_log4);
			
			ALogManager.sendALog(AvocadoProc.getActivity(), AvocadoProc.getUserID(), "4", str_log1, str_log2, str_log3, str_log4);
		}
		
	}

	/**
	 * Joins a type and a count as type:count, so ("x", 3) gives "x:3". It sends nothing and needs
	 * no user ID.
	 */
	public static String getStringUseItem(String str_type, int item) {
		String str_ret = String.format("%s:%d", str_type, item);
		return str_ret;
	}
	
	// 코인 증가 로그 : type, 증가량
	public static void sendIncreaseCoinLog(String str_type, int add_count) {
		
		if(AvocadoProc.getUserID() != null){
			String str_log1 = String.format("%s", str_type);
			String str_log2 = String.format("%d", add_count);
			
			Log.print("Avocado", "sendIncreaseCoinLog()");
			Log.print("Avocado", "str_log1 = " + str_log1);
			Log.print("Avocado", "str_log2 = " + str_log2);
			
			// Coin logs carry only the type and the amount, with no before/after balance line.
			ALogManager.sendALog(AvocadoProc.getActivity(), AvocadoProc.getUserID(), "5", str_log1, str_log2);
			
		}
		
	}
	
	// 코인 소모 로그 : type, 감소량
	public static void sendUseCoinLog(String str_type, int minus_diamond) {
		
		if(AvocadoProc.getUserID() != null){	
			String str_log1 = String.format("%s", str_type);
			String str_log2 = String.format("%d", minus_diamond);
			
			Log.print("Avocado", "sendUseCoinLog()");
			Log.print("Avocado", "str_log1 = " + str_log1);
			Log.print("Avocado", "str_log2 = " + str_log2);
			
			ALogManager.sendALog(AvocadoProc.getActivity(), AvocadoProc.getUserID(), "6", str_log1, str_log2);
		}
		
	}
}
