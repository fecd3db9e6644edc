/*
 * Stand-in for Google Play's licensing library, which no registry here serves: only the members
 * that GoogleIAPHandler calls. It stands for a licence server that always refuses.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    /** The policy's reason for an answer of "not licensed". */
    public static final int NOT_LICENSED = 0x0231;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    /** The stand-in server never licenses: the answer is always dontAllow(NOT_LICENSED). */
    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        callback.dontAllow(NOT_LICENSED);
    }
}
