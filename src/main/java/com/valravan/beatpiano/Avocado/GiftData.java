/*
 * Holds one gift entry and reads or writes it as a versioned binary record on a ByteQueue. The
 * record is an int version followed by sender type, gift number (long), gift type, type ID,
 * amount, title, message and state, in that order. load, save and getSaveSize all follow this same
 * order, so a field added to one must be added to all three. GiftDataList stores these records
 * back to back in one queue.
 */
package com.valravan.beatpiano.Avocado;

import com.solmerex.base.ByteQueue;
import com.alrevio.common.Log;
import com.alrevio.common.StaticTools;

public class GiftData {
	
	/**
	 * Format version that save writes first; load reads the fields only when the stored version is
	 * at least 1.
	 */
	private final int SAVE_VERSION = 1;
	
	private int iSenderType = 0;
	private long lGiftNumber = 0;
	private int iGiftType = 0;
	private int iGiftTypeID = 0;
	private int iGiftAmount = 0;
	private String strGiftTitle = null;
	private String strGiftMsg = null;
	private int iGiftState = 0;

	public GiftData() {
	}
	
	/**
	 * Consumes one record from the queue's current read position, so a caller can read several
	 * records in sequence.
	 */
	public GiftData(ByteQueue rfile) {
		
		load(rfile);
		
	}

	/**
	 * Only the two strings are cleared; the numeric fields keep their values.
	 */
	public void release() {
		strGiftTitle = null;
		strGiftMsg = null;
	}
	
	public void free() {
		release();
	}
	
	public void set(int sender_type, long gift_number,
			int gift_type, int gift_type_id, int gift_amount,
			String gift_title, String gift_msg,
			int gift_state) {
		
		iSenderType = sender_type;
		lGiftNumber = gift_number;
		iGiftType = gift_type;
		iGiftTypeID = gift_type_id;
		iGiftAmount = gift_amount;
		strGiftTitle = gift_title;
		strGiftMsg = gift_msg;
		iGiftState = gift_state;
		
	}
	
	public void setSenderType(int type) {
		iSenderType = type;
	}
	
	public int getSenderType() {
		return iSenderType;
	}
	
	public void setGiftNumber(long gift_number) {
		lGiftNumber = gift_number;
	}
	
	public long getGiftNumber() {
		return lGiftNumber;
	}
	
	public void setGiftType(int gift_type) {
		iGiftType = gift_type;
	}
	
	public int getGiftType() {
		return iGiftType;
	}
	
	public void setGiftTypeID(int gift_type_id) {
		iGiftTypeID = gift_type_id;
	}
	
	public int getGiftTypeID() {
		return iGiftTypeID;
	}
	
	public void setGiftAmount(int gift_amount) {
		iGiftAmount = gift_amount;
	}
	
	public int getGiftAmount() {
		return iGiftAmount;
	}
	
	public void setGiftTitle(String gift_title) {
		strGiftTitle = gift_title;
	}
	
	public String getGiftTitle() {
		return strGiftTitle;
	}
	
	public void setGiftMessage(String gift_msg) {
		strGiftMsg = gift_msg;
	}
	
	public String getGiftMessage() {
		return strGiftMsg;
	}
	
	public void setGiftState(int gift_state) {
		iGiftState = gift_state;
	}
	
	public int getGiftState() {
		return iGiftState;
	}
	
	/**
	 * Copies field by field; the strings are shared, which is harmless because String is
	 * immutable. A null argument leaves this entry unchanged.
	 */
	public void copy(GiftData gift_data) {
		if(gift_data != null) {
			iSenderType = gift_data.getSenderType();
			lGiftNumber = gift_data.getGiftNumber();
			iGiftType = gift_data.getGiftType();
			iGiftTypeID = gift_data.getGiftTypeID();
			iGiftAmount = gift_data.getGiftAmount();
			strGiftTitle = gift_data.getGiftTitle();
			strGiftMsg = gift_data.getGiftMessage();
			iGiftState = gift_data.getGiftState();
		}
	}
	
	public void load(ByteQueue rfile) {
			
		int version = rfile.GetInt();
		
		Log.print("MusicData", "load : version = " + version);
		
		// Clears the strings before reading. With a version below 1 no fields are read, so the
		// numbers keep their earlier values and both strings end up null.
		free();
		
		if(version >= 1) {
			
			iSenderType = rfile.GetInt();
			lGiftNumber = rfile.GetLong();
			iGiftType = rfile.GetInt();
			iGiftTypeID = rfile.GetInt();
			iGiftAmount = rfile.GetInt();
			strGiftTitle = rfile.GetString();
			strGiftMsg = rfile.GetString();
			iGiftState = rfile.GetInt();
			
		}
		
	}
	
	/**
	 * Byte count that save will write. That is 4 for the version plus 4+8+4+4+4+4 = 28 for the
	 * fixed fields, giving 32, plus whatever StaticTools.getBufferLength reports for the title and
	 * the message.
	 */
	public int getSaveSize() {
		
		int	nFileSize = 0;
		
		nFileSize += 4;		// int SAVE_VERSION
		
		if(SAVE_VERSION >= 1) {
		
			nFileSize += 4;		// int iSenderType;
			nFileSize += 8;		// long lGiftNumber;
			nFileSize += 4;		// int iGiftType;
			nFileSize += 4;		// int iGiftTypeID;
			nFileSize += 4;		// int iGiftAmount;
			nFileSize += StaticTools.getBufferLength(strGiftTitle);
			nFileSize += StaticTools.getBufferLength(strGiftMsg);
			nFileSize += 4;		// int iGiftState;
			
		}
	
		return nFileSize;
	}
	
	public void save(ByteQueue wfile) {
		
	    // A null queue writes nothing.
	    if (wfile != null) {
	    	
	    	wfile.Add(SAVE_VERSION);
	    	
	    	if(SAVE_VERSION >= 1) {
	    		wfile.Add(iSenderType);
	    		wfile.Add(lGiftNumber);
	    		wfile.Add(iGiftType);
	    		wfile.Add(iGiftTypeID);
	    		wfile.Add(iGiftAmount);
	    		wfile.Add(strGiftTitle);
	    		wfile.Add(strGiftMsg);
	    		wfile.Add(iGiftState);
	    	}
		      
	    }
	}
	
	public void log(String tag) {
		
		Log.print(tag, "iSenderType = " + iSenderType);
		Log.print(tag, "lGiftNumber = " + lGiftNumber);
		Log.print(tag, "iGiftType = " + iGiftType);
		Log.print(tag, "iGiftTypeID = " + iGiftTypeID);
		Log.print(tag, "iGiftAmount = " + iGiftAmount);
		Log.print(tag, "strGiftTitle = " + strGiftTitle);
		Log.print(tag, "strGiftMsg = " + strGiftMsg);
		Log.print(tag, "iGiftState = " + iGiftState);
		
	}
	
}
