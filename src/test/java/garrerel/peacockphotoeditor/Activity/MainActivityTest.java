/*
 * Robolectric test of the launcher. It starts whatever activity the manifest names as launcher and
 * saves a screenshot of it. It then checks that the pick button sends an ACTION_PICK request.
 * Finally it checks that answering with a PNG written to the cache decodes into Glob.bitmap and
 * starts ShapeSelectActivity.
 */
package garrerel.peacockphotoeditor.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import garrerel.peacockphotoeditor.R;
import garrerel.peacockphotoeditor.View.Glob;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static void writePng(Bitmap bitmap, File file) throws Exception {
        // Creates target/ or the cache directory when missing; the result of mkdirs is ignored
        // when the directory already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the exact colours the assertions check survive the round trip;
            // the quality value of 100 has no effect for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // Also the app's start: launches the manifest's launcher and writes its screen to
    // target/launcher.png.
    @Test
    public void pickedPhotoGoesToGlobAndOpensTheShapeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch Intent names its class only as a string, so the class is loaded by reflection
        // and checked to be an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Drawing the decor view captures the whole window as laid out by setup().
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // A relative path, so the file lands under the directory the tests run from.
        writePng(shot, new File("target/launcher.png"));

        activity.findViewById(R.id.btn_pick).performClick();
        // The shadow records the Intent instead of opening a gallery.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        Bitmap photo = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.YELLOW);
        // One blue pixel among yellow ones shows that the image is decoded pixel for pixel, not
        // only sized.
        photo.setPixel(3, 4, Color.BLUE);
        File file = new File(context.getCacheDir(), "photo.png");
        writePng(photo, file);
        // Answers the recorded request as the gallery would, with a file Uri the content resolver
        // can open.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertEquals(30, Glob.bitmap.getWidth());
        assertEquals(Color.BLUE, Glob.bitmap.getPixel(3, 4));
        assertEquals(Color.YELLOW, Glob.bitmap.getPixel(0, 0));
        // The decoded photo leads straight on to the shape screen.
        assertEquals(ShapeSelectActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
