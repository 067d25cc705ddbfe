/*
 * A callback interface that receives the selected index and the current page.
 */
package com.nordatra.video;

/**
 * Told by VideoRender when the selected cell or the page changes.
 */
public interface OnVideoChange {
	void onVideoChange(int index, int page);
}
