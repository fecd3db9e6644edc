/*
 * Exercises the message and buy web views through their static helpers on Robolectric. Most helper
 * calls are posted, so tests idle the main looper before asserting, and page loads arrive 50 ms
 * after the call, so those tests also idle for that long. WebViewClient and WebChromeClient
 * callbacks are called directly to check link handling, errors, back and forward state, and native
 * reports. drag sends touch events to check pull-to-refresh for both views.
 */
package org.cocos2dx.cpp;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.peldarix.serialindiana.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@Config(shadows = WebViewTest.ShadowPostWebView.class)
public class WebViewTest extends ActivityTestBase {
	private static final String URL = "http://127.0.0.1/msg";
	private static final String SERVER = "http://127.0.0.1/";

	/** Robolectric's WebView drops postUrl; this records it. */
	@Implements(WebView.class)
	public static class ShadowPostWebView extends ShadowWebView {
		String postedUrl;
		byte[] postedData;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			// Each call overwrites the last posted url and body.
			postedUrl = url;
			postedData = data;
		}
	}

	@Before
	public void loadUrlsByDefault() {
		// messageWebType is static, so it outlives the test that sets it.
		MyWebviewJniHelper.setMessageType(0);
	}

	private PullToRefreshWebView messageView() {
		MyWebviewJniHelper.initMessageWebView();
		idle();
		// The handler's view field is read only after idle, once the posted init has run.
		return MyWebviewJniHelper.mHandler.mPullRefreshWebView1;
	}

	private PullToRefreshWebView buyView() {
		BuyWebviewJniHelper.initWebView();
		idle();
		return BuyWebviewJniHelper.mHandler.mPullRefreshWebView;
	}

	private static WebViewClient client(WebView web) {
		return shadowOf(web).getWebViewClient();
	}

	private static View header(PullToRefreshWebView view) {
		// The header is reached as the parent of its text view.
		return (View) view.findViewById(R.id.pull_to_refresh_text).getParent();
	}

	/** Drags down by that many pull distances and releases. */
	private void drag(PullToRefreshWebView view, float pulls) {
		// Starts 10 px down and moves pulls × 60 dp further, so the pull distance equals pulls ×
		// the refresh distance. At density 1, pulls 1 gives 60 and meets the threshold exactly
		// because the check is >=, while 0.5 gives 30 and falls short.
		float dy = 10 + pulls * 60 * activity.getResources().getDisplayMetrics().density;
		// The web view is at scroll 0 and not refreshing, so the down event records its start Y
		// and arms the pull.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 5, dy, 0));
		// Releasing at the move's position makes the release distance equal the pull distance.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 5, dy, 0));
		idle();
	}

	@Test
	public void messageViewIsPlacedInFrameAtSetSize() {
		MyWebviewJniHelper.setMessageWebViewSize(10, 20, 300, 400);
		PullToRefreshWebView view = messageView();
		assertSame(activity.getCurFrameLayout(), view.getParent());
		// x and y become the left and top margins, and width and height go straight into the
		// layout params.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
		assertEquals(10, lp.leftMargin);
		assertEquals(20, lp.topMargin);
		assertEquals(300, lp.width);
		assertEquals(400, lp.height);
	}

	@Test
	public void openMessageUrlShowsDialogThenLoadsAfter50Ms() {
		WebView web = messageView().getRefreshableView();
		MyWebviewJniHelper.openMessageUrl(URL);
		idle();
		assertCalled("startLoadingTimer(10022)");
		// The loading dialog shows at once, but the URL is loaded only after 50 ms.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertNull(shadowOf(web).getLastLoadedUrl());
		idleFor(50);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		Dialog first = ShadowDialog.getLatestDialog();
		MyWebviewJniHelper.openMessageUrl(URL);
		idle();
		// Opening again closes the first dialog before showing another, so only one is on screen.
		assertFalse(first.isShowing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void postTypePostsStrDataAndReloadPostsAgain() {
		WebView web = messageView().getRefreshableView();
		MyWebviewJniHelper.setMessageType(2);
		MyWebviewJniHelper.openMessagePostUrl(URL, "a=1");
		idle();
		idleFor(50);
		ShadowPostWebView shadow = Shadow.extract(web);
		assertEquals(URL, shadow.postedUrl);
		// Type 2 posts the data as the UTF-8 form body str= followed by the data.
		assertEquals("str=a=1", new String(shadow.postedData, UTF_8));
		shadow.postedUrl = null;
		// Reload repeats the post rather than loading the URL.
		MyWebviewJniHelper.reloadMessage();
		idle();
		idleFor(50);
		assertEquals(URL, shadow.postedUrl);
	}

	@Test
	public void hiddenStateIsReportedAfterIdle() {
		messageView();
		MyWebviewJniHelper.setMessageWebViewHidden(true);
		idle();
		assertTrue(MyWebviewJniHelper.getMessageWebViewHidden());
		MyWebviewJniHelper.setMessageWebViewHidden(false);
		idle();
		assertFalse(MyWebviewJniHelper.getMessageWebViewHidden());
		buyView();
		BuyWebviewJniHelper.setWebViewHidden(true);
		idle();
		assertTrue(BuyWebviewJniHelper.getWebViewHidden());
	}

	@Test
	public void finishedPageIsReportedAndClosesDialog() {
		WebView web = messageView().getRefreshableView();
		MyWebviewJniHelper.openMessageUrl(URL);
		idle();
		// The callback is invoked directly, since Robolectric's WebView loads nothing.
		client(web).onPageFinished(web, URL);
		idle();
		assertCalled("webViewDidFinishLoad(10002)");
		assertCalled("stopLoadingTimer(10023)");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void loadingDialogShowsAndCloses() {
		messageView();
		MyWebviewJniHelper.setMessageWebViewLoading(1);
		idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		MyWebviewJniHelper.closeMessageWebViewLoading();
		idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sslErrorCancels() {
		WebView web = messageView().getRefreshableView();
		boolean[] cancelled = new boolean[1];
		// This handler only records cancel. The client must cancel even with a null SslError.
		client(web).onReceivedSslError(web, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
	}

	@Test
	public void linkOpensInBrowser() {
		WebView web = messageView().getRefreshableView();
		// Message-view links open in another app, and the client returns true. The second call
		// shows that a link no app resolves is also consumed without throwing.
		assertTrue(client(web).shouldOverrideUrlLoading(web, URL));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(URL, intent.getDataString());
		shadowOf(activity.getApplication()).checkActivities(true);
		assertTrue(client(web).shouldOverrideUrlLoading(web, "nohandler://x"));
	}

	@Test
	public void loadErrorShowsInlineNotice() {
		WebView web = messageView().getRefreshableView();
		client(web).onReceivedError(web, -2, "", URL);
		// A failed load is replaced by an inline data page, not by a URL load.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Information read failed!"));
	}

	@Test
	public void closeRemovesMessageViewFromFrame() {
		PullToRefreshWebView view = messageView();
		MyWebviewJniHelper.closeMessageWebView();
		idle();
		assertEquals(-1, activity.getCurFrameLayout().indexOfChild(view));
	}

	@Test
	public void payPageSavesWalletAndStaysInView() {
		WebView web = buyView().getRefreshableView();
		// Pay pages stay in the buy view (false) and tell native code to save the wallet.
		assertFalse(client(web).shouldOverrideUrlLoading(web, SERVER + "Pay/g"));
		assertCalled("saveMyWallet(10018)");
	}

	@Test
	public void continueAndReturnGoBackToMenus() {
		WebView web = buyView().getRefreshableView();
		// Continue and Return are consumed, and each sends native code back to a different menu.
		assertTrue(client(web).shouldOverrideUrlLoading(web, SERVER + "Continue"));
		assertCalled("backRecordMenu(10006)");
		assertTrue(client(web).shouldOverrideUrlLoading(web, SERVER + "Return"));
		assertCalled("backQTMenu(10005)");
	}

	@Test
	public void otherHostLoadsInBuyView() {
		WebView web = buyView().getRefreshableView();
		// Other hosts are not consumed, and the client also loads them itself 50 ms later.
		assertFalse(client(web).shouldOverrideUrlLoading(web, "http://example.com/x"));
		idle();
		idleFor(50);
		assertEquals("http://example.com/x", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void finishedPagesSetWhatBackAndForwardDo() {
		WebView web = buyView().getRefreshableView();
		ShadowWebView shadow = shadowOf(web);
		shadow.pushEntryToHistory(SERVER + "Pay/a");
		shadow.pushEntryToHistory(SERVER + "Pay/b");
		// History holds Pay/a, then Pay/b. Back follows the last finished page: after Pay/a, back
		// is refused and goBack does nothing. After Pay/b, it goes back once and forward is then
		// allowed.
		client(web).onPageFinished(web, SERVER + "Pay/a");
		assertFalse(BuyWebviewJniHelper.canGoBackForAndroid());
		BuyWebviewJniHelper.goBack();
		idle();
		assertEquals(0, shadow.getGoBackInvocations());
		client(web).onPageFinished(web, SERVER + "Pay/b");
		assertTrue(BuyWebviewJniHelper.canGoBackForAndroid());
		BuyWebviewJniHelper.goBack();
		idle();
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(BuyWebviewJniHelper.canGoForwardForAndroid());
		BuyWebviewJniHelper.goForward();
		idle();
		assertEquals(1, shadow.getGoForwardInvocations());
	}

	@Test
	public void pageResultsCloseAndGoBack() {
		// The page's JavaScript bridge is registered as local_obj. Calling its methods directly
		// acts as the page would.
		BuyWebviewHandler.InJavaScriptLocalObj page = (BuyWebviewHandler.InJavaScriptLocalObj)
				shadowOf(buyView().getRefreshableView()).getJavascriptInterface("local_obj");
		// A success title closes with 4, and a fail result found in the source closes with 5.
		// getPayData keeps the data that the upmp.submitted title later passes to native code,
		// after idle, together with a getPayData read.
		page.showTitle("success");
		assertCalled("closeWebViewAndBack(4, 10008)");
		page.showSource("<a href='/r?result=fail'></a>");
		assertCalled("closeWebViewAndBack(5, 10008)");
		page.getPayData("order=1");
		page.showTitle("upmp.submitted");
		idle();
		assertCalled("getPayDataAndModeFromString(order=1, 10009)");
		assertCalled("getPayData(10010)");
		page.showTitle("RequestFail");
		assertCalled("setIsTJSuccess(false, 10007)");
	}

	@Test
	public void closeBuyViewIsReported() {
		buyView();
		BuyWebviewJniHelper.closeWebView();
		idle();
		assertCalled("closeWebViewComplete(100030)");
	}

	@Test
	public void htmlTypeLoadsHtml() {
		WebView web = buyView().getRefreshableView();
		// Type 1 makes openHtmlUrl load the string as data instead of as a URL.
		BuyWebviewJniHelper.setType(1);
		BuyWebviewJniHelper.openHtmlUrl("<p>hi</p>");
		idle();
		idleFor(50);
		assertEquals("<p>hi</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void longDragRefreshesThroughOwnHandler() {
		PullToRefreshWebView message = messageView();
		drag(message, 1);
		// The reload through the message handler leaves isFresh set and the header showing,
		// because no load reaches 100% progress here.
		assertTrue(message.isFresh);
		assertEquals(View.VISIBLE, header(message).getVisibility());
		PullToRefreshWebView buy = buyView();
		drag(buy, 1);
		// The buy view's type is 0, so its refresh goes through BuyWebviewJniHelper's handler.
		assertTrue(buy.isFresh);
	}

	@Test
	public void shortDragDoesNotRefresh() {
		PullToRefreshWebView message = messageView();
		// Half the distance hides the header on release and reloads nothing.
		drag(message, 0.5f);
		assertFalse(message.isFresh);
		assertEquals(View.GONE, header(message).getVisibility());
	}

	@Test
	public void finishedProgressHidesHeader() {
		PullToRefreshWebView message = messageView();
		MyWebviewJniHelper.setMessageWebViewLoading(2);
		idle();
		assertEquals(View.VISIBLE, header(message).getVisibility());
		WebView web = message.getRefreshableView();
		// Progress 100 is the only value that clears isFresh and hides the header.
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
		assertFalse(message.isFresh);
		assertEquals(View.GONE, header(message).getVisibility());
	}
}
