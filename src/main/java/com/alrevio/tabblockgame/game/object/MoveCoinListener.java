/*
 * Callback that receives a MoveCoin once it reaches its target.
 */
package com.alrevio.tabblockgame.game.object;

public interface MoveCoinListener
{
	public void onCoinGoal(MoveCoin coin);
}
