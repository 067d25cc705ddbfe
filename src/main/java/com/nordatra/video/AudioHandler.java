/*
 * A handler on the main looper that writes each PCM message to the container's audioTrack.
 */
package com.nordatra.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Plays the live sound that the connector hands on: a message's arg1 is the video's handle, its
 * obj the PCM. Only the selected video's sound is written, while the container plays audio.
 */
public class AudioHandler extends Handler {
	private final EseeVideoContainer container;

	public AudioHandler(EseeVideoContainer container) {
		super(Looper.getMainLooper());
		this.container = container;
	}

	@Override
	public void handleMessage(Message msg) {
		byte[] pcm = (byte[]) msg.obj;
		// The check runs on each message, so selecting another video or turning audio off takes
		// effect at once; sound for other handles is dropped, not queued.
		if (container.isAudioPlay && msg.arg1 == container.getVideoHandler())
			container.audioTrack.write(pcm, 0, pcm.length);
	}
}
