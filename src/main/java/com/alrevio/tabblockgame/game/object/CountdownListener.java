/*
 * Callback run when a Countdown has passed its zero step.
 */
package com.alrevio.tabblockgame.game.object;

public abstract interface CountdownListener {
    abstract public void onCountdownFinished(Countdown countdown);
}
