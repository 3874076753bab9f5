// Stand-in for the InMobi ad SDK's logger: no registry serves it; only the member the app calls.
package com.inmobi.media;

import android.util.Log;

public class gh {
    public static void a(int level, String tag, String message) {
        Log.println(level < Log.VERBOSE || level > Log.ASSERT ? Log.DEBUG : level, tag, message);
    }
}
