/*
 * Keeps an ordered array of GiftData entries with an explicit count, and grows, shrinks, searches
 * and serializes it. iGiftListCount is the bound that every loop and index accessor uses. Growing
 * rebuilds the array: existing entries are deep-copied aside, the old array is dropped, a larger
 * one is allocated and refilled, and then the new entries are appended. The saved form is an int
 * version, then the count, then each non-null entry's own GiftData record.
 */
package com.valravan.beatpiano.Avocado;

import com.solmerex.base.ByteQueue;
import com.alrevio.common.Log;

public class GiftDataList {
	
	private final int SAVE_VERSION = 1;
	
	/**
	 * Only indices below iGiftListCount are meaningful; after a deletion the array can be longer
	 * than the count.
	 */
	private GiftData[] mGiftData = null;
	private int iGiftListCount = 0;

	public GiftDataList() {
	}

	public void release() {
		
		iGiftListCount = 0;
		
		if(mGiftData != null) {
			for(int i=0; i<iGiftListCount; i++) {
				if(mGiftData[i] != null) {
					mGiftData[i].release();
					mGiftData[i] = null;
				}
			}
			mGiftData = null;
		}
		
	}
	
	public void free() {
		release();
	}
	
	/**
	 * Allocates count fresh empty entries. With a count of zero or less, no array is created and
	 * mGiftData keeps what it held, while the count is still set to count.
	 */
	public void alloc(int count) {
		
		Log.print("GiftDataList", "alloc : count = " + count);
		
		iGiftListCount = count;
		
		if(iGiftListCount > 0) {
			mGiftData = new GiftData[iGiftListCount];
			for(int i=0; i<iGiftListCount; i++) mGiftData[i] = new GiftData();
		}
		
	}
	
	/**
	 * Appends the other list's entries after the current ones, by value. For example, 2 existing
	 * entries and 3 incoming ones give 5, with the incoming entries at indices 2 to 4 in their
	 * original order.
	 */
	public void copy(GiftDataList gift_data_list) {
		
		if(gift_data_list != null) {
			
			int iPrevCount = 0;
			int iCurCount = gift_data_list.getGiftListCount();
			GiftData[] mPrevGiftData = null;
			
			if(mGiftData != null && iGiftListCount > 0) {
				
				Log.print("GiftDataList", "copy : 기존 데이터가 있음 : iGiftListCount = " + iGiftListCount);
				
				iPrevCount = iGiftListCount;
				// The entries are deep-copied aside because release below drops the current array
				// before the larger one is allocated.
				mPrevGiftData = new GiftData[iPrevCount];
				
				for(int i=0; i<iPrevCount; i++) {
					if(mGiftData[i] != null) {
						mPrevGiftData[i] = new GiftData();
						mPrevGiftData[i].copy(mGiftData[i]);
					}
				}
				
				release();
				
			}
			
			iGiftListCount = iPrevCount + iCurCount;
			
			Log.print("GiftDataList", "copy : 새로 할당 : iGiftListCount = " + iGiftListCount);

			if(iGiftListCount > 0) {
				mGiftData = new GiftData[iGiftListCount];
				for(int i=0; i<iGiftListCount; i++) mGiftData[i] = new GiftData();
			}
			
			if(iPrevCount > 0) {
				// A null snapshot slot leaves a blank entry, since GiftData.copy ignores null.
				for(int i=0; i<iPrevCount; i++) mGiftData[i].copy(mPrevGiftData[i]);
			}
			
			if(iCurCount > 0) {
				for(int i=0; i<iCurCount; i++) mGiftData[iPrevCount+i].copy(gift_data_list.getGiftData(i));
			}
			
			if(iPrevCount > 0) {
				for(int i=0; i<iPrevCount; i++) {
					mPrevGiftData[i].release();
					mPrevGiftData[i] = null;
				}
			}
			
		}
	}
	
	/**
	 * Replaces the contents with what the queue holds. Each GiftData constructor reads its own
	 * record, so the entries come back in the order save wrote them.
	 */
	public void load(ByteQueue rfile) {
		
		int version = rfile.GetInt();
		
		Log.print("MusicData", "load : version = " + version);
		
		free();
		
		if(version >= 1) {
			
			iGiftListCount = rfile.GetInt();
			
			if(iGiftListCount > 0) {
				
				mGiftData = new GiftData[iGiftListCount];
				for(int i=0; i<iGiftListCount; i++) {
					mGiftData[i] = new GiftData(rfile);
				} 
				
			}	
			
    	}
	}
	
