/*
 * Builds a vertical panel where the user ticks songs from the device's media store and hands them
 * to MainActivity for playback. The constructor queries the external audio table once. It fills
 * the adapter with titles and soundPathList with file paths in the same order, so one list
 * position indexes both. The done button copies the checked paths into
 * MainActivity.instance.playList, starts playback and closes the panel.
 */
package com.ralvitec.arukudake.android;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

// 音楽リスト選択用のLinearLayout（完了ボタン付き）
public class MusicListView extends LinearLayout{

	Context context_;
	ListView listView;
	/**
	 * File paths parallel to the adapter's titles; index i here matches list position i.
	 */
	ArrayList<String> soundPathList = new ArrayList<String>();
	
	public MusicListView(final Context context) {
		super(context);
		context_ = context;
		
		this.setOrientation(LinearLayout.VERTICAL);	// ベースのLinearLayoutを縦向きに
		
		// タイトル
		TextView textView = new TextView(context_);
		textView.setText("音楽栽培");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		textView.setLayoutParams( params );
		this.addView(textView);
		
		// ListViewアイテムデータのセット
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				context_, android.R.layout.simple_list_item_checked); // 複数選択可能なチェックボックス付きのリスト項目

		ContentResolver cr =  context_.getApplicationContext().getContentResolver();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		String[] projection = new String[] { "_id", "artist", "album",
				"duration" , "track","title" , MediaStore.MediaColumns.DATA};
		// With no selection, every audio row is returned; a null cursor or empty result leaves the
		// list empty.
		Cursor cursor = cr.query(uri, projection, null, null, null);
		
		// 曲が無い場合は読み込まない
		if (cursor != null && cursor.moveToFirst()) {
			do {
				  adapter.add(cursor.getString( cursor.getColumnIndex("title")));
				  soundPathList.add(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		
		// ListViewを追加
		listView = new ListView(context_);	// リスト選択用ListView
		
		params = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives the list the space left between the title and the button, while weight 0
		// keeps the button at its own height.
		params.weight = 1.0f;
		listView.setLayoutParams(params);
		this.addView(listView);
		
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);	// リストを複数選択可能
		listView.setAdapter(adapter);
		
		// リストを閉じる完了ボタン
		Button button = new Button(context_);
		button.setText("完了");
		button.setGravity(Gravity.CENTER);	// テキストを中央寄せ
		params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.weight = 0.0f;
		button.setLayoutParams(params);
		this.addView(button);
		button.setOnClickListener( new OnClickListener(){
			public void onClick(View v) {
			    // Positions that were never checked are absent from the array and read as false.
			    SparseBooleanArray checkedArray = listView.getCheckedItemPositions();
			    for (int i = 0, len = soundPathList.size(); i < len; i++) {
					if (checkedArray.get(i) == true) {
						MainActivity.instance.playList.add(soundPathList.get(i));
					}
				}
				MainActivity.instance.startPlayingMusicList();
				MainActivity.instance.closeMusicListView();
		    }
		});
	}
}
