/*
 * Bridges Google Play licensing and in-app billing to native game code. Native callers ask it to
 * check the licence, set up billing, buy or consume, and it reports results back through static
 * GoogleIAPJniHelper calls with numeric codes. It extends Handler so that dialog and consume
 * requests made from other threads run on the thread whose looper built it, using obtainMessage,
 * sendToTarget and handleMessage. Callbacks write the shared state (SKU table, IabHelper, retry
 * flag, last purchase id, payload, JSON and signature), and native code reads it back through the
 * getters. CheckGooglePlay or startBuyItem must create mHelper before StartGoogleBuy or useItem
 * read mHelper.mSetupDone.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.peldarix.serialindiana.R;
import com.peldarix.serialindiana.util.IabHelper;
import com.peldarix.serialindiana.util.IabResult;
import com.peldarix.serialindiana.util.Inventory;
import com.peldarix.serialindiana.util.Purchase;

import java.lang.ref.WeakReference;

/**
 * Holds the activity only weakly. Each path fetches the activity with mActivity.get() when it
 * runs, so every path here assumes the activity is still reachable at that moment.
 */
public class GoogleIAPHandler extends Handler {
	/**
	 * Request code passed to launchPurchaseFlow, which uses it to tag the activity result of the
	 * purchase screen.
	 */
	static final int RC_REQUEST = 10001;

	/**
	 * Always equal to this after construction. The quit button's click listener uses it to post
	 * the activity's exitThread onto this handler's queue.
	 */
	GoogleIAPHandler mHandler = null;

	/**
	 * Empty until setPublicKey is called. It is read when a LicenseChecker or IabHelper is built,
	 * so the key must be set before startCheckLicense, CheckGooglePlay or startBuyItem.
	 */
	private String BASE64_PUBLIC_KEY = "";

	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;

	/**
	 * Message codes that handleMessage switches on. The five values 0 to 4 must stay distinct, or
	 * one request would be handled as another.
	 */
	public static final int HANDLER_GOOGLE_CHECKLICENSE = 0;
	public static final int HANDLER_GOOGLE_DIALOG_CHECKLICENSE_FAIL = 1;
	public static final int HANDLER_GOOGLE_USE_ITEM = 2;
	public static final int HANDLER_GOOGLE_DIALOG_IAP_ERROR = 3;
	public static final int HANDLER_GOOGLE_DIALOG_IAP_FAIL = 4;

	/**
	 * Twelve product ids filled by setBuyIdArray. Every inventory listener and the purchase
	 * listener read all twelve indexes, so index order decides which owned item is handled first.
	 */
	public String[] SKU_COINS = new String[12];
	public IabHelper mHelper = null;
	/**
	 * Static, so it is shared by every instance. Every Log.w call in this class is guarded by it.
	 */
	public static boolean debug = false;

	/**
	 * Raw purchase JSON and its signature from the most recent successful buy, consume or
	 * inventory report. They are written before the matching GoogleIAPJniHelper call, so native
	 * code can read them through the getters.
	 */
	public String purchaseData = "";
	public String dataSignature = "";

	/**
	 * StartGoogleBuy stores the product id here. The setup inventory listener instead stores the
	 * developer payload string. PurchasID holds that payload parsed as an int.
	 */
	public String PayId = "";
	public int PurchasID = 0;
	public Purchase purchase = null;

