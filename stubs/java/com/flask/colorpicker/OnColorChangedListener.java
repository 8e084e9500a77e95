/* Small working replacement for the colour picker library (com.flask.colorpicker, not served here). */
package com.flask.colorpicker;

/** Stand-in for QuadFlask colorpicker's listener (the library is JitPack-only, not served). */
public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
