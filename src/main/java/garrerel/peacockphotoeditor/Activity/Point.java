/*
 * Holds a position plus a colour and radius drawn at random once, at construction, so each point
 * looks different.
 */
package garrerel.peacockphotoeditor.Activity;

import android.graphics.Color;

import java.util.Random;

// A touched or plotted point, with the colour and radius of the circle drawn there.
public class Point {
    /**
     * One generator shared by every Point.
     */
    private static final Random random = new Random();
    public float x;
    public float y;
    public int color;
    public float radius;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
        // Opaque, fully saturated and bright: a random hue that shows on any ground.
        this.color = Color.HSVToColor(new float[]{random.nextInt(360), 1f, 1f});
        // nextInt(15) yields 0..14, so the radius is 6 to 20 px inclusive.
        this.radius = 6 + random.nextInt(15);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public String toString() {
        return "Point(" + x + ", " + y + ")";
    }
}
