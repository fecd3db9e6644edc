/*
 * Gives native code static entry points for file, nickname and device queries, each forwarding to
 * the single GameSystemUtil held in mUtil. The constructor must run first; until then mUtil is
 * null and every static call throws a NullPointerException.
 */
package org.cocos2dx.cpp;

import java.io.File;

public class GameSysUtilJniHelper{
	/**
	 * Each construction replaces this, so the most recently passed activity is the one used.
	 */
	public static GameSystemUtil mUtil = null;
	
	GameSysUtilJniHelper(AppActivity activity)
	{
		mUtil = new GameSystemUtil(activity);
	}
	
	public static boolean copyFile(String srcfilename, String targetfilename){
		return mUtil.copyFile(new File(srcfilename), new File(targetfilename));
	}
	
	public static boolean createFolder(String foldername){
		return mUtil.createFolder(foldername);
	}
	
	public static boolean deleteFile2(String filename){
		return mUtil.deleteFile2(filename);
	}
	
	public static int checkNikeName(String nickName, int minLen, int maxLen) {
		return mUtil.checkNikeName(nickName, minLen, maxLen);
	}
	
	public static String getDeviceUUID()
	{
		return mUtil.getDeviceUUID();
	}
	
	public static String getDeviceModel()
	{
		return mUtil.getDeviceModel();
	}

	public  static String getDeviceVersion() {
		return mUtil.getDeviceVersion();
	}
	public static String getIPAddress() {
		return mUtil.getIPAddress();
	}
}
