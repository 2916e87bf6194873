// Stand-in for Facebook's SDK (a sign-in service): the token of the user who signed in, and
// what is known of that user.
package com.facebook;

import android.os.Bundle;

public final class AccessToken {
    /**
     * Kept only in memory here, while the SDK also stores the current token on the device.
     */
    private static AccessToken current;

    private final String token;
    private final Bundle user;

    public AccessToken(String token, Bundle user) {
        this.token = token;
        this.user = user;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    Bundle getUser() {
        return user;
    }
}
