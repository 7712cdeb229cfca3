/*
 * Keeps one PickerOS12NManager for the whole process in an eagerly created singleton; callers
 * store a manager with the setter and read it back later, getting null until one is set.
 */
package com.solravex.panelos12.notification.view.croppickimage;

public class GlobalHolderOS12N {
    private static GlobalHolderOS12N ourInstance = new GlobalHolderOS12N();
    private PickerOS12NManager pickerOS12NManager;

    public static GlobalHolderOS12N getInstance() {
        return ourInstance;
    }

    private GlobalHolderOS12N() {
    }

    public PickerOS12NManager getPickerOS12NManager() {
        return pickerOS12NManager;
    }

    public void setPickerOS12NManager(PickerOS12NManager pickerOS12NManager) {
        this.pickerOS12NManager = pickerOS12NManager;
    }
}
