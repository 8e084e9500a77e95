/* Small working replacement for the colour picker library (com.flask.colorpicker, not served here). */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;

/**
 * An AlertDialog with a colour wheel and, when asked, a hex field that follows the wheel and can be
 * typed into.
 */
public class ColorPickerDialogBuilder {
    private final AlertDialog.Builder builder;
    private final ColorPickerView pickerView;
    private final LinearLayout layout;
    private EditText colorEdit;
    private boolean showColorEdit;
    private int colorEditTextColor = Color.BLACK;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        pickerView = new ColorPickerView(context);
        layout.addView(pickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setView(layout);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        pickerView.setInitialColor(color);
        return this;
    }

    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        pickerView.setRenderer(type);
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        pickerView.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        pickerView.addOnColorChangedListener(listener);
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int color = pickerView.getSelectedColor();
                // This stub passes allColors as a one-element array that holds only the selected
                // colour, while the library passes the picker's own colour list from
                // getAllColors().
                listener.onClick(dialog, color, new Integer[]{color});
            }
        });
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public ColorPickerDialogBuilder showColorEdit(boolean show) {
        showColorEdit = show;
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        colorEditTextColor = color;
        return this;
    }

    public AlertDialog build() {
        if (showColorEdit && colorEdit == null) {
            colorEdit = new EditText(layout.getContext());
            colorEdit.setSingleLine(true);
            colorEdit.setTextColor(colorEditTextColor);
            colorEdit.setText(hex(pickerView.getSelectedColor()));
            layout.addView(colorEdit);
            pickerView.addOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int selectedColor) {
                    String text = hex(selectedColor);
                    if (!text.equalsIgnoreCase(colorEdit.getText().toString())) {
                        colorEdit.setText(text);
                    }
                }
            });
            colorEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        int color = Color.parseColor(s.toString());
                        if (color != pickerView.getSelectedColor()) {
                            pickerView.setColor(color);
                        }
                    } catch (IllegalArgumentException e) {
                        // not a colour yet: wait for more typing
                    }
                }
            });
        }
        return builder.create();
    }

    static String hex(int color) {
        return String.format("#%08X", color);
    }
}
