/*
 * Declares native entry points for the package name, app exit and alert button clicks.
 */
package org.cocos2dx.cpp;

public class MyJniHelper {
	
	public static native void setPackageName(String PackageName, int Version);
	public static native void exitApp();
	public static native void alertViewClickedButtonAtIndex(int tag, int index);
	
}
