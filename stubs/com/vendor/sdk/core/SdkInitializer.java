// Stand-in for the vendor SDK that a theme turns on with shouldInitSdk(): logs that it started.
package com.vendor.sdk.core;

import android.content.Context;
import android.util.Log;

public class SdkInitializer {

    public static void init(Context context) {
        Log.i("SdkInitializer", "started for " + context.getPackageName());
    }
}
