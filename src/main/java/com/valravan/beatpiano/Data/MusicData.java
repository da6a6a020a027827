/*
 * Keeps one music entry's ID, clear count and two display flags, and writes them to or reads them
 * from a ByteQueue in a versioned layout. init and load both call free first, so the CInt holders
 * are released and rebuilt rather than left behind, while copy reuses any holders that already
 * exist. The saved layout is version, ID, clear count, then the new flag, and load reads them in
 * that order. The show flag is never saved, and load resets it to false.
 */
package com.valravan.beatpiano.Data;

import com.solmerex.base.ByteQueue;
import com.solmerex.cipher.data.CInt;
import com.alrevio.common.Log;

public class MusicData
{
	private CInt mID;
	private boolean bMusicNew;
	private CInt mModeClearCount;
	private boolean bMusicShow;
	
	/**
	 * Written first by save, and getSaveSize and load branch on it, so a layout change needs a new
	 * number and a matching load branch.
	 */
	final private int SAVE_VERSION = 1;
	
	public MusicData() {	}
    
    public MusicData(ByteQueue byte_queue) { 	load(byte_queue);	}

    public void free() 
    {
		if(mID != null)
		{
			mID.release();
			mID = null;
		}
		
		if( mModeClearCount != null )
		{
			mModeClearCount.release();
			mModeClearCount = null;
		}
    }   
    
    public void init(int music_id)
    {
    	Log.print("MusicData", "init : music_id = " + music_id);
    	free();
    	
    	mID = new CInt(music_id);
    	bMusicNew = false;
    	
    	mModeClearCount = new CInt();
    	bMusicShow = false;
		
    }
    
    public void load( ByteQueue byte_queue ) 
    {
		int save_version = byte_queue.GetInt();
    	Log.print("MusicData", "load : version = " + save_version);
		// This runs after the version is read, so a version below 1 leaves both holders null, and
		// getID and getClearCount then return 0.
		free();
		
		if( save_version >= 1 )
		{
			mID = new CInt();
			mID.set( byte_queue.GetInt() );
			
			mModeClearCount = new CInt();
			mModeClearCount.set( byte_queue.GetInt() );
			
			bMusicNew = byte_queue.GetBoolean();
			
		}
		Log.print("ItemUnit", "bSkinShow init 2");
		bMusicShow = false;
		log("MusicData");
    }
    
    /**
     * Must stay in step with save: for version 1 the size is 4 + 4 + 4 + 1 = 13 bytes.
     */
    public int getSaveSize() 
    {
		int size = 0;
		int save_version = SAVE_VERSION;
		size += 4;			//version

		if( save_version >= 1 )
		{
			size += 4;	//ID
			size += 4;	// clear_cnt
			size += 1;	// music_new
		}
		return size;
    }    
    
    public void save( ByteQueue byte_queue ) 
    {
    	if( byte_queue != null )
    	{
    		int save_version = SAVE_VERSION;
    		byte_queue.Add(save_version);	//version

    		if( save_version >= 1 )
    		{
    			byte_queue.Add(getID());
    			byte_queue.Add(getClearCount());
    			byte_queue.Add(bMusicNew);
    		}
    	}
    }
    
    public void copy(MusicData other)
    {
    	if( other != null )
    	{
    		if(mID == null) mID = new CInt();
    		mID.set( other.getID() );
    		bMusicNew = other.isMusicNew();
    		
    		if(mModeClearCount == null) mModeClearCount = new CInt();
    		mModeClearCount.set(other.getClearCount());
    		bMusicShow = other.isMusicShow();

    	}
    }
    
    public int getID()
    {
    	return mID != null ? mID.get() : 0;
    }
    
    public void setMusicNew(boolean _bfalg)
    {
    	bMusicNew = _bfalg;
    }
    
    public boolean isMusicNew()
    {
    	return bMusicNew;
    }
    
    public int getClearCount()
    {
    	return mModeClearCount != null ? mModeClearCount.get() : 0;
    }
    
    /**
     * Does nothing until init, load or copy has created the holder.
     */
    public void addClearCount(int _amount)
    {
    	if( mModeClearCount != null )  mModeClearCount.cal(_amount);
    }
    
    public void setMusicShow(boolean _bfalg)
    {
    	bMusicShow = _bfalg;
    }
    
    public boolean isMusicShow()
    {
    	return bMusicShow ;
    }
    
    /**
     * Before init or a version 1 load, the ID logs as 0.
     */
    public void log(String TAG)
    {
    	Log.print(TAG, "ID = "+getID() );
    }
}
