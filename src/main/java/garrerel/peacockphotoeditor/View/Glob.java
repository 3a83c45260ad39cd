/*
 * Static fields shared by the activities. They live as long as the process and are overwritten by
 * each new pick or cut.
 */
package garrerel.peacockphotoeditor.View;

import android.graphics.Bitmap;

// Bitmaps handed from one screen to the next: the picked photo, then the shape cut from it.
public class Glob {
    public static Bitmap bitmap;
    public static Bitmap ShapeBitmap;
}
