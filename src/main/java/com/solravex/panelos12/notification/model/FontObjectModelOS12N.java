/*
 * Mutable wrapper around a single string, readable and replaceable through its getter and setter.
 */
package com.solravex.panelos12.notification.model;

public class FontObjectModelOS12N {
    private String nameTypeLeft;

    public FontObjectModelOS12N(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }

    public String getNameTypeLeft() {
        return nameTypeLeft;
    }

    public void setNameTypeLeft(String nameTypeLeft) {
        this.nameTypeLeft = nameTypeLeft;
    }


}
