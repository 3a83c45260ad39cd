/*
 * Robolectric tests of the edit screen that drive DrawView through real MotionEvents and its own
 * fields. open() puts a 20×20 red shape in Glob.ShapeBitmap before the activity starts, so every
 * test calls it first. fixRandom pins the random sizes. touch() dispatches single-finger events.
 * screen() draws the whole view into a bitmap, so what is shown can be checked apart from the
 * overlay that holds the strokes.
 */
package garrerel.peacockphotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Random;

import garrerel.peacockphotoeditor.R;
import garrerel.peacockphotoeditor.View.Glob;

@RunWith(RobolectricTestRunner.class)
public class EditImageActivityTest {
    private EditImageActivity activity;
    private DrawView drawView;

    private void open() {
        // Set before the activity is built, because onCreate reads it.
        Glob.ShapeBitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        Glob.ShapeBitmap.eraseColor(Color.RED);
        activity = Robolectric.buildActivity(EditImageActivity.class).setup().get();
        // Lets layout and any work posted during setup run, so DrawView has its size before the
        // test touches it.
        shadowOf(Looper.getMainLooper()).idle();
        drawView = activity.findViewById(R.id.drawView);
    }

    // Fixes the sizes DrawView draws at (that share of the largest) and fills every circle.
    private void fixRandom(final float share) {
        drawView.random = new Random() {
            @Override
            public float nextFloat() {
                return share;
            }
        };
    }

    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time equals event time and metaState is 0. The event enters through
        // dispatchTouchEvent, as a real touch would.
        drawView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    private Bitmap screen() {
        // Sized from the view, so layout must already have given it a width and height.
        Bitmap shot = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        drawView.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void opensWithDrawViewSeekBarAndShape() {
        open();
        assertSame(activity.findViewById(R.id.resize_EraseSeek), EditImageActivity.resize_EraseSeek);
        assertEquals(1, drawView.arr_btm.size());
        assertSame(Glob.ShapeBitmap, drawView.arr_btm.get(0));
    }

    @Test
    public void paintStampsTheShapeAndAgainOnlyAfterALongMove() {
        open();
        // A share of 0.9 makes the stamp large, which fixes the spacing the moves below are
        // measured against.
        fixRandom(0.9f);
        activity.findViewById(R.id.btn_paint).performClick();
        float y = drawView.getHeight() / 2f;
        touch(MotionEvent.ACTION_DOWN, 60, y);
        // The pixel under the finger takes the shape's red.
        assertEquals(Color.RED, drawView.bitmapOverlay.getPixel(60, (int) y));
        Bitmap before = drawView.bitmapOverlay.copy(Bitmap.Config.ARGB_8888, false);

        // 2 × radius is 2 × width / 5 = 128 px on this screen.
        touch(MotionEvent.ACTION_MOVE, 160, y);
        // A 100 px move is under that distance, so nothing new is drawn.
        assertTrue(drawView.bitmapOverlay.sameAs(before));
        assertEquals(Color.TRANSPARENT, drawView.bitmapOverlay.getPixel(200, (int) y));
        // 140 px from the first stamp is past 128, so a second stamp lands at x 200.
        touch(MotionEvent.ACTION_MOVE, 200, y);
        assertEquals(Color.RED, drawView.bitmapOverlay.getPixel(200, (int) y));
        // The drawn view shows the overlay, so the stamp is visible on screen too.
        assertEquals(Color.RED, screen().getPixel(200, (int) y));
    }

    @Test
    public void eraseClearsAlongThePathAsWideAsTheSeekBarSays() {
        open();
        drawView.clearAll();
        // Filling the overlay red makes erased pixels show up as transparent.
        drawView.bitmapOverlay.eraseColor(Color.RED);
        activity.findViewById(R.id.btn_erase).performClick();

        // A width of 10 clears a band narrower than 8 px on each side of the path along y 100.
        EditImageActivity.resize_EraseSeek.setProgress(10);
        touch(MotionEvent.ACTION_DOWN, 50, 100);
        touch(MotionEvent.ACTION_MOVE, 250, 100);
        // The ring cursor, 1.5 × the width, shows while the finger is down.
        Bitmap shot = screen();
        boolean ring = false;
        // The ring of radius 1.5 × 10 = 15 around the finger at x 250 crosses y 100 near x 265.
        // Any blue there, which the red overlay lacks, marks the ring.
        for (int x = 263; x <= 267; x++) {
            ring |= Color.blue(shot.getPixel(x, 100)) > 0;
        }
        assertTrue(ring);
        // Lifting the finger hides the ring, so the same pixels show plain red.
        touch(MotionEvent.ACTION_UP, 250, 100);
        // x 150 lies on the erased path, while 8 px off it stays red at width 10.
        assertEquals(Color.TRANSPARENT, drawView.bitmapOverlay.getPixel(150, 100));
        assertEquals(Color.RED, drawView.bitmapOverlay.getPixel(150, 108));
        shot = screen();
        for (int x = 263; x <= 267; x++) {
            assertEquals(Color.RED, shot.getPixel(x, 100));
        }

        // At width 30 the same 8 px offset falls inside the erased band.
        EditImageActivity.resize_EraseSeek.setProgress(30);
        touch(MotionEvent.ACTION_DOWN, 50, 200);
        touch(MotionEvent.ACTION_MOVE, 250, 200);
        touch(MotionEvent.ACTION_UP, 250, 200);
        assertEquals(Color.TRANSPARENT, drawView.bitmapOverlay.getPixel(150, 208));
    }

    @Test
    public void clearAllEmptiesTheOverlay() {
        open();
        activity.findViewById(R.id.btn_paint).performClick();
        // In paint mode the down alone stamps the shape, so the overlay is not empty before the
        // clear.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        activity.findViewById(R.id.btn_clear).performClick();
        // A fresh bitmap of the same size is fully transparent, which is the state clearing must
        // restore.
        Bitmap empty = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
        assertTrue(drawView.bitmapOverlay.sameAs(empty));
    }

    @Test
    public void brushSizeSetsTheRingSpacing() {
        open();
        // Brush size 10 sets the radius to width / 10 once a pattern is plotted.
        drawView.setPenBrushSize(10);
        drawView.plotPattern(100, 100);
        assertEquals(drawView.getWidth() / 10, drawView.radius);
    }

    private boolean coloured(float cx, float cy, float r, int degree) {
        double a = Math.toRadians(degree);
        // Only alpha is checked, so a circle of any colour counts.
        return Color.alpha(drawView.bitmapOverlay.getPixel((int) (cx + r * Math.cos(a)), (int) (cy + r * Math.sin(a)))) > 0;
    }

    // Counts the coloured arcs met going round a circle, apart by 3 degrees or more; the first lap
    // only finds where the second starts.
    private int arcs(float cx, float cy, float r) {
        int count = 0;
        int off = 0;
        for (int degree = -360; degree < 360; degree++) {
            if (!coloured(cx, cy, r, degree)) {
                off++;
            } else {
                // A coloured degree after at least 3 uncoloured ones starts a new arc. Beginning
                // the scan at -360 means an arc that spans 0 degrees is counted once, on the
                // second lap.
                if (off >= 3 && degree >= 0) {
                    count++;
                }
                off = 0;
            }
        }
        return count;
    }

    @Test
    public void sunflowerPutsCirclesAtTheCentreAndOnBothRings() {
        open();
        // A share of 0 draws every circle at its smallest size.
        fixRandom(0f);
        float cx = drawView.getWidth() / 2f;
        float cy = drawView.getHeight() / 2f;
        drawView.addSunflowerPattern(cx, cy);
        // The centre circle colours the centre pixel.
        assertNotEquals(Color.TRANSPARENT, drawView.bitmapOverlay.getPixel((int) cx, (int) cy));
        // Three circles cross the inner ring at half the radius, and six cross the outer ring at
        // the full radius.
        assertEquals(3, arcs(cx, cy, drawView.radius / 2));
        assertEquals(6, arcs(cx, cy, drawView.radius));
    }

    @Test
    public void touchPointsAreRecordedOnlyWhenTouchIsOn() {
        open();
        // Recording is switched by a String; "true" turns it on.
        drawView.setIs_touch("true");
        touch(MotionEvent.ACTION_DOWN, 30, 40);
        touch(MotionEvent.ACTION_MOVE, 70, 90);
        touch(MotionEvent.ACTION_UP, 70, 90);
        // The whole gesture leaves one point, at its last position (70, 90).
        assertEquals(1, drawView.points.size());
        assertEquals(70f, drawView.points.get(0).getX(), 0f);
        assertEquals(90f, drawView.points.get(0).getY(), 0f);

        drawView.setIs_touch("false");
        touch(MotionEvent.ACTION_DOWN, 120, 150);
        touch(MotionEvent.ACTION_UP, 120, 150);
        // With recording off, the count stays at 1.
        assertEquals(1, drawView.points.size());
    }
}
