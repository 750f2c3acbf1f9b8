/*
 * Carries one flag, isShowTip, which is set at construction and read directly from the public
 * field.
 */
package com.jalvino.smapp.bean;

public class NewVersionEvent {
    public boolean isShowTip;

    public NewVersionEvent(boolean isShowTip) {
        this.isShowTip = isShowTip;
    }
}
