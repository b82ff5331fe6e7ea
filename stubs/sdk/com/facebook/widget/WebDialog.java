/*
 * Stand-in for the sign-in service's feed dialog: a plain dialog that shows the post's caption and
 * message. Posting completes it with a post id; cancelling gives FacebookOperationCanceledException.
 */
package com.facebook.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;

import java.util.UUID;

public class WebDialog extends AlertDialog {
    private OnCompleteListener listener;

    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    public static class FeedDialogBuilder {
        private final Context context;
        private final Bundle params;

        /**
         * The session is ignored, whereas the SDK's builder uses its access token for the post.
         */
        public FeedDialogBuilder(Context context, Session session, Bundle params) {
            this.context = context;
            this.params = params;
        }

        public WebDialog build() {
            return new WebDialog(context, params);
        }
    }

    WebDialog(Context context, Bundle params) {
        super(context);
        setTitle(params.getString("appname"));
        setMessage(params.getString("caption") + "\n" + params.getString("message"));
        setButton(BUTTON_POSITIVE, "Post", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bundle values = new Bundle();
                values.putString("post_id", UUID.randomUUID().toString());
                if (listener != null) listener.onComplete(values, null);
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onComplete(null, new FacebookOperationCanceledException());
            }
        });
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.listener = listener;
    }
}
