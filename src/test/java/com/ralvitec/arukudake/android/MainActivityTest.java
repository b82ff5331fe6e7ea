/*
 * Checks the activity's link to the engine: registration in onCreate, renderer calls becoming init
 * and frame steps, touch events becoming began, moved and ended records, and pause reaching the
 * engine. ShadowGL2JNILib records these in static fields, which are reset before each test.
 */
package com.ralvitec.arukudake.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void newEngine() {
        ShadowGL2JNILib.reset();
    }

    @Test
    public void startRegistersWithEngineAndFeedsItFramesAndTouches() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        assertSame(activity, ShadowGL2JNILib.mainActivity);
        assertSame(activity, MainActivity.getInstance());

        // The GL system calls the renderer; Robolectric runs no GL thread, so the test does.
        activity.renderer.onSurfaceCreated(null, null);
        // The size passed to onSurfaceChanged reaches the engine's init, and each onDrawFrame
        // counts as one step.
        activity.renderer.onSurfaceChanged(null, 320, 470);
        for (int i = 0; i < 3; i++) activity.renderer.onDrawFrame(null);
        assertEquals(320, ShadowGL2JNILib.width);
        assertEquals(470, ShadowGL2JNILib.height);
        assertEquals(3, ShadowGL2JNILib.frames);

        // Times of 1500, 1600 and 1700 ms reach the engine as 1.5, 1.6 and 1.7 seconds, with
        // pointer id 0.
        activity.onTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_DOWN, 10, 20, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 1600, MotionEvent.ACTION_MOVE, 15, 25, 0));
        activity.onTouchEvent(MotionEvent.obtain(0, 1700, MotionEvent.ACTION_UP, 15, 25, 0));
        assertEquals(Arrays.asList("began 10,20 0 1.5", "moved 15,25 0 1.6", "ended 15,25 0 1.7"), ShadowGL2JNILib.touches);

        // Pausing the activity pauses the engine as well.
        controller.pause();
        assertTrue(ShadowGL2JNILib.paused);
        System.out.println("engine: init " + ShadowGL2JNILib.width + "x" + ShadowGL2JNILib.height
                + ", frames " + ShadowGL2JNILib.frames + ", touches " + ShadowGL2JNILib.touches);
    }
}
