// Stand-in for Google Mobile Ads' com.google.android.gms.ads.reward.RewardItem: what a watched video grants. The
// amount and type are set per ad unit in the ad console; the stand-in grants 1 "reward".
package com.google.android.gms.ads.reward;

public final class RewardItem
{
	private final String mType;
	private final int mAmount;

	RewardItem(String type, int amount)
	{
		mType = type;
		mAmount = amount;
	}

	@Override
	public String toString()
	{
		return "RewardItem{type=" + mType + ", amount=" + mAmount + "}";
	}
}
