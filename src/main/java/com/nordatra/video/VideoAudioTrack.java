/*
 * Wraps one streaming AudioTrack on the music stream. The constructor only stores the format, so
 * init must run before play, write, stop or release, which simply forward to the track.
 */
package com.nordatra.video;

import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * A video's sound: PCM written by the connector, played by an AudioTrack that init makes.
 */
public class VideoAudioTrack {
	private final int sampleRate;
	private final int channelConfig;
	private final int encoding;
	private AudioTrack track;

	public VideoAudioTrack(int sampleRate, int channelConfig, int encoding) {
		this.sampleRate = sampleRate;
		this.channelConfig = channelConfig;
		this.encoding = encoding;
	}

	public void init() {
		// The buffer is the minimum the format allows; getMinBufferSize returns a negative error
		// code for a format it cannot play.
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, encoding,
				AudioTrack.getMinBufferSize(sampleRate, channelConfig, encoding), AudioTrack.MODE_STREAM);
	}

	public void play() {
		track.play();
	}

	public void stop() {
		track.stop();
	}

	public void release() {
		track.release();
	}

	public int write(byte[] data, int offset, int size) {
		return track.write(data, offset, size);
	}
}
