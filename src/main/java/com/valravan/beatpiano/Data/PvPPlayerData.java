/*
 * Holds one player's name, icon URI, score and character index. set replaces every field at once,
 * copying non-null strings into new String objects and keeping the Uri reference as given, and
 * addScore adds onto the stored score.
 */
package com.valravan.beatpiano.Data;

import android.net.Uri;

public class PvPPlayerData
{
	private String strID;
	private String strName;
	private Uri mIconUri;
	private long lScore;
	private int CharaIdx;
	
	public PvPPlayerData(){}
	
	public void set(String str_id, String str_name, Uri icon_uri, long score, int chara_idx)
	{
		strID = null;
		if(str_id != null) strID = new String(str_id);
		strName = null;
		if(str_name != null) strName = new String(str_name);
		mIconUri = icon_uri;
		lScore = score;
		CharaIdx = chara_idx;
	}
	
	public String getName()
	{
		return strName;
	}
	
	public Uri getIconUri()
	{
		return mIconUri;
	}
	
	public long getScore()
	{
		return lScore;
	}
	
	public void addScore(long score)
	{
		lScore += score;
	}
	
	public int getCharaIdx()
	{
		return CharaIdx;
	}
}
