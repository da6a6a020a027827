package com.alrevio.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solmerex.gl2d.Gl2dDraw;

import java.io.UnsupportedEncodingException;

/**
 * preference 저장을 위한 도구들의 static 모음
 */
public class StaticTools {

	// 문자열의 길이를 저장하기 위해,
	// 버퍼 길이에 저장될 정확한 문자열 길이를 얻어온다.
	static public int getLength(String str){
		int re = 0;
		
		byte data[] = null;
	     
		if(str != null){
			try {
				// Counts EUC-KR bytes, so each Hangul syllable is 2 bytes: "가나" gives 4. The
				// fallback uses the default charset. null gives 0.
				data = str.getBytes("EUC-KR");
			} catch (UnsupportedEncodingException e) {
				data = str.getBytes();
			}
			
			re = data.length;
		}
	
		return re;
	}
	
	
	// 버퍼 길이를 알기 위해,
	// 저장될 문자열의 길이에 5를 더해 준다.
	static public int getBufferLength(String str){
		// Adds 5 bytes to the encoded length. null gives 5.
		int re = 5;
		
		if(str != null){
			re += getLength(str);
		}
		
		return re;
	}
	
	// long형 절댓값
	static public long ABS(long x){
		
		long re = 0;
		
		// Negates by two's complement. Long.MIN_VALUE overflows and stays negative.
		if(x <= 0)
			re =  ( (~x) + 1);
		else
			re = x;
		
		return re;
	}
	
	// 십진수 자리수 구하기
	/**
	 * 0 ~ 9 : 1
	 * 10 ~ 99 : 2
	 * ...
	 */
	static public long getNumberCount(long num){
		// The sign is not counted: -120 gives 3.
		long re = 0;
		
		if(num == 0){
			re = 1;
		}else{
			long absl = ABS(num);
			
			while(absl > 0){
				re++;
				absl /= 10;
			}
		}
		
		return re;
	}
	
	// draw 에 적용된 폰트의 사이즈를 어디에 적용시킬 것인지에 따라 바꿔준다.
	// 줄임처리를 할 필요가 없도록 :
	/**
	 *  폰트가 너비 보다 클 경우 적당한 폰트 사이즈를 얻어온다.
	 */
	static public int getFontSize(Gl2dDraw draw, String str, int w, int h, int font_size){
		int re = font_size;
	
		draw.SetFontSize(font_size);
		int fsize = draw.GetStringWidth(str);
		
		if( fsize > w){
			// Scales the size proportionally. A width of 300 at size 30 with w 200 gives 20. The
			// draw is left at font_size.
			re = font_size * w / fsize;
		}
	
		return re;
	}
	
	/**
	 *  네트워크 연결 체크
	 */
	static public boolean isConnected(Context context){
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr!=null){
			NetworkInfo nAInfo = conMgr.getActiveNetworkInfo();
			// A connection still being set up also counts as connected.
			if (nAInfo != null && nAInfo.isConnectedOrConnecting()){
				return true;
			}
		}
		
		return false; 
	}
}
