/*
 * Static loader that works one resource per call. Init stores the app's AssetManager once. LoadRes
 * opens the named asset, skips nPos bytes, reads a 10-byte header whose size field starts at byte
 * 1, copies exactly that many bytes into a new array and closes the stream. LoadText decodes that
 * array as UTF-8 when it starts with a BOM, and as EUC-KR otherwise. skipFully and readFully are
 * also used by RmAssets, and mResHeader is one static array reused by every call.
 */
package com.solmerex.resmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.solmerex.wipi.WipiTools;

import java.io.IOException;
import java.io.InputStream;

public class RmAssetsStatic {
	/**
	 * Guards Init, so a second call keeps the first AssetManager until Release clears the flag.
	 */
	private static boolean mInit = false;
	private static AssetManager mAM;
	
	private static ZipResourceFile mZRF;

	private static byte[] mResHeader = new byte[10];
	
	public static void Init(Context context) {
		if( !mInit ) {
			mInit = true;
			
	        // assets 폴더 이용하기
	        mAM = context.getAssets();
	        
	        mZRF = null;
	        
	        int nVersion = 0;
	        
	        PackageManager kPM = context.getPackageManager();
	        String sPackageName = context.getPackageName();
	        
	        try {
				PackageInfo packageinfo = kPM.getPackageInfo(sPackageName, 0);
				
				nVersion = packageinfo.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				
			} 
		}
	}
	
	public static void Release() {
		mInit = false;
		mAM = null;
		mZRF = null;
	}
	
	// 리소스를 읽는다.
	public static byte[] LoadRes(String sFileName, int nPos) {
		InputStream is = null;
		byte[] resBuf = null;
		
		if( is == null )
		{
			try {
				is = mAM.open(sFileName);
			} catch( Exception e ) {
				
			}
		}
		
		// A failed open leaves is null, so the calls below throw, the catch swallows the error and
		// null is returned.
		try {
			if( nPos > 0 )
				skipFully(is, nPos);
			
			int ret = readFully(is, mResHeader, 10);
			// A header shorter than 10 bytes means the stream ended, so no buffer is made.
			if( ret == 10 ) {
				// Byte Array를 int형으로 변환시킴
				int nSize = WipiTools.GetIntFromByteArray( mResHeader, 1 );
				
				// The buffer is sized exactly from the header. A short read yields no buffer.
				resBuf = new byte[nSize];
				if( readFully( is, resBuf, nSize ) < nSize )
					resBuf = null;
			}
		} catch (Exception e) {
			
		}
		
		// The stream is closed on every path, including after a caught exception.
		if( is != null ) {
			try {
				is.close();
			} catch (Exception e) {
			}
			is = null;
		}
		
		return resBuf;
	}
	
	/**
	 * skip may return 0 before the end of the stream, so a single read() then probes: -1 ends
	 * quietly, and a byte counts as one skipped. For n=5 with skip returning 0 and read returning
	 * a byte, n becomes 4 and the loop goes on.
	 */
	static void skipFully(InputStream is, long n) throws IOException {
		while( n > 0 ) {
			long k = is.skip(n);
			if( k <= 0 ) {
				if( is.read() < 0 )
					return;
				k = 1;
			}
			n -= k;
		}
	}
	
	/**
	 * Keeps reading until len bytes are in b or the stream ends, and returns the count read. For
	 * example, with len 10, reads of 6 and then 4 return 10, and reads of 6 then -1 return 6.
	 */
	static int readFully(InputStream is, byte[] b, int len) throws IOException {
		int off = 0;
		while( off < len ) {
			int r = is.read(b, off, len - off);
			if( r < 0 )
				break;
			off += r;
		}
		return off;
	}
	
	// 리소스를 읽어 문자열로 반환한다. (UTF8 BOM 처리 또한 해준다.)
	public static String LoadText( String sFileName, int nPos ) {
		byte[] resBuf = LoadRes( sFileName, nPos );
		
		if( resBuf != null ) {
			try {
				String sText;
			    // The length must be greater than 3, so a 3-byte body holding only a BOM is
			    // decoded as EUC-KR.
			    if (resBuf.length > 3 && resBuf[0] == (byte) 0xEF && resBuf[1] == (byte) 0xBB && resBuf[2] == (byte) 0xBF) {
			    	// UTF8 으로 인코딩 한다. (UTF8 BOM 처리)
			    	sText = new String(resBuf, 3, resBuf.length - 3, "UTF-8");
			    } else {
			    	// UTF8 아닌 경우 한국어 코드로 인식한다.
			    	sText = new String(resBuf, "EUC-KR");
			    }
			    
			    return sText;
				
			} catch (Exception e) {
			}
		}
		
		// Reached when LoadRes returned null or decoding threw.
		return null;
	}
}
