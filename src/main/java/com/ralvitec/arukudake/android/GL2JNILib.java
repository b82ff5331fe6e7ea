/*
 * Declares the Java side of the native engine. It covers engine start-up and pause, the per-frame
 * step, touch forwarding, screen-size queries, a component-event call and named float variables in
 * score, system and global stores. Every method is a static native call. The static block loads
 * the library when the class is first used, before any of these calls can run.
 */
package com.ralvitec.arukudake.android;

import android.content.res.AssetManager;

public class GL2JNILib {
    /** エンジン初期化 */
    public static native void init(AssetManager am, int w, int h);

    /** ゲーム停止 */
    public static native void pause();

    /** ループ毎に呼ばれる */
    public static native void step();

    /** メインアクティビティーのオブジェクトを登録 */
    public static native void setMainActivityObject(Object mainActivity);
    
    /** リアルタイムカウンター開始 */
    public static native void StartAVRealTimeCounter();

    /** リアルタイムカウンターリセット */
    public static native void ResetAVRealTimeCounter();
    
    /** プレイスクリーンの実効幅取得 */
    public static native int getScreenWidth();

    /** プレイスクリーンの実効高さ取得 */
    public static native int getScreenHeight();

    /** プレイスクリーンの論理幅取得 */
    public static native int getDisplayWidth();

    /** プレイスクリーンの論理高さ取得 */
    public static native int getDisplayHeight();

    /** タッチイベント通知 */
    public static native void touchesBegan( float x, float y, int touchid, double timestamp );
    /**
     * The other touch phases take the same position, touch id and timestamp arguments as
     * touchesBegan.
     */
    public static native void touchesEnded( float x, float y, int touchid, double timestamp );
    public static native void touchesMoved( float x, float y, int touchid, double timestamp );
    public static native void touchesCancelled( float x, float y, int touchid, double timestamp );
    
    public static native int DoAccelUpDown();
    
    /** フレームカウントを返却 */
    public static native int GetFrameCount();
    
    /** スコア変数設定 */
    public static native void SetScoreVar( String var, float val );
    /**
     * Adds val to the named score variable; GetScoreVar reads it back, as ScoreCenterManager does
     * for gamemode.
     */
    public static native void AddScoreVar( String var, float val );
    public static native float GetScoreVar( String var );
    
    /** システム変数設定 */
    public static native void SetSystemVar( String var, float val );
    public static native float GetSystemVar( String var );
    
    /** コンポーネントイベント呼び出し */
    public static native void ExecXtalFunc( String func );
    
    /** グローバル変数設定 */
    public static native void SetGlobalVar( String var, float val );
    public static native void AddGlobalVar( String var, float val );
    public static native float GetGlobalVar( String var );
    
    
    static {
    	// Runs once when the class initializes; if the library cannot be found, the class fails to
    	// initialize and its first use throws.
    	System.loadLibrary("narumiengine");
    }
}
