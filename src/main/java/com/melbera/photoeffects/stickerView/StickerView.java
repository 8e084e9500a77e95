/*
 * Each sticker is a bitmap plus a matrix that maps bitmap pixels to view coordinates, and drawing,
 * hit tests and the frame all go through that matrix. The list order is the paint order, so the
 * last sticker is on top and hit testing walks the list backwards. onTouchEvent keeps a small
 * state machine in mode. DRAG adds each move's delta to the matrix. ZOOM rebuilds the matrix from
 * a snapshot taken when the second finger lands, so rounding errors do not pile up over a gesture.
 */
package com.melbera.photoeffects.stickerView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of stickers over the photo. A tap selects a sticker (it gets a frame and a delete
 * handle at its top-left corner); one finger moves it, two fingers scale and rotate it, and the
 * handle removes it. While locked, nothing is selected or drawn as a frame and touches pass
 * through, so the layer can be captured as it will be saved.
 */
public class StickerView extends View {

    /**
     * The matrix is changed in place by gestures; a new one is the identity.
     */
    public static class Sticker {
        public final Bitmap bitmap;
        public final Matrix matrix = new Matrix();

        public Sticker(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /** The four corners (x0,y0..x3,y3: top-left, top-right, bottom-right, bottom-left). */
        public float[] corners() {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float[] pts = {0, 0, w, 0, w, h, 0, h};
            matrix.mapPoints(pts);
            return pts;
        }

        /**
         * Maps the touch back into bitmap space and tests the plain bitmap rectangle there, which
         * covers rotation without working out the rotated shape. A matrix with zero scale cannot
         * be inverted, so such a sticker never gets hit.
         */
        public boolean contains(float x, float y) {
            Matrix inverse = new Matrix();
            if (!matrix.invert(inverse)) {
                return false;
            }
            float[] p = {x, y};
            inverse.mapPoints(p);
            return p[0] >= 0 && p[1] >= 0 && p[0] <= bitmap.getWidth() && p[1] <= bitmap.getHeight();
        }
    }

