/*
 * A callback for a fling that receives both motion events and the x and y velocities.
 */
package com.nordatra.Interface;

import android.view.MotionEvent;

public interface JiWeiFlingListener {
	void onJiWeiFlingListener(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}
