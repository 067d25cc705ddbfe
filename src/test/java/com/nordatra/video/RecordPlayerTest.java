/*
 * Exercises RecordPlayer's playback of recorded files: logging in, searching a time range for
 * files, and playing one while the test calls the renderer's draw callback on a controlled clock.
 * Login, search and play results arrive on listener callbacks from other threads. The helpers pass
 * them to the test thread through blocking queues and give up after 5 seconds. Playback position
 * is read from the real-time listener, and capture and record are checked by the files they write.
 */
package com.nordatra.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.landalia.global.MyApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

/** RecordPlayer against the stand-in recorder, its renderer called as the GL thread calls it. */
@RunWith(RobolectricTestRunner.class)
public class RecordPlayerTest {
	/**
	 * Search start in seconds; the tests search START to START + 7200, a two-hour range.
	 */
	private static final long START = 1700000000;
	private final RecordPlayer player = new RecordPlayer(MyApp.instance);
	private int heard;

	private int login(String device, String pwd, String verify) throws InterruptedException {
		BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
		// The listener is replaced before each Connect, so only this login's code lands in the
		// queue. Here 0 is success, -2 a wrong password and -1 a refused device. If no code
		// arrives within 5 seconds, poll returns null and unboxing it to int throws.
		player.setOnLoginListener((handle, code) -> codes.add(code));
		player.setConnectDeviceInfo(device, "admin", pwd, 0, 34567, verify);
		player.Connect();
		return codes.poll(5, TimeUnit.SECONDS);
	}

	/** The files handed on, or null when the found flag disagrees with them. */
	private List search(long start, long end) throws InterruptedException {
		BlockingQueue<List> lists = new LinkedBlockingQueue<>();
		// found and an empty list must disagree, e.g. found with 12 files or not found with none.
		// A matching pair is dropped, so search then returns null after the timeout.
		player.setOnSearchRecirdListener((found, list) -> {
			if (found != list.isEmpty())
				lists.add(new ArrayList(list));
		});
		player.SearchRecFile(start, end);
		return lists.poll(5, TimeUnit.SECONDS);
	}

	/**
	 * Each file is a map of strings; startTime and endTime hold seconds as decimal text.
	 */
	private static String time(List files, int index, String key) {
		return (String) ((Map) files.get(index)).get(key);
	}

	private void surface() {
		// View and surface get the same 640 by 360 size. The real-time listener stores each drawn
		// frame's timestamp in heard.
		player.layout(0, 0, 640, 360);
		player.renderer.onSurfaceCreated(null, null);
		player.renderer.onSurfaceChanged(null, 640, 360);
		player.setRealTimeListener(time -> heard = time);
	}

	/** Draws a frame every 5 ms of clock; returns the last timestamp heard. */
	private int draw(int frames) {
		for (int i = 0; i < frames; i++) {
			// Each frame advances the Robolectric clock by 5 ms, so 200 frames cover one second of
			// clock.
			ShadowSystemClock.advanceBy(Duration.ofMillis(5));
			player.renderer.onDrawFrame(null);
		}
		return heard;
	}

	@Test
	public void logsInByIpDeviceIdOrEseeIdAndRefusesOthers() throws Exception {
		assertEquals(0, login("127.0.0.1", "", ""));
		assertEquals(0, login("CAM123", "", ""));
		assertEquals(0, login("CAM123", "wrong", "8861"));
		assertEquals(-2, login("127.0.0.1", "wrong", ""));
		assertEquals(-1, login("", "", ""));
	}

	@Test
	public void searchHandsOnTheRangesFilesNewestFirst() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// Fixing the zone at GMT+08:00 makes the shift known. The finally block restores it so
		// other tests keep the default.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
		try {
			login("127.0.0.1", "", "");
			List files = search(START, START + 7200);
			// the search moves the range into the recorder's zone, 8 hours on
			long at = START + 28800;
			// Twelve files over two hours are ten minutes each. The newest, at index 0, spans at +
			// 6600 to at + 7200, and the oldest, at index 11, starts at at. A zero-length range
			// finds nothing.
			assertEquals(12, files.size());
			assertEquals(at + 6600 + "", time(files, 0, "startTime"));
			assertEquals(at + 7200 + "", time(files, 0, "endTime"));
			assertEquals(at + "", time(files, 11, "startTime"));
			assertTrue(search(START, START).isEmpty());
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void playsAFoundFileWithSpeedPauseResumeAndSeek() throws Exception {
		// as the README's example runs it
		surface();
		BlockingQueue<Long> started = new LinkedBlockingQueue<>();
		player.setConnectDeviceInfo("127.0.0.1", "admin", "", 0, 34567);
		// The listeners chain the steps: login starts the search, and the search result starts
		// playing the newest file and reports its start.
		player.setOnLoginListener((handle, code) -> player.SearchRecFile(START, START + 7200));
		player.setOnSearchRecirdListener((found, files) -> {
			long first = Long.parseLong(time(files, 0, "startTime"));
			player.startPlay(first, Long.parseLong(time(files, 0, "endTime")));
			player.play();
			started.add(first);
		});
		player.Connect();
		long start = started.poll(5, TimeUnit.SECONDS);
		assertEquals(start, draw(1));
		// a frame is 20 ms of the stream and is taken every 20 ms of clock
		assertEquals(start + 1, draw(200));
		player.speed(2);
		// At speed 2, one second of clock moves the stream two seconds, from start + 1 to start +
		// 3. While paused it stays at start + 3.
		assertEquals(start + 3, draw(200));
		player.pause();
		assertEquals(start + 3, draw(200));
		player.resume();
		assertEquals(start + 5, draw(200));
		// seek switches to a new range, and the next frame already reports its start. After stop,
		// a few frames let the renderer clear isplay.
		player.seek(start + 300, start + 600);
		assertEquals(start + 300, draw(1));
		player.stop();
		draw(4);
		assertFalse(player.renderer.video.isplay);
	}

	@Test
	public void capturesAndRecordsIntoTheDaysFolder() throws Exception {
		login("127.0.0.1", "", "");
		surface();
		player.startPlay(START, START + 600);
		player.play();
		draw(4);
		// createFolder places the file under the SD path, the given folder and a subfolder named
		// after today as yyyy-MM-dd, creating that subfolder.
		String day = FileName.getSDPath() + "/conring/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String image = FileName.createFolder("conring", "a.png");
		assertEquals(day + "/a.png", image);
		assertTrue(new File(day).isDirectory());
		player.captureImg(image);
		// the stand-in's frames are 64 px wide
		assertEquals(64, BitmapFactory.decodeFile(image).getWidth());

		File video = new File(day, "a.mp4");
		// The first recordVideo call starts writing drawn frames and the second with the same path
		// stops it. Frames drawn after stopping leave the file length unchanged.
		player.recordVideo(video.getPath());
		draw(40);
		player.recordVideo(video.getPath());
		long length = video.length();
		assertTrue(length > 0);
		assertFalse(player.renderer.video.isrecord);
		draw(40);
		assertEquals(length, video.length());
	}
}
