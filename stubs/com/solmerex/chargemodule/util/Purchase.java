// Stand-in for the billing helper's Purchase (com.solmerex.chargemodule.util, not in the tree): one bought item.
package com.solmerex.chargemodule.util;

public class Purchase
{
	private final String mOrderId;
	private final String mSku;
	private final long mPurchaseTime;

	Purchase(String orderId, String sku, long purchaseTime)
	{
		mOrderId = orderId;
		mSku = sku;
		mPurchaseTime = purchaseTime;
	}

	public String getOrderId()
	{
		return mOrderId;
	}

	public String getSku()
	{
		return mSku;
	}

	@Override
	public String toString()
	{
		return "Purchase{orderId=" + mOrderId + ", sku=" + mSku + ", time=" + mPurchaseTime + "}";
	}
}
