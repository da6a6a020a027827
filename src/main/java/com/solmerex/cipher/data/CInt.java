/*
 * Holds an int only in the form produced by CipherInt.encryption and decodes it on get; save and
 * load move that encoded form through a ByteQueue without re-encoding it.
 */
package com.solmerex.cipher.data;

import com.solmerex.base.ByteQueue;
import com.solmerex.cipher.CipherInt;

public class CInt {
	
	public CInt() {
		set(0);
	}
	
	public CInt(int value) {
		set(value);
	}

	private int mValue;

	public void release() {
	}

	public void set(int value) {
		mValue = CipherInt.encryption(value);
	}

	public int get() {
		return CipherInt.decyption(mValue);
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
			mValue = q.GetInt();
		}
	}
	
	/**
	 * Adding zero skips the decode and encode round trip; sums wrap on int overflow.
	 */
	public void cal(int value) {
		if (value != 0) {
			int dest = get();
			
			dest += value;
			
			set(dest);
		}
	}


}
