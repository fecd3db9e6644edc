/*
 * Stand-in for Google Play's licensing library, which no registry here serves: only the members
 * that GoogleIAPHandler calls.
 */
package com.google.android.vending.licensing;

/** Would obfuscate the cached licence answer; the stand-in caches none. */
public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
