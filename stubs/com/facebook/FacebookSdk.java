// Stand-in for Facebook's SDK (a sign-in service). It talks to no server, so it needs no set-up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    /**
     * Does nothing in this stub, while the real method sets up the SDK before other calls.
     */
    public static void sdkInitialize(Context applicationContext) {
    }
}
