/*
 * Callbacks that receive a toolbar and a panel view while the panel slides, with its offset, and
 * when it opens or closes.
 */
package com.solravex.panelos12.notification.view.tool;

import android.support.v7.widget.Toolbar;
import android.view.View;

public interface ToolbarPanelOS12NListener {
    void onPanelSlide(Toolbar mToolbar, View panel, float slideOffset);

    void onPanelOpened(Toolbar mToolbar, View panel);

    void onPanelClosed(Toolbar mToolbar, View panel);
}
