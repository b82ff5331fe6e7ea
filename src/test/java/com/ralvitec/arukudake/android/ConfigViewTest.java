/*
 * Drives the config overlay with taps given in logical coordinates and checks the toggle buttons
 * by drawing the view into a bitmap. The rows flip engine system vars, open MainActivity's
 * dialogs, start share or store intents that pay gold, or call into the engine. The engine is the
 * static ShadowGL2JNILib, reset before each test, and the overlay is opened fresh in setup.
 */
package com.ralvitec.arukudake.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.NumberPicker;

import com.ralvitec.inapppurchase.android.InAppPurchaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigViewTest {
    MainActivity activity;
    ConfigView view;

    @Before
    public void openScreen() {
        ShadowGL2JNILib.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.openConfigView();
        view = activity.configView;
    }

    /** Taps the row at logical (x, y), as a finger on the screen would. */
    void tap(float x, float y) {
        // The view compares touches in pixels, so logical positions are multiplied by its scale.
        // With a scale of 2, a tap at y 240 is sent as 480.
        float s = (float) view.scale;
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * s, y * s, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x * s, y * s, 0));
    }

    int buttonColor(int y) {
        // Draws the whole view and reads column 244, where the toggle buttons sit, at the given y.
        Bitmap bitmap = Bitmap.createBitmap(320, 800, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(244, y);
    }

    Intent nextIntent() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensOverGameViewTogglesAndRedrawsAndCloses() {
        assertSame(activity.layout, activity.configScrollView.getParent());
        assertSame(view, activity.configScrollView.getChildAt(0));
        // The first toggle's colour before any tap, to compare with after.
        assertEquals(0xff20c020, buttonColor(230));

        tap(270, 240);
        tap(270, 280);
        // Two taps on the toggle rows set backgroundoff and vibdisabled to 1.
        assertEquals(1f, ShadowGL2JNILib.systemVars.get("backgroundoff"), 0);
        assertEquals(1f, ShadowGL2JNILib.systemVars.get("vibdisabled"), 0);
        // Invalidation is cleared first so only the frame's postInvalidate can set it again.
        // Idling the main looper then runs that posted invalidate.
        shadowOf(view).clearWasInvalidated();
        activity.renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(view).wasInvalidated());
        // Both toggles now draw grey.
        assertEquals(0xffb0b0b0, buttonColor(230));
        assertEquals(0xffb0b0b0, buttonColor(270));

        activity.closeConfigView();
        // Only the GL view is left in the layout.
        assertEquals(1, activity.layout.getChildCount());
        assertNull(activity.configView);
    }

    @Test
    public void heightAndSensitivityRowsSetTheirVars() {
        // The engine's height is seeded so the picker opens at 170, and OK then stores 182.
        ShadowGL2JNILib.scoreVars.put("tall", 170f);
        tap(100, 110);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker numbers = (NumberPicker) shadowOf(picker).getView();
        assertEquals(170, numbers.getValue());
        numbers.setValue(182);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog delivers button clicks through a posted message, so the looper is idled
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(182f, ShadowGL2JNILib.scoreVars.get("tall"), 0);

        tap(100, 200);
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("低い", shadowOf(list).getItems()[0]);
        // The first item stores -1 and the third stores 1.
        shadowOf(list).clickOnItem(0);
        assertEquals(-1f, ShadowGL2JNILib.systemVars.get("sensor"), 0);
        tap(100, 200);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(1f, ShadowGL2JNILib.systemVars.get("sensor"), 0);
    }

    @Test
    public void shareRowsOpenTheirPagesAndPayGold() {
        String text = activity.getSNSString();
        assertTrue(text.contains(activity.getString(R.string.app_name)));

        tap(100, 370);
        Intent twitter = nextIntent();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        // The decoded text parameter equals the share string exactly.
        assertEquals(text, twitter.getData().getQueryParameter("text"));
        assertEquals(10f, ShadowGL2JNILib.scoreVars.get("gold"), 0);

        tap(100, 410);
        Uri line = nextIntent().getData();
        // The line share page carries the share string as its whole query.
        assertTrue(line.toString().startsWith("http://line.naver.jp/R/msg/text/?"));
        assertEquals(text, line.getQuery());
        // The engine's escaped text: "歩いた 100歩 #歩数計".
        activity.showLineView("%u6B69%u3044%u305F%20100%u6B69%20%23%u6B69%u6570%u8A08");
        assertEquals("歩いた 100歩 #歩数計", nextIntent().getData().getQuery());
        // The two line shares each add 10 to the 10 from the tweet, giving 30.
        assertEquals(30f, ShadowGL2JNILib.scoreVars.get("gold"), 0);

        tap(100, 450);
        assertEquals(Uri.parse(MainActivity.STORE_URL + "com.ralvitec.arukudake.android"), nextIntent().getData());
        // The review row adds 100, giving 130, and closes the overlay.
        assertEquals(130f, ShadowGL2JNILib.scoreVars.get("gold"), 0);
        assertNull(activity.configView);
    }

    @Test
    public void heaterTutorialAndOtherAppsRows() {
        // Without a paid result, the heater row leaves both purchase vars at -1 and the heater
        // unowned.
        tap(160, 540);
        assertEquals(-1f, ShadowGL2JNILib.globalVars.get("inapppurchasestatus"), 0);
        assertEquals(-1f, ShadowGL2JNILib.globalVars.get("purchase_completed"), 0);
        assertFalse(InAppPurchaseManager.getInstance().isNonConsumablePurchased("com.ralvitec.arukudake.heater"));

        // A tap between rows starts nothing, calls nothing and flips no var.
        tap(160, 260);
        assertNull(nextIntent());
        assertTrue(ShadowGL2JNILib.xtalFuncs.isEmpty());
        assertFalse(ShadowGL2JNILib.systemVars.containsKey("vibdisabled"));

        tap(160, 670);
        assertTrue(nextIntent().getData().toString().startsWith("https://play.google.com/store/apps/developer"));
        assertNull(activity.configView);

        // The other-apps row closed the overlay, so it is reopened and the view field refreshed.
        activity.openConfigView();
        view = activity.configView;
        tap(160, 630);
        // The tutorial row calls the engine function by name and closes the overlay.
        assertEquals("StartTutorial_FromConfig0", ShadowGL2JNILib.xtalFuncs.get(0));
        assertNull(activity.configView);
    }
}
