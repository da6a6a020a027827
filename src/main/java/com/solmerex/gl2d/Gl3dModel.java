/*
 * Keeps one static RmAssets reference, set by Init and shared by every caller.
 */
package com.solmerex.gl2d;

import com.solmerex.resmanager.RmAssets;

public class Gl3dModel {
	
	private static RmAssets mRMA;	
	
	public static void Init(final RmAssets rma) {
		mRMA = rma;
	}
}
