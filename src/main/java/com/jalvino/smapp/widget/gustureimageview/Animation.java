/*
 * One frame step of an animation, driven with a view and a time.
 */
package com.jalvino.smapp.widget.gustureimageview;

/**
 * Base animation interface
 */
public interface Animation {

    public boolean update(GestureImageView view, long time);

}
