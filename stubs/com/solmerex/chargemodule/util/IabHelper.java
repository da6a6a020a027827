// Stand-in for the billing helper IabHelper (com.solmerex.chargemodule.util, the in-app billing v3 helper with the
// publisher's server verification; not in the tree), as com.solmerex.chargemodule.ChargeModule calls it.
// It always answers UNPAID: setup succeeds, the inventory holds nothing, and the purchase flow ends (on the main
// looper, or through handleActivityResult for its request code) in a failure result without a purchase;
// GetVerifyServerResult() then reports VERIFY_NOT_PAID (1), so nothing is credited. Nothing is sent anywhere: the
// verify server URL is only recorded.
// There is no way for the app to make it paid. Only a test may, by setting the private static field "sPaid" by
// reflection; then the flow returns a purchase, consuming it succeeds and the verification answers VERIFY_OK (0).
package com.solmerex.chargemodule.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IabHelper
{
	private static final String TAG = "IabHelper";

	public static class IabAsyncInProgressException extends Exception
	{
		public IabAsyncInProgressException(String message)
		{
			super(message);
		}
	}

	public interface OnIabSetupFinishedListener
	{
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener
	{
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener
	{
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnIabPurchaseFinishedListener
	{
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface GetOwnedItemsListener
	{
		void OnGetOwnedItemsResult(int result, List<String> items);
	}

	// Results of the server verification (GetVerifyServerResult).
	public static final int VERIFY_OK = 0;
	public static final int VERIFY_NOT_PAID = 1;
	public static final int VERIFY_NOT_READY = 2;

	// Billing responses used in results.
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

	// Whether payments go through. Never set by the app; a test may set it by reflection.
	private static boolean sPaid = false;

	// Items bought and not consumed yet, by SKU (the store keeps them across helpers).
	private static final Map<String, Purchase> sOwned = new LinkedHashMap<String, Purchase>();

	private final String mPackageName;
	private final String mVerifyServerUrl;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private boolean mDebugLog;
	private boolean mSetupDone;
	private boolean mDisposed;
	private String mAsyncOperation;

	private String mVerifySku;
	private int mVerifyResult = VERIFY_NOT_PAID;
	private String mOrderId;
	private String mItemId;

	private int mPurchaseRequestCode;
	private String mPurchaseSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Activity activity, String packageName, String verifyServerUrl)
	{
		mPackageName = packageName;
		mVerifyServerUrl = verifyServerUrl;
	}

	public void enableDebugLogging(boolean enable)
	{
		mDebugLog = enable;
	}

	public void startSetup(final OnIabSetupFinishedListener listener)
	{
		debugLog("startSetup() " + mPackageName + ", verify server " + mVerifyServerUrl);
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDisposed)
					return;
				mSetupDone = true;
				if (listener != null)
					listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/**
	 * Whether requests can be made: setup has finished, the helper is not disposed and it has a
	 * verify server.
	 */
	public boolean checkSvr()
	{
		return mSetupDone && !mDisposed && mVerifyServerUrl != null && mVerifyServerUrl.length() > 0;
	}

	/**
	 * Starts a new verification for the item (null when no single item is bought): nothing is
	 * verified yet.
	 */
	public void InitVerifyData(String sku, boolean consumable)
	{
		debugLog("InitVerifyData() " + sku + ", consumable " + consumable);
		mVerifySku = sku;
		mVerifyResult = VERIFY_NOT_PAID;
		mOrderId = null;
		mItemId = null;
	}

	public int GetVerifyServerResult()
	{
		if (!checkSvr())
			return VERIFY_NOT_READY;
		return mVerifyResult;
	}

	public String GetPurchaseData_OrderId()
	{
		return mOrderId;
	}

	public String GetPurchaseData_ItemId()
	{
		return mItemId;
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException
	{
		flagStartAsync("refresh inventory");
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDisposed)
					return;
				flagEndAsync();
				Inventory inventory;
				synchronized (sOwned)
				{
					inventory = new Inventory(new ArrayList<Purchase>(sOwned.values()));
				}
				listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void GetOwnedItemsAsync(final GetOwnedItemsListener listener) throws IabAsyncInProgressException
	{
		flagStartAsync("get owned items");
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDisposed)
					return;
				flagEndAsync();
				List<String> items;
				synchronized (sOwned)
				{
					items = new ArrayList<String>(sOwned.keySet());
				}
				listener.OnGetOwnedItemsResult(BILLING_RESPONSE_RESULT_OK, items);
			}
		});
	}

	public void ConsumeAllItems() throws IabAsyncInProgressException
	{
		flagStartAsync("consume all");
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDisposed)
					return;
				flagEndAsync();
				synchronized (sOwned)
				{
					debugLog("ConsumeAllItems() " + sOwned.keySet());
					sOwned.clear();
				}
			}
		});
	}

	/**
	 * Consuming an owned purchase verifies it: VERIFY_OK when payments go through and it is the
	 * item announced by InitVerifyData, else VERIFY_NOT_PAID.
	 */
	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) throws IabAsyncInProgressException
	{
		flagStartAsync("consume");
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mDisposed)
					return;
				flagEndAsync();
				boolean owned;
				synchronized (sOwned)
				{
					owned = purchase != null && sOwned.get(purchase.getSku()) == purchase;
					if (owned)
						sOwned.remove(purchase.getSku());
				}
				IabResult result;
				if (owned)
				{
					mOrderId = purchase.getOrderId();
					mItemId = purchase.getSku();
					mVerifyResult = sPaid && purchase.getSku().equals(mVerifySku) ? VERIFY_OK : VERIFY_NOT_PAID;
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku());
				}
				else
				{
					result = new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: " + purchase);
				}
				debugLog("consume " + purchase + ": " + result);
				listener.onConsumeFinished(purchase, result);
			}
		});
	}

	/**
	 * The purchase screen ends at once (on the main looper) or when handleActivityResult gets
	 * requestCode, whichever is first. Unless payments go through, it ends without a purchase.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException
	{
		flagStartAsync("launchPurchaseFlow");
		debugLog("launchPurchaseFlow() " + sku + ", request " + requestCode);
		mPurchaseRequestCode = requestCode;
		mPurchaseSku = sku;
		mPurchaseListener = listener;
		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{
				endPurchaseFlow(sPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
			}
		});
	}

	/**
	 * true when the result belongs to the purchase flow under way.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode != mPurchaseRequestCode || mPurchaseListener == null)
			return false;
		endPurchaseFlow(resultCode);
		return true;
	}

	public void dispose() throws IabAsyncInProgressException
	{
		debugLog("dispose()");
		mDisposed = true;
		mSetupDone = false;
		mPurchaseListener = null;
		mAsyncOperation = null;
	}

	private void endPurchaseFlow(int resultCode)
	{
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (mDisposed || listener == null)
			return;
		mPurchaseListener = null;
		flagEndAsync();

		if (resultCode == Activity.RESULT_OK && sPaid)
		{
			Purchase purchase = new Purchase(newOrderId(), mPurchaseSku, System.currentTimeMillis());
			synchronized (sOwned)
			{
				sOwned.put(purchase.getSku(), purchase);
			}
			mOrderId = purchase.getOrderId();
			mItemId = purchase.getSku();
			// The server verifies the purchase against the item announced by InitVerifyData.
			mVerifyResult = purchase.getSku().equals(mVerifySku) ? VERIFY_OK : VERIFY_NOT_PAID;
			debugLog("purchase " + purchase);
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
		}
		else
		{
			mVerifyResult = VERIFY_NOT_PAID;
			Log.i(TAG, "purchase of " + mPurchaseSku + " not paid");
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid."), null);
		}
	}

	private static String newOrderId()
	{
		SecureRandom random = new SecureRandom();
		return String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
	}

	private void flagStartAsync(String operation) throws IabAsyncInProgressException
	{
		if (mAsyncOperation != null)
			throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation (" + mAsyncOperation + ") is in progress.");
		mAsyncOperation = operation;
	}

	private void flagEndAsync()
	{
		mAsyncOperation = null;
	}

	private void debugLog(String msg)
	{
		if (mDebugLog)
			Log.d(TAG, msg);
	}
}
