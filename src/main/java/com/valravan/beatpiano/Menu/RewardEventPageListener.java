/*
 * Callbacks through which a RewardEventPage reports its end and sets the currency and ticket bars.
 */
package com.valravan.beatpiano.Menu;

public interface RewardEventPageListener 
{
	public void onRewardEventFinish(RewardEventPage finishPage);
	public void OnRewardEventCoinDiamondBarVisible(boolean vivible);
	public void OnRewardEventTicketBar(int type);
}
