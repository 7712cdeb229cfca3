package com.solravex.panelos12.notification.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The volume bar of the panel: a CustomOS12NSeeBar whose listener also hears the long click.
 */
public class CustomVolumeOS12NSeeBar extends CustomOS12NSeeBar {

    public CustomVolumeOS12NSeeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchViewSeekBar(EventTouchListener eventTouchListener) {
        setPanelTouchListener(eventTouchListener);
    }

    public interface EventTouchListener extends PanelTouchListener<CustomVolumeOS12NSeeBar> {
    }
}
