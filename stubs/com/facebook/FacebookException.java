// Stand-in for Facebook's SDK (a sign-in service): a failed Facebook call.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
