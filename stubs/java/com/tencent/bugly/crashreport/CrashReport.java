/*
 * Stand-in for the Bugly crash-report SDK (the served crashreport 2.6.6 AAR ships no classes):
 * a vendor service, so it reports nowhere.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    public static void initCrashReport(Context context) {
    }

    public static void setUserId(String id) {
    }
}
