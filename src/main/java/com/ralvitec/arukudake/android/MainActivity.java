/*
 * Runs the game on a GL surface and connects it to the native engine through GL2JNILib. The
 * renderer passes size changes and frames to the engine, and onTouchEvent forwards touches with
 * pointer ids and times in seconds. The engine calls back into the public methods to open overlays
 * and dialogs, share, buy, submit scores and play music. onCreate registers the activity as the
 * static instance and with GL2JNILib, and it builds the layout and wires the managers those
 * callbacks use. Overlays are stacked in the same FrameLayout above the GL view. The music methods
 * share playList, playIndex and player.
 */
package com.ralvitec.arukudake.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.ScrollView;

import com.ralvitec.inapppurchase.android.InAppPurchaseManager;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import net.adcrops.sdk.AdcController;

/**
 * The game's activity. It shows the engine's GL view, hands the engine its frames and touches, and
 * registers itself with the engine, which calls the public methods below to open screens and use
 * the services.
 */
public class MainActivity extends Activity {

	public static final String TAG = "MainActivity";
	static final String STORE_URL = "https://play.google.com/store/apps/details?id=";
	/**
	 * Set only in onCreate, to the most recently created activity. It is null before that and is
	 * not cleared in onDestroy.
	 */
	public static MainActivity instance;

	/**
	 * Display width in pixels, read once in onCreate.
	 */
	public int screenWidth;
	// 選択された曲のパス（開き直しても残る）
	public ArrayList<String> playList = new ArrayList<String>();

	/**
	 * Root view. The GL view is its first child, and overlays added later draw on top of it.
	 */
	FrameLayout layout;
	GLSurfaceView glView;
	ScrollView configScrollView;
	ConfigView configView;
	MusicListView musicListView;
	MediaPlayer player;
	/**
	 * Index in playList of the next track to start, not the one playing, because playNextMusic
	 * increments it as it reads.
	 */
	int playIndex;

	ScoreCenterManager scoreCenterManager = new ScoreCenterManager();
	FacebookManager facebookManager = new FacebookManager();
	LineManager lineManager = new LineManager();

	/**
	 * GLSurfaceView calls these on its own GL thread, not on the UI thread.
	 */
	GLSurfaceView.Renderer renderer = new GLSurfaceView.Renderer() {
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			// Runs on every size change, not only the first, so the engine is initialised again
			// with the new width and height.
			GL2JNILib.init(getAssets(), width, height);
		}

