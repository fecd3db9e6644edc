/*
 * Stand-in for the in-app billing helper, which talks to Google Play's billing service (not part
 * of this project): only the members that GoogleIAPHandler calls.
 */
package com.peldarix.serialindiana.util;

/** The outcome of a billing call: a response code (0 is success) and a message. */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + mMessage + " (response: " + mResponse + ")";
    }
}
