/*
 * Stand-in for Google Play's licensing library, which no registry here serves: only the members
 * that GoogleIAPHandler calls.
 */
package com.google.android.vending.licensing;

/** Receives the answer of LicenseChecker.checkAccess. */
public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
