/*
 * Exposes the in-app purchase handler to native code through static methods that forward to one
 * GoogleIAPHandler. It also declares native callbacks for license, setup, purchase and consumption
 * results. The constructor must run before any static call, since mHandler starts null.
 * checkLicense stores the public key before posting message 0, so the handler already has the key
 * when it processes that message.
 */
package org.cocos2dx.cpp;

public class GoogleIAPJniHelper {
	public static GoogleIAPHandler mHandler = null;
	
	GoogleIAPJniHelper(AppActivity activity)
	{
		mHandler = new GoogleIAPHandler(activity);
	}
	public static void setBuyIdArray(int index ,String PayId)
	{
		mHandler.setBuyIdArray(index, PayId);
	}
	
	public static void checkLicense(String publicKey)
	{
		mHandler.setPublicKey(publicKey);
		mHandler.sendEmptyMessage(0);
		
	}
	
	public static void showCheckLicenseFailDialog()
	{
		mHandler.showCheckLicenseFailDialog();
	}
	
	public static void CheckGooglePlay()
	{
		mHandler.CheckGooglePlay();
	}
	
	public static void startBuyItem()
	{
		mHandler.startBuyItem();
	}
	

	
	public String getPublicKey()
	{
		return mHandler.getPublicKey();
	}
	
	//设置购买RMB的购买 ID
	public static void setPurchasID(int buyId) { 
		mHandler.setPurchasID(buyId);
	}
	//得到购买RMB的购买 ID
	public static int getPurchasID() { 
		return mHandler.getPurchasID(); 
	}
	
	public static void StartGoogleBuy(int purchaseId, String payID)
	{
		mHandler.StartGoogleBuy(purchaseId, payID);
	}
	
	public static void setPayId(String payID) { 
		mHandler.setPayId(payID); 
	}
	
	public static String getPayId() { 
		return mHandler.getPayId(); 
	}
	
	public static void setPurchaseData(String data) {
		mHandler.setPurchaseData(data);
	}
	
	public static String getPurchaseData() {
		return mHandler.getPurchaseData();
	}
	
	public static void setDataSignature(String data) {
		mHandler.setDataSignature(data);
	}
	
	public static String getDataSignature() {
		return mHandler.getDataSignature();
	}
	
	public static void UseGoogleItem()
	{
		mHandler.UseGoogleItem();
	}
	
	/**
	 * Clears pending messages with codes 0 through 10 from the shared handler; messages with other
	 * codes stay queued.
	 */
	public void exitThread()
	{
		if(mHandler != null)
		{
			for (int i = 0; i <= 10; i ++)
			{
				if(mHandler.hasMessages(i))
				{
					mHandler.removeMessages(i);
				}
			}
		}
	}
	
	
	
	/**
	 * Implemented in native code. They must be registered with exactly these signatures, or calls
	 * throw UnsatisfiedLinkError.
	 */
	public static native void checkLicenseResult(int allow, int pic);
	public static native void googleCheckComplete(int isSetUp);
	public static native void googleBuyFail(int purchaseId);
	public static native void googleBuySuccess(int purchaseId);
	public static native void googleConsumeSuccess(int purchaseId);
	public static native void googleBuySucessForHall(int isOk);
}
