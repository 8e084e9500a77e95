/*
 * Turns the touch events on one view into moves and pinch resizes through a small state machine. A
 * first finger starts DRAG, a second finger far enough away starts ZOOM, and lifting fingers falls
 * back to DRAG or NONE. Drag deltas come from raw screen coordinates, and zoom compares the
 * current finger spacing with the spacing at the start of the pinch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user move a view with one finger and resize it with two (pinch). The view's
 * translation and scale properties are changed, so it works whatever the parent layout is and the
 * parent's drawing cache shows the view where the user left it.
 */
public class ImageTouchListener implements View.OnTouchListener {

    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    private static final float MIN_SCALE = 0.1f;
    private static final float MAX_SCALE = 10f;

    /**
     * Gesture state kept across calls, so one listener instance tracks one gesture at a time.
     */
    private int mode = NONE;
    private float lastRawX;
    private float lastRawY;
    /**
     * Finger spacing in screen pixels when the pinch began, paired with the scale at that moment.
     */
    private float startSpacing;
    private float startScale;

    public ImageTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A scrolling parent must leave the gesture to the view being moved.
                view.getParent().requestDisallowInterceptTouchEvent(true);
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Local spacing times the current scale gives the screen distance, the same
                // measure that ACTION_MOVE uses.
                startSpacing = spacing(event) * view.getScaleX();
                startScale = view.getScaleX();
                // Fingers 10 pixels apart or closer do not start a zoom, which also keeps the
                // later division away from tiny divisors.
                if (startSpacing > 10f) {
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // The pointer coordinates are in the view's own (scaled) space, so the screen
                    // distance is the local distance times the current scale.
                    float screenSpacing = spacing(event) * view.getScaleX();
                    // Scale follows the ratio of the spacings: starting at scale 1 with fingers
                    // 100 px apart, spreading them to 150 px gives 1.5.
                    float scale = startScale * screenSpacing / startSpacing;
                    scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                } else if (mode == DRAG && event.getPointerCount() == 1) {
                    // Raw coordinates are screen-based, so moving the view does not shift the
                    // reference point the way local coordinates would.
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastRawX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastRawY);
                    lastRawX = event.getRawX();
                    lastRawY = event.getRawY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen goes on dragging from where it is now.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                // Raw X belongs to pointer 0. Adding the remaining finger's local offset from
                // pointer 0, scaled to screen pixels, gives that finger's screen position, so the
                // drag resumes without a jump.
                lastRawX = event.getRawX() + (event.getX(remaining) - event.getX(0)) * view.getScaleX();
                lastRawY = event.getRawY() + (event.getY(remaining) - event.getY(0)) * view.getScaleY();
                // Only a drop from two fingers to one returns to DRAG; with three or more fingers
                // the mode is unchanged.
                mode = event.getPointerCount() == 2 ? DRAG : mode;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.hypot(dx, dy);
    }
}
