// Stand-in for Facebook's SDK (a sign-in service): opens Facebook's invite screen (request code
// 64213) for the given content.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final int REQUEST_CODE = 64213;

    public static final class Result {
    }

    private final Activity activity;

    public AppInviteDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Always true in this stub, while the real check asks whether the device can show the invite
     * screen.
     */
    public static boolean canShow() {
        return true;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // This stub never calls onError, unlike the real dialog.
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(AppInviteContent content) {
        Intent invite = new Intent("com.facebook.APP_INVITE")
                .putExtra("applink_url", content.getApplinkUrl())
                .putExtra("preview_image_url", content.getPreviewImageUrl());
        activity.startActivityForResult(invite, REQUEST_CODE);
    }
}
