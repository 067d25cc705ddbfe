/*
 * A callback interface with one method that takes no arguments, called on a tap.
 */
package com.nordatra.video;

/**
 * Hears a tap on the video.
 */
public interface ClickTitaniumListener {
	void clickListener();
}