	// Placeholder salt; replace with the app's own 20 random bytes.
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0 };

	private static final String TAG = "com.peldarix.serialindiana.GoogleIAPHandler";

	/**
	 * Set only by dontAllow, to true when the policy reason equals 291. showCheckLicenseFailDialog
	 * reads it to pick the body and button texts, and the positive button reads it to choose
	 * between rechecking and opening the store page.
	 */
	private boolean isRetry = false;
	private WeakReference<AppActivity> mActivity;

	/**
	 * The no-argument Handler constructor binds to the calling thread's looper. It must therefore
	 * run on a thread that has one, and every posted message and dialog runs on that thread.
	 */
	public GoogleIAPHandler(AppActivity activity) {
		mActivity = new WeakReference<AppActivity>(activity);
		mHandler = this;
	}

	/**
	 * Receives the outcome of checkAccess. Each of the three methods returns early while the
	 * activity is finishing. Otherwise it passes a fixed pair of codes to
	 * GoogleIAPJniHelper.checkLicenseResult: (0, 100), (1, 101) or (2, 102).
	 */
	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {

		@Override
		public void allow(int policyReason) {

			if (((AppActivity) mActivity.get()).isFinishing())
				return;
			if (debug) {
				Log.w("MyLicenseCheckerCallback", "允许用户访问");
			}
			// 允许用户访问
			GoogleIAPJniHelper.checkLicenseResult(0, 100);
		}

		@Override
		public void dontAllow(int policyReason) {
			if (((AppActivity) mActivity.get()).isFinishing())
				return;
			if (debug) {
				Log.w("MyLicenseCheckerCallback", "不允许用户访问");
			}
			// 不允许用户访问；291 表示需要重试
			isRetry = policyReason == 291;
			// isRetry is recorded before native code is told. A later call to
			// showCheckLicenseFailDialog can then choose the retry texts and the retry action.
			GoogleIAPJniHelper.checkLicenseResult(1, 101);
		}

		@Override
		public void applicationError(int errCode) {
			if (((AppActivity) mActivity.get()).isFinishing())
				return;
			if (debug) {
				Log.w("MyLicenseCheckerCallback", "应用错误");
			}
			// 应用错误
			GoogleIAPJniHelper.checkLicenseResult(2, 102);
		}

	}

	@Override
	public void handleMessage(Message msg) {
		// For the three dialog cases the sender must have put a DialogMessage in msg.obj, because
		// it is cast without a check.
		switch (msg.what) {
		case HANDLER_GOOGLE_CHECKLICENSE: {
			// The licence check starts from the handler's thread. This is the path used when a
			// HANDLER_GOOGLE_CHECKLICENSE message is sent.
			startCheckLicense();
			break;
		}
		case HANDLER_GOOGLE_DIALOG_CHECKLICENSE_FAIL: {
			DialogMessage dm = (DialogMessage) msg.obj;
			// The dialog cannot be cancelled, so the user must press one of the two buttons. Their
			// labels come from btnText and btnText1, which showCheckLicenseFailDialog filled in.
			new AlertDialog.Builder(mActivity.get()).setTitle(dm.title)
					.setCancelable(false).setMessage(dm.msg)
					.setPositiveButton(dm.btnText, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Retrying builds a fresh callback and LicenseChecker through
							// startCheckLicense. Its result comes back through
							// MyLicenseCheckerCallback as before.
							if (isRetry) {
								// if the user has indicated they want to retry
								// licensing, we do so here by calling
								// checkAccess() again.
								startCheckLicense();
							} else {
								// When no retry is indicated, this opens the store listing built
								// from this app's package name with an ACTION_VIEW intent.
								Intent marketIntent = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("http://market.android.com/details?id="
												+ ((AppActivity) mActivity.get())
														.getPackageName()));
								((AppActivity) mActivity.get())
										.startActivity(marketIntent);
							}
						}
					}).setNegativeButton(dm.btnText1,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Quit path, in this order: post the activity's exitThread
									// runnable to this handler, ask native code to exit, kill this
									// process, then dismiss the dialog.
									mHandler.post(((AppActivity) mActivity
											.get()).exitThread);
									// 关闭游戏
									MyJniHelper.exitApp();
									android.os.Process.killProcess(android.os.Process.myPid());
									dialog.dismiss();
								}
							}).create().show();
			break;
		}
		// Reached through UseGoogleItem, which lets native code start a consume from any thread.
		case HANDLER_GOOGLE_USE_ITEM: {

			// 查询库存并消耗商品
			useItem();
			break;
		}
		// Plain error dialog whose OK button only dismisses it. Nothing is reported to native code
		// from here.
		case HANDLER_GOOGLE_DIALOG_IAP_ERROR: {
			DialogMessage dm = (DialogMessage) msg.obj;
			new AlertDialog.Builder(mActivity.get())
					.setTitle(dm.title)
					.setCancelable(false)
					.setMessage(dm.msg)
					.setNegativeButton(
							R.string.dialog_ok_btn_text,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create().show();
			break;
		}
		// Unlike the error dialog, this one reports googleBuyFail(10020) to native code when OK is
		// pressed, after it is dismissed.
		case HANDLER_GOOGLE_DIALOG_IAP_FAIL: {
			DialogMessage dm = (DialogMessage) msg.obj;
			new AlertDialog.Builder(mActivity.get())
					.setTitle(dm.title)
					.setCancelable(false)
					.setMessage(dm.msg)
					.setNegativeButton(
							R.string.dialog_ok_btn_text,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 取消购买
									GoogleIAPJniHelper
											.googleBuyFail(10020);
								}
							}).create().show();
			break;
		}
		}

	}

	/**
	 * 设置商品ID 保存到数组中
	 */
	public void setBuyIdArray(int pos, String buyId) {
		// There is no bounds check. pos must be 0 to 11, and any other value throws
		// ArrayIndexOutOfBoundsException.
		SKU_COINS[pos] = buyId;
	}

	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	/**
	 * Takes effect only for helpers and checkers built after this call. An IabHelper that already
	 * exists keeps the key it was built with.
	 */
	public void setPublicKey(String key) {
		BASE64_PUBLIC_KEY = key;
	}

	public void startCheckLicense() {
		AppActivity theActivity = mActivity.get();
		String deviceId = Settings.Secure.getString(theActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// A new callback and checker are made on every call, including each retry from the dialog.
		// mChecker always refers to the latest one.
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();

		mChecker = new LicenseChecker(theActivity, new ServerManagedPolicy(
				theActivity, new AESObfuscator(SALT, theActivity
						.getPackageName(), deviceId)),
				BASE64_PUBLIC_KEY /* Your public licensing key. */);
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	public void showCheckLicenseFailDialog() {
		// The strings are resolved now, from isRetry as it stands. The dialog itself is shown
		// later by handleMessage, so this can be called from any thread.
		Message msg = obtainMessage();
		msg.what = HANDLER_GOOGLE_DIALOG_CHECKLICENSE_FAIL;
		DialogMessage dm = new DialogMessage();
		dm.title = mActivity.get()
				.getString(R.string.unlicensed_dialog_title);
		dm.msg = mActivity.get().getString(
				(isRetry) ? R.string.unlicensed_dialog_retry_body
						: R.string.unlicensed_dialog_body);
		dm.btnText = mActivity.get().getString(
				isRetry ? R.string.retry_button : R.string.buy_button);
		dm.btnText1 = mActivity.get().getString(R.string.quit_button);
		msg.obj = dm;
		msg.sendToTarget();
	}

	/**
	 * The first call creates mHelper, runs setup and then reports owned items through
	 * mGotInventoryListenerSetup. Once mHelper exists, it skips all of that and reports
	 * googleCheckComplete(10025) straight away.
	 */
	public void CheckGooglePlay() {
		if (debug) {
			Log.w("WaterMarginForAndroid", "CheckGooglePlay");
		}

		if (mHelper == null) {

			if (debug) {
				Log.w(TAG, "Creating IAB helper.");
			}
			mHelper = new IabHelper(mActivity.get(), getPublicKey());
			mHelper.flagEndAsync();
			mHelper.enableDebugLogging(true);

			if (debug) {
				Log.w(TAG, "Starting setup.");
			}
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (debug) {
						Log.w(TAG, "Setup finished.");
					}
					// A failed setup only posts the error dialog. Control still goes on to the
					// null check and the inventory query below.
					if (!result.isSuccess()) {
						showIapErrorDialog(
								mActivity.get().getResources()
										.getString(R.string.title),
								mActivity.get().getResources()
										.getString(R.string.googleunuse));
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) {
						return;
					}

					// Query the inventory of owned items.
					if (debug) {
						Log.w(TAG, "Setup successful. Querying inventory.");
					}
					// The query result goes to mGotInventoryListenerSetup. That listener reports
					// an owned item to native code but does not consume it.
					mHelper.queryInventoryAsync(mGotInventoryListenerSetup);
				}
			});
		}else{
			GoogleIAPJniHelper.googleCheckComplete(10025);
		}
	}

	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListenerSetup = new IabHelper.QueryInventoryFinishedListener() {
		// Reports at most one owned item per query. It sets the purchase fields and calls
		// googleBuySucessForHall(10025), or calls googleCheckComplete(10025) when none of the
		// twelve SKUs is owned. A failed query shows the error dialog and reports nothing to
		// native code.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (debug) {
				Log.w(TAG, "Query inventory finished.");
			}

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				showIapErrorDialog(
						mActivity.get().getResources().getString(R.string.title),
						mActivity.get().getResources()
								.getString(R.string.googleunuse));
				return;
			} else {
				if (debug) {
					Log.w(TAG, "Query inventory was successful.");
				}

				/*
				 * Check for items we own. Notice that for each purchase, we
				 * check the developer payload to see if it's correct!
				 */

				Purchase gasPurchase1 = inventory.getPurchase(SKU_COINS[0]);
				// All twelve lookups are done first. The chain below then takes the lowest index
				// whose purchase exists and passes verifyDeveloperPayload. For example, if
				// SKU_COINS[2] and SKU_COINS[7] are both owned, only gasPurchase3 is reported.
				Purchase gasPurchase2 = inventory.getPurchase(SKU_COINS[1]);
				Purchase gasPurchase3 = inventory.getPurchase(SKU_COINS[2]);
				Purchase gasPurchase4 = inventory.getPurchase(SKU_COINS[3]);
				Purchase gasPurchase5 = inventory.getPurchase(SKU_COINS[4]);
				Purchase gasPurchase6 = inventory.getPurchase(SKU_COINS[5]);
				Purchase gasPurchase7 = inventory.getPurchase(SKU_COINS[6]);
				Purchase gasPurchase8 = inventory.getPurchase(SKU_COINS[7]);
				Purchase gasPurchase9 = inventory.getPurchase(SKU_COINS[8]);
				Purchase gasPurchase10 = inventory.getPurchase(SKU_COINS[9]);
				Purchase gasPurchase11 = inventory.getPurchase(SKU_COINS[10]);
				Purchase gasPurchase12 = inventory.getPurchase(SKU_COINS[11]);

				// Report the first owned item
				if (gasPurchase1 != null
						&& verifyDeveloperPayload(gasPurchase1)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase1");
						Log.w("onQueryInventoryFinished",
								"PayId" + gasPurchase1.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData"
										+ gasPurchase1.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature" + gasPurchase1.getSignature());
					}
					// The developer payload must be a decimal integer string, because
					// Integer.parseInt is applied to it. For example, payload "7" sets PurchasID
					// to 7 and PayId to "7". A non-numeric payload throws NumberFormatException
					// inside this listener.
					setPurchasID(Integer.parseInt(gasPurchase1
							.getDeveloperPayload()));
					setPayId(gasPurchase1.getDeveloperPayload());
					setPurchaseData(gasPurchase1.getOriginalJson());
					setDataSignature(gasPurchase1.getSignature());

					// Called only after PurchasID, PayId, purchaseData and dataSignature are set,
					// so native code can read them straight away through the getters.
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase2 != null
						&& verifyDeveloperPayload(gasPurchase2)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase2");
						Log.w("onQueryInventoryFinished",
								"PayId" + gasPurchase2.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData"
										+ gasPurchase2.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature" + gasPurchase2.getSignature());
					}
					setPurchasID(Integer.parseInt(gasPurchase2
							.getDeveloperPayload()));
					setPayId(gasPurchase2.getDeveloperPayload());
					setPurchaseData(gasPurchase2.getOriginalJson());
					setDataSignature(gasPurchase2.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase3 != null
						&& verifyDeveloperPayload(gasPurchase3)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase3");
						Log.w("onQueryInventoryFinished",
								"PayId" + gasPurchase3.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData"
										+ gasPurchase3.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature" + gasPurchase3.getSignature());
					}
					setPurchasID(Integer.parseInt(gasPurchase3
							.getDeveloperPayload()));
					setPayId(gasPurchase3.getDeveloperPayload());
					setPurchaseData(gasPurchase3.getOriginalJson());
					setDataSignature(gasPurchase3.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase4 != null
						&& verifyDeveloperPayload(gasPurchase4)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase4");
						Log.w("onQueryInventoryFinished",
								"PayId" + gasPurchase4.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData"
										+ gasPurchase4.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature" + gasPurchase4.getSignature());

					}
					setPurchasID(Integer.parseInt(gasPurchase4
							.getDeveloperPayload()));
					setPayId(gasPurchase4.getDeveloperPayload());
					setPurchaseData(gasPurchase4.getOriginalJson());
					setDataSignature(gasPurchase4.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase5 != null
						&& verifyDeveloperPayload(gasPurchase5)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase5");
						Log.w("onQueryInventoryFinished",
								"PayId" + gasPurchase5.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData"
										+ gasPurchase5.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature" + gasPurchase5.getSignature());
					}
					setPurchasID(Integer.parseInt(gasPurchase5
							.getDeveloperPayload()));
					setPayId(gasPurchase5.getDeveloperPayload());
					setPurchaseData(gasPurchase5.getOriginalJson());
					setDataSignature(gasPurchase5.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase6 != null
						&& verifyDeveloperPayload(gasPurchase6)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase6");
						Log.w("onQueryInventoryFinished",
								"PayId=" + gasPurchase6.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData="
										+ gasPurchase6.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature=" + gasPurchase6.getSignature());
					}
					setPurchasID(Integer.parseInt(gasPurchase6
							.getDeveloperPayload()));
					setPayId(gasPurchase6.getDeveloperPayload());
					setPurchaseData(gasPurchase6.getOriginalJson());
					setDataSignature(gasPurchase6.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase7 != null
						&& verifyDeveloperPayload(gasPurchase7)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase7");
						Log.w("onQueryInventoryFinished",
								"PayId=" + gasPurchase7.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData="
										+ gasPurchase7.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature=" + gasPurchase7.getSignature());
					}

					setPurchasID(Integer.parseInt(gasPurchase7
							.getDeveloperPayload()));
					setPayId(gasPurchase7.getDeveloperPayload());
					setPurchaseData(gasPurchase7.getOriginalJson());
					setDataSignature(gasPurchase7.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase8 != null
						&& verifyDeveloperPayload(gasPurchase8)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase8");
						Log.w("onQueryInventoryFinished",
								"PayId=" + gasPurchase8.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData="
										+ gasPurchase8.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature=" + gasPurchase8.getSignature());
					}
					setPurchasID(Integer.parseInt(gasPurchase8
							.getDeveloperPayload()));
					setPayId(gasPurchase8.getDeveloperPayload());
					setPurchaseData(gasPurchase8.getOriginalJson());
					setDataSignature(gasPurchase8.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase9 != null
						&& verifyDeveloperPayload(gasPurchase9)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase9");
						Log.w("onQueryInventoryFinished",
								"PayId=" + gasPurchase9.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData="
										+ gasPurchase9.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature=" + gasPurchase9.getSignature());
					}
					setPurchasID(Integer.parseInt(gasPurchase9
							.getDeveloperPayload()));
					setPayId(gasPurchase9.getDeveloperPayload());
					setPurchaseData(gasPurchase9.getOriginalJson());
					setDataSignature(gasPurchase9.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase10 != null
						&& verifyDeveloperPayload(gasPurchase10)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase10");
						Log.w("onQueryInventoryFinished",
								"PayId=" + gasPurchase10.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData="
										+ gasPurchase10.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature="
										+ gasPurchase10.getSignature());
					}
					setPurchasID(Integer.parseInt(gasPurchase10
							.getDeveloperPayload()));
					setPayId(gasPurchase10.getDeveloperPayload());
					setPurchaseData(gasPurchase10.getOriginalJson());
					setDataSignature(gasPurchase10.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase11 != null
						&& verifyDeveloperPayload(gasPurchase11)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase11");
						Log.w("onQueryInventoryFinished",
								"PayId=" + gasPurchase11.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData="
										+ gasPurchase11.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature="
										+ gasPurchase11.getSignature());
					}
					setPurchasID(Integer.parseInt(gasPurchase11
							.getDeveloperPayload()));
					setPayId(gasPurchase11.getDeveloperPayload());
					setPurchaseData(gasPurchase11.getOriginalJson());
					setDataSignature(gasPurchase11.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else if (gasPurchase12 != null
						&& verifyDeveloperPayload(gasPurchase12)) {
					if (debug) {
						Log.w("onQueryInventoryFinished", "gasPurchase12");
						Log.w("onQueryInventoryFinished",
								"PayId=" + gasPurchase12.getDeveloperPayload());
						Log.w("onQueryInventoryFinished",
								"PurchaseData="
										+ gasPurchase12.getOriginalJson());
						Log.w("onQueryInventoryFinished",
								"DataSignature="
										+ gasPurchase12.getSignature());
					}
					setPurchasID(Integer.parseInt(gasPurchase12
							.getDeveloperPayload()));
					setPayId(gasPurchase12.getDeveloperPayload());
					setPurchaseData(gasPurchase12.getOriginalJson());
					setDataSignature(gasPurchase12.getSignature());
					GoogleIAPJniHelper
							.googleBuySucessForHall(10025);
				} else {
					// User owns none of the items
					if (debug) {
						Log.w("onQueryInventoryFinished", "没有库存");
					}
					// The same completion code is used when the helper already exists in
					// CheckGooglePlay, so native code sees the same signal on both paths.
					GoogleIAPJniHelper
					.googleCheckComplete(10025);
				}
			}
		}
	};

	/**
	 * Same setup sequence as CheckGooglePlay, but the inventory result goes to
	 * mGotInventoryListener, which consumes the item. If mHelper already exists, this method does
	 * nothing at all, not even a callback.
	 */
	public void startBuyItem() {
		if (mHelper == null) {
			if (debug) {
				Log.w(TAG, "Creating IAB helper.");
			}
			mHelper = new IabHelper(mActivity.get(), getPublicKey());
			mHelper.flagEndAsync();
			mHelper.enableDebugLogging(true);

			if (debug) {
				Log.w(TAG, "Starting setup.");
			}
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					if (debug) {
						Log.w(TAG, "Setup finished.");
					}
					if (!result.isSuccess()) {
						showIapErrorDialog(
								mActivity.get().getResources()
										.getString(R.string.title),
								mActivity.get().getResources()
										.getString(R.string.googleunuse));
					}

					// Have we been disposed of in the meantime? If so, quit.
					if (mHelper == null) {
						return;
					}

					// Query the inventory of owned items.
					if (debug) {
						Log.w(TAG, "Setup successful. Querying inventory.");
					}
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});
		}
	}

	// Listener that's called when we finish querying the items we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Consumes at most one owned item per query, chosen as the lowest SKU index that is owned
		// and passes verifyDeveloperPayload. If none is owned, nothing is consumed and nothing is
		// reported.
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			if (debug) {
				Log.w(TAG, "Query inventory finished.");
			}

			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				return;
			}

			// Is it a failure?
			if (result.isFailure()) {
				showIapErrorDialog(
						mActivity.get().getResources().getString(R.string.title),
						mActivity.get().getResources()
								.getString(R.string.googleunuse));
				return;
			} else {
				if (debug) {
					Log.w(TAG, "Query inventory was successful.");
				}

				/*
				 * Check for items we own. Notice that for each purchase, we
				 * check the developer payload to see if it's correct!
				 */

				Purchase gasPurchase1 = inventory.getPurchase(SKU_COINS[0]);
				Purchase gasPurchase2 = inventory.getPurchase(SKU_COINS[1]);
				Purchase gasPurchase3 = inventory.getPurchase(SKU_COINS[2]);
				Purchase gasPurchase4 = inventory.getPurchase(SKU_COINS[3]);
				Purchase gasPurchase5 = inventory.getPurchase(SKU_COINS[4]);
				Purchase gasPurchase6 = inventory.getPurchase(SKU_COINS[5]);
				Purchase gasPurchase7 = inventory.getPurchase(SKU_COINS[6]);
				Purchase gasPurchase8 = inventory.getPurchase(SKU_COINS[7]);
				Purchase gasPurchase9 = inventory.getPurchase(SKU_COINS[8]);
				Purchase gasPurchase10 = inventory.getPurchase(SKU_COINS[9]);
				Purchase gasPurchase11 = inventory.getPurchase(SKU_COINS[10]);
				Purchase gasPurchase12 = inventory.getPurchase(SKU_COINS[11]);

				// Consume the first owned item
				if (gasPurchase1 != null
						&& verifyDeveloperPayload(gasPurchase1)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_1. Consuming it.");
					}
					// The purchase is fetched again from the inventory under the same SKU key. The
					// consume result arrives in mConsumeFinishedListener.
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[0]),
							mConsumeFinishedListener);
				} else if (gasPurchase2 != null
						&& verifyDeveloperPayload(gasPurchase2)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_2. Consuming it.");
					}
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[1]),
							mConsumeFinishedListener);
				} else if (gasPurchase3 != null
						&& verifyDeveloperPayload(gasPurchase3)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_3. Consuming it.");
					}
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[2]),
							mConsumeFinishedListener);
				} else if (gasPurchase4 != null
						&& verifyDeveloperPayload(gasPurchase4)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_4. Consuming it.");
					}
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[3]),
							mConsumeFinishedListener);
				} else if (gasPurchase5 != null
						&& verifyDeveloperPayload(gasPurchase5)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_5. Consuming it.");
					}
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[4]),
							mConsumeFinishedListener);
				} else if (gasPurchase6 != null
						&& verifyDeveloperPayload(gasPurchase6)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_6. Consuming it.");
					}
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[5]),
							mConsumeFinishedListener);
				} else if (gasPurchase7 != null
						&& verifyDeveloperPayload(gasPurchase7)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_7. Consuming it.");
					}
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[6]),
							mConsumeFinishedListener);
				} else if (gasPurchase8 != null
						&& verifyDeveloperPayload(gasPurchase8)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_8. Consuming it.");
					}
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[7]),
							mConsumeFinishedListener);
				} else if (gasPurchase9 != null
						&& verifyDeveloperPayload(gasPurchase9)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_9. Consuming it.");
					}
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[8]),
							mConsumeFinishedListener);
				} else if (gasPurchase10 != null
						&& verifyDeveloperPayload(gasPurchase10)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_10. Consuming it.");
					}
					mHelper.consumeAsync(
							inventory.getPurchase(SKU_COINS[9]),
							mConsumeFinishedListener);
				} else if (gasPurchase11 != null
						&& verifyDeveloperPayload(gasPurchase11)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_11. Consuming it.");
					}
					mHelper.consumeAsync(inventory.getPurchase(SKU_COINS[10]),
							mConsumeFinishedListener);
				} else if (gasPurchase12 != null
						&& verifyDeveloperPayload(gasPurchase12)) {
					// 消费商品
					if (debug) {
						Log.w(TAG, "We have SKU_COIN_12. Consuming it.");
					}
					mHelper.consumeAsync(inventory.getPurchase(SKU_COINS[11]),
							mConsumeFinishedListener);
				}
			}

		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Only a successful consume reaches native code. It sets PurchasID from the payload,
		// purchaseData and dataSignature, then calls googleConsumeSuccess(10026). PayId is left
		// unchanged, and a failed consume is only logged.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (debug) {
				Log.w(TAG, "Consumption finished. Purchase: " + purchase
						+ ", result: " + result);
			}
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null)
				return;

			if (result.isSuccess()) {
				// 成功。提供内容给用户。
				if (debug) {
					Log.w("", "消耗物品成功向服务器申请金币");
					Log.w(TAG, "Consumption successful.Provisioning.");
					Log.w("onQueryInventoryFinished", "purchase");
					Log.w("onQueryInventoryFinished",
							"PurchasID ＝"+purchase.getDeveloperPayload());
					Log.w("onQueryInventoryFinished",
							"PurchaseData ＝"+purchase.getOriginalJson());
					Log.w("onQueryInventoryFinished",
							"DataSignature ＝"+purchase.getSignature());
				}
				// Same rule as in the inventory listeners: the payload must parse as a decimal
				// int, or Integer.parseInt throws here.
				setPurchasID(Integer.parseInt(purchase.getDeveloperPayload()));
				setPurchaseData(purchase.getOriginalJson());
				setDataSignature(purchase.getSignature());
				GoogleIAPJniHelper
						.googleConsumeSuccess(10026);

			}
			if (debug) {
				Log.w(TAG, "End consumption flow.");
			}
		}
	};

	/**
	 * 
	 * @param purchasId
	 *            购买id
	 * @param PayId
	 *            订单id
	 */
	public void StartGoogleBuy(int purchasId, String PayId) {
		if (debug) {
			Log.w("StartGoogleBuy", "purchasId == " + purchasId);
			Log.w("StartGoogleBuy", "PayId == " + PayId);
		}
		// mHelper must already exist, from CheckGooglePlay or startBuyItem, since its mSetupDone
		// is read directly. If setup has not finished, only the error dialog is posted.
		if (mHelper.mSetupDone) {
			// Stored before the flow starts, so the getters show the in-flight purchase. For
			// example, StartGoogleBuy(5, id) sets PurchasID to 5 and PayId to id.
			setPurchasID(purchasId);
			setPayId(PayId);
			// 谷歌购买API，PayId 作为商品id
			if (debug) {
				Log.w("StartGoogleBuy", "开始购买");
			}
			// PayId is passed as the SKU and "inapp" as the item type. The payload is purchasId as
			// a string, for example 5 becomes "5", and the purchase listener parses it back to 5.
			mHelper.launchPurchaseFlow(
					mActivity.get(),
					PayId,
					"inapp",
					RC_REQUEST,
					mPurchaseFinishedListener,
					// developer payload 为购买id，回调时再取回
					purchasId + "");
		} else {
			showIapErrorDialog(
					mActivity.get().getResources().getString(R.string.title),
					mActivity.get().getResources().getString(R.string.googleunuse));
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// A failed purchase shows the fail dialog, which reports googleBuyFail when dismissed. A
		// successful purchase whose SKU is in the table reports googleBuySuccess(10018). A
		// successful purchase of a SKU outside the table reports nothing.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (debug) {
				Log.w(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			}
			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			if (result.isFailure()) {
				if (debug) {
					Log.w(TAG, "Purchase failure");
				}
				showIapBuyFailDialog(mActivity.get().getResources()
						.getString(R.string.buyfail_title), mActivity.get().getResources()
						.getString(R.string.buyfail_message));
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				return;
			}

			if (debug) {
				Log.w(TAG, "Purchase successful.");
			}

			// Compares against all twelve table entries. An unset slot holds null, and
			// String.equals(null) returns false, so an unset slot never matches.
			if (purchase.getSku().equals(SKU_COINS[0])
					|| purchase.getSku().equals(SKU_COINS[1])
					|| purchase.getSku().equals(SKU_COINS[2])
					|| purchase.getSku().equals(SKU_COINS[3])
					|| purchase.getSku().equals(SKU_COINS[4])
					|| purchase.getSku().equals(SKU_COINS[5])
					|| purchase.getSku().equals(SKU_COINS[6])
					|| purchase.getSku().equals(SKU_COINS[7])
					|| purchase.getSku().equals(SKU_COINS[8])
					|| purchase.getSku().equals(SKU_COINS[9])
					|| purchase.getSku().equals(SKU_COINS[10])
					|| purchase.getSku().equals(SKU_COINS[11])) {
				if (debug) {
					Log.w(TAG, "google购买物品成功向服务器验证");
					Log.w("onQueryInventoryFinished",
							"PurchasID ＝"+purchase.getDeveloperPayload());
					Log.w("onQueryInventoryFinished",
							"PurchaseData ＝"+purchase.getOriginalJson());
					Log.w("onQueryInventoryFinished",
							"DataSignature ＝"+purchase.getSignature());
				}
				// PayId is not written here. It still holds the product id set by StartGoogleBuy.
				setPurchasID(Integer.parseInt(purchase.getDeveloperPayload()));
				setPurchaseData(purchase.getOriginalJson());
				setDataSignature(purchase.getSignature());
				GoogleIAPJniHelper
						.googleBuySuccess(10018);
			}
		}
	};

	/** Accepts every purchase; the developer payload is not checked. */
	boolean verifyDeveloperPayload(Purchase p) {

		p.getDeveloperPayload();

		return true;
	}
	// 消费物品直接扣费
	public void UseGoogleItem() {
		if (debug) {
			Log.w("", "JAVA端开启线程消耗物品 订单id 为" + PayId);
		}
		// Defers the consume to handleMessage, so useItem runs on the handler's thread whatever
		// thread calls this method.
		Message msg = obtainMessage();
		msg.what = HANDLER_GOOGLE_USE_ITEM;
		msg.sendToTarget();
	}
	// 查询库存并消耗已购商品
	public void useItem(){
		if (debug) {
			Log.w("useItem", "检索商品并消耗");
		}
		// mHelper must already exist. When setup has finished, the query result goes to
		// mGotInventoryListener, which consumes the first owned item.
		if(mHelper.mSetupDone){
			if (debug) {
				Log.w("useItem", "11111111");
			}
			mHelper.queryInventoryAsync(mGotInventoryListener);
		}else{
			if (debug) {
				Log.w("useItem", "22222222");
			}
			showIapErrorDialog(
					mActivity.get().getResources().getString(R.string.title),
					mActivity.get().getResources().getString(R.string.googleunuse));
		}
	}
	
	public void showIapErrorDialog(String title, String msg) {
		// Can be called from any thread. It packs the title and text into a DialogMessage, and
		// handleMessage shows it as a dialog that only dismisses.
		Message message = obtainMessage();
		message.what = HANDLER_GOOGLE_DIALOG_IAP_ERROR;
		DialogMessage dm = new DialogMessage();
		dm.title = title;
		dm.msg = msg;
		message.obj = dm;
		message.sendToTarget();
	}

	public void showIapBuyFailDialog(String title, String msg) {
		// Same packing as showIapErrorDialog, but under the fail code. Pressing OK on this dialog
		// also reports googleBuyFail to native code.
		Message message = obtainMessage();
		message.what = HANDLER_GOOGLE_DIALOG_IAP_FAIL;
		DialogMessage dm = new DialogMessage();
		dm.title = title;
		dm.msg = msg;
		message.obj = dm;
		message.sendToTarget();
	}
	/**
	 * 设置购买项
	 * @param Id
	 */
	public void setPurchasID(int Id){
		if(debug){
			Log.w("setPurchasID", "Id ==== "+Id);
		}
		// The last writer wins. StartGoogleBuy and every success listener overwrite it, so its
		// value is that of the most recent of these calls.
		PurchasID = Id;
	}
	public int getPurchasID(){
		return PurchasID;
	}
	
	public void setPayId(String Id){
		PayId = Id;
	}
	public String getPayId(){
		return PayId;
	}
	
	public void setPurchase(Purchase p){
		// No other code in this class writes this field. It changes only through this setter.
		purchase = p;
	}
	public Purchase getPurchase(){
		return purchase;
	}

	/**
	 * Written by the success listeners just before they notify native code. It holds the JSON of
	 * the latest reported purchase.
	 */
	public void setPurchaseData(String data){
		purchaseData = data;
	}
	
	/**
	 * Paired with purchaseData. Both are set together from the same Purchase, so they always
	 * describe the same transaction.
	 */
	public void setDataSignature(String data){
		dataSignature = data;
	}
	
	public String getPurchaseData(){
		return purchaseData;
	}
	
	public String getDataSignature(){
		return dataSignature;
	}
	
}
