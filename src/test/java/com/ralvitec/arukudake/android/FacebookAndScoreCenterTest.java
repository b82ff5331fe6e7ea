/*
 * Covers Facebook sharing and score boards. The first share logs in, caches a token in the
 * session's SharedPreferences and shows a feed dialog with the caption and message on two lines. A
 * second share reuses the open session and the same token. Scores are kept per game mode, which is
 * read from the engine, and a manager that was never initialised shows no toast.
 */
package com.ralvitec.arukudake.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.facebook.Session;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookAndScoreCenterTest {
    MainActivity activity;

    @Before
    public void start() {
        ShadowGL2JNILib.reset();
        // The active session is static, so it is cleared to make the first share log in.
        Session.setActiveSession(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    String feedDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Resetting makes the next call see only a dialog shown after it, and null if none was
        // shown.
        ShadowAlertDialog.reset();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    @Test
    public void shareLogsInOnceThenPostsWithTheOpenSession() {
        SharedPreferences cache = activity.getSharedPreferences("com.facebook.Session", 0);
        activity.showFacebookView("app", "歩いた", "1000歩", "url", "imgurl");
        assertEquals("歩いた\n1000歩", feedDialog());
        String token = cache.getString("token", null);
        assertNotNull(token);
        assertTrue(Session.getActiveSession().isOpened());
        shadowOf(activity).callOnActivityResult(0, Activity.RESULT_OK, null);

        activity.showFacebookView("app", "歩いた", "2000歩", "url", "imgurl");
        assertEquals("歩いた\n2000歩", feedDialog());
        // An unchanged token means the second share did not log in again.
        assertEquals(token, cache.getString("token", null));
    }

    @Test
    public void scoresGoToTheBoardOfTheGameMode() {
        activity.sendScoreToScoreCenter(1234);
        ShadowGL2JNILib.scoreVars.put("gamemode", 1f);
        // 1234 was sent in the default mode and 567 in mode 1, so each board should hold only its
        // own score.
        activity.sendScoreToScoreCenter(567);
        activity.showScoreCenter();
        String board2 = ShadowToast.getTextOfLatestToast();
        assertTrue(board2.startsWith(ScoreCenterManager.scorecenter_scoreboard2_id));
        assertTrue(board2.contains("567") && !board2.contains("1234"));

        ShadowGL2JNILib.scoreVars.put("gamemode", 0f);
        activity.showScoreCenter();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("1234"));

        ScoreCenterManager uninitialized = new ScoreCenterManager();
        uninitialized.sendScoreToScoreCenter(1);
        uninitialized.showScoreCenter();
        // Only the two showScoreCenter calls above made toasts, and the uninitialised manager
        // added none.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
