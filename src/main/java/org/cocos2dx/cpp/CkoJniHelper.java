/*
 * Connects native calls to the cryptographic routines in CkoHelper, either directly or through a
 * handler. The plain ...ForJNI methods forward their arguments and return the helper's result at
 * once. The ByKey, server-key and private-key requests take two steps. A setter stores its
 * arguments in static fields, clears the matching result and posts a message code. handleMessage
 * later runs the operation and writes the result field, which a separate getter reads. Because the
 * inputs live in shared static fields, only one request per operation can be pending, and a caller
 * must poll the getter after the message runs.
 */
package org.cocos2dx.cpp;

import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

public class CkoJniHelper {
	private static final String TAG = "CkoJniHelper";
	public static boolean debug = false;
	public static String _plainStr = null;
	public static String _publicKey = null;
	/**
	 * Result fields are written in handleMessage and read by the getters. They are volatile so
	 * that a getter on another thread sees the latest write.
	 */
	public static volatile String _result1 = null;
	public static String _encStr = null;
	public static String _privateKey = null;
	public static volatile String _result2 = null;
	/**
	 * Set by case 2 to the Base64 length of _result2 plus one, or 0 when there is no result.
	 */
	public static volatile int _result2Len=0;
	
	public static String _plainStr1 = null;
	public static String _dataIv = null;
	public static String _passKey = null;
	public static volatile String _result3 = null;
	
	public static String _encStr1 = null;
	public static String _dataIv1 = null;
	public static String _passKey1 = null;
	public static volatile String _result4 = null;
	public static volatile int _result4Len=0;
	
	private AppActivity mActivity;
	CkoJniHelper(AppActivity activity)
	{
		mActivity = activity;
	}
	/**
	 * Drops pending requests for codes 0 through 3, the codes handleMessage handles. A dropped
	 * request is never computed, so its result field stays null and its length stays 0.
	 */
	public void exitThread()
	{
		if(handler != null)
		{
			for (int i = 0; i < 4; i ++)
			{
				if(handler.hasMessages(i))
				{
					handler.removeMessages(i);
				}
			}
		}
	}
	
	public static String makeMd5ForJNI(String str)
	{
		return CkoHelper.makeMd5(str);
	}
	
	public static String baseEncryptForJNI(String plainStr, String pubKeyStr)
	{
		return CkoHelper.baseEncrypt(plainStr, pubKeyStr);
	}
	public static String baseDecryptForJNI(String encStr, String prvKeyStr)
	{
		return CkoHelper.baseDecrypt(encStr, prvKeyStr);
	}
	public static boolean genClientPublicKeyAndPrivateKeyForJNI()
	{
		return CkoHelper.genClientPublicKeyAndPrivateKey();
	}
	public static String getClientPublicKeyForJNI()
	{
		return CkoHelper.getClientPublicKey();
	}
	public static String getClientPrivateKeyForJNI()
	{
		return CkoHelper.getClientPrivateKey();
	}
	public static String genBasicAESEncryptForJNI(String encStr, String iv, String passKey)
	{
		return CkoHelper.genBasicAESEncrypt(encStr, iv, passKey);
	}
	public static String genBasicAESDecryptForJNI(String decryStrBase64, String iv, String passKey)
	{
		return CkoHelper.genBasicAESDecrypt(decryStrBase64, iv, passKey);
	}
	
	/**
	 * The handler reads _plainStr1, _dataIv and _passKey only when message 3 runs, so a second
	 * call before then replaces the first request's inputs.
	 */
	public static void genBasicAESEncryptByKeyForJNI(String encStr, String iv, String passKey)
	{
		_plainStr1 = encStr;
		_dataIv = iv;
		_passKey = passKey;
		// Handled by case 3. The getter returns null until that message runs.
		_result3 = null;
		handler.sendEmptyMessage(3);
	}
	public static String getGenBasicAESEncryptByKeyData()
	{
		if (debug){
			Log.w(TAG,"_result3 === " + _result3);
		}
		return _result3;
	}

	/**
	 * Posts code 0, the decrypt case. The getters return "" and 0 until it has run, or when
	 * decryption yields null.
	 */
	public static void genBasicAESDecryptByKeyForJNI(String decryStrBase64, String iv, String passKey)
	{
		_encStr1 = decryStrBase64;
		_dataIv1 = iv;
		_passKey1 = passKey;
		
		_result4 = null;
		_result4Len=0;
		handler.sendEmptyMessage(0);
	}
	public static String getGenBasicAESDecryptByKeyData()
	{
		if (debug){
			Log.w(TAG,"_result4 === " + _result4);
			Log.w(TAG,"_result4Len === " + _result4Len);
		}
		// The "#end" marker follows the Base64 text. An empty string means no result yet or a null
		// decryption.
		return (_result4 == null) ? "" : _result4 + "#end";
	}
	/**
	 * Returns the value set by case 0, which is the Base64 length plus one and does not count
	 * "#end".
	 */
	public static int getGenBasicAESDecryptByKeyDataLength()
	{
		return _result4Len;
	}

