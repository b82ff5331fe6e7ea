/*
 * Stand-in for the native engine, libnarumiengine, which these machines lack: a Robolectric shadow
 * of GL2JNILib that keeps what the engine would be given. It holds the score, system and global
 * variables by name, the activity it was handed, the size given to init, a frame count advanced by
 * step, the touches it received and the Xtal functions it was asked to run. Only the natives that
 * the Java side calls are here. Registered in src/test/resources/robolectric.properties.
 */
package com.ralvitec.arukudake.android;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GL2JNILib.class)
public class ShadowGL2JNILib {
    public static final Map<String, Float> scoreVars = new HashMap<String, Float>();
    public static final Map<String, Float> systemVars = new HashMap<String, Float>();
    public static final Map<String, Float> globalVars = new HashMap<String, Float>();
    /** Each touch as "phase x,y id time", for example "began 10,20 0 1.5". */
    public static final List<String> touches = new ArrayList<String>();
    public static final List<String> xtalFuncs = new ArrayList<String>();
    public static Object mainActivity;
    public static int width, height, frames;
    public static boolean paused;

    /** A new engine, as in a new process: each test calls it first. */
    public static void reset() {
        scoreVars.clear();
        systemVars.clear();
        globalVars.clear();
        touches.clear();
        xtalFuncs.clear();
        mainActivity = null;
        width = height = frames = 0;
        paused = false;
    }

    /** The library load is skipped: this shadow is the engine. */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void init(AssetManager am, int w, int h) {
        width = w;
        height = h;
    }

    @Implementation
    protected static void pause() {
        paused = true;
    }

    @Implementation
    protected static void step() {
        frames++;
    }

    @Implementation
    protected static void setMainActivityObject(Object activity) {
        mainActivity = activity;
    }

    private static void touch(String phase, float x, float y, int id, double time) {
        touches.add(phase + " " + (int) x + "," + (int) y + " " + id + " " + time);
    }

    @Implementation
    protected static void touchesBegan(float x, float y, int id, double time) {
        touch("began", x, y, id, time);
    }

    @Implementation
    protected static void touchesMoved(float x, float y, int id, double time) {
        touch("moved", x, y, id, time);
    }

    @Implementation
    protected static void touchesEnded(float x, float y, int id, double time) {
        touch("ended", x, y, id, time);
    }

    @Implementation
    protected static void touchesCancelled(float x, float y, int id, double time) {
        touch("cancelled", x, y, id, time);
    }

    private static float get(Map<String, Float> vars, String var) {
        Float val = vars.get(var);
        return val == null ? 0 : val;
    }

    @Implementation
    protected static void SetScoreVar(String var, float val) {
        scoreVars.put(var, val);
    }

    @Implementation
    protected static void AddScoreVar(String var, float val) {
        scoreVars.put(var, get(scoreVars, var) + val);
    }

    @Implementation
    protected static float GetScoreVar(String var) {
        return get(scoreVars, var);
    }

    @Implementation
    protected static void SetSystemVar(String var, float val) {
        systemVars.put(var, val);
    }

    @Implementation
    protected static float GetSystemVar(String var) {
        return get(systemVars, var);
    }

    @Implementation
    protected static void SetGlobalVar(String var, float val) {
        globalVars.put(var, val);
    }

    @Implementation
    protected static void ExecXtalFunc(String func) {
        xtalFuncs.add(func);
    }
}
