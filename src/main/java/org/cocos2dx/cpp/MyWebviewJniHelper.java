/*
 * Static bridge for native code: each static method forwards to the one MyWebviewHandler made in
 * the constructor, and the native methods carry load and timer events back. The constructor must
 * run before any call, since the methods use mHandler without checking it.
 */
package org.cocos2dx.cpp;

public class MyWebviewJniHelper {
    public static MyWebviewHandler mHandler = null;

    /**
     * Constructing another helper replaces the shared handler; messages already queued on the old
     * one stay on it.
     */
    MyWebviewJniHelper(AppActivity activity) {
        mHandler = new MyWebviewHandler(activity);

    }
	public static void setMessageWebViewSize(final int x, final int y, final int width, final int height) {

		mHandler.setMessageWebViewSize(x,y,width,height);

	}

    
    public static void initMessageWebView()
    {
        mHandler.initMessageWebView();
    }
	public static void setMessageWebViewHidden(boolean isHidden) {

		mHandler.setMessageWebViewHidden(isHidden);
	}
    public static boolean getMessageWebViewHidden()
    {
        return mHandler.getMessageWebViewHidden();
    }

	public static void openMessageUrl(String url) {
		mHandler.openMessageUrl(url);

	}

	public static void openMessagePostUrl(String url, String postData) {
		mHandler.openMessagePostUrl(url,postData);

	}

	public static void closeMessageWebView() {
		mHandler.closeMessageWebView();
	}

	public static void setMessageWebViewLoading(int type)
	{
		mHandler.setMessageWebViewLoading(type);
	}

	public static void reloadMessage(){
		mHandler.reloadMessage();
	}

	public static void setMessageType(int type){
		mHandler.setMessageType(type);
	}

	public static void closeMessageWebViewLoading()
	{
		mHandler.closeMessageWebViewLoading();
	}
	/**
	 * Implemented in native code; the handler passes a fixed integer to each.
	 */
	static public native	void	startLoadingTimer(int what);
	static public native	void	stopLoadingTimer(int what);

	static public native	void	webViewDidStartLoad(int what);
	static public native	void	webViewDidFinishLoad(int what);

	/**
	 * Removes queued messages for codes 0 to 8 and the pending load runnable; it leaves the view
	 * and any dialog in place.
	 */
	public void exitThread() {
		if (mHandler != null) {
			// 先清空所有handler
			for (int i = 0; i <= 8; i++) {
				if (mHandler.hasMessages(i)) {
					mHandler.removeMessages(i);
				}
				mHandler.removeCallbacks(mHandler.mMessageWebViewThread);
			}

		}
	}
}