		public void onDrawFrame(GL10 gl) {
			GL2JNILib.step();
			// ConfigView never invalidates itself, so the game loop redraws it.
			ConfigView view = configView;
			// The field is copied to a local because closeConfigView can null it on the UI thread
			// between the check and the call. postInvalidate is the form that works from this
			// non-UI thread.
			if (view != null) view.postInvalidate();
		}
	};

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		GL2JNILib.setMainActivityObject(this);

		glView = new GLSurfaceView(this);
		// Asks for an OpenGL ES 2.0 context. This must come before setRenderer, which starts the
		// GL thread.
		glView.setEGLContextClientVersion(2);
		glView.setRenderer(renderer);
		layout = new FrameLayout(this);
		layout.addView(glView);
		setContentView(layout);

		InAppPurchaseManager.getInstance().init(this);
		scoreCenterManager.setActivity(this);
		scoreCenterManager.initScoreCenter();
		facebookManager.setActivity(this);
		lineManager.setActivity(this);
		AdcController.setup(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		glView.onPause();
		// The GL thread is paused before the engine. onResume restarts only the GL view.
		GL2JNILib.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glView.onResume();
	}

	@Override
	protected void onDestroy() {
		InAppPurchaseManager.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase manager gets first claim on every result. The Facebook manager sees a
		// result only when the purchase manager returns false.
		if (!InAppPurchaseManager.getInstance().onActivityResult(requestCode, resultCode, data)) {
			facebookManager.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getActionMasked();
		// Event time is in milliseconds, and the engine gets seconds, so 1500 becomes 1.5.
		double time = e.getEventTime() / 1000.0;
		for (int i = 0; i < e.getPointerCount(); i++) {
			// A move or a cancel is for every pointer, the other actions only for the one that changed.
			if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_CANCEL && i != e.getActionIndex()) continue;
			float x = e.getX(i);
			float y = e.getY(i);
			int id = e.getPointerId(i);
			// getActionMasked strips the pointer index from the action. A second finger going down
			// arrives as ACTION_POINTER_DOWN with action index 1, so only pointer 1 is reported as
			// began.
			switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				GL2JNILib.touchesBegan(x, y, id, time);
				break;
			case MotionEvent.ACTION_MOVE:
				GL2JNILib.touchesMoved(x, y, id, time);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				GL2JNILib.touchesEnded(x, y, id, time);
				break;
			case MotionEvent.ACTION_CANCEL:
				GL2JNILib.touchesCancelled(x, y, id, time);
				break;
			}
		}
		// Every event is claimed, including actions not in the switch, so the rest of the gesture
		// keeps arriving here.
		return true;
	}

	// 設定画面
	public void openConfigView() {
		// Views may change only on the UI thread. runOnUiThread runs at once when already on it
		// and posts otherwise, so callers on the GL thread can use this.
		runOnUiThread(new Runnable() {
			public void run() {
				configView = new ConfigView(MainActivity.this);
				configScrollView = new ScrollView(MainActivity.this);
				// The ScrollView lets the config view be taller than the screen. While configView
				// is set, the renderer redraws it every frame.
				configScrollView.addView(configView);
				layout.addView(configScrollView);
			}
		});
	}

	public void closeConfigView() {
		runOnUiThread(new Runnable() {
			public void run() {
				layout.removeView(configScrollView);
				// Clearing both fields stops the renderer from invalidating a view that is no
				// longer shown.
				configScrollView = null;
				configView = null;
			}
		});
	}

	public void openTallPicker() {
		// Builds its dialog directly, without runOnUiThread, so this must be called on the UI
		// thread.
		final NumberPicker picker = new NumberPicker(this);
		picker.setMinValue(100);
		picker.setMaxValue(250);
		// The engine keeps the height as a float, and the cast drops the fraction, so 170.9 opens
		// at 170.
		picker.setValue((int) GL2JNILib.GetScoreVar("tall"));
		new AlertDialog.Builder(this).setTitle("身長設定").setView(picker)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only OK writes the value. Dismissing the dialog leaves tall unchanged.
						GL2JNILib.SetScoreVar("tall", picker.getValue());
					}
				}).show();
	}

	public void openSensorListView() {
		new AlertDialog.Builder(this).setTitle("感度調整")
				.setItems(new String[] { "低い", "標準", "高い" }, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Item positions 0, 1 and 2 become -1, 0 and 1, so the middle item stores
						// 0.
						GL2JNILib.SetSystemVar("sensor", which - 1);
					}
				}).show();
	}

	public String getSNSString() {
		// The app name, a space, then the store link built from this app's own package name.
		return getString(R.string.app_name) + " " + STORE_URL + getPackageName();
	}

	public void showTwitterView(String message) {
		// The message is percent-encoded into the text parameter, so spaces and non-ASCII
		// characters come through intact.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(message))));
		// 10 gold is added as soon as the page opens, whether or not a post is made.
		GL2JNILib.AddScoreVar("gold", 10);
	}

	public void showLineView(String message) {
		lineManager.showLineView(message);
	}

	public void showReviewView0(String packageName) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_URL + packageName)));
		// 100 gold is added as soon as the store page opens.
		GL2JNILib.AddScoreVar("gold", 100);
	}

	public void buyAtStore(String id) {
		InAppPurchaseManager.getInstance().onBuy(id);
	}

	public void showFacebookView(final String appname, final String caption, final String message, final String url, final String imgurl) {
		runOnUiThread(new Runnable() {
			public void run() {
				facebookManager.showFacebookView(appname, caption, message, url, imgurl);
			}
		});
	}

	public void sendScoreToScoreCenter(int score) {
		scoreCenterManager.sendScoreToScoreCenter(score);
	}

	public void showScoreCenter() {
		runOnUiThread(new Runnable() {
			public void run() {
				scoreCenterManager.showScoreCenter();
			}
		});
	}

	public void openAdcropsListView() {
		startActivity(new Intent(this, AdcropsListActivity.class));
	}

	// 音楽リスト
	public void openMusicListView() {
		runOnUiThread(new Runnable() {
			public void run() {
				musicListView = new MusicListView(MainActivity.this);
				layout.addView(musicListView);
			}
		});
	}

	public void closeMusicListView() {
		runOnUiThread(new Runnable() {
			public void run() {
				layout.removeView(musicListView);
				musicListView = null;
			}
		});
	}

	public void startPlayingMusicList() {
		// Starts again from the first track. playNextMusic releases any player still running.
		playIndex = 0;
		playNextMusic();
	}

	// playListの曲を順に再生し、終わったら次の曲へ
	void playNextMusic() {
		// The old player is released before the end check, so running past the last track also
		// frees it and leaves player null.
		if (player != null) player.release();
		player = null;
		if (playIndex >= playList.size()) return;
		player = new MediaPlayer();
		// Each completion starts the following track. With two paths, index 0 plays, then index 1,
		// then playback stops with playIndex at 2 and player null.
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				playNextMusic();
			}
		});
		try {
			player.setDataSource(playList.get(playIndex++));
			// prepare blocks until the source is ready. An IOException from it or from
			// setDataSource is logged and not rethrown.
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.e(TAG, "playNextMusic", e);
		}
	}
}
