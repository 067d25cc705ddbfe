/*
 * A callback interface with one method, called with the stream's handle and the frame's timestamp.
 */
package com.nordatra.Interface;

/**
 * Hears each frame a stream of the connector makes.
 */
public interface JiWeiFrameComeListener {
	void onFrameCome(int handle, int timestamp);
}
