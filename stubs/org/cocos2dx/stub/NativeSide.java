/*
 * Records each native call that the Java helpers make rather than performing it. Each shadow
 * method passes its name and arguments to call, and only getServerIP, getPayData and getPayMode
 * return a value. The calls list and payDataAndMode are static, so all the shadows share them, and
 * no code in this class ever clears them.
 */
package org.cocos2dx.stub;

import org.cocos2dx.cpp.BuyWebviewJniHelper;
import org.cocos2dx.cpp.GoogleIAPJniHelper;
import org.cocos2dx.cpp.MyJniHelper;
import org.cocos2dx.cpp.MyWebviewJniHelper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the game's C++ side, which is not part of this project. Under Robolectric its
 * nested shadows play the native methods that the Java code calls: each call is recorded in
 * calls as "name(arg, arg)" and printed as one line. getServerIP answers the system property
 * game.server.ip (this machine, 127.0.0.1, by default); getPayData and getPayMode answer what
 * getPayDataAndModeFromString last received.
 */
public class NativeSide {
	public static final List<String> calls = new ArrayList<String>();
	private static String payDataAndMode = "";

	static void call(String name, Object... args) {
		StringBuilder sb = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			sb.append(i > 0 ? ", " : "").append(args[i]);
		}
		String line = sb.append(')').toString();
		calls.add(line);
		System.out.println("native: " + line);
	}

	@Implements(MyJniHelper.class)
	public static class ShadowMyJniHelper {
		@Implementation protected static void setPackageName(String packageName, int version) { call("setPackageName", packageName, version); }
		@Implementation protected static void exitApp() { call("exitApp"); }
	}

	@Implements(MyWebviewJniHelper.class)
	public static class ShadowMyWebviewJniHelper {
		@Implementation protected static void startLoadingTimer(int what) { call("startLoadingTimer", what); }
		@Implementation protected static void stopLoadingTimer(int what) { call("stopLoadingTimer", what); }
		@Implementation protected static void webViewDidStartLoad(int what) { call("webViewDidStartLoad", what); }
		@Implementation protected static void webViewDidFinishLoad(int what) { call("webViewDidFinishLoad", what); }
	}

	@Implements(GoogleIAPJniHelper.class)
	public static class ShadowGoogleIAPJniHelper {
		@Implementation protected static void checkLicenseResult(int allow, int pic) { call("checkLicenseResult", allow, pic); }
		@Implementation protected static void googleCheckComplete(int isSetUp) { call("googleCheckComplete", isSetUp); }
		@Implementation protected static void googleBuyFail(int purchaseId) { call("googleBuyFail", purchaseId); }
		@Implementation protected static void googleBuySuccess(int purchaseId) { call("googleBuySuccess", purchaseId); }
		@Implementation protected static void googleConsumeSuccess(int purchaseId) { call("googleConsumeSuccess", purchaseId); }
		@Implementation protected static void googleBuySucessForHall(int isOk) { call("googleBuySucessForHall", isOk); }
	}

	@Implements(BuyWebviewJniHelper.class)
	public static class ShadowBuyWebviewJniHelper {
		@Implementation protected static void closeWebViewComplete(int what) { call("closeWebViewComplete", what); }
		@Implementation protected static String getServerIP(int what) {
			call("getServerIP", what);
			return System.getProperty("game.server.ip", "127.0.0.1");
		}
		@Implementation protected static void saveMyWallet(int what) { call("saveMyWallet", what); }
		@Implementation protected static void setIsStartBuy(boolean isStart, int what) { call("setIsStartBuy", isStart, what); }
		@Implementation protected static void backRecordMenu(int what) { call("backRecordMenu", what); }
		@Implementation protected static void backQTMenu(int what) { call("backQTMenu", what); }
		@Implementation protected static void webViewDidStartLoad(int what) { call("webViewDidStartLoad", what); }
		@Implementation protected static void webViewDidFinishLoad(int what) { call("webViewDidFinishLoad", what); }
		@Implementation protected static void setWebViewEnable(boolean isEnable, int what) { call("setWebViewEnable", isEnable, what); }
		@Implementation protected static void updateButtons(int what) { call("updateButtons", what); }
		@Implementation protected static void getPayDataAndModeFromString(String dataStr, int what) {
			call("getPayDataAndModeFromString", dataStr, what);
			payDataAndMode = dataStr;
		}
		@Implementation protected static void closeWebViewAndBack(int type, int what) { call("closeWebViewAndBack", type, what); }
		@Implementation protected static void setIsTJSuccess(boolean isSuccess, int what) { call("setIsTJSuccess", isSuccess, what); }
		@Implementation protected static String getPayData(int what) {
			call("getPayData", what);
			return payDataAndMode;
		}
		@Implementation protected static String getPayMode(int what) {
			call("getPayMode", what);
			return payDataAndMode;
		}
		@Implementation protected static void startLoadingTimer(int what) { call("startLoadingTimer", what); }
		@Implementation protected static void stopLoadingTimer(int what) { call("stopLoadingTimer", what); }
	}
}
