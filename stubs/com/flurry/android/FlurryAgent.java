// Stand-in for the Flurry analytics SDK, which the registry serves only as versions that lack the
// members Utils calls. It sends nothing anywhere: analytics are not rebuilt here.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
    }

    public static void onEndSession(Context context) {
    }

    public static void logEvent(String eventId) {
    }
}
