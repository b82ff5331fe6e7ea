/*
 * Wraps the ScoreCenter library to post scores and show leaderboards, choosing one of two boards
 * from the engine's gamemode score variable. initScoreCenter must run first.
 */
package com.ralvitec.arukudake.android;

import android.app.Activity;
import android.util.Log;

import jp.maru.scorecenter.ScoreCenter;

public class ScoreCenterManager {

	Activity activity;
	ScoreCenter scoreCenter = null;
	static String scorecenter_scoreboard1_id = "com.ralvitec.arukudake.android_scoreboard1";
	static String scorecenter_scoreboard2_id = "com.ralvitec.arukudake.android_scoreboard2";
	
	
	public ScoreCenterManager(){
	}
	public void setActivity( Activity activity ){
		this.activity = activity;
	}    
	
	// ScoreCenter
	public void initScoreCenter() {
		
		// Initialization is posted to the UI thread, so scoreCenter stays null until it runs, and
		// calls made before then return without effect.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				scoreCenter = ScoreCenter.getInstance();
				scoreCenter.initialize(activity.getApplicationContext());
				scoreCenter.setLogEnable(true);
				scoreCenter.hello();
			}
		});
	}

	public void sendScoreToScoreCenter( int score ){
		if( scoreCenter == null ) return;
		Log.d( "ScoreCenter", "sendScoreToScoreCenter " + score );

		float gamemode = GL2JNILib.GetScoreVar("gamemode");

		// A gamemode of exactly 0 selects the first board; any other value selects the second.
		if (gamemode == 0) {
			scoreCenter.postScore(scorecenter_scoreboard1_id, String.valueOf(score));
		}else {
			scoreCenter.postScore(scorecenter_scoreboard2_id, String.valueOf(score));
		}
	}

	public void showScoreCenter(){
		if( scoreCenter == null ) return;
		Log.d("ScoreCenter", "showScoreCenter");

		float gamemode = GL2JNILib.GetScoreVar("gamemode");

		if (gamemode == 0) {
			scoreCenter.show(scorecenter_scoreboard1_id);
		}else {
			scoreCenter.show(scorecenter_scoreboard2_id);
		}
	}	
	
}
