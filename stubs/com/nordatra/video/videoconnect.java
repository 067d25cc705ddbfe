/*
 * Stand-in for the device SDK's connector: its native library and the recorders it reaches. Its
 * recorder is plain and answers from what it is asked: one account (user and password below); any
 * searched range holds recordings of FILE seconds each, handed out BATCH at a time; a stream's
 * frames are a grey picture, 20 ms of the stream each, made as the renderer's Video takes them.
 */
package com.nordatra.video;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nordatra.Interface.JiWeiFrameComeListener;
import com.nordatra.eseenet.model.FileRecord;
import com.nordatra.eseenet.model.RecordFileInfo;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class videoconnect {
	private static final videoconnect instance = new videoconnect();
	static final int FILE = 600;
	static final int BATCH = 5;
	/** The recorder's one account. */
	public String user = "admin";
	public String password = "";
	public JiWeiFrameComeListener frameComeListener;
	/** Connections, searches and streams, keyed by handle. */
	final Map<Integer, Link> links = new ConcurrentHashMap<>();
	private int next;
	/** The playback stream. */
	volatile int play;

	static class Link {
		/** The connection a search or stream runs on; a connection's own stream runs on itself. */
		Link conn = this;
		/** Of a connection: 1 connected, 2 logged in. */
		int state;
		/** A search's range left, in seconds; a stream's position and end, in ms. */
		long time, end;
		boolean pause;
		Bitmap pic;
		OutputStream rec;
	}

	public static videoconnect getInstance() {
		return instance;
	}

	public void setpRenderer(RecordVideoRenderer renderer) {
		// The renderer's Video takes the frames (frame), so the stand-in keeps nothing of it.
	}

	synchronized int add(Link link) {
		links.put(++next, link);
		return next;
	}

	public int createp2phandle() {
		return add(new Link());
	}

	public int connectdevice3(int handle, String deviceId, String ip, int port) {
		Link link = links.get(handle);
		if (link == null || TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(ip)) {
			return -1;
		}
		link.state = 1;
		return 0;
	}

	/** The esee id stands for the login. */
	public int connectEseeDevice2(int handle, String deviceId, String eseeId) {
		int ret = connectdevice3(handle, deviceId, null, 0);
		if (ret == 0) {
			links.get(handle).state = 2;
		}
		return ret;
	}

	/** -1 when not connected, -2 for another account. */
	public int loginDevice(String user, String password, int handle) {
		Link link = links.get(handle);
		if (link == null || link.state == 0) {
			return -1;
		}
		if (!this.user.equals(user) || !this.password.equals(password)) {
			return -2;
		}
		link.state = 2;
		return 0;
	}

	public void closeConnect(int handle) {
		Link link = links.remove(handle);
		if (link != null) {
			link.state = 0;
		}
	}

	/** A new search or stream on a logged-in connection, or 0. */
	int open(int handle, long time, long end) {
		Link conn = links.get(handle);
		if (conn == null || conn.state < 2) {
			return 0;
		}
		Link link = new Link();
		link.conn = conn;
		link.time = time;
		link.end = end;
		return add(link);
	}

	public int findFileTaskStart(int handle, char[] channels, int channelCount, long start, long end, int type) {
		return open(handle, start, end);
	}

	public int findFileCount(int search) {
		Link link = links.get(search);
		return link == null || link.end <= link.time ? 0 : (int) ((link.end - link.time + FILE - 1) / FILE);
	}

	/** The next files, oldest first. */
	public RecordFileInfo findFileNext(int search) {
		Link link = links.get(search);
		FileRecord[] files = new FileRecord[Math.min(BATCH, findFileCount(search))];
		for (int i = 0; i < files.length; i++, link.time += FILE) {
			files[i] = new FileRecord(link.time, Math.min(link.time + FILE, link.end));
		}
		return new RecordFileInfo(files);
	}

	public void findFileTaskClose(int search) {
		links.remove(search);
	}

	/** The stand-in makes frames as they are taken and has no buffer. */
	public void InitPlaybackBuffer() {
	}

	public void ReleasePlaybackBuffer() {
	}

	public int playbackStart(int handle, char[] channels, int channelCount, long start, long end, int type) {
		int stream = open(handle, start * 1000, end * 1000);
		if (stream != 0) {
			play = stream;
		}
		return stream;
	}

	public int playbackPause(int play) {
		return hold(play, true);
	}

	public int playbackContinue(int play) {
		return hold(play, false);
	}

	int hold(int stream, boolean pause) {
		Link link = links.get(stream);
		if (link == null) {
			return -1;
		}
		link.pause = pause;
		return 0;
	}

	public int playbackStop(int play) {
		Link link = links.remove(play);
		return link == null ? -1 : record(link, null);
	}

	public int playbackSeek(int play, long start, long end, int type) {
		Link link = links.get(play);
		if (link == null) {
			return -1;
		}
		link.time = start * 1000;
		link.end = end * 1000;
		return 0;
	}

	/** In seconds. */
	public int GetPlaybackTimestamp() {
		Link link = links.get(play);
		return link == null ? 0 : (int) (link.time / 1000);
	}

	/**
	 * The stream's next frame, whose grey steps with each second of the stream; while paused the
	 * same frame again; null once the stream has ended.
	 */
	public Bitmap frame(int stream) {
		Link link = links.get(stream);
		if (link == null || link.conn.state < 2 || link.time >= link.end) {
			return null;
		}
		if (link.pic == null) {
			link.pic = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		}
		if (!link.pause) {
			link.pic.eraseColor(0xff000000 | (int) (link.time / 1000 % 60) * 0x040404);
			if (link.rec != null) {
				link.pic.compress(Bitmap.CompressFormat.JPEG, 80, link.rec);
			}
			if (frameComeListener != null) {
				frameComeListener.onFrameCome(stream, (int) (link.time / 1000));
			}
			link.time += 20;
		}
		return link.pic;
	}

	/** 20 ms of silence at 8 kHz while the playback runs, at the pace of real time. */
	public void getPlaybackAudioData(VideoAudioTrack track) {
		Link link = links.get(play);
		if (link != null && !link.pause) {
			track.write(new byte[320], 0, 320);
		}
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
		}
	}

	public int PCaptureImage(String path) {
		return capture(links.get(play), path);
	}

	/** Writes the stream's last frame to path as a PNG file. */
	int capture(Link link, String path) {
		if (link == null || link.pic == null) {
			return -1;
		}
		try (OutputStream out = new FileOutputStream(path)) {
			link.pic.compress(Bitmap.CompressFormat.PNG, 100, out);
			return 0;
		} catch (IOException e) {
			return -1;
		}
	}

	/** Starts writing the frames to path, or ends it when it runs. */
	public int PRecordVideo(String path) {
		Link link = links.get(play);
		return link == null ? -1 : record(link, link.rec == null ? path : null);
	}

	/** Writes the stream's frames, one JPEG after another, to path; null ends it. */
	int record(Link link, String path) {
		try {
			if (link.rec != null) {
				link.rec.close();
			}
			link.rec = path == null ? null : new FileOutputStream(path);
			return 0;
		} catch (IOException e) {
			link.rec = null;
			return -1;
		}
	}

	// ---- Live video: the channels of the live grid (EseeVideoContainer, VideoRender) ----

	/** A channel's connection and its live stream. */
	static class Live extends Link {
		int channel;
		/** 0 the main stream, 128 x 72; else the sub stream, 64 x 36. */
		int bitrate;
		/** The PTZ direction the camera turns to, -1 while it stands. */
		int ptz = -1;
		boolean open;
	}

	/** Its container's AudioHandler gets the live sound. */
	private VideoRender mRender;

	public void setmRender(VideoRender render) {
		mRender = render;
	}

	/** A connection to a channel, to connect and log in like any other. */
	public int createhandle(int channel) {
		Live live = new Live();
		live.channel = channel;
		return add(live);
	}

	Live live(int handle) {
		Link link = links.get(handle);
		return link instanceof Live ? (Live) link : null;
	}

	public int P_OpenVideo(int handle) {
		Live live = live(handle);
		if (live == null || live.state < 2) {
			return -1;
		}
		live.open = true;
		live.time = android.os.SystemClock.uptimeMillis();
		return 0;
	}

	/** Also ends its recording. */
	public int P_StopVideo(int handle) {
		Live live = live(handle);
		if (live == null) {
			return -1;
		}
		live.open = false;
		return record(live, null);
	}

	/** start 1 turns the camera to direction, 0 stops it. */
	public int ptzCtrl(int handle, int direction, int start) {
		Live live = live(handle);
		if (live == null || !live.open) {
			return -1;
		}
		live.ptz = start == 1 ? direction : -1;
		return 0;
	}

	/** Starts writing the stream's frames to path, or ends it when it runs. */
	public int P_RecordVideo(int handle, String path) {
		Live live = live(handle);
		return live == null || !live.open ? -1 : record(live, live.rec == null ? path : null);
	}

	public int P_CaptureImage(int handle, String path) {
		return capture(live(handle), path);
	}

	public int SwitchBitrate(int handle, int bitrate) {
		Live live = live(handle);
		if (live == null) {
			return -1;
		}
		live.bitrate = bitrate;
		return 0;
	}

	/**
	 * The open stream's frame, its red the channel's and its grey stepping each second; the
	 * silence since the last frame (8 kHz, 16 bit) goes to the AudioHandler. null when not open.
	 */
	public Bitmap liveFrame(int handle) {
		Live live = live(handle);
		if (live == null || !live.open) {
			return null;
		}
		int width = live.bitrate == 0 ? 128 : 64;
		if (live.pic == null || live.pic.getWidth() != width) {
			live.pic = Bitmap.createBitmap(width, width * 9 / 16, Bitmap.Config.ARGB_8888);
		}
		long now = android.os.SystemClock.uptimeMillis();
		live.pic.eraseColor(0xff000000 | (live.channel * 32 & 0xff) << 16 | (int) (now / 1000 % 60) * 0x0404);
		if (live.rec != null) {
			live.pic.compress(Bitmap.CompressFormat.JPEG, 80, live.rec);
		}
		if (mRender != null && now > live.time) {
			mRender.container.aHandler.obtainMessage(0, handle, 0, new byte[(int) (now - live.time) * 16]).sendToTarget();
		}
		live.time = now;
		return live.pic;
	}
}
