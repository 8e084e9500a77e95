/*
 * The layer bitmap always equals a replay of undoStack. commitStroke draws a new stroke onto it
 * directly, while undo, redo and a new size wipe it and redraw every stored stroke. While a finger
 * is down, the unfinished path lives only in currentPath, and onDraw shows it on top without
 * changing the layer. Because the stacks are static, strokes outlive the view and every instance
 * replays the same list.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The brush layer of the Bokeh / Light Leaks editor (cropimage). The finger paints opaque white
 * strokes (the area kept in focus) into a transparent layer the size of the view; the eraser
 * clears them again. Finished strokes are kept in the static undoStack, undone ones in redoStack,
 * so the host screens can empty them. moveOffset lifts the paint point above the finger by
 * moveOffset * 9 px, the same 9 px per step by which cropimage places its offset marker.
 */
public class BrushDrawView extends ImageView {

    /** One finished stroke: its path, width and whether it erased. */
    public static class Stroke {
        public final Path path;
        public final float width;
        public final boolean eraser;

        public Stroke(Path path, float width, boolean eraser) {
            this.path = path;
            this.width = width;
            this.eraser = eraser;
        }
    }

    /**
     * Static, so shared across instances and kept after a view is gone until a host clears it.
     */
    public static ArrayList<Stroke> undoStack = new ArrayList<>();
    public static ArrayList<Stroke> redoStack = new ArrayList<>();

    /**
     * Counts steps of 9 px upward; 0 paints right under the finger.
     */
    public int moveOffset = 0;

    public Bitmap layerBitmap;
    public Canvas layerCanvas;
    public Path currentPath;
    /**
     * False by default, so a new view ignores touches until setTouchable or setTouchableeraser
     * turns them on.
     */
    public boolean touchable = false;
    public boolean eraser = false;
    public float brushSize = 40f;
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 hides the brush outline; while drawing it holds the last paint point.
     */
    public float pointerX = -1, pointerY = -1;

    public BrushDrawView(Context context) {
        super(context);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setStyle(Paint.Style.STROKE);
        pointerPaint.setStrokeWidth(3f);
        pointerPaint.setColor(Color.RED);
    }

