// Stand-in for the StartApp ad SDK (an ad service, not rebuilt): it shows no ads and keeps what
// the app tells it, so a run can see the app's calls.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static String appId;
    public static boolean returnAdsEnabled;
    public static String consentType;
    public static long consentTimestamp;
    public static Boolean consentAccepted;

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
        StartAppSDK.appId = appId;
        StartAppSDK.returnAdsEnabled = returnAdsEnabled;
    }

    public static void setUserConsent(Context context, String consentType, long timestamp, boolean accepted) {
        StartAppSDK.consentType = consentType;
        consentTimestamp = timestamp;
        consentAccepted = accepted;
    }
}
