/*
 * Carries one boolean flag, true until a caller sets it otherwise, through a single getter and
 * setter.
 */
package com.jalvino.smapp.widget.customdialog;

public class AutoAudioEvent {
    private boolean openAuto = true;

    public boolean isOpenAuto() {
        return openAuto;
    }

    public void setOpenAuto(boolean openAuto) {
        this.openAuto = openAuto;
    }
}
