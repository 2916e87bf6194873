// Stand-in for Facebook's SDK (a sign-in service): a button that opens Facebook's sign-in
// screen (request code 64206). Its result carries the user who signed in ("access_token", "id",
// "name", "email"), who becomes the current access token.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.util.ArrayList;

public class LoginButton extends Button {
    public static final int REQUEST_CODE = 64206;

    private final ArrayList<String> permissions = new ArrayList<>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent login = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", permissions);
                ((Activity) getContext()).startActivityForResult(login, REQUEST_CODE);
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        // Adds to any permissions set before, while the real button replaces them with the new
        // list.
        for (String permission : permissions) {
            this.permissions.add(permission);
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Every result other than OK ends as a cancel, and onError is never called here,
                // unlike the real SDK, which reports a failed sign-in through onError.
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                    return;
                }
                Bundle user = data.getExtras();
                AccessToken token = new AccessToken(user.getString("access_token"), user);
                AccessToken.setCurrentAccessToken(token);
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
