// Stand-in for the QuadFlask colorpicker library (com.flask.colorpicker), which no registry serves:
// called with each colour the user moves to.
package com.flask.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int selectedColor);
}
