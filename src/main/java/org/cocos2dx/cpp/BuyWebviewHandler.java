/*
 * Builds, loads, shows, hides and tears down a pull-to-refresh WebView overlay on the activity's
 * frame layout, with all view work driven by messages to this handler. The public methods store
 * their request in fields (geometry, URL, post data, HTML, loading type) and then post a message,
 * and handleMessage does the view work on this handler's looper. The WebViewClient matches each
 * URL against the server IP from BuyWebviewJniHelper to decide whether to intercept it and to
 * update purchase state. After each page finishes, injected JavaScript calls back into
 * InJavaScriptLocalObj with the pay field, the page title and the page source. Call setWebViewSize
 * before initWebView and setType before an open call; closeWebView releases the view, and load
 * messages do nothing while no WebView exists.
 */
package org.cocos2dx.cpp;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public class BuyWebviewHandler extends Handler {
    private static final String TAG = "com.peldarix.serialindiana.BuyWebviewHandler";
    /**
     * Static, so one switch gates every Log call in all instances.
     */
    public static boolean debug = false;
    /**
     * Message codes handled by handleMessage. LOADING1 shows the pull-to-refresh indicator and
     * LOADING2_SHOW/CLOSE drive the system progress dialog; RESIZE has an empty case.
     */
    public static final int HANDLER_WEB_INIT = 0;
    public static final int HANDLER_WEB_HIDDEN = 1;
    public static final int HANDLER_WEB_LOAD = 2;
    public static final int HANDLER_WEB_CLOSE = 3;
    public static final int HANDLER_WEB_RESIZE = 4;
    public static final int HANDLER_WEB_LOADING1 = 5;
    public static final int HANDLER_WEB_UPPAY = 6;
    public static final int HANDLER_WEB_LOADING2_SHOW = 7;
    public static final int HANDLER_WEB_LOADING2_CLOSE = 8;
    public static final int HANDLER_WEB_GOBACK = 9;
    public static final int HANDLER_WEB_GOFORWARD = 10;
    PullToRefreshWebView mPullRefreshWebView;
    WebView mWebView;
    /**
     * A weak reference, so the handler does not keep the activity reachable; each use fetches it
     * again with get().
     */
    private WeakReference<AppActivity> mActivity;
    /**
     * Geometry read only when HANDLER_WEB_INIT is handled, so setWebViewSize must run before
     * initWebView. Left at zero, the view is added with zero width and height.
     */
    public int webView_X = 0;
    public int webView_Y = 0;
    public int webView_width = 0;
    public int webView_height = 0;

    public ProgressDialog myLoadingDialog = null;
    public int loadingType = 0;//loading的类型，0为无，1为system，2为自定义
    /**
     * True while a key press has passed the key listener's ACTION_DOWN check; cleared on any
     * ACTION_UP.
     */
    boolean isKeyDown = false;
    /**
     * Also overwritten in onPageStarted, so it holds the page last started as well as the one last
     * requested.
     */
    public String out_url = "";
    public int webType = 0;//0为url，1为HtmlUrl，2为postUrl
    public boolean isCanBack = false;
    public boolean isCanPay = false;
    public boolean isSaveHidden = false;
    public String out_postUrl = "";
    public String out_postData = "";
    public String out_htmlUrl = "";

    /**
     * Stops a second dialog and a second loading timer from starting while one is already showing.
     */
    public boolean isShowSystemLoading = false;
    public BuyWebviewHandler(AppActivity activity) {
        mActivity = new WeakReference<AppActivity>(activity);
    }
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case HANDLER_WEB_INIT: {
                webViewInit(webView_X,webView_Y,webView_width,webView_height);
            }
            break;
            case HANDLER_WEB_HIDDEN: {
                if (mPullRefreshWebView != null) {
                    // isSaveHidden is written by setWebViewHidden before it posts this message, so
                    // the value current at dispatch wins if several calls queue up.
                    if (isSaveHidden) {
                        if (debug)
                            Log.d(TAG, "webView 隐藏");
                        mPullRefreshWebView.setVisibility(View.INVISIBLE);


                    } else {
                        if (debug)
                            Log.d(TAG, "webView 显示");
                        mPullRefreshWebView.setVisibility(View.VISIBLE);

                    }
                    AppActivity theActivity = mActivity.get();
                    // Gives focus back to the GL surface after the visibility change, so game
                    // input keeps working.
                    theActivity.getCurGlSurfaceView().requestFocus();

                }

            }
            break;
            case HANDLER_WEB_LOAD: {
                // The load runs 50 ms later as a posted Runnable; HANDLER_WEB_CLOSE removes it, so
                // closing within that window cancels the load.
                postDelayed(mWebViewThread, 50);
            }
            break;
       
            case HANDLER_WEB_CLOSE: {
                if (mPullRefreshWebView != null) {
                	AppActivity theActivity = mActivity.get();
                	// The dialog is dismissed before the view is removed, so no loading dialog
                	// outlives the WebView.
                	closeSystemProgressDialog();
                    FrameLayout layout = theActivity.getCurFrameLayout();
                    layout.removeView(mPullRefreshWebView);
                    // After destroy, both references are nulled; later GOBACK, GOFORWARD, LOADING1
                    // and load runs check for null and do nothing.
                    mWebView.destroy();
                    mWebView= null;
                    mPullRefreshWebView = null;

                    removeCallbacks(mWebViewThread);
                    theActivity.getCurGlSurfaceView().requestFocus();
                    // Tells the native side the close finished; it is reached only when a view
                    // existed.
                    BuyWebviewJniHelper.closeWebViewComplete(100030);
                }
                }
            break;
            case HANDLER_WEB_LOADING1:
            {
                if (mPullRefreshWebView != null) {
                    // isFresh is set before setLoading on the pull-to-refresh view.
                    mPullRefreshWebView.isFresh = true;
                    mPullRefreshWebView.setLoading();
                }
            }
            break;
            case HANDLER_WEB_LOADING2_SHOW:
            {
                showSystemProgressDialog();

            }
            break;
            case HANDLER_WEB_LOADING2_CLOSE:
            {
                closeSystemProgressDialog();

            }
            break;
            case HANDLER_WEB_UPPAY:{
                startUpPay();
            }
            break;
            case HANDLER_WEB_GOBACK:
            {
                // Needs both WebView history and isCanBack, which onPageFinished clears on the
                // server's "/Pay/a" pages.
                if (mWebView != null && mWebView.canGoBack() && isCanBack == true)
                    mWebView.goBack();
            }
            break;
            case HANDLER_WEB_GOFORWARD:
            {
                if (mWebView != null && mWebView.canGoForward())
                    mWebView.goForward();
            }
            break;
            case HANDLER_WEB_RESIZE: {
            }
            break;
        }
    }
    @SuppressLint("SetJavaScriptEnabled")
    public void webViewInit(int x,int y,int width,int height) {
    	if (debug)
            Log.w(TAG, "======webViewInit=======");
    	
    	final AppActivity theActivity = mActivity.get();
        mPullRefreshWebView = new PullToRefreshWebView(theActivity);
        mPullRefreshWebView.type = 0;
        mWebView = mPullRefreshWebView.getRefreshableView();
        WebSettings innerWebSettings = mWebView.getSettings();
        innerWebSettings.setUseWideViewPort(true);
        innerWebSettings.setLoadWithOverviewMode(true);
        innerWebSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each load fetch from the network, so server pay pages are always
        // current.
        innerWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        mWebView.requestFocus();
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The name "local_obj" must match the window.local_obj calls injected in onPageFinished.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setDownloadListener(theActivity);
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true stops the WebView's own navigation. For example, a server URL with
            // "Return" returns true and goes back to the QT menu, and one with "/Pay/d" saves the
            // wallet and returns false so the page loads. A URL off the server also calls loadurl,
            // which can post a separate load of the same URL.
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                boolean ret = false;
                if(debug)
                    Log.w(TAG, "url ==shouldOverrideUrlLoading=== " + url);
                String ip = BuyWebviewJniHelper.getServerIP(10001);
                if(debug)
                    Log.w(TAG, "ip ==shouldOverrideUrlLoading=== " + ip);
                // A plain substring test, so the IP may appear anywhere in the URL, query
                // included.
                if(url.contains(ip)){
                	if(url.contains("/Pay/g") || url.contains("/Pay/d") || url.contains("/Pay/f")){
                		BuyWebviewJniHelper.saveMyWallet(10018);
                		ret = false;
                		if(debug)
                		Log.w(TAG, "444444444");
                	}
                	else{
                    // The buy flag is set first and then cleared again in the Continue and Return
                    // branches, which end the flow and return to a menu.
                    BuyWebviewJniHelper.setIsStartBuy(true, 10004);
                    if(url.contains("Continue")){
                    	ret =  true;
                    	BuyWebviewJniHelper.setIsStartBuy(false, 10004);
                    	BuyWebviewJniHelper.backRecordMenu(10006);
                    }
                    else if(url.contains("Return")){
                    	ret =  true;
                    	BuyWebviewJniHelper.setIsStartBuy(false, 10004);
                    	BuyWebviewJniHelper.backQTMenu(10005);
                    }
                    else{
                    	if(debug)
                        Log.w(TAG, "11111111111");
                    	ret =  false;
                    }
                    
                	}
                }
                else{
                	if(debug)
                    Log.w(TAG, "2222222222");
                	loadurl(view,url);
                	ret =  false;
                }
                return  ret;
            }


            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (debug)
                    Log.w("", "url ===onPageStarted== " + url);
                out_url = url;
                BuyWebviewJniHelper.webViewDidStartLoad(10001);
                // Native controls stay disabled while a page loads and are enabled again in
                // onPageFinished.
                BuyWebviewJniHelper.setWebViewEnable(false, 10003);
                BuyWebviewJniHelper.updateButtons(10012);
                        
                super.onPageStarted(view, url, favicon);
            }


            public void onPageFinished(WebView view, String url)
            {
                if (debug)
                    Log.w("", "url ===onPageFinished== " + url);
                BuyWebviewJniHelper.webViewDidFinishLoad(10002);
                if(loadingType == 1)
                    closeWebViewLoading();
                mPullRefreshWebView.setBackgroundColor(Color.TRANSPARENT);
                String ip = BuyWebviewJniHelper.getServerIP(10001);
                if(debug)
                    Log.w(TAG, "ip ===onPageFinished== " + ip);
                // The server's "/Pay/a" page turns back navigation off, and every other page turns
                // it on. isCanPay is set to false only on server URLs and is left as it was
                // otherwise.
                if(url.contains(ip)){
                    if(url.contains("/Pay/a")){
                        isCanBack = false;
                        isCanPay = false;
                    }
                    else{
                        isCanBack = true;
                        isCanPay = false;
                    }

                }
                else{
                    isCanBack = true;
                }
                if(debug)
                    Log.w(TAG, "isCanBack == " + isCanBack);
                BuyWebviewJniHelper.setWebViewEnable(true, 10003);
                BuyWebviewJniHelper.updateButtons(10012);
                // With back navigation allowed, the buy flag ends up false only on server "/Pay/d"
                // or "/Pay/f" pages and true everywhere else.
                if(isCanBack)
                {
                    if(url.contains(ip)){
                        if(url.contains("/Pay/d") || url.contains("/Pay/f"))
                            BuyWebviewJniHelper.setIsStartBuy(false, 10004);
                        else
                            BuyWebviewJniHelper.setIsStartBuy(true, 10004);
                    }
                    else
                        BuyWebviewJniHelper.setIsStartBuy(true, 10004);
                }
                // If no element named "pay" exists, reading .value on undefined throws in the
                // page, and getPayData is not called; the two later scripts still run as separate
                // loads.
                view.loadUrl("javascript:window.local_obj.getPayData(document.getElementsByName('pay')[0].value);");
                view.loadUrl("javascript:window.local_obj.showTitle(document.title);");
                // The markup is wrapped in head tags and passed to showSource, which searches it
                // for "result=" markers.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }


            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                if(loadingType == 1)
                    closeWebViewLoading();
                // Replaces the failing page with a fixed message page that has no base URL.
                String errorHtml = "<html><body><div style=\"margin: 0 auto; text-align: center\"><span style=\"color: Black; font-size: 24pt\">Information read failed!</span></div></body></html>";
                view.loadDataWithBaseURL(null, errorHtml, "text/html", "utf-8", null);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
            }
        });
        
        mWebView.setOnTouchListener(new View.OnTouchListener(){ 
            @Override 
            public boolean onTouch(View v, MotionEvent event) { 
              // 当触摸WebView的时候，请求WebView获取焦点 
            	mWebView.requestFocus(); 
              // Returning false lets the WebView still handle the touch after it takes focus.
              return false; 
            } 
        }); 
        
        mWebView.setOnKeyListener(new View.OnKeyListener(){ 
            @Override 
            public boolean onKey(View v, int keyCode, KeyEvent event) { 
            	// 拦截未经按下记录的BACK按键
            	if (event.getAction() == KeyEvent.ACTION_DOWN){
                    // Lone BACK presses are swallowed. A BACK ACTION_DOWN arriving while isKeyDown
                    // is false returns true, and any other down sets isKeyDown. Example: pressing
                    // BACK alone is consumed on down, and its ACTION_UP clears isKeyDown and is
                    // passed on.
                    if( !(!isKeyDown && keyCode == KeyEvent.KEYCODE_BACK) ){
                    	isKeyDown = true;
                    }else	{
                    	return true;
                    }
                }

                if (event.getAction() == KeyEvent.ACTION_UP)
                {
                	isKeyDown = false;
                }
              return false; 
            } 
        });

        FrameLayout layout = theActivity.getCurFrameLayout();
        layout.setFitsSystemWindows(true);
        // WRAP_CONTENT is overwritten at once by the exact size; the margins place the view at x,y
        // inside the frame layout.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.width = width;
        flp.height = height;
        flp.leftMargin = x;
        flp.topMargin = y;
        layout.addView(mPullRefreshWebView, flp);
    }
    /**
     * Posted on this handler, so it runs on the same thread as handleMessage. It chooses the load
     * by webType: 1 loads out_htmlUrl as HTML, 2 POSTs out_postData, and anything else loads
     * out_url.
     */
    Runnable mWebViewThread = new Runnable() {

        @Override
        public void run() {
            if (debug)
                Log.w("mWebViewThread", "=====run===========");
            if (debug)
                Log.w("mWebViewThread", "out_url == " + out_url);
            if (mWebView != null) {
                if (debug)
                    Log.w("mWebViewThread", "=====mWebView != null=====");
                if (webType == 1) {
                    mWebView.loadDataWithBaseURL(null, out_htmlUrl, "text/html", "utf-8", null);
                }else if (webType == 2){
                    // The body is "str=" followed by the data as given, sent as UTF-8 bytes.
                    String postData = "str=" + out_postData;
                    mWebView.postUrl(out_postUrl, EncodingUtils.getBytes(postData, "UTF-8"));
                }
                else
                    mWebView.loadUrl(out_url);
            }
        }
    };

    public void initWebView() {
        this.sendEmptyMessage(HANDLER_WEB_INIT);
    }

    /**
     * The open methods never change webType, so set it first. For example, after setType(2),
     * openUrl still POSTs out_postUrl.
     */
    public void setType(int type) {
        webType = type;
    }

    public void setWebViewHidden(boolean isHidden) {
        if(debug)
            Log.w(TAG, "isHidden == " + isHidden);
        isSaveHidden = isHidden;
        this.sendEmptyMessage(HANDLER_WEB_HIDDEN);
    }
    /**
     * Reads the view itself rather than isSaveHidden, so a hide still queued reads as not hidden
     * yet. GONE also returns false, and the view must exist.
     */
    public boolean getWebViewHidden() {
        if (debug)
            Log.w(TAG, "getWebViewHidden");
        boolean isHidden = false;
        if (mPullRefreshWebView.getVisibility() == View.INVISIBLE)
            isHidden = true;
        else if (mPullRefreshWebView.getVisibility() == View.VISIBLE)
            isHidden = false;
        return isHidden;
    }

    /**
     * Queues the dialog message before the load message; both go on the same queue, so the dialog
     * shows before the delayed load runs.
     */
    public void openUrl(final String url) {
        if (debug)
            Log.w(TAG, "WebView====openUrl=====");

        out_url = url;
        if (debug)
            Log.w(TAG, "WebView==out_url====openUrl=====" + out_url);
        setWebViewLoading(1);
        this.sendEmptyMessage(HANDLER_WEB_LOAD);
    }

    public void openPostUrl(String url,String data){
        if (debug)
            Log.w(TAG, "WebView====openPostUrl=====");

        out_postUrl = url;
        out_postData = data;
        if (debug){
            Log.w(TAG, "WebView==out_postUrl====openPostUrl=====" + out_postUrl);
            Log.w(TAG, "WebView==out_postData====openPostUrl=====" + out_postData);
        }
        setWebViewLoading(1);
        this.sendEmptyMessage(HANDLER_WEB_LOAD);
    }
    public void openHtmlUrl(String html){
        if (debug)
            Log.w(TAG, "WebView====openPostUrl=====");

        out_htmlUrl = html;
        setWebViewLoading(1);
        this.sendEmptyMessage(HANDLER_WEB_LOAD);
    }

    public void closeWebView() {
        if (debug)
            Log.w(TAG, "WebView===closeWebView===");

        this.sendEmptyMessage(HANDLER_WEB_CLOSE);
    }
    /**
     * Type 1 shows the system progress dialog; any other value shows the pull-to-refresh
     * indicator.
     */
    public void setWebViewLoading(int type) {
        if (debug)
            Log.w(TAG, "WebView===setWebViewLoading===");
        loadingType = type;
        if (type == 1) {
            this.sendEmptyMessage(HANDLER_WEB_LOADING2_SHOW);
        }
        else
            this.sendEmptyMessage(HANDLER_WEB_LOADING1);

    }
    /**
     * Resets loadingType to 0, so later onPageFinished and onReceivedError calls skip closing the
     * dialog again.
     */
    public void closeWebViewLoading() {
        if (debug)
            Log.w(TAG, "closeWebViewLoading");
        loadingType = 0;
        this.sendEmptyMessage(HANDLER_WEB_LOADING2_CLOSE);
    }

    public void goBack() {
        if (debug)
            Log.w("goBack", "===goBack==1==");
        this.sendEmptyMessage(HANDLER_WEB_GOBACK);
    }
    public void goForward() {
        if (debug)
            Log.w("goForward", "===goForward==1==");
        this.sendEmptyMessage(HANDLER_WEB_GOFORWARD);
    }

    /**
     * Returns the flag set by onPageFinished, not the WebView's own history.
     */
    public boolean canGoBackForAndroid() {
        return isCanBack;
    }
    /**
     * Reads mWebView directly, so it needs an open view.
     */
    public boolean canGoForwardForAndroid() {
        return mWebView.canGoForward();
    }

    /**
     * Uses the pull-to-refresh indicator instead of the dialog and reruns the load with whatever
     * the fields hold now.
     */
    public void reload() {
        setWebViewLoading(2);
        this.sendEmptyMessage(HANDLER_WEB_LOAD);
    }
    /**
     * Only stores the values; they take effect at the next initWebView, and an existing view is
     * not moved.
     */
    public void setWebViewSize(int x,int y,int width,int height) {
        webView_X = x;
        webView_Y = y;
        webView_width = width;
        webView_height = height;
        if (debug) {
            Log.d(TAG, "webView_X ==== " + webView_X);
            Log.d(TAG, "webView_Y ==== " + webView_Y);
            Log.d(TAG, "webView_width ==== " + webView_width);
            Log.d(TAG, "webView_height ==== " + webView_height);
        }
    }


    /**
     * Methods marked JavascriptInterface are called from page JavaScript on a WebView background
     * thread rather than the UI thread. That is why showTitle reaches the view through a posted
     * message.
     */
    final class InJavaScriptLocalObj {
        public InJavaScriptLocalObj() {
        }

        @JavascriptInterface
        public void showSection(String Section) {
            if (Section.compareTo("i-success") == 0)
            {

            }
        }
        @JavascriptInterface
        public void getPayData(String dataStr){
        	if(debug)
            Log.w(TAG, "dataStr ================" + dataStr);
            BuyWebviewJniHelper.getPayDataAndModeFromString(dataStr, 10009);
            
        }
        @JavascriptInterface
        public void showTitle(String title) {
        	if(debug)
            Log.w(TAG, "title============" + title);
            // Exact title matches; the checks are independent, and each match starts its own
            // native call.
            if(title.compareTo("upmp.submitted") == 0){
                BuyWebviewJniHelper.mHandler.sendEmptyMessage(BuyWebviewHandler.HANDLER_WEB_UPPAY);
            }
            if(title.compareTo("success") == 0){
                BuyWebviewJniHelper.closeWebViewAndBack(4, 10008);
            }
            if(title.compareTo("fail") == 0){
                BuyWebviewJniHelper.closeWebViewAndBack(5, 10008);
            }
            if(title.compareTo("RequestSuccess") == 0)
                BuyWebviewJniHelper.setIsTJSuccess(true, 10007);
            if(title.compareTo("RequestFail") == 0)
                BuyWebviewJniHelper.setIsTJSuccess(false, 10007);
        }
        @JavascriptInterface
        public void showSource(String html){
        	if (debug)
            Log.d(TAG, "HTML=" + html);
            // The two checks are separate, so a page that contains both markers triggers both
            // closeWebViewAndBack calls, with 4 first and then 5.
            if(html.contains("result=success")){
                BuyWebviewJniHelper.closeWebViewAndBack(4, 10008);
            }
            if(html.contains("result=fail"))	{
                BuyWebviewJniHelper.closeWebViewAndBack(5, 10008);
            }
            
        }
    }
    /**
     * Skips URLs equal to out_url. Since onPageStarted also updates out_url, a URL already started
     * is not loaded again.
     */
    public void loadurl(WebView view, String url) {
        if (out_url.compareTo(url) != 0){
            out_url = url;
            
            setWebViewLoading(1);
            this.sendEmptyMessage(HANDLER_WEB_LOAD);		
            
        }
    }
    public void startUpPay() {
        String payData = BuyWebviewJniHelper.getPayData(10010);
        String payMode = BuyWebviewJniHelper.getPayMode(10011);
        if(debug){
            Log.w(TAG, "payData === " + payData);
            Log.w(TAG, "payMode === " + payMode);
        }
    }
    /**
     * The guard is isShowSystemLoading, while closeSystemProgressDialog checks for a non-null
     * dialog; the two are set and cleared together.
     */
    public void showSystemProgressDialog() {
        AppActivity activity = mActivity.get();

        if (!isShowSystemLoading) {
            myLoadingDialog = ProgressDialog.show(activity, "", "loading...");
            isShowSystemLoading = true;
            BuyWebviewJniHelper.startLoadingTimer(10022);
        }

    }
    /**
     * Stops the native loading timer before dismissing, and only when a dialog exists, so repeated
     * close calls do nothing.
     */
    public  void closeSystemProgressDialog() {
        if (myLoadingDialog != null) {
            isShowSystemLoading = false;
            BuyWebviewJniHelper.stopLoadingTimer(10023);
            myLoadingDialog.dismiss();
            myLoadingDialog = null;
        }
	}
}
