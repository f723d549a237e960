/*
 * Exercises static helpers of PlatformCM150 with fixed inputs, and one payment flow through
 * Platform360.payqihoo under Robolectric. The payment test resets shared statics and pays twice.
 * It then checks the callbacks, the started pay intents and the order requests that StandInServer
 * recorded.
 */
package com.obtalor.PaymentSdkV2.model;

import static com.obtalor.Start.setStatic;
import static com.obtalor.Start.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obtalor.PaymentSdkV2.PaymentJoy;

import java.io.File;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

	@Test
	public void getcidKeepsPartsOfTheChannelIdOrThePreviousValue() {
		// Seeds the stored value. The rejected inputs below expect "2004", the last accepted
		// result, not this seed, so each accepted id replaces it.
		PlatformCM150.cmcid = "1234";
		// Worked: "10020003" gives '1' + '2' + "003" = "12003".
		assertEquals("12003", PlatformCM150.getcid("10020003")); // leading nonzero: chars 0, 3 and 5..
		assertEquals("2004", PlatformCM150.getcid("00020045")); // leading zero: chars 3 to 6
		assertEquals("2004", PlatformCM150.getcid("123")); // too short: the previous value
		assertEquals("2004", PlatformCM150.getcid("x0020003")); // not a digit: the previous value
	}

	@Test
	public void getDaySubCountsWholeDays() {
		// 2024 is a leap year, so Feb 28 to Mar 1 is 2 days; the sign follows second date minus
		// first.
		assertEquals(2, PlatformCM150.getDaySub("2024-02-28", "2024-03-01"));
		assertEquals(-10, PlatformCM150.getDaySub("2024-03-11", "2024-03-01"));
		// An empty date yields 0 instead of throwing.
		assertEquals(0, PlatformCM150.getDaySub("", "2024-03-01"));
	}

	@Test
	public void getReservePadsTo5And11() {
		// Worked: "12" is left-padded with zeros to "00012" and "345" to "00000000345", joined
		// into 16 digits; a longer part stays whole, as in the next line.
		assertEquals("0001200000000345", new PlatformCM150().getReserve("12", "345"));
		assertEquals("12345600000000001", new PlatformCM150().getReserve("123456", "1"));
	}

	@Test
	public void copyAssetsFailsOnAMissingAssetWithoutMakingTheFile() throws Exception {
		File dest = File.createTempFile("asset", ".txt");
		// Deleted so that only copyAssets could recreate it.
		dest.delete();
		assertFalse(PlatformCM150.copyAssets(RuntimeEnvironment.getApplication(), "payment_res/none.txt", dest));
		assertFalse(dest.exists());
	}

	/** payqihoo's fresh Platform360 signs in, orders with the game's settings and pays; a second call reuses the sign-in. */
	@Test
	public void payqihooSignsInOrdersAndPaysTwice() throws Exception {
		StandInServer.start();
		StandInServer.clear();
		setStatic(PaymentJoy.class, "mConfig", null); // another test may have changed the settings
		// An empty token makes the first pass sign in.
		setStatic(Platform360.class, "accessToken", "");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> results = new CopyOnWriteArrayList<String>();
		for (int i = 0; i < 2; i++) {
			Platform360.payqihoo(activity, "42", "sdk360", "1", "9.9", "99金币", false,
					(code, msg, data) -> results.add(code + " " + msg));
			// Effectively final copy for the lambda; each pass waits for one more callback.
			int paid = i + 1;
			waitFor(() -> results.size() == paid);
			Intent pay = shadowOf(activity).getNextStartedActivity();
			assertEquals(1025, pay.getIntExtra("function_code", 0));
			// The price "9.9" arrives as "990", a factor of 100.
			assertEquals("990", pay.getStringExtra("amount"));
		}
		assertEquals("[101 支付失败, 101 支付失败]", results.toString());
		assertEquals(2, StandInServer.requests().stream().filter(r -> r.path.endsWith("/single_qihoo/order")).count());
		// TreeMap sorts the keys so the text does not depend on the map's order.
		assertEquals("{channelId=10020003, chargePoint=1, gameId=101, goodsPrice=9.9, uid=42}",
				new TreeMap<String, String>(StandInServer.last("/single_qihoo/order").params).toString());
	}
}
