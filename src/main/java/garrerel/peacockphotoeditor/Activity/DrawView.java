/*
 * Custom view that stamps scattered, randomly sized and rotated copies of supplied shape bitmaps
 * onto an offscreen overlay bitmap, or clears pixels from that overlay with a round-tipped stroke,
 * and shows the overlay in onDraw. Touch input arrives two ways: onTouchEvent paints or erases
 * according to selectedMode, while onTouch, attached only through setIs_touch("true"), records
 * distinct tap and drag points instead. plotPattern and addSunflowerPattern create the overlay
 * lazily at the view's current size. The shared canvas field is bound to the overlay by
 * plotPattern and clearAll, and erase draws through it. setBitmap must supply at least one shape
 * before any painting touch.
 */
package garrerel.peacockphotoeditor.Activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import garrerel.peacockphotoeditor.Utility.ImageUtils;

public class DrawView extends View implements View.OnTouchListener {
    public static final String TAG = "DrawView";
    public static int friendflag;
    public static int pointflag;
    /**
     * Offscreen ARGB_8888 layer holding every stamped shape and erased hole; null until the first
     * pattern or clearAll, sized to the view at that moment.
     */
    Bitmap bitmapOverlay;
    /**
     * Last point where a pattern was stamped or the erase path was extended; PAINT spacing is
     * measured from here, and onDraw centers the eraser cursor on it.
     */
    float mX;
    float mY;
    private int patternID;
    private final int[] RAINBOW = new int[]{Color.RED, Color.YELLOW, Color.BLUE, Color.GREEN, Color.parseColor("#FF7F00"), Color.parseColor("#00ffff"), Color.parseColor("#8b00ff")};
    ArrayList<Bitmap> arr_btm = new ArrayList();
    /**
     * A divisor rather than a size: plotPattern sets radius to view width divided by it, so a
     * larger value gives smaller patterns. It must not be zero, or the integer division throws
     * ArithmeticException.
     */
    int brushSize = 5;
    /**
     * Erase width in dp, refreshed from the eraser seek bar at each erase down event.
     */
    int brushSizeErase = 25;
    /**
     * Shared canvas whose target plotPattern and clearAll set to bitmapOverlay; erase draws
     * through it.
     */
    Canvas canvas = new Canvas();
    boolean eh = true;
    boolean isTouched = false;
    double maxEffectSize = 50.0d;
    int numberOfcirclesPerTouch = 5;
    Paint paint = new Paint();
    Paint paint_Er = new Paint();
    /**
     * Outer ring radius in pixels, 0 until the first pattern is plotted; for a 1080 px wide view
     * and brushSize 5 it is 216.
     */
    int radius = 0;
    Random random = new Random();
    public Point point;
    Mode selectedMode = Mode.PAINT;
    Bitmap shapebitmap;
    Path tPath = new Path();
    private String is_touch = " ";
    private boolean shouldClick = true;
    List<Point> points = new ArrayList();
    private OnTouchEvent onTouchEvent;
    Paint paint_circle;

    enum Mode {
        PAINT,
        ERASE,
        /**
         * FALSE stamps one pattern per press: onTouchEvent plots on down for every mode but ERASE,
         * while move and up act only in PAINT or ERASE.
         */
        FALSE
    }

    public interface OnTouchEvent {
        void onTouchCall(Point point);
    }

