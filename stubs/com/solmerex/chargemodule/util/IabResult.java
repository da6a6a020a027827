// Stand-in for the billing helper's IabResult (com.solmerex.chargemodule.util, the in-app billing v3 helper classes,
// not in the tree): the outcome of a billing operation. 0 is success; the other codes are the billing responses
// (1 user canceled, 3 billing unavailable, 6 error, 8 item not owned) and the helper's own (negative) ones.
package com.solmerex.chargemodule.util;

public class IabResult
{
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message)
	{
		mResponse = response;
		mMessage = message;
	}

	public int getResponse()
	{
		return mResponse;
	}

	public String getMessage()
	{
		return mMessage;
	}

	public boolean isSuccess()
	{
		return mResponse == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "IabResult: " + mMessage + " (response: " + mResponse + ")";
	}
}
