/*
 * Callbacks through which a game stage reports its running score, competence and coin gains, and
 * finally the whole result together with the network module in use.
 */
package com.alrevio.tabblockgame.game;

import com.alrevio.tabblockgame.network.NetworkModule;

public interface GameStageSendListener {
	public void onGameStageSend_UpdateScore(long score);
	public void onGameStageSend_UpdateCompetence(int competence);
	public void onGameStageSend_AddCoin(int coin);
	public void onGameStageSend_GameResult(boolean found, long score, int competence, int coin, int rank, int semiWinCount, NetworkModule networkModule);
}