	/**
	 * Must match save: both skip null slots, so the result is 8 bytes plus the sum of getSaveSize
	 * over the non-null entries.
	 */
	public int getSaveSize() {
		
		int	nFileSize = 0;
		
		nFileSize += 4;		// int SAVE_VERSION
		
		if(SAVE_VERSION >= 1) {
		
			nFileSize += 4;		// int iGiftListCount;
			
			for(int i=0; i<iGiftListCount; i++) {
				if(mGiftData[i] != null) {
					nFileSize += mGiftData[i].getSaveSize();
				}
			}
			
		}
	
		return nFileSize;
	}
	
	public void save(ByteQueue wfile) {
		
	    if (wfile != null) {
	    	
	    	wfile.Add(SAVE_VERSION);
	    	
	    	if(SAVE_VERSION >= 1) {
	    		
	    		wfile.Add(iGiftListCount);
	    		
	    		for(int i=0; i<iGiftListCount; i++) {
	    			if(mGiftData[i] != null) {
	    				mGiftData[i].save(wfile);
	    			}
	    		}
	    		
	    	}
	    	
	    }
	}
	
	public int getGiftListCount() {
		return iGiftListCount;
	}
	
	/**
	 * Returns the stored entry itself, not a copy, so changes made through it affect the list. An
	 * out-of-range index, or no array, gives null.
	 */
	public GiftData getGiftData(int index) {
		
		if(index >= 0 && index < iGiftListCount && mGiftData != null) return mGiftData[index];
		else return null;
		
	}
	
	/**
	 * Returns the first entry that matches both sender type and gift number, or -1 when nothing
	 * matches.
	 */
	public int getIndexByNumber(int sender_type, long gift_number) {
		
		if(mGiftData != null) {
			
			for(int i=0; i<iGiftListCount; i++) {
				
				if(mGiftData[i] != null &&
					mGiftData[i].getSenderType() == sender_type &&
					mGiftData[i].getGiftNumber() == gift_number) {
					return i;
				}
				
			}
			
		}
		return -1;
	}
	
	/**
	 * True only for an amount strictly below zero.
	 */
	public boolean hasMinusAmount() {
		
		if(mGiftData != null) {
		
			for(int i=0; i<iGiftListCount; i++) {
				if(mGiftData[i] != null && mGiftData[i].getGiftAmount() < 0) return true;
			}
			
		}
		
		return false;
	}
	
	/**
	 * Also matches an amount of exactly zero: it returns the first index with an amount of zero or
	 * less, or -1.
	 */
	public int getMinusAmountIndex() {
		
		if(mGiftData != null) {
			
			for(int i=0; i<iGiftListCount; i++) {
				
				if(mGiftData[i] != null && mGiftData[i].getGiftAmount() <= 0) return i;
				
			}
			
		}
		
		return -1;
		
	}
	
	/**
	 * Removes the first matching entry by shifting later values down one slot. For example, with
	 * count 4, deleting index 1 copies entries 2 and 3 into slots 1 and 2, nulls slot 3 and leaves
	 * the count at 3, while the array length stays 4.
	 */
	public void deleteGiftDataByNumber(int sender_type, long gift_number) {
		
		int index = getIndexByNumber(sender_type, gift_number); 
		
		if(index >= 0 && index < iGiftListCount) {
			
			Log.print("###!", "deleteGiftDataByNumber()1 iGiftListCount = " + iGiftListCount + ", index = " + index);
			
			if(iGiftListCount > 0) {
				
				for(int i=index+1; i<iGiftListCount; i++) {
					
					Log.print("###!", "deleteGiftDataByNumber()1 i = " + i);
					
					// Values are copied into the object already in the slot below rather than
					// moving references, so an outside reference to the deleted entry now sees the
					// next entry's values.
					if(mGiftData[i] != null) mGiftData[i-1].copy(mGiftData[i]);
				}
				
				if(mGiftData[iGiftListCount-1] != null) {
					mGiftData[iGiftListCount-1].release();
					mGiftData[iGiftListCount-1] = null;
				}
				
				iGiftListCount--;
				
			}
			
			log("###!");
			Log.print("###!", "deleteGiftDataByNumber()2 iGiftListCount = " + iGiftListCount);
			
		}
	}
	

