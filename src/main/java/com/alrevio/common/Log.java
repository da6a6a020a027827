package com.alrevio.common;

/**
 * 다양한 환경에서 개발을 용이하게 만들기 위해
 * 모드 상태에 따라 다르게 처리할 수 있도록 만들었다.
 */
public class Log {
	private static int State = 0; // 상태 (test mode, live mode 등)

	// log 레벨 초기화 // mode 설정해주기
	public static void init(int st){
		State = st;
	}
		
	// 에러로 출력하는게 아니라, 정보용으로 찍어야 할 경우 사용.
	public static void print(String tag, String msg){

		// print is silent in states 0 and 2. Every other state logs at error level.
		if(State != 2 && State != 0){
			android.util.Log.e(tag, msg);
		}
	}
	
	// 에러로 출력 
	public static void error(String tag, String msg){
		// Logs in every state.
		android.util.Log.e(tag, "ERROR : "+msg);
	}
}
