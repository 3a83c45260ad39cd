/*
 * Converts density-independent pixels to whole device pixels, rounding to nearest: 4 dp at density
 * 2.625 is 10.5, which rounds to 11.
 */
package garrerel.peacockphotoeditor.Utility;

import android.content.Context;

public class ImageUtils {
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
