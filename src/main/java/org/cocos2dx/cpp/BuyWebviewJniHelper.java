/*
 * Gives native code static calls for the buy web view, and declares the native callbacks that Java
 * reports back through. Each Java entry point forwards straight to the BuyWebviewHandler in
 * mHandler. Every new instance replaces that handler, so the latest one serves all calls. Three of
 * the native methods return a String that native code supplies, and the rest only notify.
 */
package org.cocos2dx.cpp;

/**
 * Static entry points for native code on the buy web view. mHandler is set only by the
 * constructor, so one instance must exist before any call.
 */
public class BuyWebviewJniHelper {
	/**
	 * It is public and static so other classes can reach the handler directly.
	 * PullToRefreshWebView calls its reload when a pull is released far enough.
	 */
	public static BuyWebviewHandler mHandler = null;

	BuyWebviewJniHelper(AppActivity activity) {
		mHandler = new BuyWebviewHandler(activity);
	}

	public static void setWebViewSize(int x, int y, int width, int height) {
		mHandler.setWebViewSize(x, y, width, height);
	}

	public static void initWebView() {
		mHandler.initWebView();
	}

	public static void setWebViewHidden(boolean isHidden) {
		mHandler.setWebViewHidden(isHidden);
	}

	/**
	 * WebViewTest reads this only after the main looper has run the posted change.
	 */
	public static boolean getWebViewHidden() {
		return mHandler.getWebViewHidden();
	}

	public static void setType(int type) {
		mHandler.setType(type);
	}

	public static void openUrl(String url) {
		mHandler.openUrl(url);
	}

	public static void openPostUrl(String url, String data) {
		mHandler.openPostUrl(url, data);
	}

	public static void openHtmlUrl(String html) {
		mHandler.openHtmlUrl(html);
	}

	public static void setWebViewLoading(int type) {
		mHandler.setWebViewLoading(type);
	}

	public static void closeWebViewLoading() {
		mHandler.closeWebViewLoading();
	}

	public static void reload() {
		mHandler.reload();
	}

	public static void closeWebView() {
		mHandler.closeWebView();
	}

	public static void goBack() {
		mHandler.goBack();
	}

	public static void goForward() {
		mHandler.goForward();
	}

	/**
	 * WebViewTest shows these answers follow the last finished page, not only the WebView's
	 * history.
	 */
	public static boolean canGoBackForAndroid() {
		return mHandler.canGoBackForAndroid();
	}

	public static boolean canGoForwardForAndroid() {
		return mHandler.canGoForwardForAndroid();
	}

	/**
	 * Implemented in native code. The int is handed back unchanged.
	 */
	static public native	void	closeWebViewComplete(int what);
	static public native	String	getServerIP(int what);
	static public native	void	saveMyWallet(int what);
	static public native	void	setIsStartBuy(boolean isStart, int what);
	static public native	void	backRecordMenu(int what);
	static public native	void	backQTMenu(int what);
	static public native	void	webViewDidStartLoad(int what);
	static public native	void	webViewDidFinishLoad(int what);
	static public native	void	setWebViewEnable(boolean isEnable, int what);
	static public native	void	updateButtons(int what);
	static public native	void	getPayDataAndModeFromString(String dataStr, int what);
	static public native	void	closeWebViewAndBack(int type, int what);
	static public native	void	setIsTJSuccess(boolean isSuccess, int what);
	static public native	String	getPayData(int what);
	static public native	String	getPayMode(int what);
	static public native	void	startLoadingTimer(int what);
	static public native	void	stopLoadingTimer(int what);
}
