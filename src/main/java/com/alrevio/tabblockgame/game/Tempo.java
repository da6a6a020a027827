/*
 * A tempo change: NodePackageList applies mTempo from mTick onward when it picks the current
 * tempo.
 */
package com.alrevio.tabblockgame.game;

public class Tempo {
	public int mTick;
	public float mTempo;
	
	public Tempo(int tick, float tempo) {
		mTick = tick;
		mTempo = tempo;
	}
}
