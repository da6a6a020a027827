/*
 * Wraps an IabHelper to run in-app purchases for a host ActivityGoogle and report outcomes to a
 * ChargeModuleListener. Charge stores the item and posts message 0 to a handler, which checks the
 * verify server and queries inventory. The inventory callback then consumes an already-owned
 * consumable, reports an owned non-consumable as success, or launches the purchase flow. Purchase
 * and consume callbacks report result 0 when the helper's verify-server result is 0, and a mapped
 * failure code otherwise. A listener must be set before Charge, because the callbacks call it
 * without a null check.
 */
package com.solmerex.chargemodule;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solmerex.chargemodule.util.IabHelper;
import com.solmerex.chargemodule.util.IabHelper.IabAsyncInProgressException;
import com.solmerex.chargemodule.util.IabResult;
import com.solmerex.chargemodule.util.Inventory;
import com.solmerex.chargemodule.util.Purchase;

import java.util.List;

public class ChargeModule 
{
    // The helper object
    private IabHelper mHelper;
    
    /**
     * The handler cases do nothing while this is null, and it is passed to launchPurchaseFlow as
     * the host activity.
     */
    private ActivityGoogle mActivityGoogle;
    
    /**
     * Reset to false whenever message 0 is handled, and set true when a purchase or consume
     * completes successfully.
     */
    private boolean mbComplete;
    
    /**
     * Set to -1 by Clear, then to 3 by the constructor.
     */
    private int	mTelecom;
    
    /*
     * Listener
     */
    private ChargeModuleListener mChargeModuleListener;
    
    /*
     * Charge Parameter
     */
    private String mCharge_PID;
    /**
     * Decides whether an owned or newly bought item is consumed before success is reported.
     */
    private boolean mCharge_Consumable;
    
    /**
     * Gates both the module's own logging and the helper's debug logging.
     */
    private boolean mTestMode = false;
    
	private String mAppID;
	
