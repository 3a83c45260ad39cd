/*
 * Robolectric tests of the shape screen, reaching into private members by reflection where needed.
 * open() puts a 200×200 green photo in Glob.bitmap, starts ShapeSelectActivity and drains the main
 * looper. The helpers drag views with dispatched touch sequences or build two-pointer events by
 * hand. The tests cover the start state and the ad, list scrolling and taps, which view a drag
 * moves, and pinching. They also cover the shape tab, the cut that fills Glob.ShapeBitmap, the
 * bitmap helpers and the permission answer.
 */
package garrerel.peacockphotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import garrerel.peacockphotoeditor.R;
import garrerel.peacockphotoeditor.View.Glob;
import garrerel.peacockphotoeditor.View.HorizontalListView;

@RunWith(RobolectricTestRunner.class)
public class ShapeSelectActivityTest {
    private ShapeSelectActivity activity;

    private void open() {
        // Set before building, since the screen reads it at start. Green makes pixels taken from
        // the photo easy to recognise in the cut.
        Glob.bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Glob.bitmap.eraseColor(Color.GREEN);
        activity = Robolectric.buildActivity(ShapeSelectActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        // Runs queued main-thread work, including anything posted during setup or by a touch.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private static int backgroundColor(View v) {
        // The cast throws ClassCastException unless the background is a plain ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    // Dispatches a one-finger drag from (x, y) by (dx, dy) to the view, as the window does.
    private static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A half step, then the full step. A zero dx and dy turns the sequence into a tap, which
        // GestureDetector reports as onSingleTapUp.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // Lets any layout the drag requested run before the caller reads positions.
        idle();
    }

    private static MotionEvent twoFingers(long t, int action, float x0, float y0, float x1, float y1) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[0].id = 0;
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0;
        coords[0].y = y0;
        coords[1].x = x1;
        coords[1].y = y1;
        // The values after the coordinates are metaState 0, buttonState 0, x and y precision 1,
        // deviceId 0, edgeFlags 0, source 0 and flags 0.
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void opensWithPhotoShapeListAndLoadedAd() throws Exception {
        open();
        // The photo view shows the very bitmap held in Glob.
        assertSame(Glob.bitmap, ((BitmapDrawable) ((ImageView) view(R.id.iv_showimage)).getDrawable()).getBitmap());
        ImageView shape = view(R.id.iv_ShapeEffact);
        // The shape overlay starts at 70 % opacity over the photo.
        assertEquals(0.7f, shape.getAlpha(), 0.001f);
        // shape_4 is the shape shown before any pick.
        assertEquals(R.drawable.shape_4, shadowOf(shape.getDrawable()).getCreatedFromResId());
        HorizontalListView list = view(R.id.HL_Shape);
        // One child per shape in the list, 38 in all.
        assertEquals(38, list.getChildCount());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), backgroundColor(view(R.id.llshape)));
        assertTrue(ad().isLoaded());
    }

    private InterstitialAd ad() throws Exception {
        // The field is looked up by name as a string, so renaming it breaks this test at run time.
        Field field = ShapeSelectActivity.class.getDeclaredField("mInterstitialAdMob");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    @Test
    public void interstitialIsReloadedAfterItCloses() throws Exception {
        open();
        // The private method is invoked by reflection; afterwards an ad is loaded again.
        Method show = ShapeSelectActivity.class.getDeclaredMethod("showAdmobInterstitial");
        show.setAccessible(true);
        show.invoke(activity);
        assertTrue(ad().isLoaded());
    }

    @Test
    public void tapOnADraggedListPicksTheShapeUnderTheFinger() {
        open();
        HorizontalListView list = view(R.id.HL_Shape);
        // Drags 200 px left from x 300 to scroll the list.
        drag(list, 300, 30, -200, 0);
        View sixth = list.getChildAt(5);
        // The sixth child, at index 5, is now on screen between 0 and 320.
        assertTrue(sixth.getLeft() < 320 && sixth.getLeft() > 0);
        // A zero-length drag is a tap at the sixth child's centre, which picks position 5.
        drag(list, sixth.getLeft() + sixth.getWidth() / 2f, 30, 0, 0);
        // Position 5 gives shape_10, both in frmid and on the overlay.
        assertEquals(R.drawable.shape_10, ShapeSelectActivity.frmid);
        assertEquals(R.drawable.shape_10, shadowOf(((ImageView) view(R.id.iv_ShapeEffact)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void dragMovesOnlyTheChosenView() {
        open();
        View photo = view(R.id.iv_showimage);
        View shape = view(R.id.iv_ShapeEffact);
        // Drags go to the common parent of the frames, and the radio choice decides which view
        // they move.
        ViewGroup frames = (ViewGroup) view(R.id.FLImage).getParent();
        float cx = frames.getWidth() / 2f;
        float cy = frames.getHeight() / 2f;

        activity.findViewById(R.id.photoradio).performClick();
        drag(frames, cx, cy, 30, 20);
        // The chosen view moves by exactly the drag's distance.
        assertEquals(30f, photo.getTranslationX(), 0.01f);
        assertEquals(20f, photo.getTranslationY(), 0.01f);
        // The shape stays put while the photo is chosen.
        assertEquals(0f, shape.getTranslationX(), 0.01f);

        activity.findViewById(R.id.Shaperadio).performClick();
        drag(frames, cx, cy, -40, 10);
        assertEquals(-40f, shape.getTranslationX(), 0.01f);
        // The photo keeps the offset from its earlier drag.
        assertEquals(30f, photo.getTranslationX(), 0.01f);
    }

    @Test
    public void twoFingersScaleAndRotateTheShape() {
        open();
        View shape = view(R.id.iv_ShapeEffact);
        ViewGroup frame = view(R.id.FLshape);
        float cx = frame.getWidth() / 2f;
        float cy = frame.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The first finger lands alone; the second then joins at index 1, 40 px apart across the
        // centre.
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 20, cy, 0));
        // The pointer index goes into the action's upper bits, marking pointer 1 as the new one.
        frame.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy));
        // Twice as far apart: double size.
        frame.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy));
        assertEquals(2f, shape.getScaleX(), 0.01f);
        // Turned a quarter clockwise at the same span, in the frame's coordinates.
        frame.dispatchTouchEvent(twoFingers(t, MotionEvent.ACTION_MOVE, cx, cy - 40, cx, cy + 40));
        assertEquals(2f, shape.getScaleY(), 0.01f);
        assertEquals(90f, shape.getRotation(), 0.01f);
    }

    @Test
    public void shapeTabFlipsColoursAndHidesLists() {
        open();
        int accent = activity.getResources().getColor(R.color.colorAccent);
        int white = activity.getResources().getColor(R.color.white);
        // The shape tab is accent-coloured at start. One click leaves it so, and a second click
        // turns it white and hides the shape list.
        view(R.id.iv_shape).performClick();
        assertEquals(accent, backgroundColor(view(R.id.llshape)));
        assertEquals(white, backgroundColor(view(R.id.llEdit)));
        assertEquals(View.GONE, view(R.id.HL_Effact).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.HL_Shape).getVisibility());
        view(R.id.iv_shape).performClick();
        assertEquals(white, backgroundColor(view(R.id.llshape)));
        assertEquals(View.GONE, view(R.id.HL_Shape).getVisibility());
    }

    @Test
    public void cutKeepsThePhotoInsideTheShapeAndOpensTheEditScreen() throws Exception {
        open();
        // Cleared so the assertions can tell when the cut arrives.
        Glob.ShapeBitmap = null;
        // shape_3 is a circle 80/96 of its box wide; the box is 120 px on this screen.
        ((ImageView) view(R.id.iv_ShapeEffact)).setImageResource(R.drawable.shape_3);
        view(R.id.ic_done).performClick();
        // The views are captured on the UI thread alone: nothing is cut while it does not run.
        Thread.sleep(500);
        // Still null after half a second in which the looper was not idled.
        assertNull(Glob.ShapeBitmap);
        Intent next = null;
        // Polls up to 200 times, 25 ms apart, about 5 s at most. Each pass idles the looper so the
        // posted capture and the start of the next screen can run.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(25);
            idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(EditImageActivity.class.getName(), next.getComponent().getClassName());
        Bitmap cut = Glob.ShapeBitmap;
        // A circle 80/96 of a 120 px box is 100 px across, checked with 2 px of leeway.
        assertEquals(100, cut.getWidth(), 2);
        assertEquals(100, cut.getHeight(), 2);
        // The centre of the cut comes from the green photo.
        assertEquals(Color.GREEN, cut.getPixel(cut.getWidth() / 2, cut.getHeight() / 2));
        // The corner lies outside the circle and is transparent.
        assertEquals(Color.TRANSPARENT, cut.getPixel(0, 0));
    }

    @Test
    public void cutRules() {
        open();
        // The mask keeps image alpha times shape alpha: 0x80 * 0x80 / 0xFF is about 0x40.
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(0x80FF0000);
        Bitmap shape = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shape.eraseColor(0x800000FF);
        shape.setPixel(0, 0, Color.TRANSPARENT);
        // With two arguments, shapeBitmap masks the image by the shape.
        Bitmap masked = activity.shapeBitmap(image, shape);
        assertEquals(0x40, Color.alpha(masked.getPixel(2, 2)), 1);
        // Wherever the shape is transparent, the result is transparent.
        assertEquals(0, Color.alpha(masked.getPixel(0, 0)));

        // The crop's bounds are inclusive: x 10..19 and y 5..9 give 10x5 taken at (10, 5).
        Bitmap sparse = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        sparse.setPixel(10, 5, Color.RED);
        sparse.setPixel(19, 9, Color.BLUE);
        // With one argument, shapeBitmap crops to the smallest box that holds every
        // non-transparent pixel.
        Bitmap crop = activity.shapeBitmap(sparse);
        assertEquals(10, crop.getWidth());
        assertEquals(5, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(0, 0));
        assertEquals(Color.BLUE, crop.getPixel(9, 4));

        // A bitmap with no visible pixel gives null rather than an empty crop.
        assertNull(activity.shapeBitmap(Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void rotateImageTurnsTheBitmap() {
        open();
        Bitmap source = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                source.setPixel(x, y, Color.RED);
            }
        }
        // A 90-degree turn swaps the sides, so 200×100 becomes 100×200.
        Bitmap turned = activity.rotateImage(source, 90);
        assertEquals(100, turned.getWidth());
        assertEquals(200, turned.getHeight());
        // Clockwise: the left half comes out on top.
        assertEquals(Color.RED, turned.getPixel(50, 50));
        assertEquals(Color.BLUE, turned.getPixel(50, 150));
    }

    @Test
    public void backFinishes() {
        open();
        // The back button ends the activity.
        view(R.id.fback).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void permissionAnswerOpensGalleryOrAsksAgain() {
        open();
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // A denied read permission is asked for again with the same request code 3.
        activity.onRequestPermissionsResult(3, read, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(read[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Once the permission is granted, the screen starts the gallery pick.
        activity.onRequestPermissionsResult(3, read, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
    }
}
