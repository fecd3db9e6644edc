/*
 * Hosts the game. onCreate builds a FrameLayout holding a GLSurfaceView with no renderer, reports
 * the package name and version code to native code, then builds the helpers, keeping three of them
 * in fields so exitThread can reach them. Other classes get the layout and the GL view through the
 * two getters. As a DownloadListener, the activity hands a download's URL to whatever app can view
 * it.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.webkit.DownloadListener;
import android.widget.FrameLayout;

/**
 * The game's activity. The engine's renderer lives on the native side, so the GLSurfaceView is
 * created here without one. The helpers are created here, each with this activity.
 */
public class AppActivity extends Activity implements DownloadListener {
	private static final String TAG = "com.peldarix.serialindiana.AppActivity";
	public static boolean debug = false;

	private FrameLayout mFrameLayout;
	private GLSurfaceView mGLSurfaceView;

	private MyWebviewJniHelper mWebviewHelper;
	private GoogleIAPJniHelper mGoogleIAPHelper;
	private CkoJniHelper mCkoHelper;

	/**
	 * Posted before the game quits: drops the helpers' pending messages.
	 */
	public Runnable exitThread = new Runnable() {
		public void run() {
			// Each helper is dereferenced without a null check, so this may run only after
			// onCreate has built all three.
			mWebviewHelper.exitThread();
			mGoogleIAPHelper.exitThread();
			mCkoHelper.exitThread();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFrameLayout = new FrameLayout(this);
		mGLSurfaceView = new GLSurfaceView(this);
		mFrameLayout.addView(mGLSurfaceView);
		setContentView(mFrameLayout);

		// Stays 0 if the package lookup fails, and native code then receives 0.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (debug) Log.w(TAG, "packageName == " + getPackageName() + " versionCode == " + versionCode);
		MyJniHelper.setPackageName(getPackageName(), versionCode);

		// The two helpers not kept in fields are built for what their constructors do. For
		// BuyWebviewJniHelper that is setting the static mHandler that every one of its entry
		// points uses.
		new GameSysUtilJniHelper(this);
		mWebviewHelper = new MyWebviewJniHelper(this);
		new BuyWebviewJniHelper(this);
		mGoogleIAPHelper = new GoogleIAPJniHelper(this);
		mCkoHelper = new CkoJniHelper(this);
	}

	public FrameLayout getCurFrameLayout() {
		return mFrameLayout;
	}

	public GLSurfaceView getCurGlSurfaceView() {
		return mGLSurfaceView;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		if (debug) Log.w(TAG, "onDownloadStart == " + url);
		try {
			// If no app handles the URL, ActivityNotFoundException is thrown and only printed, and
			// nothing else happens.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