    /**
     * Paint order: index 0 is at the back, the last element in front.
     */
    public final List<Sticker> stickers = new ArrayList<>();
    /**
     * The selected sticker, framed in onDraw and moved by touches; always null while locked.
     */
    public Sticker current;
    public boolean locked;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    /**
     * NONE ignores moves, DRAG follows one finger, and ZOOM scales and rotates from the two-finger
     * snapshot.
     */
    private int mode = NONE;
    private float lastX, lastY;
    /**
     * Finger distance and angle when the second finger went down; each ZOOM move is compared with
     * them.
     */
    private float startSpacing, startAngle;
    /**
     * The sticker's matrix at that moment, so each ZOOM move starts from it rather than from the
     * previous move.
     */
    private final Matrix startMatrix = new Matrix();
    /**
     * The fingers' midpoint at the second touch; it is the pivot for scaling and rotating.
     */
    private final float[] midPoint = new float[2];

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 12 dp in pixels, the drawn radius of the delete handle.
        handleRadius = 12 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.parseColor("#E53935"));
        crossPaint.setColor(Color.WHITE);
        crossPaint.setStrokeWidth(2 * density);
    }

    /** Adds the bitmap as a new sticker in the middle of the view, a third of its width wide. */
    public void setBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        Sticker sticker = new Sticker(bitmap);
        // Before layout the matrix stays the identity, so the sticker shows at its bitmap's own
        // size at the top-left.
        if (getWidth() > 0 && getHeight() > 0) {
            // The longer side becomes a third of the view's width. Example: in a 900 x 1200 view,
            // a 600 x 300 bitmap gets scale 300 / 600 = 0.5 and shows at 300 x 150.
            float scale = getWidth() / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            sticker.matrix.postScale(scale, scale);
            // Centers the scaled bitmap: with the numbers above, (900 - 300) / 2 = 300 and (1200 -
            // 150) / 2 = 525.
            sticker.matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                    (getHeight() - bitmap.getHeight() * scale) / 2f);
        }
        stickers.add(sticker);
        // A sticker added while locked is kept but not selected, so no frame appears in a capture.
        current = locked ? null : sticker;
        invalidate();
    }

    /** Locks (true) or unlocks the layer; locking drops the selection. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        if (locked) {
            current = null;
        }
        invalidate();
    }

    public void removeAllStickers() {
        stickers.clear();
        current = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, null);
        }
        // The frame and handle are drawn after all stickers, so they stay visible even over
        // stickers in front of the selected one.
        if (current != null && !locked) {
            float[] c = current.corners();
            for (int i = 0; i < 4; i++) {
                // j wraps 3 back to 0, which closes the outline from bottom-left to top-left.
                int j = (i + 1) % 4;
                canvas.drawLine(c[2 * i], c[2 * i + 1], c[2 * j], c[2 * j + 1], framePaint);
            }
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            // The cross reaches half the radius each way, so it stays inside the circle.
            float d = handleRadius / 2f;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, crossPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch reach the views below.
        if (locked) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The handle is checked before hit testing because it sits on the corner and lies
                // partly outside the sticker.
                if (current != null && onDeleteHandle(current, x, y)) {
                    stickers.remove(current);
                    current = null;
                    mode = NONE;
                    invalidate();
                    return true;
                }
                current = stickerAt(x, y);
                invalidate();
                if (current == null) {
                    mode = NONE;
                    // A touch that misses every sticker clears the selection and declines the
                    // gesture, so its later events go elsewhere.
                    return false;
                }
                // the touched sticker comes to the front
                stickers.remove(current);
                stickers.add(current);
                mode = DRAG;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A third or later finger takes a new snapshot from the first two pointers.
                if (current != null && event.getPointerCount() >= 2) {
                    startSpacing = spacing(event);
                    startAngle = angle(event);
                    midPoint[0] = (event.getX(0) + event.getX(1)) / 2f;
                    midPoint[1] = (event.getY(0) + event.getY(1)) / 2f;
                    startMatrix.set(current.matrix);
                    // Fingers under 10 px apart are nearly on one spot. Dividing by so small a
                    // start distance would give huge scale jumps, so the gesture does nothing
                    // instead.
                    mode = startSpacing > 10f ? ZOOM : NONE;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                if (mode == DRAG) {
                    current.matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                } else if (mode == ZOOM && event.getPointerCount() >= 2) {
                    // The scale is relative to the start: fingers that moved from 100 px to 150 px
                    // apart give 1.5, applied to startMatrix and not to the last frame.
                    float scale = spacing(event) / startSpacing;
                    current.matrix.set(startMatrix);
                    current.matrix.postScale(scale, scale, midPoint[0], midPoint[1]);
                    // The rotation is the change in the direction of the line between the fingers,
                    // in degrees, around the same midpoint.
                    current.matrix.postRotate(angle(event) - startAngle, midPoint[0], midPoint[1]);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends zooming and does not resume dragging. The
                // remaining finger does nothing until a new touch.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                // The up event is claimed only when a sticker was being handled.
                return current != null;
            default:
                return false;
        }
    }

    /**
     * Walks from the end so the front-most sticker under the point wins.
     */
    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private boolean onDeleteHandle(Sticker sticker, float x, float y) {
        float[] c = sticker.corners();
        float dx = x - c[0], dy = y - c[1];
        // The hit radius is 1.5 times the drawn radius (1.5 squared is 2.25), which gives a larger
        // target than the circle. Example: a 36 px radius hits within 54 px of the corner.
        return dx * dx + dy * dy <= handleRadius * handleRadius * 2.25f;
    }

    private static float spacing(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Direction of the line from the second pointer to the first, in degrees from -180 to 180.
        // Only differences of it are used.
        return (float) Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
    }
}
