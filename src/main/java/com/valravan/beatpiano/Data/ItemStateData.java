/*
 * Holds one item's ID, state (kept in a CInt) and "new" flag, and writes them to or reads them
 * from a ByteQueue behind a leading version number. Version 1 is written as int version, int ID,
 * CInt state and a boolean. getSaveSize counts 4 + 4 + 4 + 1 = 13 bytes, so it must change
 * together with save whenever fields are added.
 */
package com.valravan.beatpiano.Data;

import com.solmerex.base.ByteQueue;
import com.solmerex.cipher.data.CInt;
import com.alrevio.common.Log;

public class ItemStateData {
	private final int SAVE_VERSION = 1;
	
	private int iItemID;
	private CInt mItemState;
	private boolean bItemNew;
	
	public ItemStateData() {
		
		iItemID = 0;
		mItemState = new CInt();
		bItemNew = false;
		
	}
	
	public ItemStateData(int item_id, int state, boolean bnew) {
		
		iItemID = item_id;
		mItemState = new CInt(state);
		bItemNew = bnew;
		
	}
	
	/**
	 * A stored version below 1 reads nothing more, leaving the current field values as they are.
	 */
	public void load(ByteQueue queue) {
		int version = queue.GetInt();
		Log.print("MusicData","load : version = " + version);
		
		if (version >= 1) {
			iItemID = queue.GetInt();
			// The CInt is recreated if it is missing, so its load call always has a target.
			if (mItemState == null) {
				mItemState = new CInt();
			}
			
			mItemState.load(queue);
			
			bItemNew = queue.GetBoolean();
		}
	}

	public int getSaveSize() {
		int version = SAVE_VERSION;
		int size = 0;

		// Version
		size += 4;
		
		if (version >= 1) {
			//item id size +
			size += 4;
			// item state size + 
			size += 4;
			
			// item_new
			size += 1;
		}

		return size;
	}

	public void save(ByteQueue queue) {
		if (queue != null) {
			int version = SAVE_VERSION;

			// Version
			queue.Add(version);
			
			if (version >= 1) {
				//item id
				queue.Add(iItemID);
				
				// item state 
				if (mItemState == null) {
					mItemState = new CInt();
				}
				
				mItemState.save(queue);
				
				// new
				queue.Add(bItemNew);
			}
		}
	}

	public void setItemID(int item_id) {
		iItemID = item_id;
	}
	
	public int getItemID() {
		return iItemID;
	}
	
	public void setItemState(int state) {
		if (mItemState != null) {
			mItemState.set(state);
		}
	}
	
	public int getItemState() {
		// Reports 0 when no state object exists.
		return (mItemState != null) ? mItemState.get() : 0;
	}
	
	public void setItemNew(boolean bnew) {
		bItemNew = bnew;
	}
	
	public boolean isItemNew() {
		return bItemNew;
	}
	
}
