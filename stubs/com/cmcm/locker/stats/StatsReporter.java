// Stand-in for the stats service, which cannot be reached here: logs each report locally.
package com.cmcm.locker.stats;

import android.util.Log;

public class StatsReporter {

    public static void report(String tag, byte action) {
        Log.i("StatsReporter", "report " + tag + " action=" + action);
    }
}
