/*
 * Checks what AppActivity sets up, that exitThread clears the helpers' pending messages, and how
 * downloads are passed on.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

public class AppActivityTest extends ActivityTestBase {

	@Test
	public void startsWithGameViewPackageNameAndHelpers() {
		assertSame(activity.getCurFrameLayout(), activity.getCurGlSurfaceView().getParent());
		assertCalled("setPackageName(com.peldarix.serialindiana, 1)");
		assertNotNull(GameSysUtilJniHelper.mUtil);
		assertNotNull(MyWebviewJniHelper.mHandler);
		assertNotNull(BuyWebviewJniHelper.mHandler);
		assertNotNull(GoogleIAPJniHelper.mHandler);
		assertNotNull(CkoJniHelper.handler);
	}

	@Test
	public void exitThreadDropsPendingMessages() {
		MyWebviewJniHelper.initMessageWebView();
		GoogleIAPJniHelper.UseGoogleItem();
		// Each of the three calls posts a message without idling, so the handlers still hold them
		// when exitThread runs.
		CkoJniHelper.genBasicAESEncryptByKeyForJNI("a", "0123456789abcdef", "0123456789abcdef");
		activity.exitThread.run();
		assertFalse(MyWebviewJniHelper.mHandler.hasMessages(MyWebviewHandler.WEBVIEW_INIT));
		assertFalse(GoogleIAPJniHelper.mHandler.hasMessages(GoogleIAPHandler.HANDLER_GOOGLE_USE_ITEM));
		assertFalse(CkoJniHelper.handler.hasMessages(3));
	}

	@Test
	public void downloadOpensInBrowser() {
		activity.onDownloadStart("http://127.0.0.1/game.apk", "", "", "application/octet-stream", 10);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/game.apk", intent.getDataString());
		// With checkActivities on, starting an activity that nothing resolves throws
		// ActivityNotFoundException. The next call passes only because onDownloadStart catches it.
		shadowOf(activity.getApplication()).checkActivities(true);
		activity.onDownloadStart("nohandler://game.apk", "", "", "application/octet-stream", 10);
	}
}
