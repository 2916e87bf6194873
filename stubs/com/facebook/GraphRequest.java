// Stand-in for Facebook's SDK (a sign-in service): a profile request, answered from what the
// access token knows of its user, on the main thread as the real request answers. A user with
// no id stands for a request that fails: the callback then gets no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // This stub builds the answer from the token's user bundle without asking Facebook's
        // servers, and only the callback is posted to the main thread.
        Bundle user = accessToken.getUser();
        final JSONObject object = user.containsKey("id") ? new JSONObject() : null;
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                if (object != null && user.containsKey(field)) {
                    object.put(field, user.getString(field));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }
}