	/**
	 * Same rebuild as copy, but with one entry copied by value, so the caller's object is not
	 * stored. With 3 entries, the new one lands at index 3 and the count becomes 4.
	 */
	public void addGiftData(GiftData add_gift_data) {

		if(add_gift_data != null) {
			
			int iPrevCount = 0;
			int iCurCount = 1;
			GiftData[] mPrevGiftData = null;
			
			if(mGiftData != null && iGiftListCount > 0) {
				
				Log.print("GiftDataList", "copy : 기존 데이터가 있음 : iGiftListCount = " + iGiftListCount);
				
				iPrevCount = iGiftListCount;
				mPrevGiftData = new GiftData[iPrevCount];
				
				for(int i=0; i<iPrevCount; i++) {
					if(mGiftData[i] != null) {
						mPrevGiftData[i] = new GiftData();
						mPrevGiftData[i].copy(mGiftData[i]);
					}
				}
				
				release();
				
			}
			
			iGiftListCount = iPrevCount + iCurCount;
			
			Log.print("GiftDataList", "copy : 새로 할당 : iGiftListCount = " + iGiftListCount);

			if(iGiftListCount > 0) {
				mGiftData = new GiftData[iGiftListCount];
				for(int i=0; i<iGiftListCount; i++) mGiftData[i] = new GiftData();
			}
			
			if(iPrevCount > 0) {
				for(int i=0; i<iPrevCount; i++) mGiftData[i].copy(mPrevGiftData[i]);
			}
			
			if(iCurCount > 0) {
				for(int i=0; i<iCurCount; i++) mGiftData[iPrevCount+i].copy(add_gift_data);
			}
			
			if(iPrevCount > 0) {
				for(int i=0; i<iPrevCount; i++) {
					if(mPrevGiftData[i] != null) {
						mPrevGiftData[i].release();
						mPrevGiftData[i] = null;
					}
				}
			}
			
		}
		
	}
	

	/**
	 * Index-based setters do nothing for an out-of-range index, and the matching getters return 0
	 * in that case.
	 */
	public void setSenderType(int index, int sender_type) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) mGiftData[index].setSenderType(sender_type);
	}
	
	public int getSenderType(int index) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) return mGiftData[index].getSenderType();
		return 0;
	}
	
	public void setGiftNumber(int index, int gift_number) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) mGiftData[index].setGiftNumber(gift_number);
	}
	
	public long getGiftNumber(int index) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) return mGiftData[index].getGiftNumber();
		return 0;
	}
	
	public void setGiftType(int index, int gift_type) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) mGiftData[index].setGiftType(gift_type);
	}
	
	public int getGiftType(int index) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) return mGiftData[index].getGiftType();
		return 0;
	}
	
	public void setGiftTypeID(int index, int gift_type_id) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) mGiftData[index].setGiftTypeID(gift_type_id);
	}
	
	public int getGiftTypeID(int index) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) return mGiftData[index].getGiftTypeID();
		return 0;
	}
	
	public void setGiftAmount(int index, int gift_amount) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) mGiftData[index].setGiftAmount(gift_amount);
	}
	
	public int getGiftAmount(int index) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) return mGiftData[index].getGiftAmount();
		return 0;
	}
	
	public void setGiftTitle(int index, String gift_title) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) mGiftData[index].setGiftTitle(gift_title);
	}
	
	public void setGiftMessage(int index, String gift_msg) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) mGiftData[index].setGiftMessage(gift_msg);
	}
	
	public void setGiftState(int index, int gift_state) {
		if(index >= 0 && index < iGiftListCount && mGiftData != null) mGiftData[index].setGiftState(gift_state);
	}
	
	public void log(String tag) {
		
		Log.print(tag, "iGiftListCount = " + iGiftListCount);
		
		if(mGiftData != null) {
			for(int i=0; i<iGiftListCount; i++) {
				if(mGiftData[i] != null) {
					Log.print(tag, "mGiftData[" + i + " ]");
					mGiftData[i].log(tag);
				}
			}
		}
		
	}
	
}
