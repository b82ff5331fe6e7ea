/*
 * Checks the ad list activity that MainActivity opens. The list reads ads from a tab-separated
 * file named by the adcrops.list.url system property and shows each ad as a row with a title, a
 * description and a rounded icon. Tapping a row opens the ad's link. Each test builds a fresh
 * MainActivity and reaches the list through the intent it started. The property is cleared
 * afterwards, and icons arrive through the main looper, which waitForIcon polls.
 */
package com.ralvitec.arukudake.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;

import net.adcrops.sdk.AdcController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdcropsListActivityTest {
    MainActivity main;

    @Before
    public void start() {
        // The engine shadow keeps its recordings in static fields, so it is reset before each
        // activity is built.
        ShadowGL2JNILib.reset();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void clearSetting() {
        // System properties last for the whole JVM, so without this one test's ad file would feed
        // the next.
        System.clearProperty("adcrops.list.url");
    }

    AdcropsListActivity openList() {
        main.openAdcropsListView();
        // Robolectric records the started intent instead of launching it, and the list is built
        // from that same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AdcropsListActivity.class, intent).setup().get();
    }

    AdcropsListActivity openListOf(String secondIcon) throws Exception {
        String icon = new File("src/test/assets/test.png").toURI().toString();
        // Each line holds title, description, icon URL and link, separated by tabs. The first ad
        // always uses the test image, and the second uses the caller's icon.
        File ads = File.createTempFile("ads", ".txt");
        ads.deleteOnExit();
        FileWriter out = new FileWriter(ads);
        out.write("歩数計\tよく歩く\t" + icon + "\thttps://example.com/a\n");
        out.write("Other\tDescription\t" + secondIcon + "\thttps://example.com/b\n");
        out.close();
        System.setProperty("adcrops.list.url", ads.toURI().toString());
        return openList();
    }

    /** Runs the main looper until the icon fetched for the row arrives. */
    static void waitForIcon(ImageView iconView) throws InterruptedException {
        Object blank = iconView.getDrawable();
        // Stops when the drawable differs from the starting one, or after 250 rounds of 20 ms
        // (about five seconds) without failing. The caller's asserts then catch an icon that never
        // came.
        for (int i = 0; i < 250 && iconView.getDrawable() == blank; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void adsFromTheSettingShowAsRowsWithRoundedIconsAndOpenTheirLinks() throws Exception {
        AdcropsListActivity list = openListOf(new File("src/test/assets/test.png").toURI().toString());
        assertEquals(2, list.adapter.getCount());
        View row = list.adapter.getView(0, null, list.getListView());
        assertEquals("歩数計", ((TextView) row.findViewById(R.id.adcrops_title)).getText().toString());
        assertEquals("よく歩く", ((TextView) row.findViewById(R.id.adcrops_description)).getText().toString());

        ImageView iconView = (ImageView) row.findViewById(R.id.adcrops_icon);
        waitForIcon(iconView);
        Bitmap rounded = ((BitmapDrawable) iconView.getDrawable()).getBitmap();
        // The icon is scaled to 100 pixels wide. A fully transparent corner and a red centre show
        // that the corners were cut off and the image kept.
        assertEquals(100, rounded.getWidth());
        assertEquals(0, rounded.getPixel(0, 0) >>> 24);
        assertEquals(0xffff0000, rounded.getPixel(50, 50));

        row.performClick();
        // The click starts a view intent carrying the first ad's link.
        assertEquals(Uri.parse("https://example.com/a"), shadowOf(list).getNextStartedActivity().getData());
    }

    @Test
    public void aRecycledRowDropsTheEarlierAdsIcon() throws Exception {
        // The second ad's icon names a file that does not exist, so its fetch never replaces the
        // blank drawable.
        AdcropsListActivity list = openListOf("file:///missing-icon.png");
        View row = list.adapter.getView(0, null, list.getListView());
        // Passing the first row back as convertView makes the adapter reuse it for the second ad.
        assertSame(row, list.adapter.getView(1, row, list.getListView()));
        ImageView iconView = (ImageView) row.findViewById(R.id.adcrops_icon);
        Object blank = iconView.getDrawable();
        // Fetches run in order, so once a later row's icon arrives both earlier fetches are done.
        waitForIcon((ImageView) list.adapter.getView(0, null, list.getListView()).findViewById(R.id.adcrops_icon));
        // The recycled row keeps its blank drawable, so the first ad's icon, which did reach a
        // fresh row, was not written into it.
        assertSame(blank, iconView.getDrawable());
    }

    @Test
    public void noSettingGivesAnEmptyListAndTheErrorCallback() {
        AdcropsListActivity list = openList();
        // With no property set, the list is empty and the error callback is logged under the
        // list's tag.
        assertEquals(0, list.adapter.getCount());
        assertTrue(ShadowLog.getLogsForTag("MyAdcropsList").stream().anyMatch(l -> l.msg.equals("onAdcXMLRequestError")));
    }

    @Test
    public void withoutSetupTheListCloses() throws Exception {
        // Clearing AdcController's static context by reflection undoes the setup from
        // MainActivity.onCreate, and the list then finishes at once.
        Field context = AdcController.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(null, null);
        assertTrue(openList().isFinishing());
    }
}
