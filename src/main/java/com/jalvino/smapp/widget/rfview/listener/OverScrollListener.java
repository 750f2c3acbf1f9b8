/*
 * Callback that receives a single integer distance for an over-scroll.
 */
package com.jalvino.smapp.widget.rfview.listener;

public interface OverScrollListener {
	public void overScrollBy(int distance);
}
