/*
 * Stand-in for the sign-in service's session, which can't be had here. A session opens when asked
 * (OPENING, then OPENED, to its callbacks) and keeps its token in the app's preferences, so that
 * openActiveSessionFromCache gives an opened session after a sign-in. New permissions are granted
 * at once (OPENED_TOKEN_UPDATED). Only the members that FacebookManager calls.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {
    private static Session activeSession;

    private final Context context;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private final List<String> permissions = new ArrayList<String>();
    private SessionState state = SessionState.CREATED;
    private int requestCode;

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class OpenRequest {
        StatusCallback callback;
        List<String> permissions = new ArrayList<String>();
        SessionDefaultAudience audience;
        SessionLoginBehavior loginBehavior;
        int requestCode;

        public OpenRequest(Activity activity) {
        }

        public void setCallback(StatusCallback callback) {
            this.callback = callback;
        }

        public void setPermissions(List<String> permissions) {
            this.permissions = permissions;
        }

        public void setDefaultAudience(SessionDefaultAudience audience) {
            this.audience = audience;
        }

        public void setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
        }

        public void setRequestCode(int requestCode) {
            this.requestCode = requestCode;
        }
    }

    public static class NewPermissionsRequest extends OpenRequest {
        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            super(activity);
            setPermissions(permissions);
        }
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Session build() {
            return new Session(context);
        }
    }

    Session(Context context) {
        this.context = context.getApplicationContext();
    }

    private static SharedPreferences cache(Context context) {
        return context.getSharedPreferences("com.facebook.Session", Context.MODE_PRIVATE);
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** An opened session with the cached token, or null when nobody has signed in. */
    public static Session openActiveSessionFromCache(Context context) {
        if (cache(context).getString("token", null) == null) return null;
        // Unlike the SDK's openActiveSessionFromCache, which also makes the opened session the
        // active one, this stub leaves getActiveSession unchanged and adds no callbacks or
        // permissions to the new session.
        Session session = new Session(context);
        session.state = SessionState.OPENED;
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) callbacks.add(callback);
    }

    public void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void authorize(OpenRequest request) {
        if (request.callback != null) addCallback(request.callback);
        permissions.addAll(request.permissions);
        requestCode = request.requestCode;
    }

    private void setState(SessionState newState) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, null);
        }
    }

    public void openForRead(OpenRequest request) {
        authorize(request);
        setState(SessionState.OPENING);
        // The token is a random UUID saved at once, and every callback runs before openForRead
        // returns, while the SDK signs in through another activity and reports later.
        cache(context).edit().putString("token", UUID.randomUUID().toString()).commit();
        setState(SessionState.OPENED);
    }

    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        authorize(request);
        setState(SessionState.OPENED_TOKEN_UPDATED);
    }

    /** Takes the result of this session's sign-in request. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored, since the session already opened in openForRead.
        return requestCode == this.requestCode;
    }
}
