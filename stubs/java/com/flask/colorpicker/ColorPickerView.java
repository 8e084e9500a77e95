/* Small working replacement for the colour picker library (com.flask.colorpicker, not served here). */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for QuadFlask's ColorPickerView (JitPack-only, not served): a wheel of colour dots,
 * hue around it and saturation outwards, `density` rings deep. A tap picks the nearest dot and
 * tells the listeners. FLOWER draws the outer dots larger than the inner ones, CIRCLE draws them
 * all alike.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private final List<OnColorChangedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<float[]> dots = new ArrayList<>();
    private final List<Integer> dotColors = new ArrayList<>();

    public ColorPickerView(Context context) {
        super(context);
        ring.setStyle(Paint.Style.STROKE);
        ring.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        ring.setColor(Color.BLACK);
    }

    public void setRenderer(WHEEL_TYPE type) {
        wheelType = type;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        listeners.add(listener);
    }

    /** Picks the colour as a tap on its dot does, and tells the listeners. */
    public void setColor(int color) {
        selectedColor = color;
        for (OnColorChangedListener listener : listeners) {
            listener.onColorChanged(color);
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = (int) (240 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        dots.clear();
        dotColors.clear();
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.92f;
        float step = radius / density;
        for (int i = 0; i < density; i++) {
            float r = i * step;
            int count = i == 0 ? 1 : Math.max(6, Math.round((float) (2 * Math.PI * r / step)));
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER ? step * (0.25f + 0.3f * i / density) : step * 0.4f;
            for (int k = 0; k < count; k++) {
                double a = 2 * Math.PI * k / count;
                float x = cx + (float) (r * Math.cos(a));
                float y = cy + (float) (r * Math.sin(a));
                int color = Color.HSVToColor(new float[]{(float) Math.toDegrees(a), (float) i / (density - 1), 1f});
                paint.setColor(color);
                canvas.drawCircle(x, y, dotRadius, paint);
                // A dot gets the ring here only when its colour equals the selected one exactly,
                // so an initial or typed colour that is no dot's shows no ring; the library marks
                // the dot nearest to the initial colour.
                if (color == selectedColor) {
                    canvas.drawCircle(x, y, dotRadius, ring);
                }
                dots.add(new float[]{x, y});
                dotColors.add(color);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN && event.getActionMasked() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        float best = Float.MAX_VALUE;
        int color = selectedColor;
        for (int i = 0; i < dots.size(); i++) {
            float dx = dots.get(i)[0] - event.getX(), dy = dots.get(i)[1] - event.getY();
            if (dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                color = dotColors.get(i);
            }
        }
        if (color != selectedColor) {
            setColor(color);
        }
        return true;
    }
}
