/*
 * Stand-in for Google Play's licensing library, which no registry here serves: only the members
 * that GoogleIAPHandler calls.
 */
package com.google.android.vending.licensing;

import android.content.Context;

/** Would keep the licence server's answer; the stand-in server answers the same every time. */
public class ServerManagedPolicy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
