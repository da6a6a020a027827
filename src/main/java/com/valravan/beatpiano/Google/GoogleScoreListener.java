/*
 * Callback from sendScore, given true only when the submission reported STATUS_OK.
 */
package com.valravan.beatpiano.Google;

public interface GoogleScoreListener
{
	abstract void onStageScoreResult(boolean bResult);
}
