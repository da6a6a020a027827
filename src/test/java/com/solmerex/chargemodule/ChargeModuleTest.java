/*
 * Exercises ActivityGoogle's purchase flow under Robolectric: InitChargeModuleGoogle, then Charge,
 * idling the main looper after each so that posted work runs. The listener flattens each result
 * into "result itemid hasOrder" strings collected in order. Whether billing answers as paid
 * depends on IabHelper's private static sPaid, which setPaid flips by reflection. tearDown always
 * clears it, because a static value would otherwise carry into the next test.
 */
package com.solmerex.chargemodule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.solmerex.chargemodule.util.IabHelper;

@RunWith(RobolectricTestRunner.class)
public class ChargeModuleTest
{
	private final ActivityController<ActivityGoogle> controller = Robolectric.buildActivity(ActivityGoogle.class).create();
	private final List<String> results = new ArrayList<String>();

	private final ChargeModuleListener listener = new ChargeModuleListener()
	{
		@Override
		public void OnChargeModuleResult(String orderid, String itemid, int result, String extern)
		{
			// Only whether an order id arrived is recorded, not its value.
			results.add(result + " " + itemid + " " + (orderid != null));
		}

		@Override
		public void OnGetOwnedItemsResult(int state, List<String> itemslist)
		{
		}
	};

	@After
	public void tearDown() throws Exception
	{
		// sPaid is static, so it is reset before the activity is destroyed to keep later tests
		// unpaid.
		setPaid(false);
		controller.destroy();
	}

	private void buyDiamonds()
	{
		ActivityGoogle activity = controller.get();
		activity.InitChargeModuleGoogle("YOUR_BILLING_APP_ID", "com.valravan.beatpiano", "https://billing.example/mobile/billing/aos/billing_aos_verify.php");
		// Lets the initialisation's queued work finish before Charge is called.
		shadowOf(Looper.getMainLooper()).idle();
		activity.Charge("diamond_1000", true, listener);
		shadowOf(Looper.getMainLooper()).idle();
	}

	// Billing answers unpaid: the purchase flow fails and the verify result 1 reaches the listener as 103.
	@Test
	public void unpaidPurchaseReportsFailureCode()
	{
		buyDiamonds();

		assertEquals(List.of("103 null false"), results);
	}

	// Paid (only a test can make it so): the purchase is consumed, then reported as code 0 with its order.
	@Test
	public void paidPurchaseIsConsumedThenReportedAsSuccess() throws Exception
	{
		setPaid(true);

		buyDiamonds();

		assertEquals(List.of("0 diamond_1000 true"), results);
	}

	// A second charge while the first one's query still runs is refused, and reported as a failure.
	@Test
	public void chargeWhileAnotherRunsIsReportedAsFailure()
	{
		ActivityGoogle activity = controller.get();
		activity.InitChargeModuleGoogle("YOUR_BILLING_APP_ID", "com.valravan.beatpiano", "https://billing.example/mobile/billing/aos/billing_aos_verify.php");
		shadowOf(Looper.getMainLooper()).idle();
		activity.Charge("diamond_1000", true, listener);
		// Issued before the looper is idled, so the first charge's query is still pending.
		activity.Charge("diamond_1000", true, listener);
		shadowOf(Looper.getMainLooper()).idle();

		// With sPaid left false the first charge fails too, so both entries read 103.
		assertEquals(List.of("103 null false", "103 null false"), results);
	}

	private static void setPaid(boolean paid) throws Exception
	{
		Field field = IabHelper.class.getDeclaredField("sPaid");
		field.setAccessible(true);
		// A null receiver is used because the field is static.
		field.setBoolean(null, paid);
	}
}
