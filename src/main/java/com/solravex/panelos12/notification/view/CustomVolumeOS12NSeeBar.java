package com.solravex.panelos12.notification.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The volume bar of the panel: a CustomOS12NSeeBar whose listener also hears the long click.
 */
public class CustomVolumeOS12NSeeBar extends CustomOS12NSeeBar {

    private EventTouchListener eventTouchListener;

    public CustomVolumeOS12NSeeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchViewSeekBar(EventTouchListener eventTouchListener) {
        this.eventTouchListener = eventTouchListener;
    }

    @Override
    protected void notifyDown() {
        if (eventTouchListener != null) {
            eventTouchListener.onDownProgress(this);
        }
    }

    @Override
    protected void notifyMove(int progress) {
        if (eventTouchListener != null) {
            eventTouchListener.onMoveProgress(this, progress);
        }
    }

    @Override
    protected void notifyUp() {
        if (eventTouchListener != null) {
            eventTouchListener.onUpProgress(this);
        }
    }

    @Override
    protected void notifyLongClick(int x, int y) {
        if (eventTouchListener != null) {
            eventTouchListener.onLongClick(x, y);
        }
    }

    public interface EventTouchListener {
        void onDownProgress(CustomVolumeOS12NSeeBar seekBar);

        void onMoveProgress(CustomVolumeOS12NSeeBar seekBar, int progress);

        void onUpProgress(CustomVolumeOS12NSeeBar seekBar);

        void onLongClick(int x, int y);
    }
}
