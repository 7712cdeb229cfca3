// Stand-in for the LineColorPicker library (uz.shift.colorpicker), which no registry serves: a row
// (or column) of colour swatches drawn in code; a tap selects one and reports its colour.
// Attributes come through the committed R.styleable.LineColorPicker; absent ones give a plain palette.
package uz.shift.colorpicker;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LineColorPicker extends View {

    private static final int[] PALETTE = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED,
            0xFFFF9500, Color.YELLOW, Color.GREEN, 0xFF5AC8FA, Color.BLUE, Color.MAGENTA};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] colors = PALETTE;
    private boolean vertical;
    private int selected;
    private OnColorChangedListener listener;

    public LineColorPicker(Context context) {
        this(context, null);
    }

    public LineColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineColorPicker);
        try {
            int id = a.getResourceId(R.styleable.LineColorPicker_colors, 0);
            if (id != 0) {
                int[] given = getResources().getIntArray(id);
                if (given.length > 0) {
                    colors = given;
                }
            }
            vertical = a.getInt(R.styleable.LineColorPicker_orientation, 0) == 1;
            selected = a.getInt(R.styleable.LineColorPicker_selectedColorIndex, 0);
        } catch (Resources.NotFoundException e) {
            colors = PALETTE;
        } finally {
            a.recycle();
        }
        selected = Math.max(0, Math.min(selected, colors.length - 1));
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setSelectedColor(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selected = i;
                invalidate();
                return;
            }
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int side = (int) (48 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(vertical ? resolveSize(side, widthMeasureSpec) : getDefaultSize(side, widthMeasureSpec),
                vertical ? getDefaultSize(side, heightMeasureSpec) : resolveSize(side, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float pos = vertical ? event.getY() / getHeight() : event.getX() / getWidth();
            selected = Math.max(0, Math.min((int) (pos * colors.length), colors.length - 1));
            invalidate();
            if (listener != null) {
                listener.onColorChanged(colors[selected]);
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = (vertical ? getHeight() : getWidth()) / (float) colors.length;
        for (int i = 0; i < colors.length; i++) {
            float l = vertical ? 0 : i * step, t = vertical ? i * step : 0;
            float r = vertical ? getWidth() : l + step, b = vertical ? t + step : getHeight();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            canvas.drawRect(l, t, r, b, paint);
            if (i == selected) {
                // Outline in the colour's opposite so the mark shows on white and black alike.
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(colors[i] ^ 0x00FFFFFF);
                float s = paint.getStrokeWidth() / 2;
                canvas.drawRect(l + s, t + s, r - s, b - s, paint);
            }
        }
    }
}