    public DrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(Color.WHITE);
        this.paint.setAntiAlias(true);
        this.paint_Er.setAlpha(0);
        this.paint_Er.setColor(Color.TRANSPARENT);
        this.paint_Er.setStyle(Paint.Style.STROKE);
        this.paint_Er.setStrokeJoin(Paint.Join.ROUND);
        this.paint_Er.setStrokeCap(Paint.Cap.ROUND);
        // CLEAR makes every pixel the stroke covers fully transparent in the overlay whatever the
        // paint color; the round join and cap give the eraser a circular tip.
        this.paint_Er.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.paint_Er.setAntiAlias(true);
        this.paint_Er.setStrokeWidth((float) ImageUtils.dpToPx(getContext(), this.brushSizeErase));
        this.paint_circle = new Paint();
        this.paint_circle.setColor(Color.BLUE);
        this.paint_circle.setStyle(Paint.Style.STROKE);
        this.paint_circle.setStrokeWidth((float) ImageUtils.dpToPx(getContext(), 1));
    }

    /**
     * Nothing is drawn until the overlay exists. During an erase gesture an outline circle marks
     * the eraser; its radius uses the unconverted brushSizeErase times 1.5 with integer division,
     * so 25 gives 25 + 12 = 37.
     */
    public void onDraw(Canvas e) {
        if (this.bitmapOverlay != null) {
            e.drawBitmap(this.bitmapOverlay, 0.0f, 0.0f, this.paint);
            if (this.isTouched) {
                e.drawCircle(this.mX, this.mY, (float) (this.brushSizeErase + (this.brushSizeErase / 2)), this.paint_circle);
            }
        }
    }

    public boolean onTouchEvent(MotionEvent e) {
        float eventX = e.getX();
        float eventY = e.getY();
        // Any action other than down, up and move falls through and is still consumed.
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.mX = eventX;
                this.mY = eventY;
                // The test reduces to mode != ERASE, so PAINT and FALSE both stamp a pattern on
                // press.
                if (this.selectedMode == Mode.PAINT || this.selectedMode != Mode.ERASE) {
                    plotPattern(eventX, eventY);
                    break;
                }
                // Requires the activity's static seek bar to be non-null whenever an erase gesture
                // starts.
                this.brushSizeErase = EditImageActivity.resize_EraseSeek.getProgress();
                this.paint_Er.setStrokeWidth((float) ImageUtils.dpToPx(getContext(), this.brushSizeErase));
                // Each gesture starts a fresh path; the one-pixel segment lets a tap with no
                // movement still clear a round dot.
                this.tPath = new Path();
                this.tPath.moveTo(eventX, eventY);
                this.tPath.lineTo(1.0f + eventX, 1.0f + eventY);
                erase(this.tPath, this.paint_Er);
                this.isTouched = true;
                break;
            case MotionEvent.ACTION_UP:
                float dx = Math.abs(eventX - this.mX);
                float dy = Math.abs(eventY - this.mY);
                // PAINT stamps on release only if the finger is at least 2 * radius from the last
                // stamp on either axis; with radius 216 that is 432 px. ERASE hides the cursor and
                // empties the path, so the final erase clears nothing new.
                if (this.selectedMode != Mode.PAINT) {
                    if (this.selectedMode == Mode.ERASE) {
                        this.mX = eventX;
                        this.mY = eventY;
                        this.isTouched = false;
                        this.tPath.lineTo(eventX, eventY);
                        this.tPath.reset();
                        erase(this.tPath, this.paint_Er);
                        break;
                    }
                } else if (dx >= ((float) (this.radius * 2)) || dy >= ((float) (this.radius * 2))) {
                    this.mX = eventX;
                    this.mY = eventY;
                    plotPattern(eventX, eventY);
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx1 = Math.abs(eventX - this.mX);
                float dy1 = Math.abs(eventY - this.mY);
                if (this.selectedMode != Mode.PAINT) {
                    if (this.selectedMode == Mode.ERASE) {
                        this.mX = eventX;
                        this.mY = eventY;
                        this.isTouched = true;
                        // Each move redraws the whole accumulated path with CLEAR; already cleared
                        // pixels stay cleared, so only the new segment changes the overlay.
                        this.tPath.lineTo(eventX, eventY);
                        erase(this.tPath, this.paint_Er);
                        break;
                    }
                } else if (dx1 >= ((float) (this.radius * 2)) || dy1 >= ((float) (this.radius * 2))) {
                    this.mX = eventX;
                    this.mY = eventY;
                    plotPattern(eventX, eventY);
                    break;
                }
                break;
        }
        return true;
    }

    /**
     * Draws on the shared canvas, so it reaches the overlay only after plotPattern or clearAll has
     * bound that canvas; postInvalidate schedules onDraw from any thread.
     */
    private void erase(Path blurPath, Paint paint_cicleErase) {
        this.canvas.drawPath(blurPath, paint_cicleErase);
        postInvalidate();
    }

    // One shape at the touch point, three on an inner ring and six on an outer ring
    public void plotPattern(float x, float y) {
        // The view must be laid out, since a zero width or height makes Bitmap.createBitmap throw;
        // radius is recomputed on each call, so a brush size change applies from the next stamp.
        int height = getHeight();
        int width = getWidth();
        this.radius = width / this.brushSize;
        this.maxEffectSize = (double) this.radius;
        if (this.bitmapOverlay == null) {
            this.bitmapOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        this.canvas.setBitmap(this.bitmapOverlay);
        // Each shape's size is random in [0, radius), and half of it is subtracted from the corner
        // so the shape centers on its target; radius 216 and nextFloat 0.5 give size 108 with its
        // corner at x-54, y-54.
        int size = (int) (this.maxEffectSize * this.random.nextFloat());
        int halfSize = size / 2;
        addShape(size, size, ((int) x) - halfSize, ((int) y) - halfSize, this.canvas);
        Random random = new Random();
        // The inner ring sits at radius / 2 with 120-degree steps from a random start; start 30
        // places shapes at 30, 150 and 270 degrees.
        int startingAngle = random.nextInt(360);
        for (int j = 0; j < 3; j++) {
            int shapeSize = (int) (this.maxEffectSize * this.random.nextFloat());
            float innerRadius = (float) (this.radius / 2);
            int shapeX = (int) (x + (((float) Math.cos(Math.toRadians(startingAngle))) * innerRadius));
            int halfShape = shapeSize / 2;
            addShape(shapeSize, shapeSize, shapeX - halfShape, ((int) (((float) Math.sin(Math.toRadians(startingAngle))) * innerRadius + y)) - halfShape, this.canvas);
            startingAngle += 120;
        }
        // The outer ring draws its own random start, so its six shapes are not aligned with the
        // inner three.
        int outerStartingAngle = random.nextInt(360);
        for (int j = 0; j < 6; j++) {
            int shapeSize = (int) (this.maxEffectSize * this.random.nextFloat());
            float outerRadius = (float) this.radius;
            int shapeX = (int) (x + (((float) Math.cos(Math.toRadians(outerStartingAngle))) * outerRadius));
            int halfShape = shapeSize / 2;
            addShape(shapeSize, shapeSize, shapeX - halfShape, ((int) (((float) Math.sin(Math.toRadians(outerStartingAngle))) * outerRadius + y)) - halfShape, this.canvas);
            outerStartingAngle += 60;
        }
        postInvalidate();
    }

    /**
     * An empty list makes nextInt(0) throw IllegalArgumentException. The matrix fits the chosen
     * bitmap into a w by h box, keeping its aspect ratio and centering it. It then moves the box
     * to (nx, ny) and spins it by a random whole degree about the box center.
     */
    public void addShape(int h, int w, int nx, int ny, Canvas canvas) {
        if (this.arr_btm.size() == 1) {
            this.shapebitmap = this.arr_btm.get(0);
        } else {
            this.shapebitmap = this.arr_btm.get(new Random().nextInt(this.arr_btm.size()));
        }
        Matrix mMatrix = new Matrix();
        mMatrix.reset();
        mMatrix.setRectToRect(new RectF(0.0f, 0.0f, (float) this.shapebitmap.getWidth(), (float) this.shapebitmap.getHeight()), new RectF(0.0f, 0.0f, (float) w, (float) h), Matrix.ScaleToFit.CENTER);
        mMatrix.postTranslate((float) nx, (float) ny);
        mMatrix.postRotate((float) new Random().nextInt(360), (float) ((w / 2) + nx), (float) ((h / 2) + ny));
        canvas.drawBitmap(this.shapebitmap, mMatrix, this.paint);
    }

    /**
     * Same ring layout as plotPattern, but it draws circles whose color and radius come from each
     * new Point, outlined or filled at random, with stroke width a fifth of the circle radius. It
     * draws through a new Canvas on the overlay and leaves this.paint with the last circle's
     * color, style and width.
     */
    public void addSunflowerPattern(float x, float y) {
        int height = getHeight();
        int width = getWidth();
        if (this.bitmapOverlay == null) {
            this.bitmapOverlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        this.radius = width / this.brushSize;
        Point circlePlotter = new Point(x, y);
        Canvas canvas = new Canvas(this.bitmapOverlay);
        this.paint.setColor(circlePlotter.color);
        this.paint.setStyle(this.random.nextFloat() > 0.5f ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
        this.paint.setStrokeWidth(circlePlotter.radius / 5.0f);
        canvas.drawCircle(circlePlotter.x, circlePlotter.y, circlePlotter.radius, this.paint);
        Random random = new Random();
        int startingAngle = random.nextInt(360);
        for (int j = 0; j < 3; j++) {
            // radius / 2 is integer division here, so a radius of 215 puts the inner ring at 107.
            Point curPoint = new Point((this.radius / 2) * ((float) Math.cos(Math.toRadians(startingAngle))) + x, (this.radius / 2) * ((float) Math.sin(Math.toRadians(startingAngle))) + y);
            this.paint.setColor(curPoint.color);
            this.paint.setStyle(this.random.nextFloat() > 0.5f ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeWidth(curPoint.radius / 5.0f);
            canvas.drawCircle(curPoint.x, curPoint.y, curPoint.radius, this.paint);
            startingAngle += 120;
        }
        int outerStartingAngle = random.nextInt(360);
        for (int j = 0; j < 6; j++) {
            Point curPoint = new Point(this.radius * ((float) Math.cos(Math.toRadians(outerStartingAngle))) + x, y + (this.radius * ((float) Math.sin(Math.toRadians(outerStartingAngle)))));
            this.paint.setColor(curPoint.color);
            this.paint.setStyle(this.random.nextFloat() > 0.5f ? Paint.Style.STROKE : Paint.Style.FILL_AND_STROKE);
            this.paint.setStrokeWidth(curPoint.radius / 5.0f);
            canvas.drawCircle(curPoint.x, curPoint.y, curPoint.radius, this.paint);
            outerStartingAngle += 60;
        }
        postInvalidate();
    }

    /**
     * Keeps the caller's list object itself, so later changes to that list change which shapes get
     * stamped.
     */
    public void setBitmap(ArrayList<Bitmap> arr_bitmap) {
        this.arr_btm = arr_bitmap;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        stringBuilder.append(arr_bitmap.size());
        Log.e("arr1 arr_btm11", stringBuilder.toString());
    }

    public void setPenBrushSize(int size) {
        this.brushSize = size;
    }

    /**
     * Replaces the overlay with a new transparent bitmap and rebinds the shared canvas to it; like
     * plotPattern it needs a non-zero view size.
     */
    public void clearAll() {
        this.bitmapOverlay = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(this.bitmapOverlay);
        postInvalidate();
    }

    public String is_touch() {
        return this.is_touch;
    }

    /**
     * Only the exact string "true" attaches onTouch, any other value detaches it, and null throws
     * NullPointerException. While attached, onTouch returns true for down, move and up, which
     * keeps those events from onTouchEvent, so painting and erasing stop.
     */
    public void setIs_touch(String is_touch) {
        this.is_touch = is_touch;
        if (is_touch.equals("true")) {
            setOnTouchListener(this);
        } else {
            setOnTouchListener(null);
        }
    }

    /**
     * Every move, or a tap that is a down then an up with no move, sets point; down only arms
     * shouldClick. Other actions return false so onTouchEvent still receives them.
     */
    public boolean onTouch(View v, MotionEvent event) {
        this.pointflag = 0;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            this.shouldClick = false;
            this.pointflag = 0;
            Log.d(TAG, "onTouch222: " + event.getX() + event.getY());
            this.point = new Point(event.getX(), event.getY());
            forceRedraw();
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Log.d(TAG, "onTouch111: " + event.getX() + event.getY());
            this.shouldClick = true;
        } else if (event.getAction() != MotionEvent.ACTION_UP) {
            System.gc();
            return false;
        } else if (this.shouldClick) {
            Log.d(TAG, "onTouch: " + event.getX() + event.getY());
            this.pointflag = 0;
            this.point = new Point(event.getX(), event.getY());
            forceRedraw();
            this.shouldClick = false;
        }
        System.gc();
        // After a down event, point still holds the previous gesture's point, so the listener
        // receives it again while the duplicate check keeps it out of points.
        if (this.point != null) {
            // A point is appended only when the list is empty or it differs from the last stored
            // point in x or y, so repeated reports of one position are stored once.
            if (this.points.size() <= 0) {
                this.points.add(this.point);
                forceRedraw();
            } else if (this.points.get(this.points.size() - 1).getX() != this.point.getX()
                    || this.points.get(this.points.size() - 1).getY() != this.point.getY()) {
                this.points.add(this.point);
                forceRedraw();
            }
            if (this.onTouchEvent != null) {
                this.onTouchEvent.onTouchCall(this.point);
            }
            Log.d(TAG, "point: " + this.point);
        }
        return true;
    }

    /**
     * Unlike postInvalidate, invalidate must be called on the UI thread; System.gc only asks the
     * runtime to collect.
     */
    public void forceRedraw() {
        invalidate();
        System.gc();
    }
}
