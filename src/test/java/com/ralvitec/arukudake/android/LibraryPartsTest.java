/*
 * Tests helper classes on their own: ZipDecompresser extracting an archive, GraphicView wrapping
 * text and mirroring its drawing into a screen shot, and ImageCreator caching asset bitmaps.
 */
package com.ralvitec.arukudake.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ralvitec.inapppurchase.android.ZipDecompresser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryPartsTest {

    @Test
    public void zipEntriesAreExtractedFlatIntoTheFolderAndAMissingArchiveFails() throws Exception {
        String dir = Files.createTempDirectory("zip").toString() + "/";
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(dir + "data.zip"));
        zip.putNextEntry(new ZipEntry("a.txt"));
        zip.write("first".getBytes("UTF-8"));
        // An entry inside a subfolder is written flat, as out/b.txt.
        zip.putNextEntry(new ZipEntry("sub/b.txt"));
        zip.write("second".getBytes("UTF-8"));
        zip.close();

        assertTrue(ZipDecompresser.extract(dir, "data.zip", "out"));
        // Counting the process's open file descriptors before and after a second extract shows
        // that it closes what it opens. This relies on Linux's /proc.
        int openFiles = new File("/proc/self/fd").list().length;
        assertTrue(ZipDecompresser.extract(dir, "data.zip", "out"));
        assertEquals(openFiles, new File("/proc/self/fd").list().length);
        // A missing archive makes extract return false.
        assertFalse(ZipDecompresser.extract(dir, "missing.zip", "out"));
        assertEquals("first", new String(Files.readAllBytes(new File(dir + "out/a.txt").toPath()), "UTF-8"));
        assertEquals("second", new String(Files.readAllBytes(new File(dir + "out/b.txt").toPath()), "UTF-8"));
    }

    @Test
    public void graphicViewWrapsTextAndMirrorsDrawsIntoTheScreenShot() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GraphicView view = new GraphicView(activity);
        Bitmap screen = Bitmap.createBitmap(640, 200, Bitmap.Config.ARGB_8888);
        view.setCanvas(new Canvas(screen));
        // A 640-pixel-wide canvas gives a scale of 2.0, and there is no screen shot until
        // createScreenShotCanvas is called.
        assertEquals(2.0, view.scale, 0);
        assertNull(view.getScreenShotBmp());

        // Expected returns for text with an empty line, and for a long run with no spaces to break
        // at.
        assertEquals(42, view.drawTextWithinWidth("a\nb\n\nc", 0, 20, 300, 12));
        assertEquals(28, view.drawTextWithinWidth("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWW", 0, 20, 200, 12));

        view.createScreenShotCanvas(640, 200);
        view.paint.setColor(Color.BLUE);
        view.drawRect(10, 10, 20, 20, 1);
        // Pixel 40,40 lies inside the rectangle once it is scaled by 2. It turns blue on both the
        // screen and the screen shot.
        assertEquals(Color.BLUE, screen.getPixel(40, 40));
        assertEquals(Color.BLUE, view.getScreenShotBmp().getPixel(40, 40));
        ImageView shot = view.getScreenShotImageView(activity);
        // The image view shows the same bitmap instance, not a copy.
        assertSame(view.getScreenShotBmp(), ((BitmapDrawable) shot.getDrawable()).getBitmap());
    }

    @Test
    public void imageCreatorCachesAssetBitmaps() {
        ImageCreator images = new ImageCreator(Robolectric.buildActivity(MainActivity.class).setup().get());
        Bitmap bitmap = images.getBitmap("test.png");
        assertEquals(4, bitmap.getWidth());
        // A second request returns the cached instance, and a missing asset gives null.
        assertSame(bitmap, images.getBitmap("test.png"));
        assertNull(images.getBitmap("missing.png"));
    }
}