    /**
     * Creates the transparent paint layer at the size given by the layout params (or the view's
     * size once laid out) and paints the strokes already in undoStack onto it.
     */
    public void initCanvas() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Falls back to the layout params, then to 1 x 1, because createBitmap rejects a zero
        // size. Once the view has a size, onSizeChanged replaces a fallback layer with one of the
        // real size.
        int width = getWidth() > 0 ? getWidth() : (params != null && params.width > 0 ? params.width : 1);
        int height = getHeight() > 0 ? getHeight() : (params != null && params.height > 0 ? params.height : 1);
        layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layerBitmap);
        redrawLayer();
    }

    /** true: the finger paints with the brush; false: touches are ignored. */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
        // Turning the brush on or off always leaves eraser mode.
        this.eraser = false;
    }

    /** true: the finger erases strokes. */
    public void setTouchableeraser(boolean eraser) {
        this.eraser = eraser;
        // Turning the eraser off leaves touchable as it was, so the finger then paints.
        if (eraser) {
            this.touchable = true;
        }
    }

    public void setBrushSize(int size) {
        // Sizes below 1 become 1.
        brushSize = Math.max(1, size);
    }

    /** Adds the stroke being drawn, if any, to undoStack. */
    public void commitStroke() {
        // Only a path with content is stored. A new stroke empties redoStack, because the undone
        // strokes no longer follow the current history.
        if (currentPath != null && !currentPath.isEmpty()) {
            undoStack.add(new Stroke(currentPath, brushSize, eraser));
            redoStack.clear();
            if (layerCanvas != null) {
                // Drawing only the new stroke keeps the layer equal to a full replay without
                // redrawing everything.
                drawStroke(layerCanvas, currentPath, brushSize, eraser);
            }
        }
        currentPath = null;
        invalidate();
    }

    public void undo() {
        // A stroke still under the finger is stored first, so undo removes it rather than an older
        // one.
        commitStroke();
        if (!undoStack.isEmpty()) {
            redoStack.add(undoStack.remove(undoStack.size() - 1));
            redrawLayer();
        }
    }

    public void redo() {
        if (!redoStack.isEmpty()) {
            undoStack.add(redoStack.remove(redoStack.size() - 1));
            redrawLayer();
        }
    }

    public void redrawLayer() {
        if (layerCanvas == null) {
            return;
        }
        // Cleared first because eraser strokes only remove paint: replaying onto old content would
        // leave undone strokes visible.
        layerBitmap.eraseColor(Color.TRANSPARENT);
        for (Stroke stroke : undoStack) {
            drawStroke(layerCanvas, stroke.path, stroke.width, stroke.eraser);
        }
        invalidate();
    }

    public void drawStroke(Canvas canvas, Path path, float width, boolean erase) {
        strokePaint.setStrokeWidth(width);
        strokePaint.setColor(Color.WHITE);
        // CLEAR zeroes the pixels under the path instead of painting. A new Xfermode is made on
        // each call, and null restores normal drawing.
        strokePaint.setXfermode(erase ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        canvas.drawPath(path, strokePaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0 && (layerBitmap == null || layerBitmap.getWidth() != w || layerBitmap.getHeight() != h)) {
            initCanvas();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layerBitmap == null) {
            return;
        }
        // On screen (a hardware canvas) the strokes are see-through so the photo below shows;
        // a snapshot of the editor (software canvas) gets them opaque, as the mask they are.
        layerPaint.setAlpha(canvas.isHardwareAccelerated() ? 0x99 : 0xFF);
        if (currentPath != null && eraser) {
            // The eraser must clear inside the layer, so the live stroke goes onto a copy.
            Bitmap preview = layerBitmap.copy(Bitmap.Config.ARGB_8888, true);
            drawStroke(new Canvas(preview), currentPath, brushSize, true);
            canvas.drawBitmap(preview, 0, 0, layerPaint);
        } else {
            canvas.drawBitmap(layerBitmap, 0, 0, layerPaint);
            if (currentPath != null) {
                // The live stroke gets its own layer at the same alpha, so it looks as it will
                // once committed into the layer; drawn straight, it would show fully opaque.
                int save = canvas.saveLayerAlpha(0, 0, getWidth(), getHeight(), layerPaint.getAlpha());
                drawStroke(canvas, currentPath, brushSize, false);
                canvas.restoreToCount(save);
            }
        }
        // The outline marks where paint lands, which with moveOffset is above the finger.
        if (currentPath != null && pointerX >= 0) {
            canvas.drawCircle(pointerX, pointerY, brushSize / 2f, pointerPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchable) {
            return false;
        }
        float x = event.getX();
        // Example: moveOffset 5 paints 45 px above the touch.
        float y = event.getY() - moveOffset * 9;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (layerCanvas == null) {
                    // A touch can arrive before layout has sized the layer.
                    initCanvas();
                }
                currentPath = new Path();
                currentPath.moveTo(x, y);
                // a tap alone leaves a dot
                currentPath.lineTo(x + 0.1f, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // The historical points are the samples batched since the last event. Adding
                    // them makes fast strokes follow the finger instead of jumping in straight
                    // lines, and they get the same offset as the current point.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        currentPath.lineTo(event.getHistoricalX(i), event.getHistoricalY(i) - moveOffset * 9);
                    }
                    currentPath.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                commitStroke();
                // Hides the outline; commitStroke has already ended the path.
                pointerX = -1;
                return true;
            default:
                // Other actions, such as extra fingers, are consumed without changes, so the
                // gesture stays with this view.
                return true;
        }
        pointerX = x;
        pointerY = y;
        invalidate();
        return true;
    }
}
