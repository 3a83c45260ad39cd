/*
 * Keeps the last raw finger position for drags. When a second finger lands, it records the span,
 * angle, scale and rotation at that moment. Every later two-finger move sets scale and rotation
 * from those starting values instead of adding up small steps. Only pointer indices 0 and 1 are
 * read. Returning true for every event keeps the rest of the gesture coming to this listener.
 */
package garrerel.peacockphotoeditor.MyTouch;

import android.view.MotionEvent;
import android.view.View;

// Moves the view it is set on with one finger, and scales and rotates it with two.
public class MultiTouchListener implements View.OnTouchListener {
    private float lastRawX;
    private float lastRawY;
    private float startSpan;
    private float startAngle;
    private float startScale;
    private float startRotation;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Each new finger resets the reference values that later moves are compared
                // against.
                startSpan = span(view, event);
                startAngle = angle(view, event);
                startScale = view.getScaleX();
                startRotation = view.getRotation();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    // Example: fingers 40 px apart at the start and 80 px now give startScale × 2.
                    float scale = startScale * span(view, event) / startSpan;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    // Turning the finger pair by 90 degrees adds 90 to the rotation held when the
                    // second finger landed.
                    view.setRotation(startRotation + angle(view, event) - startAngle);
                } else {
                    // Screen coordinates, as the view's own move under the finger.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays goes on moving the view from where it is.
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                lastRawX = event.getRawX(stays);
                lastRawY = event.getRawY(stays);
                break;
        }
        return true;
    }

    // The event's points are in the view's own, scaled and rotated, coordinates; the view's scale
    // and rotation turn their distance and direction back into the screen's.
    private static float span(View view, MotionEvent event) {
        // Two points 40 local px apart on a view scaled 2 are 80 screen px apart, so the span is
        // comparable across scale changes.
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0)) * view.getScaleX();
    }

    private static float angle(View view, MotionEvent event) {
        // Adding the current rotation gives a screen angle, so the difference between two readings
        // is not skewed by rotation applied between them.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0))) + view.getRotation();
    }
}