	public ChargeModule(ActivityGoogle activity, String appid, String gameid, String verifysvrurl)
	{
    	// Clear runs while mHelper is still null, so here it only resets fields, and the fields it
    	// nulls are set again below.
    	Clear();
    	mAppID = appid;
		mHelper = new IabHelper(activity, gameid, verifysvrurl);
        mHelper.enableDebugLogging(mTestMode);
        // Setup finishes asynchronously, and a failed setup is only logged, not reported to the
        // listener.
        mHelper.startSetup(
        	new IabHelper.OnIabSetupFinishedListener() 
        {
            public void onIabSetupFinished(IabResult result) 
            {
                if (!result.isSuccess()) 
                {
                	Log("ChargeModule", "Setup fail!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                }
            }
        });
        mActivityGoogle = activity;
        mTelecom = 3;
	}
	
	public void SetTestMode(boolean testmode)
	{
		mTestMode = testmode;
		if (mHelper != null)
			mHelper.enableDebugLogging(mTestMode);
	}
    
	/**
	 * Writes at error level, but only after SetTestMode(true) has been called.
	 */
	private void Log(String tag, String msg)
	{
		if (mTestMode)
			Log.e(tag, msg);
	}
    /**
     * Built with the no-argument constructor while the module is constructed, so it is bound to
     * the Looper of that thread. Messages are handled there after Charge has returned.
     */
    @SuppressLint("HandlerLeak")
	Handler mChargeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Message 0 starts a charge, so Charge must already have set the item fields, because
			// InitVerifyData and the inventory callback read them.
			case 0:
				if (mActivityGoogle != null)
				{
					Log("ChargeModule", "mHelper.checkSvr() 1");
					if (mHelper.checkSvr())
					{
						Log("ChargeModule", "mHelper.InitVerifyData(mCharge_PID, mCharge_Consumable) : " + mCharge_PID + ", " + mCharge_Consumable);
						mHelper.InitVerifyData(mCharge_PID, mCharge_Consumable);

			            try 
			            {
			                // If another async operation is running, the exception is logged
			                // and the request is reported to the listener as a failure.
			                mHelper.queryInventoryAsync(mGotInventoryListener);
			            } 
			            catch (IabAsyncInProgressException e)
			            {
			            	Log("ChargeModule", "IabAsyncInProgressException : mHelper.queryInventoryAsync(mGotInventoryListener)");
			            	GoogleChargeModuleFail(mHelper.GetVerifyServerResult());
			            }
					}
					else
						GoogleChargeModuleFail(mHelper.GetVerifyServerResult());
				}
				// Cleared whatever the outcome, before any asynchronous callback can set it true.
				mbComplete = false;
				break;
				
			// Message 1 fetches owned items with no current item, and if the server check fails
			// the listener gets 104 directly.
			case 1:
				if (mActivityGoogle != null)
				{
					Log("ChargeModule", "mHelper.checkSvr() 2");
					if (mHelper.checkSvr())
					{
						mHelper.InitVerifyData(null, false);
						try 
					    {
							mHelper.GetOwnedItemsAsync(mGetOwnedItemsListener);
						} 
					    catch (IabAsyncInProgressException e) 
					    {
					    	Log("ChargeModule", "IabAsyncInProgressException : mHelper.GetOwnedItemsAsync(mGetOwnedItemsListener)");
					    }
					}
					else
						mChargeModuleListener.OnGetOwnedItemsResult(104, null);
				}
				break;
				
			// Message 2 consumes all owned items after the same server check, and its failures are
			// only logged.
			case 2:
				if (mActivityGoogle != null)
				{
					Log("ChargeModule", "mHelper.checkSvr() 3");
					if (mHelper.checkSvr())
					{
						mHelper.InitVerifyData(null, false);
						try 
						{
							mHelper.ConsumeAllItems();
						} 
						catch (IabAsyncInProgressException e)
						{
							Log("ChargeModule", "IabAsyncInProgressException : mHelper.InitVerifyData(null, false)");
						}
					}
				}
				break;
			}
		}
	};

    IabHelper.GetOwnedItemsListener mGetOwnedItemsListener = new IabHelper.GetOwnedItemsListener() 
    {
        public void OnGetOwnedItemsResult(int result, List<String> items) 
        {
        	Log("ChargeModule", "OnGetOwnedItemsResult(int result, List<String> items) : " + result + ", " + items);
        	// A helper result of 0 is passed on as 0 and any other value becomes 100; the item
        	// list is passed on either way.
        	if (result == 0)
        		mChargeModuleListener.OnGetOwnedItemsResult(0, items);
        	else
        		mChargeModuleListener.OnGetOwnedItemsResult(100, items);
        }
    };
    
    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener()
    {
        // Picks the next step from the inventory: owned and consumable means consume first, owned
        // and non-consumable means report success at once, not owned means buy.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
        {
        	Log("ChargeModule", "Query inventory finished.");

            // Is it a failure?
            if (result.isFailure()) 
            {
            	GoogleChargeModuleFail(mHelper.GetVerifyServerResult());
                return;
            }

        	Log("ChargeModule", "Query inventory was successful.");

            // Is the requested item already owned?
            if (inventory.hasPurchase(mCharge_PID))
            {
            	if (mCharge_Consumable)
            	{
            		try
            		{
    		        	Log("ChargeModule", "mHelper.consumeAsync(inventory.getPurchase(mCharge_PID), mConsumeFinishedListener) : " + mCharge_PID);
            			mHelper.consumeAsync(inventory.getPurchase(mCharge_PID), mConsumeFinishedListener);
            		} 
            		catch (IabAsyncInProgressException e) 
            		{
	                	Log("ChargeModule", "IabAsyncInProgressException : mHelper.consumeAsync(inventory.getPurchase(mCharge_PID), mConsumeFinishedListener)");
	                	GoogleChargeModuleFail(mHelper.GetVerifyServerResult());
            		}
            	}
            	else
            	{
            		// An owned non-consumable is reported as success with result 0, using the
            		// order and item ids held by the helper.
            		Log("ChargeModule", "Non-consumable item DUPLICATE ORDER(Success) : " + mHelper.GetPurchaseData_OrderId() + ", " + mHelper.GetPurchaseData_ItemId());
            		mChargeModuleListener.OnChargeModuleResult(mHelper.GetPurchaseData_OrderId(), mHelper.GetPurchaseData_ItemId(), 0, null);
            	}
            }
            else
            {
            	try 
	            {
            		Log("ChargeModule", "mHelper.launchPurchaseFlow(mActivityGoogle, mCharge_PID, RC_REQUEST, mPurchaseFinishedListener) : " + mCharge_PID);
		        	// The request code 10001 goes to the helper, and the result comes back through
		        	// ActivityGoogle.onActivityResult and handleActivityResult.
		        	mHelper.launchPurchaseFlow(mActivityGoogle, mCharge_PID, 10001, mPurchaseFinishedListener);
	            }
	            catch (IabAsyncInProgressException e)
	            {
                	Log("ChargeModule", "IabAsyncInProgressException : mHelper.launchPurchaseFlow(mActivityGoogle, mCharge_PID, RC_REQUEST, mPurchaseFinishedListener)");
                	GoogleChargeModuleFail(mHelper.GetVerifyServerResult());
	            }


            	Log("ChargeModule", "Initial inventory query finished; enabling main UI.");
            }
        }
    };
    
    // Callback for when a consumption is finished
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        public void onConsumeFinished(Purchase purchase, IabResult result) 
        {
        	Log("ChargeModule", "Consumption finished. Purchase: " + purchase + ", result: " + result);

            if (result.isSuccess()) 
            {
            	// Set true on any successful consume, even when the verify-server result then
            	// turns it into a failure report.
            	mbComplete = true;
            	// Only a verify-server result of 0 counts as success; for example 2 goes through
            	// GoogleChargeModuleFail and is reported as 104.
            	if (mHelper.GetVerifyServerResult() == 0)
	            	mChargeModuleListener.OnChargeModuleResult(mHelper.GetPurchaseData_OrderId(), mHelper.GetPurchaseData_ItemId(), 0, null);
            	else
            		GoogleChargeModuleFail(mHelper.GetVerifyServerResult());
            }
            else 
            {
                // handle error
        		GoogleChargeModuleFail(mHelper.GetVerifyServerResult());
            }
            Log("ChargeModule", "End consumption flow.");
        }
    };
    
    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
        	Log("ChargeModule", "Purchase finished: " + result + ", purchase: " + purchase);

            if (result.isFailure()) 
            {
            	GoogleChargeModuleFail(mHelper.GetVerifyServerResult());
                return;
            }
            else
            {
            	Log("ChargeModule", "Purchase successful.");
            	
            	// A bought consumable is consumed first, and success is reported later by
            	// mConsumeFinishedListener.
            	if (mCharge_Consumable)
	            	try 
		            {
		                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
		            } 
		            catch (IabAsyncInProgressException e)
		            {
	                	Log("ChargeModule", "IabAsyncInProgressException : mHelper.consumeAsync(purchase, mConsumeFinishedListener)");
		            }
            	else
            	{
            		// A non-consumable completes here, with the same verify-server check as the
            		// consume path.
            		mbComplete = true;
                	if (mHelper.GetVerifyServerResult() == 0)
    	            	mChargeModuleListener.OnChargeModuleResult(mHelper.GetPurchaseData_OrderId(), mHelper.GetPurchaseData_ItemId(), 0, null);
                	else
                		GoogleChargeModuleFail(mHelper.GetVerifyServerResult());
            	}
            }
        }
    };

    /**
     * Resets every field to its empty state and disposes the helper. A dispose failure is logged
     * and the reference is dropped anyway. A later Charge then does nothing, since the handler
     * skips its work without an activity.
     */
    public void Clear()
    {
    	mTelecom = -1;
    	
    	mCharge_PID = null;
    	mCharge_Consumable = false;
    	
    	mAppID = null;
    	
    	mActivityGoogle = null;
    	mChargeModuleListener = null;
    	
    	mbComplete = false;

    	if (mHelper != null)
    	{
	        try 
	        {
	        	mHelper.dispose();
	        } 
	        catch (IabAsyncInProgressException e)
	        {
          	Log("ChargeModule", "IabAsyncInProgressException : mHelper.dispose()");
	        }
    		mHelper = null;
    	}
    }
    
    public void Release()
    {
    	Clear();
    }
    
    public void SetListener(ChargeModuleListener l)
    {
    	mChargeModuleListener = l;
    }
    
    /**
     * Stores the request and hands the work to the handler, so this returns before any server
     * check or store call runs.
     */
    public void Charge(String itemid, boolean consumable)
    {
    	Log("ChargeModule", "Charge(String itemid, boolean consumable) : " + itemid + ", " + consumable);
    	mCharge_PID = itemid;
    	mCharge_Consumable = consumable;

    	if (mChargeHandler != null)
    		mChargeHandler.sendEmptyMessage(0);
    }
    
    // Maps the verify server result to the result code reported to the listener
    private void GoogleChargeModuleFail(int verifyServerResult)
    {
    	// For example a verify-server result of 3 is reported as 105, 4 as 106, and 0 or any
    	// unlisted value as 100; the order and item ids come from the helper in every case.
    	Log("ChargeModule", "GoogleChargeModuleFail(int verifyServerResult) : " + verifyServerResult);
    	switch (verifyServerResult)
    	{
    	case 1:
        	mChargeModuleListener.OnChargeModuleResult(mHelper.GetPurchaseData_OrderId(), mHelper.GetPurchaseData_ItemId(), 103, null);
    		break;
    	case 2:
        	mChargeModuleListener.OnChargeModuleResult(mHelper.GetPurchaseData_OrderId(), mHelper.GetPurchaseData_ItemId(), 104, null);
    		break;
    	case 3:
        	mChargeModuleListener.OnChargeModuleResult(mHelper.GetPurchaseData_OrderId(), mHelper.GetPurchaseData_ItemId(), 105, null);
    		break;
    	case 4:
        	mChargeModuleListener.OnChargeModuleResult(mHelper.GetPurchaseData_OrderId(), mHelper.GetPurchaseData_ItemId(), 106, null);
    		break;
    	default:
        	mChargeModuleListener.OnChargeModuleResult(mHelper.GetPurchaseData_OrderId(), mHelper.GetPurchaseData_ItemId(), 100, null);
    		break;
    	}
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) 
	{
    	Log("ChargeModule", "handleActivityResult(int requestCode, int resultCode, Intent data) : " + requestCode + ", " + resultCode);
		// Returns false once the helper has been released, so the activity can pass the result on.
		return mHelper != null ? mHelper.handleActivityResult( requestCode, resultCode, data) : false;
	}
}
