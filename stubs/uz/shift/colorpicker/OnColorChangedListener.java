// Stand-in for the LineColorPicker library (uz.shift.colorpicker), which no registry serves:
// the callback a LineColorPicker calls with the colour tapped.
package uz.shift.colorpicker;

public interface OnColorChangedListener {
    void onColorChanged(int color);
}
