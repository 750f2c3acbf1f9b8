/*
 * Callback that fills in a SwipeMenu it is given, with no return value.
 */
package com.jalvino.smapp.widget.swipemenulistview;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
