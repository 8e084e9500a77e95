/* Small working replacement for the colour picker library (com.flask.colorpicker, not served here). */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

/** Stand-in for QuadFlask colorpicker's button listener (the library is JitPack-only, not served). */
public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