	/**
	 * Posts code 1. getEncryptByServerPublicKeyData returns null until the handler stores the
	 * encryption result.
	 */
	public static void encryptByServerPublicKeyForJNI(String encStr, String pubKeyStr)
	{
		_plainStr = encStr;
		_publicKey = pubKeyStr;
		_result1 = null;
		handler.sendEmptyMessage(1);
	}
	public static String getEncryptByServerPublicKeyData()
	{
		if (debug){
			Log.w(TAG,"_result1 === " + _result1);
		}
		return _result1;
	}
	
	/**
	 * Posts code 2. Its getters follow the same "#end" and length rules as the AES decrypt
	 * getters.
	 */
	public static void decryptByPrivateKeyForJNI(String decryStrBase64, String prvKeyStr)
	{
		_encStr = decryStrBase64;
		_privateKey = prvKeyStr;
		_result2=null;
		_result2Len=0;
		handler.sendEmptyMessage(2);
	}
	public static String getDecryptByPrivateKeyData()
	{
		if (debug){
			Log.w(TAG,"_result2 === " + _result2);
			Log.w(TAG,"_result2Len === " + _result2Len);
		}
		return (_result2 == null) ? "" : _result2 + "#end";
	}
	public static int getDecryptByPrivateKeyDataLength()
	{
		return _result2Len;
	}
	
	/**
	 * Runs each posted operation on the thread whose Looper was current when this static field was
	 * initialized.
	 */
	public static Handler handler = new Handler()
	{
		   @Override
		   public void handleMessage(Message msg) {
			   
		      // On an interrupted thread the message is dropped, leaving the result null and the
		      // length 0.
		      if(!Thread.currentThread().isInterrupted()){
		         switch(msg.what){
		         case 0:
		        	 String _ret1 = CkoHelper.genBasicAESDecryptByKey(_encStr1, _dataIv1, _passKey1);
		        	 if (debug){
		        		 Log.w(TAG,"_ret1 === " + _ret1);
		        	 }
		        	 if (_ret1 ==  null) {
		        		 _result4 = null;
		        	 } else {
		        		 // The plaintext is turned into bytes with the default charset and
		        		 // Base64-encoded with Base64.DEFAULT, which appends a line break. For
		        		 // example, "ABC" becomes "QUJD\n", so _result4Len is 5 + 1 = 6.
		        		 _result4 = Base64.encodeToString(_ret1.getBytes(),Base64.DEFAULT);
		        		 if (debug){
		        			 Log.w(TAG,"_result4 === " + _result4);
		        		 }
		        	 }
		        	 // length includes the terminating character expected by the native side
		        	 _result4Len = (_result4 == null) ? 0 : _result4.length() + 1;
		        	if (debug){
		        		 Log.w(TAG,"_result4Len === " + _result4Len);
		        	 
		        	}
		        	 
		            break;
		         case 1:
		        	 // The encryption result is stored as returned, with no Base64 wrapping and no
		        	 // length field.
		        	 _result1 = CkoHelper.encryptByServerPublicKey(_plainStr, _publicKey);
		        	 if (debug){
		        		 Log.w(TAG,"_result1 === " + _result1);
		        	 }
		            break;
		         case 2:
		        	 String _ret = CkoHelper.decryptByPrivateKey(_encStr, _privateKey);
		        	 if (debug){
		        		 Log.w(TAG,"_ret === " + _ret);
		        	 }
		        	 if (_ret ==  null) {
		        		 _result2 = null;
		        	 } else {
		        		 _result2 = 
		        				 Base64.encodeToString(_ret.getBytes(),Base64.DEFAULT);
		        		 if (debug){
		        			 Log.w(TAG,"_result2 === " + _result2);
		        		 }
		        	 }
		        	 // Null gives 0; otherwise the length is the Base64 length plus one, as in
		        	 // case 0.
		        	 _result2Len = (_result2 == null) ? 0 : _result2.length() + 1;
		        	if (debug){
		        		 Log.w(TAG,"_result2Len === " + _result2Len);
		        	 
		        	}
		            break;
		         case 3:
		        	 // The result is stored as returned, with no length.
		        	 // getGenBasicAESEncryptByKeyData returns null until this runs.
		        	 _result3 = CkoHelper.genBasicAESEncryptByKey(_plainStr1, _dataIv, _passKey);
		        	 if (debug){
		        		 Log.w(TAG,"_result3 === " + _result3);
		        	 }
		            break;
		         }
		      }
		   }
		};
}
