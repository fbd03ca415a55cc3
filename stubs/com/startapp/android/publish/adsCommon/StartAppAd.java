// Stand-in for the StartApp ad SDK's ads (an ad service, not rebuilt): it shows no ad and counts
// the app's requests for one.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public static boolean splashDisabled;
    public static int adsRequested;

    public static void disableSplash() {
        splashDisabled = true;
    }

    public static boolean showAd(Context context) {
        adsRequested++;
        return false;
    }
}
