/*
 * Keeps one ChargeModule for the activity. InitChargeModuleGoogle creates it once, Charge gives it
 * a listener and an item each time, and onDestroy releases it. Calls made before initialization
 * are ignored, and purchase-screen results go to the module first.
 */
package com.solmerex.chargemodule;

import android.content.Intent;

import com.solmerex.base.BaseActivity;

public class ActivityGoogle extends BaseActivity
{
	private ChargeModule mChargeModule = null;
	@Override
	protected void onDestroy()
	{
		if (mChargeModule != null)
		{
			mChargeModule.Release();
			mChargeModule = null;
		}

		super.onDestroy();
	}

	public void InitChargeModuleGoogle(String aid, String gameid, String verifysvrurl)
	{
		if (mChargeModule == null)
			mChargeModule = new ChargeModule(this, aid, gameid, verifysvrurl);
	}
	
	public void Charge(String itemid, boolean consumable, ChargeModuleListener listener)
	{
		if (mChargeModule != null)
		{
			mChargeModule.SetListener(listener);
			mChargeModule.Charge(itemid, consumable);
		}
	}
	
	public void SetTestMode(boolean testmode)
	{
		if (mChargeModule != null)
			mChargeModule.SetTestMode(testmode);
	}
	
	/*
	 *  Activity:onActivityResult
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
    	if (mChargeModule != null)
    	{
            // Only results the helper does not claim reach the base activity, and with no module
            // nothing is passed on.
            if (!mChargeModule.handleActivityResult(requestCode, resultCode, data))
                super.onActivityResult(requestCode, resultCode, data);
    	}
	}
}
