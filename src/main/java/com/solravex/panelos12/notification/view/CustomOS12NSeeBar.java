/*
 * Custom View drawing a rounded vertical bar. A white fill rises from the bottom in proportion to
 * a progress from 0 to 100. onTouchEvent posts a long-click runnable on down and cancels it once a
 * vertical drag passes the touch slop. From then on each move sets the progress from the finger's
 * height and reports it. Every down, move and up goes to both listener slots, a plain
 * EventTouchListener and a generic PanelTouchListener set by subclasses. Only the panel slot gets
 * long clicks.
 */
package com.solravex.panelos12.notification.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Vertical bar drawing a progress of 0-100 filled from the bottom. Dragging sets the progress to
 * the finger's height on the bar; a press held still is a long click at its point. The brightness
 * and volume bars extend it with their own listener types.
 */
public class CustomOS12NSeeBar extends View {

    /**
     * Always held within 0 to 100 by setProgress.
     */
    private int progress;
    private EventTouchListener eventTouchListener;
    /**
     * Raw type, so one field can hold a listener typed for either subclass.
     */
    private PanelTouchListener panelTouchListener;
    private final Paint paintBg = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Vertical travel beyond this many pixels turns a press into a drag.
     */
    private final int touchSlop;
    private float downX, downY;
    private boolean isDragging;
    private final Runnable longClick = new Runnable() {
        @Override
        public void run() {
            // Reports the down point, because the runnable only fires while the finger has not
            // dragged.
            notifyLongClick((int) downX, (int) downY);
        }
    };

    public CustomOS12NSeeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintBg.setColor(Color.parseColor("#99333333"));
        paintProgress.setColor(Color.WHITE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnTouchViewSeekBar(EventTouchListener eventTouchListener) {
        this.eventTouchListener = eventTouchListener;
    }

    protected void setPanelTouchListener(PanelTouchListener<?> panelTouchListener) {
        this.panelTouchListener = panelTouchListener;
    }

    public void setProgress(int progress) {
        // Clamps the value, so 130 gives 100 and -5 gives 0, then redraws.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Corners are a quarter of the width, so both drawRoundRect calls share the same rounded
        // shape.
        float radius = getWidth() / 4f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paintBg);
        canvas.save();
        // The clip's top is height × (100 − progress) / 100. With height 400 and progress 25, it
        // starts at 300, so only the bottom 100 px of the white shape show.
        canvas.clipRect(0, getHeight() * (100 - progress) / 100f, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, paintProgress);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isDragging = false;
                notifyDown();
                // The long click fires after the system's long-press timeout, unless a drag or an
                // up cancels it first.
                postDelayed(longClick, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                // Only vertical movement counts, so sideways motion neither starts a drag nor
                // cancels the long click.
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                    removeCallbacks(longClick);
                }
                if (isDragging && getHeight() > 0) {
                    // Progress is the share of the bar below the finger. With height 400 and y 100
                    // it is 75. A finger above or below the bar is clamped to 100 or 0.
                    setProgress((int) ((getHeight() - event.getY()) * 100 / getHeight()));
                    // The clamped field is reported, not the raw computation.
                    notifyMove(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancelling here stops a long click after release. An up still follows a long
                // click that has already fired.
                removeCallbacks(longClick);
                notifyUp();
                break;
        }
        // Taking every event keeps the move and up events coming to this view.
        return true;
    }

    /**
     * The raw PanelTouchListener is called with this bar, which the subclass that set it matches
     * in type.
     */
    @SuppressWarnings("unchecked")
    private void notifyDown() {
        if (eventTouchListener != null) {
            eventTouchListener.onDownProgress(this);
        }
        if (panelTouchListener != null) {
            panelTouchListener.onDownProgress(this);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyMove(int progress) {
        if (eventTouchListener != null) {
            eventTouchListener.onMoveProgress(this, progress);
        }
        if (panelTouchListener != null) {
            panelTouchListener.onMoveProgress(this, progress);
        }
    }

    @SuppressWarnings("unchecked")
    private void notifyUp() {
        if (eventTouchListener != null) {
            eventTouchListener.onUpProgress(this);
        }
        if (panelTouchListener != null) {
            panelTouchListener.onUpProgress(this);
        }
    }

    /**
     * Only the panel's bars hear the long click; the detail bars have none.
     */
    private void notifyLongClick(int x, int y) {
        if (panelTouchListener != null) {
            panelTouchListener.onLongClick(x, y);
        }
    }

    public interface EventTouchListener {
        void onDownProgress(CustomOS12NSeeBar seekBar);

        void onMoveProgress(CustomOS12NSeeBar seekBar, int progress);

        void onUpProgress(CustomOS12NSeeBar seekBar);
    }

    /**
     * The listener of the panel's brightness and volume bars, typed by the bar it hears.
     */
    public interface PanelTouchListener<T extends CustomOS12NSeeBar> {
        /**
         * The bar is typed as the listener's own subclass, so the panel needs no cast.
         */
        void onDownProgress(T seekBar);

        void onMoveProgress(T seekBar, int progress);

        void onUpProgress(T seekBar);

        /**
         * Coordinates are the down point, in the bar's own pixels.
         */
        void onLongClick(int x, int y);
    }
}
