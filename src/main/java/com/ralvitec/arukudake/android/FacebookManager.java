/*
 * Shares a message to Facebook through a feed dialog, logging in first when needed.
 * showFacebookView stores the post fields. If the active session is already open, it goes straight
 * to the publish-permission request. Otherwise openSessionWithReadPermission opens a new read
 * session, and its callback moves on to the publish request once the state is OPENED or
 * OPENED_TOKEN_UPDATED. The publish callback then calls postToFacebook the same way. setActivity
 * must run first, and the host activity must forward its results to onActivityResult so these
 * asynchronous steps can finish.
 */
package com.ralvitec.arukudake.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;

import java.util.Arrays;

public class FacebookManager {

	/**
	 * Post fields saved by showFacebookView and read later by postToFacebook, after the login and
	 * permission callbacks have run.
	 */
	String appname;
	String caption;
	String message;
	String url;
	String imgurl;
	Activity activity;

	public FacebookManager(){
	}
	public void setActivity( Activity activity ){
		this.activity = activity;
	}            

	public void showFacebookView( String appname, String caption, String message, String url, String imgurl ) {
		this.appname = appname;
		this.caption = caption;
		this.message = message;
		this.url = url;
		this.imgurl = imgurl;
		
		
		Session currentSession = Session.getActiveSession();
		// The state of the static active session picks the route: an opened session skips the
		// read-permission login.
		if (currentSession != null && currentSession.isOpened()) {
			// 既にログインしている場合はセッションあり

			requestPublishPermissionAndPost();
		} else {
			// セッション開始（ログイン）
			openSessionWithReadPermission();

		}
	}

	// READ権限をリクエストしつつセッションを開く
	public void openSessionWithReadPermission() {
		Log.d("FacebookManager","openSessionWithReadPermission");
		
		// The new session replaces whatever was active, so onActivityResult, which looks up the
		// active session, forwards the login result to this one.
		Session session = new Session.Builder(activity).build();
		Session.setActiveSession(session);

		Session.StatusCallback callback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {

				if( state == SessionState.CLOSED ) Log.d("FacebookManager","SessionState.CLOSED");
				if( state == SessionState.CLOSED_LOGIN_FAILED ) Log.d("FacebookManager","SessionState.CLOSED_LOGIN_FAILED");
				if( state == SessionState.CREATED ) Log.d("FacebookManager","SessionState.CREATED");
				if( state == SessionState.CREATED_TOKEN_LOADED ) Log.d("FacebookManager","SessionState.CREATED_TOKEN_LOADED");
				if( state == SessionState.OPENED ) Log.d("FacebookManager","SessionState.OPENED");
				if( state == SessionState.OPENED_TOKEN_UPDATED ) Log.d("FacebookManager","SessionState.OPENED_TOKEN_UPDATED");
				if( state == SessionState.OPENING ) Log.d("FacebookManager","SessionState.OPENING");

				// Only the opened states continue to the publish request; closed or failed states
				// only log, and any exception is printed.
				if (state == SessionState.OPENED
						|| state == SessionState.OPENED_TOKEN_UPDATED) requestPublishPermissionAndPost();
				if (exception != null)
					exception.printStackTrace();
			}
		};

		Session.OpenRequest openRequest = new Session.OpenRequest(activity);
		openRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE); // デフォルトの公開範囲
		openRequest.setPermissions(Arrays.asList("user_activities")); // 欲しい権限を指定する
		openRequest.setRequestCode(0);
		// Tries single sign-on through the installed Facebook app first and falls back to a web
		// login.
		openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
		openRequest.setCallback(callback);
		session.openForRead(openRequest);
	}

	//パブリッシュパーミッションをリクエストする
	public void requestPublishPermissionAndPost() {
		Log.d("FacebookManager","requestPublishPermissionAndPost");
		
		Session.StatusCallback callback = new Session.StatusCallback() {
			@Override
			public void call(Session session, SessionState state, Exception exception) {

				if( state == SessionState.CLOSED ) Log.d("FacebookManager","SessionState.CLOSED");
				if( state == SessionState.CLOSED_LOGIN_FAILED ) Log.d("FacebookManager","SessionState.CLOSED_LOGIN_FAILED");
				if( state == SessionState.CREATED ) Log.d("FacebookManager","SessionState.CREATED");
				if( state == SessionState.CREATED_TOKEN_LOADED ) Log.d("FacebookManager","SessionState.CREATED_TOKEN_LOADED");
				if( state == SessionState.OPENED ) Log.d("FacebookManager","SessionState.OPENED");
				if( state == SessionState.OPENED_TOKEN_UPDATED ) Log.d("FacebookManager","SessionState.OPENED_TOKEN_UPDATED");
				if( state == SessionState.OPENING ) Log.d("FacebookManager","SessionState.OPENING");

				if (state == SessionState.OPENED
						|| state == SessionState.OPENED_TOKEN_UPDATED) postToFacebook();
			}
		};

		// Publish permission is requested separately, after the read login, as a new-permissions
		// request on the session.
		Session.NewPermissionsRequest permissionRequest = new Session.NewPermissionsRequest(activity,Arrays.asList("publish_actions"));
		permissionRequest.setCallback(callback);
		permissionRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);

		Session oldsession = Session.getActiveSession();
		oldsession.removeCallback(callback);

		// Reopens the active session from the cached token and attaches the callback, which calls
		// postToFacebook when the session reports an opened state after the permission request.
		Session session = Session.openActiveSessionFromCache(activity.getApplicationContext());
		session.addCallback(callback);
		Session.setActiveSession(session);
		session.requestNewPublishPermissions(permissionRequest);
	}

	public void postToFacebook() {
		Log.d("FromNativeActivity","postToFacebook");

		// Reopens the session from the token cache and makes it active before the dialog is built
		// with it.
		Session session = Session.openActiveSessionFromCache(activity.getApplicationContext());
		Session.setActiveSession(session);

		Bundle params = new Bundle();
		params.putString("appname", this.appname);
		params.putString("caption", this.caption);
		// The stored message is sent as both the description and the post message.
		params.putString("description", this.message);
		params.putString("message", this.message);
		params.putString("link", "http://app-maker.example/product/fruits");
		params.putString("picture", "http://app-maker.example/image/facebookicon128.png");
		WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder( activity, session, params );
		WebDialog feeddialog = builder.build();
		feeddialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
			@Override
			public void onComplete(Bundle values, FacebookException error) {
				// On success the post id is read; cancel and other errors take no action, so no
				// outcome is reported further.
				if (error == null) {
					String postid = values.getString("post_id");
				} else if (error instanceof FacebookOperationCanceledException) {
				}
			}
		});
		feeddialog.show();
	}

	/**
	 * Must be called from the host activity's onActivityResult; it hands the login and permission
	 * results to the active session so the status callbacks above can fire.
	 */
	public void onActivityResult( int requestCode, int resultCode, Intent data ){
		Log.d("FacebookManager","onActivityResult");

		Session session = Session.getActiveSession();
		session.onActivityResult(activity, requestCode, resultCode, data);
	}

}
