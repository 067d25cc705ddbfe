/*
 * A callback interface that receives one int time in seconds.
 */
package com.nordatra.video;

/**
 * Hears the playback's timestamp, in seconds, at each drawn frame.
 */
public interface RealTimeListener {
	void realTime(int time);
}
