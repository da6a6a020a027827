package com.solmerex.chargemodule;

import java.util.List;

/**
 * OnChargeModuleResult gets 0 on success, or 100 or 103 to 106 on failure. OnGetOwnedItemsResult
 * gets 0, 100 or 104.
 */
public interface ChargeModuleListener 
{
	//@implement	{자동결제 처리결과 함수}
	// + 자동결제성공
	// + User동일 주문번호결제(Consumable Item)
	// + User동일 주문번호결제(Non Consumable Item)
	// + 자동결제 실패
	// + 사용자 자동결제 단호거부
	public void OnChargeModuleResult(String orderid, String itemid, int result, String extern);
	
	//@implement	{결제 초기화 처리결과 함수}
	public void OnGetOwnedItemsResult(int state, List<String> itemslist);
}
