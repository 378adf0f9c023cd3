// Stand-in for the analytics SDK, which cannot be had here: logs an active report locally.
package com.cmcm.locker.kinfoc;

import android.content.Context;
import android.util.Log;

public class KinfocLogger {

    public static void report(Context context) {
        if (KinfocInit.initialized) {
            Log.i("Kinfoc", "active " + context.getPackageName() + " debug=" + KinfocInit.debug
                    + " enabled=" + KinfocInit.enabled);
        }
    }
}
