package org.cocos2dx.cpp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldarix.serialindiana.R;

/**
 * A header over a WebView. Pulling the page down at its top and releasing past REFRESH_DISTANCE_DP
 * reloads it through its own handler: type 1 the message view, 0 the buy view. The handlers set
 * the WebViewClient; the WebChromeClient here hides the header when a load finishes.
 */
public class PullToRefreshWebView extends LinearLayout {
	private static final int REFRESH_DISTANCE_DP = 60;

	/** 0 the buy view, 1 the message view. */
	public int type = 0;
	/** True while the refreshing header is showing. */
	public boolean isFresh = false;
	/** Read and cleared by MyWebviewHandler. */
	public boolean isLoadMessage = false;

	private View mHeader;
	private TextView mHeaderText;
	private ProgressBar mHeaderProgress;
	private WebView mWebView;
	private float mStartY = -1;

	public PullToRefreshWebView(Context context) {
		super(context);
		setOrientation(VERTICAL);

		mHeader = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mHeaderText = (TextView) mHeader.findViewById(R.id.pull_to_refresh_text);
		mHeaderProgress = (ProgressBar) mHeader.findViewById(R.id.pull_to_refresh_progress);
		mHeader.setVisibility(View.GONE);
		addView(mHeader);

		mWebView = new WebView(context);
		addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					isFresh = false;
					mHeader.setVisibility(View.GONE);
				}
			}
		});
	}

	public WebView getRefreshableView() {
		return mWebView;
	}

	public void setLoading() {
		showHeader(R.string.pull_to_refresh_refreshing_label, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float distance = ev.getY() - mStartY;
		boolean farEnough = distance >= REFRESH_DISTANCE_DP * getResources().getDisplayMetrics().density;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mStartY = (mWebView.getScrollY() == 0 && !isFresh) ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mStartY >= 0 && distance > 0) {
					showHeader(farEnough ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label, false);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mStartY >= 0) {
					mHeader.setVisibility(View.GONE);
					if (farEnough && ev.getAction() == MotionEvent.ACTION_UP) {
						refresh();
					}
				}
				mStartY = -1;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void refresh() {
		if (type == 1) {
			MyWebviewJniHelper.mHandler.messageReload();
		} else {
			BuyWebviewJniHelper.mHandler.reload();
		}
	}

	private void showHeader(int labelId, boolean refreshing) {
		mHeaderText.setText(labelId);
		mHeaderProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
		mHeader.setVisibility(View.VISIBLE);
	}
}
