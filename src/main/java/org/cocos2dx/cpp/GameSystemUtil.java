/*
 * Supplies device and file utilities. These are a local IP lookup by network type, a dash-free
 * device UUID, maker-plus-model and OS release strings, file copying, folder creation and
 * deletion, and nickname validation. The IP lookup asks ConnectivityManager for the active
 * network. It then reads the Wi-Fi connection address or scans the network interfaces. Nickname
 * checking combines a character-class test with a weighted length to produce a code from 0 to 3.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class GameSystemUtil
{
	private static final String TAG = "com.peldarix.serialindiana.GameSystemUtil";
	public static boolean debug = false;
	private ConnectivityManager mConnectivityManager = null;
	private NetworkInfo mNetInfo = null;
	private AppActivity mActivity;
	
	public  DeviceUuidFactory uuidFactory;
	
	public GameSystemUtil(AppActivity act){
		mActivity = act;
		uuidFactory = new DeviceUuidFactory(act);
	}
	
	public String getIPAddress() {
		String ip = null;
		mConnectivityManager = (ConnectivityManager)mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
		mNetInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetInfo == null) {
            return "127.0.0.1";
        }
        else {
        	if (mNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
        		ip = getWIFILocalIpAddress();
            }
        	else if (mNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
        		ip = getGPRSLocalIPAddress();
            }
        	else {
        		ip = "127.0.0.1";
        	}
        	return ip;
        }
    }
	
    /**
     * 获取WIFI网络本地IP地址
     *
     * @return String
     */
    private String getWIFILocalIpAddress() {
        WifiManager wifiManager = (WifiManager)mActivity.getSystemService(Context.WIFI_SERVICE);
        
        // 判断wify是否开启
        if (!wifiManager.isWifiEnabled()) {
            // As a side effect, Wi-Fi is switched on if it is off before the connection info is
            // read.
            wifiManager.setWifiEnabled(true);  
        }     
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ip = wifiInfo.getIpAddress();
        
        return formatIpAddress(ip);

    }
    
    /**
     * The int holds the first octet in its lowest byte, so 0x0100A8C0 formats as 192.168.0.1.
     */
    private String formatIpAddress(int ipAddress) {
        return (ipAddress & 0xFF) + "." +  
            ((ipAddress >> 8) & 0xFF) + "." + 
            ((ipAddress >> 16) & 0xFF) + "." +  
            (ipAddress >> 24 & 0xFF);  

    }
    
    /**
     * 获取GPRS网络本地IP地址
     *
     * @return String
     */
    private static String getGPRSLocalIPAddress() {
        try {
            for (Enumeration<NetworkInterface>
            mEnumeration = NetworkInterface.getNetworkInterfaces();
                 mEnumeration.hasMoreElements();) {
                NetworkInterface intf = mEnumeration.nextElement();
                for (Enumeration<InetAddress>
                enumIPAddr = intf.getInetAddresses(); enumIPAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIPAddr.nextElement();
                    // Returns the first non-loopback address of any interface in enumeration
                    // order, which may be IPv4 or IPv6.
                    if (!inetAddress.isLoopbackAddress()) {
                        // 如果不是回环地址
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("Error", ex.toString());
        }
        return null;
    }
	
    public String getDeviceUUID()
    {
    	String uuid = uuidFactory.getDeviceUuidStr();
   		if(debug) Log.w(TAG,"uuid === " + uuid);
   		// Removes every dash, e.g. "ab-cd-12" becomes "abcd12".
   		String outStr = uuid.replace("-","");
   		if(debug) Log.w(TAG,"outStr === " + outStr);
   		return outStr;
    }


   
    public String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER; 
        String model = Build.MODEL;
        
        if(debug) Log.w(TAG,"manufacturer == " + manufacturer);
        if(debug) Log.w(TAG,"model == " + model);
        // The two values are joined with no separator, so maker "Maker" and model "M1" give
        // "MakerM1".
        return manufacturer + model;
    }
   
    public String getDeviceVersion(){
    	return Build.VERSION.RELEASE;//android系统版本号
    }
    
    /**
     * Copies in 1024-byte chunks. Returns true only if the whole copy completes without an
     * IOException. Try-with-resources closes both streams on every path.
     */
    public boolean copyFile(File src, File dst) {
    	boolean ok = false;
		try (InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst)) {
	
			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			in.close();
			out.close();
			ok = true;
		} catch (IOException e) {
			if (debug)
				Log.v("cocos2d-x", "Could not copy file: " + src + "to" + dst);
			e.printStackTrace();
		}
		return ok;
	}
    
    public boolean createFolder(String foldername) {
		boolean ok = true;
		try {
			File f = new File(foldername);
            // An existing directory counts as success. mkdir creates only the last path element,
            // so it returns false when a parent is missing.
            if(!f.isDirectory())
            {
            	ok = f.mkdir();
            }
            
		} catch (SecurityException e) {
			if (debug)
				Log.v("cocos2d-x", "Could not create folder: " + foldername);
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}
    
 
    public boolean deleteFile2(String filename){
		boolean ok = true;
		try {
			File f = new File(filename);
			// The result reports only whether an exception was thrown, so a missing file or a
			// false return from delete still yields true.
			f.delete();
			
		} catch (Exception e) {
			if (debug)
				Log.v("cocos2d-x",
						"Could not delete file (maybe already deleted): " + filename);
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}
    
    //只允许中文、英文字母和数字
	public boolean isLetterDigitOrChinese(String str) {   
		// Allows only ASCII letters, digits and the CJK range U+4E00 to U+9FA5. The + makes the
		// empty string fail.
		String regex = "^[a-z0-9A-Z\u4e00-\u9fa5]+$";   
		return str.matches(regex);  
	} 
	
	//计算昵称长度，ASCII字符1个长度，其他字符（如中文）2个长度
	public int nickLength(String str) {   
		int valueLength = 0; 
		for (int i = 0; i < str.length(); i++) {   
			 int ch = str.charAt(i);
		       // Chars 1 to 126 count 1. Every other char counts 2, including 0, DEL and each half
		       // of a surrogate pair. For example, "ab" plus two CJK characters gives 1 + 1 + 2 +
		       // 2 = 6.
		       if (ch > 0 && ch < 127) {
				valueLength += 1;   
			}   
			else{   /* 中文字符长度为2*/ 
				valueLength += 2;   
			}   
		}   
		return valueLength;   
	}
	
	
	/**
	 * Returns 0 when both checks pass, 1 when only the length check fails, 2 when only the
	 * character check fails and 3 when both fail. For example, "ab!" with limits 2 to 10 has
	 * length 3 but an invalid character, giving 2.
	 */
	public int checkNikeName(String nickName, int minLen, int maxLen){
		boolean result1 ;
		if(isLetterDigitOrChinese(nickName)){
			if(debug) Log.w(TAG,"result1 合法");
			result1 = true;
		}else{
			if(debug) Log.w(TAG,"result1 不合法");
			result1 = false;
		}
		
		int len = nickLength(nickName);
		if(debug) Log.w(TAG,"len == " + len);
		boolean result2 ;
		if(len >= minLen && len <= maxLen){
			if(debug) Log.w(TAG,"result2 合法");
			result2 = true;
		}else{
			if(debug) Log.w(TAG,"result2 不合法");
			result2 = false;
		}
		
		int result;
		if(result1 && result2){
			result = 0;
		}else if(result1 && !result2){
			result = 1;
		}else if(!result1 && result2){
			result = 2;
		}else{
			result = 3;
		}
		
		return result;
	}
}
