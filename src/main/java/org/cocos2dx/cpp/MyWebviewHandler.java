/*
 * Runs an embedded pull-to-refresh web view on the activity's thread by turning calls from the
 * static bridge into Handler messages. The setter methods store geometry, URLs, post data or flags
 * in static fields and then send a message code, and handleMessage reads those fields when the
 * message arrives. Init must follow setMessageWebViewSize, since it reads the stored rectangle,
 * and must precede any load, because the load runnable does nothing while mMessageWebView is null.
 * Progress shows either as the pull view's own indicator or as a ProgressDialog, chosen by
 * loadingType, and page start and finish events are reported to native code through
 * MyWebviewJniHelper.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

import org.apache.http.util.EncodingUtils;

public class MyWebviewHandler extends Handler {

	/**
	 * When true, the methods below log positions, URLs and, through showSource, the page's full
	 * markup; it gates logging only.
	 */
	public static boolean debug = false;

	private static final String TAG = "com.example.webapp.MyWebviewHandler";

	/**
	 * These codes run from 0 to 8, and exitThread clears exactly that range, so a new code above 8
	 * needs that loop widened. WEBVIEW_UPPAY and WEBVIEW_RESIZE change nothing.
	 */
	public static final int WEBVIEW_INIT = 0;
	public static final int WEBVIEW_HIDDEN = 1;
	public static final int WEBVIEW_LOAD = 2;
	public static final int WEBVIEW_CLOSE = 3;
	public static final int WEBVIEW_RESIZE = 4;
	public static final int WEBVIEW_LOADING1 = 5;
	public static final int WEBVIEW_UPPAY = 6;
	public static final int WEBVIEW_LOADING2_SHOW = 7;
	public static final int WEBVIEW_LOADING2_CLOSE = 8;

	/**
	 * Rectangle in pixels inside the parent FrameLayout, written by setMessageWebViewSize and read
	 * only when WEBVIEW_INIT runs, so changing it later does not move an existing view.
	 */
	public static int msgWebView_X = 0;
	public static int msgWebView_Y = 0;
	public static int msgWebView_width = 0;
	public static int msgWebView_height = 0;

	/**
	 * Requested hidden state, stored before WEBVIEW_HIDDEN is sent so the message applies the
	 * latest value.
	 */
	public static boolean isSaveHidden1 = false;

	/**
	 * Request parameters read by mMessageWebViewThread, where messageWebType picks one: 1 loads
	 * out_message_htmlUrl as inline HTML, 2 posts out_message_postData to out_message_postUrl, and
	 * any other value loads out_message_url.
	 */
	public static String out_message_url = "";
	public static String out_message_postUrl = "";
	public static String out_message_postData = "";
	public static String out_message_htmlUrl = "";
	public static int messageWebType = 0;

	/**
	 * 1 means the ProgressDialog is in use and onPageFinished closes it through
	 * closeMessageWebViewLoading; any other value means the pull view's indicator.
	 */
	public static int loadingType = 0;

	WebView mMessageWebView;
	PullToRefreshWebView mPullRefreshWebView1;

	/**
	 * The activity is held weakly; each branch below calls get() and uses the result directly.
	 */
	private WeakReference<AppActivity> mActivity;

	public	ProgressDialog	myLoadingDialog = null;
	public MyWebviewHandler(AppActivity activity) {
		mActivity = new WeakReference<AppActivity>(activity);
	}

	@Override
	public void handleMessage(Message msg) {

		// A Handler runs on its Looper's thread, and if that thread is interrupted the message is
		// dropped.
		if (Thread.currentThread().isInterrupted()) {
			return;
		}

		switch (msg.what) {
			case WEBVIEW_INIT: {

				if (debug) {
					Log.w(TAG, "webView:(X == " + msgWebView_X + "|Y == "
							+ msgWebView_Y + "|W == " + msgWebView_width + "|H == "
							+ msgWebView_height + ")");
				}

				messageWebViewInit(msgWebView_X, msgWebView_Y, msgWebView_width,
						msgWebView_height);

				break;
			}
			case WEBVIEW_HIDDEN: {

				if (mPullRefreshWebView1 != null) {
					// INVISIBLE keeps the view's layout space, and getMessageWebViewHidden checks
					// for exactly INVISIBLE.
					if (isSaveHidden1 == true) {
						if (debug) {
							Log.d(TAG, "webView 隐藏");
						}
						mPullRefreshWebView1.setVisibility(View.INVISIBLE);
					} else {
						if (debug) {
							Log.d(TAG, "webView 显示");
						}
						mPullRefreshWebView1.setVisibility(View.VISIBLE);
					}

					// Focus returns to the GL surface after toggling, so key input goes back to
					// the game.
					AppActivity theActivity = mActivity.get();
					theActivity.getCurGlSurfaceView().requestFocus();
				}

				break;
			}
			case WEBVIEW_LOAD: {
				// The load is deferred 50 ms through the shared runnable, which lets WEBVIEW_CLOSE
				// cancel it with removeCallbacks; a loading message sent just before by
				// setMessageWebViewLoading is handled first because messages run in send order.
				postDelayed(mMessageWebViewThread, 50);

				break;
			}
			case WEBVIEW_CLOSE: {
				if (mPullRefreshWebView1 != null) {

					AppActivity theActivity = mActivity.get();

					// Closing the dialog also calls stopLoadingTimer if a dialog was showing.
					closeMessageSystemProgressDialog();

					FrameLayout layout = theActivity.getCurFrameLayout();

					layout.removeView(mPullRefreshWebView1);

					// Both fields are nulled after destroy, so later LOAD, LOADING1 and HIDDEN
					// messages do nothing until the next WEBVIEW_INIT.
					mMessageWebView.destroy();
					mMessageWebView = null;
					mPullRefreshWebView1 = null;
					removeCallbacks(mMessageWebViewThread);

					theActivity.getCurGlSurfaceView().requestFocus();
				}

				break;
			}
			case WEBVIEW_RESIZE: {

				break;
			}
			case WEBVIEW_LOADING1: {
				if (mPullRefreshWebView1 != null) {
					mPullRefreshWebView1.isFresh = true;
					mPullRefreshWebView1.setLoading();
				}
				break;
			}
			case WEBVIEW_LOADING2_SHOW: {
				showMessageSystemProgressDialog();
				break;
			}
			case WEBVIEW_LOADING2_CLOSE: {
				closeMessageSystemProgressDialog();
				break;
			}

		}
	}

	/**
	 * Set when shouldOverrideUrlLoading hands a link to the system browser; the next onPageStarted
	 * skips its work and resets it, and onPageFinished skips its work while it is still true.
	 */
	boolean isRedirected = false;

	@SuppressLint("SetJavaScriptEnabled")
	public void messageWebViewInit(final int x, final int y, final int width, final int height) {
		if (debug) {
			Log.w(TAG, "======messageWebViewInit=======");
		}
		AppActivity theActivity = mActivity.get();

		// Each call builds a new view and overwrites both fields, and WEBVIEW_CLOSE removes only
		// the one they hold at that time.
		mPullRefreshWebView1 = new PullToRefreshWebView(theActivity);
		mPullRefreshWebView1.type = 1;

		mMessageWebView = mPullRefreshWebView1.getRefreshableView();

		/** 各种设置 */
		WebSettings set;
		set = mMessageWebView.getSettings();
		set.setUseWideViewPort(true);
		set.setLoadWithOverviewMode(true);
		// 设置JS可以directly访问Android
		set.setJavaScriptEnabled(true);
		// 数据缓存模式
		set.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mMessageWebView.setBackgroundColor(Color.TRANSPARENT);
		mMessageWebView.requestFocus();
		mMessageWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// Exposes showSource to page scripts as window.local_obj; onPageFinished calls it with the
		// page markup.
		mMessageWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

		// The activity receives download requests, so it must implement DownloadListener.
		mMessageWebView.setDownloadListener(theActivity);

		mMessageWebView.setWebViewClient(new WebViewClient() {

			// 页面内的链接交给系统浏览器打开
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				if (debug) {
					Log.w(TAG,"url ==shouldOverrideUrlLoading=== " + url);
				}

				// Every link the page navigates to goes to an external ACTION_VIEW intent, and
				// returning true keeps the WebView on its current page.
				isRedirected = true;
				openInterUrl(url);
				return true;

			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (debug) {
					Log.w("messageWebView","url ===onPageStarted== " + url);
				}

				// Native code is told that loading began on every page start, including the one
				// that follows a redirect.
				MyWebviewJniHelper.webViewDidStartLoad(10001);

					if (isRedirected == false) {
						// isLoadMessage turns this page start into a fresh load of
						// out_message_url; it is cleared first so the page start caused by that
						// load does not repeat it.
						if (mPullRefreshWebView1.isLoadMessage == true) {
							mPullRefreshWebView1.isLoadMessage = false;
							openMessageUrl(out_message_url);
						}
						super.onPageStarted(view, url, favicon);
					}
					isRedirected = false;

			}



			public void onPageFinished(WebView view, String url) {
				if (debug) {
					Log.w("messageWebView","url ===onPageFinished== " + url);
				}
				MyWebviewJniHelper.webViewDidFinishLoad(10002);
				{
					// With loadingType 1 this resets the type and queues WEBVIEW_LOADING2_CLOSE;
					// the direct close below dismisses the dialog now, and the queued close then
					// finds it null.
					if (loadingType == 1){
						closeMessageWebViewLoading();
					}
                    if (isRedirected == false) {
                    Log.w(TAG, "11111111111111");
                    mPullRefreshWebView1.setBackgroundColor(Color.TRANSPARENT);
                    closeMessageSystemProgressDialog();
                    // Injected script passes the html element's inner markup to
                    // local_obj.showSource, which only logs it in debug mode.
                    view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    super.onPageFinished(view, url);
			}
			    }
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

				// On a load error the WebView's content is replaced with a fixed message page
				// loaded as inline UTF-8 HTML.
				String errorHtml = "<html><body><div style=\"margin: 0 auto; text-align: center\">" + "<span style=\"color: Black; font-size: 24pt\">" +
                        "Information read failed!" +
						"</span></div></body></html>";

                String mimeType = "text/html";
                String encoding = "utf-8";
				view.loadDataWithBaseURL(null, errorHtml, mimeType, encoding, null);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling makes the WebView stop loading any page whose certificate check
				// failed.
				handler.cancel();

			}

		});

		// Touches give the WebView focus so key events reach it; returning false lets the WebView
		// still handle the touch itself.
		mMessageWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				mMessageWebView.requestFocus();
				return false;
			}
		});

		mMessageWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// A BACK press is consumed unless another key down is already recorded; other key
				// downs set isKeyDown and the next key up clears it. Example: BACK alone is
				// swallowed, but holding another key and then pressing BACK lets BACK through.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// 未记录按下状态时拦截返回键
					if (!isKeyDown && keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						isKeyDown = true;
					}
				}

				if (event.getAction() == KeyEvent.ACTION_UP) {
					isKeyDown = false;
				}
				return false;
			}
		});

		FrameLayout layout = theActivity.getCurFrameLayout();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		// The explicit size overrides the WRAP_CONTENT given to the constructor, and x and y
		// become left and top margins, an offset from the layout's top-left corner.
		params.width = width;
		params.height = height;

		params.leftMargin = x;
		params.topMargin = y;

		layout.addView(mPullRefreshWebView1, params);
	}

	/**
	 * Stores the rectangle only; it takes effect at the next WEBVIEW_INIT.
	 */
	public void setMessageWebViewSize(final int x, final int y, final int width, final int height) {

		msgWebView_X = x;
		msgWebView_Y = y;
		msgWebView_width = width;
		msgWebView_height = height;

		if (debug) {
			Log.d("waterMargin", "message_webView_X ==== " + msgWebView_X);
			Log.d("waterMargin", "message_webView_Y ==== " + msgWebView_Y);
			Log.d("waterMargin", "message_webView_width ==== " + msgWebView_width);
			Log.d("waterMargin", "message_webView_height ==== " + msgWebView_height);
		}

	}

	/**
	 * A single instance shared by WEBVIEW_LOAD, WEBVIEW_CLOSE and exitThread, which cancel it by
	 * identity.
	 */
	Runnable mMessageWebViewThread = new Runnable() {

		public void run() {

			if (mMessageWebView != null) {
				if (messageWebType == 1) {
					mMessageWebView.loadDataWithBaseURL(null, out_message_htmlUrl, "text/html", "utf-8", null);
				} else if (messageWebType == 2) {
					// The data is sent as given after the "str=" prefix, as UTF-8 bytes.
					String postData = "str=" + out_message_postData;
					mMessageWebView.postUrl(out_message_postUrl, EncodingUtils.getBytes(postData, "UTF-8"));
				} else {
					mMessageWebView.loadUrl(out_message_url);
				}
			}
		}
	};

	public void showMessageSystemProgressDialog()
	{
		// Any earlier dialog is closed first, which also calls stopLoadingTimer, so two shows in a
		// row still pair each start with one stop.
		closeMessageSystemProgressDialog();
		myLoadingDialog = ProgressDialog.show(mActivity.get(), "", "loading...");
		MyWebviewJniHelper.startLoadingTimer(10022);
	}
	public void closeMessageSystemProgressDialog()
	{
		// After a close the field is null, so a second call does nothing and sends no extra
		// stopLoadingTimer.
		if(myLoadingDialog!=null)
		{
			MyWebviewJniHelper.stopLoadingTimer(10023);
			myLoadingDialog.dismiss();
			myLoadingDialog = null;
		}
	}
	public void openInterUrl(String url) {
		AppActivity theActivity = mActivity.get();
		Uri uri = Uri.parse(url);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		// If no app can handle the URI, the exception is printed and the link is ignored.
		try {
			theActivity.startActivity(it);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public void openMessageUrl(String url) {
		if (debug) {
			Log.w(TAG,"WebView====openMessageUrl=====");
		}
		out_message_url = url;
		if (debug) {
			Log.w(TAG,"WebView==out_message_url====openMessageUrl====="
					+ out_message_url);
		}

		// Type 1 queues the dialog before the load, so it is shown before the load is scheduled.
		setMessageWebViewLoading(1);

		sendEmptyMessage(WEBVIEW_LOAD);

	}

	public void openMessagePostUrl(String url, String postData) {
		if (debug) {
			Log.w(TAG,"WebView====openMessagePostUrl=====");
		}
		out_message_postUrl = url;
		out_message_postData = postData;
		if (debug) {
			Log.w(TAG,"WebView==out_postUrl====openMessagePostUrl====="
					+ out_message_postUrl);
			Log.w(TAG,"WebView==out_postData====openMessagePostUrl====="
					+ out_message_postData);
		}

		setMessageWebViewLoading(1);

		sendEmptyMessage(WEBVIEW_LOAD);
	}
	/**
	 * Only 1 selects the ProgressDialog; 0, 2 or any other value shows the pull view's indicator.
	 */
	public void setMessageWebViewLoading(int type)
	{
		if (debug) {
			Log.w(TAG, "WebView===setMessageWebViewLoading===");
		}
		loadingType = type;
		if(type == 1)
		{
			sendEmptyMessage(WEBVIEW_LOADING2_SHOW);
		}else{
			sendEmptyMessage(WEBVIEW_LOADING1);
		}
	}

	public void closeMessageWebViewLoading()
	{
		loadingType = 0;
		sendEmptyMessage(WEBVIEW_LOADING2_CLOSE);
	}

	/**
	 * Same steps as reloadMessage: the pull indicator, then a re-run of the last load from the
	 * stored fields and messageWebType.
	 */
	public void messageReload()
	{
		setMessageWebViewLoading(2);
		sendEmptyMessage(WEBVIEW_LOAD);
	}

	public void initMessageWebView() {
		sendEmptyMessage(WEBVIEW_INIT);
	}

	public void setMessageWebViewHidden(boolean isHidden) {

		if (debug) {
			Log.w(TAG, "setMessageWebViewHidden == isHidden == " + isHidden);
		}
		isSaveHidden1 = isHidden;
		sendEmptyMessage(WEBVIEW_HIDDEN);
	}

	/**
	 * Reads the view directly rather than through a message, so it reports the state as of the
	 * last handled WEBVIEW_HIDDEN, not a pending one; GONE reads as not hidden, and a view from
	 * WEBVIEW_INIT must exist.
	 */
	public boolean getMessageWebViewHidden() {
		if (debug) {
			Log.w(TAG, "getWebViewHidden");
		}

		boolean isHidden = false;

		if (mPullRefreshWebView1.getVisibility() == View.INVISIBLE) {
			isHidden = true;
		} else if (mPullRefreshWebView1.getVisibility() == View.VISIBLE) {
			isHidden = false;
		}

		return isHidden;
	}

	public void closeMessageWebView() {

		if (debug) {
			Log.w(TAG,"WebView===closeMessageWebView===");
		}

		sendEmptyMessage(WEBVIEW_CLOSE);
	}

	boolean isKeyDown = false;

	/**
	 * Read when mMessageWebViewThread runs, so it must be set before the load message is handled.
	 */
	public void setMessageType(int type) {
		messageWebType = type;
	}

	public void reloadMessage()
	{

		setMessageWebViewLoading(2);

		sendEmptyMessage(WEBVIEW_LOAD);
	}


	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			if (debug) {
				Log.d(TAG, "HTML=" + html);
			}
		}
	}



}
