/*
 * Shared string values for broadcast actions, preference keys and flags. Senders and receivers
 * must use identical strings to match, so the values themselves are what count.
 */
package com.solravex.panelos12.notification.util;

/**
 * Class for constants
 *
 */
public class ConstantOS12N {

    public static final String PACKAGE_NOTYFULL      = "packager_notify0s9";
    public static final String TAG_NOTY             = "tagnotify0s9";
    public static final String ID_NOTY_REMOVE       = "idNotyRemove";

    /**
     * These actions share PACKAGE's prefix, which spells "notifycation" unlike the Java package.
     * Always use the constants rather than retyping the strings.
     */
    public static final String CONTROL_LISTENER             = "com.solravex.panelos12.notifycation.CONTROL_LISTENER";
    /**
     * The value says CHANGE_APP_TOOL_LISTENER although the constant is named CHANGE_APP_LISTENER.
     * Receivers match on the value.
     */
    public static final String CHANGE_APP_LISTENER          = "com.solravex.panelos12.notifycation.CHANGE_APP_TOOL_LISTENER";
    /**
     * Broadcast after a camera photo becomes the background.
     */
    public static final String CHANGE_BITMAP_LISTENER       = "com.solravex.panelos12.notifycation.CHANGE_BITMAP_LISTENER";
    /**
     * Broadcast after an asset image becomes the background.
     */
    public static final String BACKGROUND_LISTENER          = "com.solravex.panelos12.notifycation.BACKGROUND_LISTENER";

    /**
     * Anything matching these strings depends on their values. Renaming a constant is local, but
     * changing a value is not.
     */
    public static final String SAVE = "SAVE";
    public static final String SETSTATUSBAR = "SETSTATUSBAR";
    /**
     * Serves twice: as the TYPE_BG_NOTY value meaning an asset is active, and as the key that
     * holds that asset's file name.
     */
    public static final String BG_DEFAULT = "bg_default";
    /**
     * Likewise: the TYPE_BG_NOTY value for a photo, and the key holding the photo's path.
     */
    public static final String BG_GALLERY = "bg_gallery";
    public static final String TYPE_BG_NOTY = "type_bg_noti";
    public static final String CLEAR_ALL_NOTY = "clear_all_notify0s9";
    public static final String CLEAR_NOTY = "clear_notify0s9";
    /**
     * Not the Java package name; it is the prefix the action strings above share.
     */
    public static final String PACKAGE = "com.solravex.panelos12.notifycation";

    public static final String COMMAND_NOTIFULL = "comman_notify0s9";
    public static final String LIST_NOTY = "list_notify0s9";

    public static final String NOTIFICATION_LISTENER_SERVICE = "com.solravex.panelos12.notifycation.NOTIFICATION_LISTENER_SERVICE";

    public static final String FONT_SIZE = "FONT_SIZE";

    public static final String SIGNAL = "SIGNAL";
    public static final String BATTERY = "BATTERY";
    public static final String TOP = "TOP";
    public static final String BOTTOM = "BOTTOM";
    public static final String MOBINAME = "MOBINAME";
    public static final String TYPE_TIME = "TYPE_TIME";
    public static final String POSITION_SMARTCONTROL = "POSITION_SMARTCONTROL";
    public static final String CONTROL = "CONTROL";
    public static final String EDIT_STT = "EDIT_STT";
    public static final String ACCESS = "ACCESS";
    public static final String LOAD_NOTY = "load_noty";
    public static final String STATUS_CONTROL = "STATUS_CONTROL";
    public static final String SET_FONT_TEXT_STATUSBAR = "SET_FONT_TEXT_STATUSBAR";
    public static final String SET_COLOR_TEXT_STATUSBAR = "SET_COLOR_TEXT_STATUSBAR";

    //Service
    public static final String BIND_RC = "com.solravex.panelos12.notifycation.BIND_RC_CONTROL_SERVICE";

}
