/*
 * Wraps another Drawable and holds an X and a Y offset, both 0 until set, with plain getters and
 * setters; no method in this class uses them for drawing.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class OffsetDrawable extends DrawableWrapper {
    public float offsetX;
    public float offsetY;

    public OffsetDrawable(Drawable drawable) {
        super(drawable);
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }


    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }
}
