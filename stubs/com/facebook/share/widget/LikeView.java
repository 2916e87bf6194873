// Stand-in for Facebook's SDK (a sign-in service): a button that opens Facebook's like screen
// for its object (request code 64209). The screen's result says in
// "com.facebook.platform.protocol.RESULT_ARGS" whether the object is liked.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class LikeView extends Button {
    public static final int REQUEST_CODE = 64209;

    public enum Style { STANDARD }

    public enum AuxiliaryViewPosition { INLINE }

    public enum ObjectType { OPEN_GRAPH }

    private String objectId;
    private ObjectType objectType;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent like = new Intent("com.facebook.LIKE")
                        .putExtra("object_id", objectId).putExtra("object_type", String.valueOf(objectType));
                ((Activity) getContext()).startActivityForResult(like, REQUEST_CODE);
            }
        });
    }

    /**
     * Ignored in this stub, while the real view changes its look.
     */
    public void setLikeViewStyle(Style style) {
    }

    /**
     * Ignored in this stub, while the real view moves its extra label.
     */
    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }
}
