/*
 * Stand-in for the in-app billing helper, which talks to Google Play's billing service (not part
 * of this project): only the members that GoogleIAPHandler calls.
 */
package com.peldarix.serialindiana.util;

import org.json.JSONException;
import org.json.JSONObject;

/** A purchase as the store reports it: its original JSON and the store's signature. */
public class Purchase {
    String mSku;
    String mDeveloperPayload;
    String mOriginalJson;
    String mSignature;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        mSku = o.getString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
