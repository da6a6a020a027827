/*
 * Receives a fired Timer together with the id it was made with.
 */
package com.solmerex.base;

public interface TimerListener
{
	public void onTimer(Timer timer, int timerid);
}
