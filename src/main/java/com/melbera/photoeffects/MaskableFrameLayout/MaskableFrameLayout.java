/*
 * setMask and onSizeChanged both drop the cached mask bitmap. The next dispatchDraw then draws the
 * drawable again at the current size, so the mask is drawn into a bitmap once per drawable or
 * size, not on every frame. Only the children pass through the mask. Anything the layout draws
 * itself before dispatchDraw, such as its background, stays unmasked.
 */
package com.melbera.photoeffects.MaskableFrameLayout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose children are shown only where the mask drawable is opaque: the children are
 * drawn into a layer, then the mask, stretched to the layout's size, is drawn over them with
 * PorterDuff DST_IN, so each child pixel keeps the mask's alpha at that point. Without a mask it
 * draws like a plain FrameLayout.
 */
public class MaskableFrameLayout extends FrameLayout {

    /**
     * The drawable in use; null turns masking off.
     */
    private Drawable mask;
    /**
     * The mask drawn at the view's current width and height. It is null until the next masked draw
     * after a change.
     */
    private Bitmap maskBitmap;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MaskableFrameLayout(Context context) {
        super(context);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaskableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // ViewGroups skip their own drawing by default; this clears that flag.
        setWillNotDraw(false);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setMask(Drawable drawable) {
        mask = drawable;
        // The old bitmap no longer matches the new drawable. Recycling frees its pixels now
        // instead of waiting for garbage collection.
        releaseMaskBitmap();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        releaseMaskBitmap();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // createBitmap rejects a zero size, so a view that has not been laid out draws its
        // children unmasked.
        if (mask == null || width <= 0 || height <= 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mask.setBounds(0, 0, width, height);
            mask.draw(new Canvas(maskBitmap));
        }
        // The offscreen layer keeps DST_IN to the children. Drawn straight onto the canvas, it
        // would also cut away whatever the parent painted underneath.
        int saveCount = canvas.saveLayer(0, 0, width, height, null);
        super.dispatchDraw(canvas);
        canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
        canvas.restoreToCount(saveCount);
    }

    private void releaseMaskBitmap() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }
}
