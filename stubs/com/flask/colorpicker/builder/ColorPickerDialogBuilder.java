// Stand-in for the QuadFlask colorpicker library (com.flask.colorpicker), which no registry serves:
// builds an AlertDialog around a ColorPickerView and, with showColorEdit, a hex field; each change
// reaches OnColorChangedListener, the positive button gets the chosen colour.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {

    private final AlertDialog.Builder builder;
    private final ColorPickerView picker;
    private OnColorChangedListener changedListener;
    private OnColorSelectedListener selectedListener;
    private boolean showColorEdit;
    private int editTextColor = Color.BLACK;

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        picker = new ColorPickerView(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialogBuilder initialColor(int color) {
        picker.setColor(color);
        return this;
    }

    /** FLOWER is the only look the view draws. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        // The argument is ignored here and the swatch grid is always drawn, whereas the library
        // picks its wheel renderer, flower or circle, from it.
        return this;
    }

    public ColorPickerDialogBuilder density(int density) {
        picker.setDensity(density);
        return this;
    }

    public ColorPickerDialogBuilder setColorEditTextColor(int color) {
        editTextColor = color;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorChangedListener(OnColorChangedListener listener) {
        changedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        selectedListener = listener;
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(CharSequence text, final ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> {
            int color = picker.getSelectedColor();
            listener.onClick(dialog, color, new Integer[]{color});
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

    public AlertDialog build() {
        Context context = builder.getContext();
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, 0);
        box.addView(picker);
        final EditText edit = showColorEdit ? new EditText(context) : null;
        if (edit != null) {
            edit.setSingleLine();
            edit.setTextColor(editTextColor);
            edit.setText(hex(picker.getSelectedColor()));
            edit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString().trim();
                    try {
                        int color = Color.parseColor(text.startsWith("#") ? text : "#" + text);
                        // Text set from a swatch parses to the picker's own colour and stops here.
                        if (color != picker.getSelectedColor()) {
                            picker.setColor(color);
                            if (changedListener != null) {
                                changedListener.onColorChanged(color);
                            }
                        }
                    } catch (IllegalArgumentException e) {
                        // Not a whole colour yet: keep the current one.
                    }
                }
            });
            box.addView(edit);
        }
        picker.setListeners(color -> {
            if (edit != null) {
                edit.setText(hex(color));
            }
            if (changedListener != null) {
                changedListener.onColorChanged(color);
            }
        }, selectedListener);
        builder.setView(box);
        return builder.create();
    }

    private static String hex(int color) {
        return String.format("#%08X", color);
    }
}
