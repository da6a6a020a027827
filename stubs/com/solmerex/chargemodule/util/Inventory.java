// Stand-in for the billing helper's Inventory (com.solmerex.chargemodule.util, not in the tree): the items the user
// owns (bought and not yet consumed).
package com.solmerex.chargemodule.util;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Inventory
{
	private final Map<String, Purchase> mPurchases = new LinkedHashMap<String, Purchase>();

	Inventory(List<Purchase> owned)
	{
		for (Purchase p : owned)
			mPurchases.put(p.getSku(), p);
	}

	public boolean hasPurchase(String sku)
	{
		return mPurchases.containsKey(sku);
	}

	public Purchase getPurchase(String sku)
	{
		return mPurchases.get(sku);
	}
}
