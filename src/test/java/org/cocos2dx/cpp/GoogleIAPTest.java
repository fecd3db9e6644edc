/*
 * Drives GoogleIAPJniHelper's licence and purchase flows and checks which native calls are
 * recorded and which dialogs appear. Some results are recorded at once, others only after the main
 * looper idles, and dialog results only on a button click. The store's paid flag, cleared by the
 * base class before each test, decides whether a buy succeeds. Later tests build a new helper to
 * see what the store still holds from an earlier buy.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.peldarix.serialindiana.R;
import com.peldarix.serialindiana.util.IabHelper;

import org.cocos2dx.stub.NativeSide;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class GoogleIAPTest extends ActivityTestBase {

	private static void assertNotCalled(String call) {
		assertFalse(call + " in " + NativeSide.calls, NativeSide.calls.contains(call));
	}

	/** The dialog on screen, checked for its title and message. */
	private AlertDialog shownDialog(int title, int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(title), shadowOf(dialog).getTitle().toString());
		assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/** Buys coin1 with purchase id 7 through the current helper, then clears the native record. */
	private static void ownCoin() {
		// Uses the same order as the buy tests: ids, then check, then buy. The record is cleared
		// afterwards so later asserts see only the next helper's calls.
		GoogleIAPJniHelper.setBuyIdArray(0, "coin1");
		GoogleIAPJniHelper.CheckGooglePlay();
		IabHelper.setStorePaid(true);
		GoogleIAPJniHelper.StartGoogleBuy(7, "coin1");
		NativeSide.calls.clear();
	}

	@Test
	public void licenceCheckRunsOnHandlerAndReportsRefusal() {
		GoogleIAPJniHelper.checkLicense("key");
		// Nothing is recorded until the posted check runs.
		assertNotCalled("checkLicenseResult(1, 101)");
		idle();
		assertCalled("checkLicenseResult(1, 101)");
	}

	@Test
	public void licenceFailDialogBuyOpensStorePage() {
		GoogleIAPJniHelper.showCheckLicenseFailDialog();
		idle();
		AlertDialog dialog = shownDialog(R.string.unlicensed_dialog_title, R.string.unlicensed_dialog_body);
		assertEquals(activity.getString(R.string.buy_button),
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertEquals(activity.getString(R.string.quit_button),
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// Buy opens a view intent whose query names this app's package id.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertTrue(intent.getDataString(), intent.getDataString().endsWith("?id=com.peldarix.serialindiana"));
	}

	@Test
	public void licenceFailDialogQuitDropsPendingMessagesAndExits() {
		GoogleIAPJniHelper.showCheckLicenseFailDialog();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Runs the click only: exitThread is now posted, and the licence check queued behind it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		GoogleIAPJniHelper.checkLicense("key");
		idle();
		// Both are asserted because the quit click must both exit and drop the queued check.
		assertCalled("exitApp()");
		assertNotCalled("checkLicenseResult(1, 101)");
	}

	@Test
	public void checkWithNothingOwnedCompletes() {
		GoogleIAPJniHelper.setBuyIdArray(0, "coin1");
		GoogleIAPJniHelper.CheckGooglePlay();
		// With nothing owned, the check reports completion at once, with no idle needed.
		assertCalled("googleCheckComplete(10025)");
	}

	@Test
	public void unpaidBuyShowsFailDialogWhoseButtonReportsFail() {
		GoogleIAPJniHelper.setBuyIdArray(0, "coin1");
		GoogleIAPJniHelper.CheckGooglePlay();
		GoogleIAPJniHelper.StartGoogleBuy(7, "coin1");
		idle();
		AlertDialog dialog = shownDialog(R.string.buyfail_title, R.string.buyfail_message);
		// Showing the dialog reports nothing; the failure is recorded only when its button is
		// clicked.
		assertNotCalled("googleBuyFail(10020)");
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertCalled("googleBuyFail(10020)");
	}

	@Test
	public void paidBuySucceedsAndUseConsumesIt() throws Exception {
		GoogleIAPJniHelper.setBuyIdArray(0, "coin1");
		GoogleIAPJniHelper.CheckGooglePlay();
		IabHelper.setStorePaid(true);
		GoogleIAPJniHelper.StartGoogleBuy(7, "coin1");
		assertCalled("googleBuySuccess(10018)");
		// The id passed to StartGoogleBuy comes back as the purchase id, and as the string
		// developerPayload in the purchase JSON.
		assertEquals(7, GoogleIAPJniHelper.getPurchasID());
		JSONObject data = new JSONObject(GoogleIAPJniHelper.getPurchaseData());
		assertEquals("coin1", data.getString("productId"));
		assertEquals("7", data.getString("developerPayload"));
		GoogleIAPJniHelper.UseGoogleItem();
		idle();
		assertCalled("googleConsumeSuccess(10026)");
	}

	@Test
	public void newHelperCheckReportsOwnedItem() {
		ownCoin();
		String data = GoogleIAPJniHelper.getPurchaseData();
		// A new helper replaces the static handler. The store still holds coin1, so the check
		// reports the owned item and restores its payload id, purchase id and purchase data.
		new GoogleIAPJniHelper(activity);
		GoogleIAPJniHelper.setBuyIdArray(0, "coin1");
		GoogleIAPJniHelper.CheckGooglePlay();
		assertCalled("googleBuySucessForHall(10025)");
		assertEquals("7", GoogleIAPJniHelper.getPayId());
		assertEquals(7, GoogleIAPJniHelper.getPurchasID());
		assertEquals(data, GoogleIAPJniHelper.getPurchaseData());
	}

	@Test
	public void newHelperBuyConsumesOwnedItem() {
		ownCoin();
		new GoogleIAPJniHelper(activity);
		GoogleIAPJniHelper.setBuyIdArray(0, "coin1");
		GoogleIAPJniHelper.startBuyItem();
		// Buying an owned coin consumes it. The next helper's check then finds nothing owned and
		// reports completion.
		assertCalled("googleConsumeSuccess(10026)");
		new GoogleIAPJniHelper(activity);
		GoogleIAPJniHelper.setBuyIdArray(0, "coin1");
		GoogleIAPJniHelper.CheckGooglePlay();
		assertCalled("googleCheckComplete(10025)");
	}
}
