/*
 * Reads length-prefixed resources one after another from a single open asset stream into a
 * reusable 3,072,000-byte buffer. ReadyLoadRes opens a named asset and returns its available byte
 * count. Each LoadRes then reads a 10-byte header, decodes the body size from the header starting
 * at byte 1, and reads that many bytes into mResBuf. SkipRes moves forward without reading, and
 * LoadImg or CreateImg decode the current buffer as a bitmap. The stream, buffer and size fields
 * are shared state, so ReadyLoadRes must come before LoadRes or SkipRes, and after Release the
 * buffers and asset manager are null.
 */
package com.solmerex.resmanager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.solmerex.wipi.WipiTools;

import java.io.IOException;
import java.io.InputStream;

public class RmAssets {
	/**
	 * Holds the body of the most recently loaded resource; only the first mResSize bytes are
	 * meaningful.
	 */
	public byte[] mResBuf;				// 자원읽기용 버퍼 (약 3M)
	/**
	 * Receives each 10-byte header; the body size is decoded from index 1 onward.
	 */
	public byte[] mResHeader;			
	public int	 mResSize;
	/**
	 * Set from available() when a stream is opened, and reset to 0 when LoadRes hits the end of
	 * the stream.
	 */
	public int	 mResTotlaSize;
	
	AssetManager mAM;
	InputStream  mIS;
	
	ZipResourceFile mZRF;
	
	AssetFileDescriptor	mAFD;
	
	public RmAssets(Context context) {
        // assets 폴더 이용하기
        mAM = context.getAssets();
        
        mIS = null;
        
        mResBuf = new byte[3072000];
        mResHeader = new byte[10];
        mResSize = 0;
        mResTotlaSize = 0;
        
        mZRF = null;
        mAFD = null;
        
        int nVersion = 0;
        
        PackageManager kPM = context.getPackageManager();
        String sPackageName = context.getPackageName();
        
        try {
			PackageInfo packageinfo = kPM.getPackageInfo(sPackageName, 0);
			
			nVersion = packageinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			
		} 
	}
	
	public int ReadyLoadRes( String sAudioFileName ) {
		// Closing first leaves mIS null, so the open below runs on every call.
		CloseInputStream();
		
		if( mIS == null )
		{
			try {
				mIS = mAM.open(sAudioFileName);
			} catch( Exception e ) {
				
			}
		}
		
		// If the open failed, mIS is still null, available() throws, and the catch makes the
		// method return 0.
		try {
			mResTotlaSize = mIS.available();
			return mResTotlaSize;
		} catch (Exception e) {
			
		}
		
		return 0;
	}
	
	public void CloseInputStream()
	{
		if( mIS != null )
		{
			try {
				mIS.close();
			} catch (Exception e) {
			}
			mIS = null;
		}
		
		if( mAFD != null )
		{
			try {
				mAFD.close();
			} catch (IOException e) {
			}
			mAFD = null;
		}
	}

	// 다음 자원을 읽어 온다.
	// 읽어 온 자원의 크기를 반환한다.
	public int LoadRes() {

		try {
			int nHeaderSize = 10;
			// 파일 헤더를 읽어 온다.
			int ret = RmAssetsStatic.readFully( mIS, mResHeader, nHeaderSize );
			
			// Only a read that gets no header bytes at all counts as the end of the resources.
			if( ret <= 0 )
			{
				mResSize = 0;
				mResTotlaSize = 0;				
				return mResSize;
			}
			// Byte Array를 int형으로 변환시킴
			mResSize = WipiTools.GetIntFromByteArray( mResHeader, 1 );
			RmAssetsStatic.readFully( mIS, mResBuf, mResSize );
			
			return mResSize;
		} catch (Exception e) {
			// No stream, or a body larger than the buffer: nothing was read.
			mResSize = 0;
		}
		
		return mResSize;
	}
	
	/**
	 * Skips nPos bytes from the current stream position; any error is swallowed and the position
	 * is left wherever the skip stopped.
	 */
	public void SkipRes(int nPos) {
		try {
			RmAssetsStatic.skipFully( mIS, nPos );
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The return value of LoadRes is not used, so CreateImg decodes whatever size LoadRes left in
	 * mResSize.
	 */
	public Bitmap LoadImg() {
		LoadRes();
		
		return CreateImg();
	}
	
	public Bitmap CreateImg() {
		// BitmapFactory returns null when the bytes cannot be decoded.
		Bitmap bitmap = BitmapFactory.decodeByteArray( mResBuf, 0, mResSize );
		
		return bitmap;
	}
	
	// 자원을 반환한다.
	public void Release() {
		CloseInputStream();

		mAM = null;
		
		mZRF = null;
		
		if( mAFD != null )
		{
			try {
				mAFD.close();
			} catch (IOException e) {
			}
			mAFD = null;
		}
		
		// After this, LoadRes and CreateImg have no buffer to work with.
		mResBuf = null;
		mResHeader = null;
	}
}
