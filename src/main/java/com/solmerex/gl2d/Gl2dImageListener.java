/*
 * Callback interface whose one method is handed a Gl2dImage.
 */
package com.solmerex.gl2d;

public interface Gl2dImageListener {
	void onUriImageLoaded(Gl2dImage img);
}
