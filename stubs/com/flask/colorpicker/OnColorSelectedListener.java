// Stand-in for the QuadFlask colorpicker library (com.flask.colorpicker), which no registry serves:
// called with the colour the user settles on (finger lifted).
package com.flask.colorpicker;

public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
