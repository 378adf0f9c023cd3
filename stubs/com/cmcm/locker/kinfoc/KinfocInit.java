// Stand-in for the analytics SDK, which cannot be had here: keeps the flags it is started with.
package com.cmcm.locker.kinfoc;

import android.content.Context;

public class KinfocInit {

    static boolean initialized;
    static boolean debug;
    static boolean enabled;

    public static void init(Context context, boolean debug, boolean enabled) {
        KinfocInit.debug = debug;
        KinfocInit.enabled = enabled;
        initialized = true;
    }
}
