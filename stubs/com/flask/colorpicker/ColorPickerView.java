// Stand-in for the QuadFlask colorpicker library (com.flask.colorpicker), which no registry serves:
// a grid of round swatches drawn in code, density hues across in five shades plus a white-to-black
// row; touching one selects it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * This stub draws a fixed grid of round swatches, whereas the library's view draws a colour wheel.
 */
public class ColorPickerView extends View {

    /** Only the flower look is used: round swatches. */
    public enum WHEEL_TYPE { FLOWER }

    /** Saturation and value of each hue row; one grey row follows. */
    private static final float[][] SHADES = {{.35f, 1f}, {.7f, 1f}, {1f, 1f}, {1f, .7f}, {1f, .4f}};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int color = Color.WHITE;
    private OnColorChangedListener changedListener;
    private OnColorSelectedListener selectedListener;

    public ColorPickerView(Context context) {
        super(context);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        requestLayout();
    }

    /** Sets the colour without telling the listeners. */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getSelectedColor() {
        return color;
    }

    public void setListeners(OnColorChangedListener changed, OnColorSelectedListener selected) {
        changedListener = changed;
        selectedListener = selected;
    }

    private int colorAt(int row, int col) {
        if (row == SHADES.length) {
            return Color.HSVToColor(new float[]{0f, 0f, 1f - col / (float) (density - 1)});
        }
        return Color.HSVToColor(new float[]{360f * col / density, SHADES[row][0], SHADES[row][1]});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(w * (SHADES.length + 1) / density, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int col = Math.max(0, Math.min((int) (event.getX() * density / getWidth()), density - 1));
        int row = Math.max(0, Math.min((int) (event.getY() * (SHADES.length + 1) / getHeight()), SHADES.length));
        int picked = colorAt(row, col);
        if (picked != color) {
            setColor(picked);
            if (changedListener != null) {
                changedListener.onColorChanged(picked);
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP && selectedListener != null) {
            selectedListener.onColorSelected(picked);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cw = getWidth() / (float) density, ch = getHeight() / (float) (SHADES.length + 1);
        float radius = Math.min(cw, ch) * 0.4f;
        for (int row = 0; row <= SHADES.length; row++) {
            for (int col = 0; col < density; col++) {
                int c = colorAt(row, col);
                float x = (col + .5f) * cw, y = (row + .5f) * ch;
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(c);
                canvas.drawCircle(x, y, radius, paint);
                if (c == color) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.GRAY);
                    canvas.drawCircle(x, y, radius * 1.2f, paint);
                }
            }
        }
    }
}
