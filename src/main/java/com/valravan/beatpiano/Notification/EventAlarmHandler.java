package com.valravan.beatpiano.Notification;

import com.valravan.beatpiano.Data.GlobalData;
import com.alrevio.common.Log;
import com.alrevio.common.StaticTime;

/**
 * The three arrays are parallel: index i of EVENT_HOUR, EVENT_MINUTE and EVENT_ID describes one
 * alarm, so they must keep the same length.
 */
public class EventAlarmHandler {
	// 받는 시간 (24시간제로 작성)
	public static final int[] EVENT_HOUR = {12, 18};
	
	public static final int[] EVENT_MINUTE = {0, 0};
	
	// GlobalData에서 발송 여부를 체크하기 위한 ID
	public static final int[] EVENT_ID = {0, 1};
	
	// 알람 시간에 보상 상태 셋팅
	public void checkEventAlarmReward() {
		// 정보 가져오기
		GlobalData gd = GlobalData.getInstance();
		long	time = System.currentTimeMillis();
		int		hour = StaticTime.getHour(time);
		
		// Only the hour is compared, so a check at any minute within 12:00–12:59 or 18:00–18:59
		// grants that slot's reward.
		for (int i = 0; i < EVENT_HOUR.length; ++i) {
			Log.print("GlobalData", "getEventAlarmRecv[" + i + "] = " + gd.getEventAlarmRecv(EVENT_ID[i]));
			
			// 시간이 맞고 아직 지급받지 않았으면 보상 처리
			if (hour == EVENT_HOUR[i] && gd.getEventAlarmRecv(EVENT_ID[i]) == false) {
				Log.print("GlobalData", "hour = " + hour + ", EVENT_HOUR[" + i + "] = " + EVENT_HOUR[i]);
				
				setEventAlarmReward(EVENT_ID[i]);
				
				// 중복 지급 방지
				gd.setEventAlarmRecv(EVENT_ID[i], true);
			}
		}
	}
	
	// 보상 상태 셋팅
	public void setEventAlarmReward(int id) {
		// Every slot raises the same single reward flag; the id only reaches the log.
		GlobalData.getInstance().setEventAlarmReward(true);
		Log.print("GlobalData", "setEventAlarmReward(" + id + ")");
	}
	
	// 지급 받은 항목 초기화
	public void resetRecvState() {
		GlobalData gData = GlobalData.getInstance();
		// Flags stay set until this runs, so each slot pays out once per reset.
		for (int i = 0; i < EVENT_HOUR.length; ++i) {
			gData.setEventAlarmRecv(i, false);
		}
	}
}
