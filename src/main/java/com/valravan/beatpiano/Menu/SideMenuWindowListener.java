/*
 * Callback the side menu uses to ask its owner to close it.
 */
package com.valravan.beatpiano.Menu;

public interface SideMenuWindowListener 
{
	void onSideMenuWindowClose(SideMenuWindow window);
}
