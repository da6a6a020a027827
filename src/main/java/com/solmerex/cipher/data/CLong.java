/*
 * Holds a long only in the form produced by CipherLong.encryption; get decodes it, cal adds to the
 * decoded value, and save and load copy the encoded form as it is through a ByteQueue.
 */
package com.solmerex.cipher.data;

import com.solmerex.base.ByteQueue;
import com.solmerex.cipher.CipherLong;

public class CLong {
	
	public CLong() {
		set(0);
	}
	
	public CLong(long value) {
		set(value);
	}

	private long mValue;


	public void set(long value) {
		mValue = CipherLong.encryption(value);
	}

	public long get() {
		return CipherLong.decyption(mValue);
	}

	// ============================================
	//  저장/로딩
	// ============================================
	public void save(ByteQueue q) {
		if (q != null) {
			q.Add(mValue);
		}
	}

	public void load(ByteQueue q) {
		if (q != null) {
			mValue = q.GetLong();
		}
	}
	
	public void cal(long value) {
		if (value != 0) {
			long dest = get();
			
			dest += value;
			
			set(dest);
		}
	}
	
	/**
	 * Compares decoded values and returns 1, -1 or 0 rather than a difference, so no subtraction
	 * can overflow; a null src throws.
	 */
	public int compare(CLong src) {
		final long dest = get();
		final long val = src.get();
		if (dest > val) {
			return 1;			
		} else
		if (dest < val) {
			return -1;			
		}
		return 0;
	}
	
	public int compare(long val) {
		final long dest = get();
		if (dest > val) {
			return 1;			
		} else
		if (dest < val) {
			return -1;			
		}
		return 0;
	}


}
