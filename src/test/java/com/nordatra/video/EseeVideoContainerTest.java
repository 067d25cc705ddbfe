/*
 * Runs EseeVideoContainer's grid of video cells against videoconnect, calling its renderer's
 * surface and draw methods by hand and feeding it synthetic touch events. Each test first connects
 * channels and waits for the connect to end on another thread. It then checks which cells the
 * connector holds open while paging four channels at a time, selecting and enlarging cells by tap
 * and double tap, pinching and panning, and failing on a wrong password, and it checks that
 * controls reach the selected cell. Time moves only through main-looper idles followed by a drawn
 * frame, so animations end only after enough clock has passed and a frame is drawn.
 */
package com.nordatra.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.landalia.global.MyApp;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The live grid against the stand-in recorder, its renderer called as the GL thread calls it. */
@RunWith(RobolectricTestRunner.class)
public class EseeVideoContainerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	/**
	 * Container, renderer and connector singleton are shared by every helper. The renderer is the
	 * container's own, so its state reflects what the container drew.
	 */
	private final EseeVideoContainer container = new EseeVideoContainer(MyApp.instance);
	private final VideoRender renderer = container.mRenderer;
	private final videoconnect connector = videoconnect.getInstance();

	/** Connects channels 1..count as the README does and waits until the connect has ended. */
	private void connect(int count, String pwd) throws InterruptedException {
		// Gives the view and the renderer's surface the same 1200 by 1200 size, so touch points
		// map onto a 2 by 2 grid of 600 px quarters.
		container.layout(0, 0, 1200, 1200);
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1200, 1200);
		int[] channels = new int[count];
		for (int i = 0; i < count; i++)
			channels[i] = i + 1;
		container.setConnectDeiceInfo("127.0.0.1", pwd, "admin", 34567, channels);
		container.ConnectVideo();
		VideoRender.Cell last = renderer.mVideo[count - 1];
		// The connect finishes asynchronously. It ends either with an error on the last cell or
		// with as many open cells as one page holds, at most 4 (e.g. 4 for six channels, 1 for
		// one).
		await(() -> last.iserror != 0 || renderer.openList.size() == Math.min(count, 4));
		renderer.onDrawFrame(null);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls every 5 ms and fails the test once 5 seconds pass without done turning true.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean(); Thread.sleep(5))
			assertTrue(System.currentTimeMillis() < end);
	}

	/**
	 * openList must match in order, and every cell not listed must be closed in the connector. The
	 * check therefore fails if an off-page channel stays open.
	 */
	private void assertOpen(Integer... cells) {
		assertEquals(Arrays.asList(cells), renderer.openList);
		for (int i = 0; i < renderer.mVideo.length; i++)
			assertEquals(Arrays.asList(cells).contains(i), connector.live(renderer.mVideo[i].mConectorhandle).open);
	}

	/** Lets ms pass, then draws a frame. */
	private void pass(long ms) {
		ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
		renderer.onDrawFrame(null);
	}

	/** A touch event at time ms from now, one pointer for each x, y pair. */
	private void touch(long ms, int action, float... xy) {
		// Pointer ids run 0..n-1 in pair order, so the second x, y pair is pointer 1, matching the
		// pointer index shifted into POINTER_DOWN and POINTER_UP.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		long time = SystemClock.uptimeMillis() + ms;
		container.onTouchEvent(MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/**
	 * Down and up come 50 ms apart at one point. Two taps with ms 0 and 100 put the second down
	 * 100 ms after the first, which the container treats as a double tap.
	 */
	private void tap(long ms, float x, float y) {
		touch(ms, MotionEvent.ACTION_DOWN, x, y);
		touch(ms + 50, MotionEvent.ACTION_UP, x, y);
	}

	@Test
	public void sixChannelsInFourCellsTurnToASecondPage() throws Exception {
		connect(6, "");
		assertEquals(2, container.getVideoPagerCount());
		assertOpen(0, 1, 2, 3);
		// Six channels at four per page make two pages. Turning right opens channels 4 and 5 and
		// closes 0 to 3 while the page animation runs, and 300 ms plus a frame end it. Turning
		// right again on the last page leaves the page at 1.
		container.pageTurnRight();
		assertTrue(renderer.mPageAnimation);
		assertOpen(4, 5);
		assertEquals(4, container.getVideoIndex());
		pass(300);
		assertFalse(renderer.mPageAnimation);
		assertTrue(container.getVideoState());
		container.pageTurnRight();
		assertEquals(1, container.getVideoCurrPager());
	}

	@Test
	public void tapSelectsAndDoubleTapTogglesOneCell() throws Exception {
		connect(6, "");
		// (900, 300) lies in the top-right quarter, which is cell 1.
		tap(0, 900, 300);
		assertEquals(1, container.getVideoIndex());
		pass(600);
		// A double tap on the bottom-right quarter (cell 3) animates into one-cell mode, where the
		// page number equals the cell index. A later double tap anywhere returns to four cells,
		// with cell 3 still selected and first in openList.
		tap(0, 900, 900);
		tap(100, 900, 900);
		assertTrue(renderer.mScreenModeAnimation);
		pass(300);
		assertEquals(1, renderer.mScreen.getInt("count"));
		assertEquals(3, container.getVideoCurrPager());
		assertOpen(3);
		pass(400);
		tap(0, 100, 100);
		tap(100, 100, 100);
		pass(300);
		assertEquals(4, renderer.mScreen.getInt("count"));
		assertEquals(3, container.getVideoIndex());
		assertOpen(3, 0, 1, 2);
	}

	@Test
	public void wrongPasswordShowsInTheCells() throws Exception {
		connect(2, "wrong");
		assertEquals(-2, renderer.mVideo[0].iserror);
		assertEquals(-2, container.getVideoConnectState());
		assertTrue(renderer.openList.isEmpty());
	}

	@Test
	public void pinchZoomsTheOneCellAndDragPansWithinThePicture() throws Exception {
		connect(1, "");
		container.setScreenMode(0);
		// The two pointers start 300 px apart and spread symmetrically about x 600, ending with
		// the container's scale at 1.5. Once the zoom settles, the shown region is 1/1.5 of the
		// picture wide and centred, so mLeft is 0.5 - 0.5/1.5, about 0.167.
		touch(0, MotionEvent.ACTION_DOWN, 450, 600);
		touch(10, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 450, 600, 750, 600);
		touch(20, MotionEvent.ACTION_MOVE, 300, 600, 900, 600);
		touch(30, MotionEvent.ACTION_MOVE, 150, 600, 1050, 600);
		touch(40, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 150, 600, 1050, 600);
		touch(50, MotionEvent.ACTION_UP, 150, 600);
		assertEquals(1.5f, container.mScale, 0.01f);
		pass(400);
		assertEquals(0.5f - 0.5f / 1.5f, renderer.mLeft, 0.01f);
		// Dragging 600 px to the left moves the view right but stops at the picture's edge, where
		// mLeft is 1 - 1/1.5, about 0.333. The drag is horizontal, so mTop stays centred.
		touch(0, MotionEvent.ACTION_DOWN, 600, 600);
		touch(10, MotionEvent.ACTION_MOVE, 300, 600);
		touch(20, MotionEvent.ACTION_MOVE, 0, 600);
		touch(30, MotionEvent.ACTION_UP, 0, 600);
		pass(400);
		assertEquals(1 - 1 / 1.5f, renderer.mLeft, 0.01f);
		assertEquals(0.5f - 0.5f / 1.5f, renderer.mTop, 0.01f);
	}

	@Test
	public void controlsReachTheSelectedVideoAndPauseResumes() throws Exception {
		connect(6, "");
		tap(0, 900, 300);
		// The handle is that of the cell selected by the tap, cell 1, so ptz values land in that
		// cell's Live entry.
		videoconnect.Live live = connector.live(container.getVideoHandler());
		container.ptz(2);
		assertEquals(2, live.ptz);
		container.ptz(-1);
		assertEquals(-1, live.ptz);
		File video = folder.newFile(), image = folder.newFile();
		// A drawn frame between the two calls gives the recording data. The second call with the
		// same path ends it, after which the file is non-empty.
		container.RecordVideo(video.getPath());
		renderer.onDrawFrame(null);
		container.RecordVideo(video.getPath());
		assertTrue(video.length() > 0);
		container.SwitchBitrate(0);
		// The two-argument form takes a cell index first and sets cell 2's bitrate even though
		// cell 1 is selected.
		container.SwitchBitrate(2, 0);
		assertEquals(0, renderer.mVideo[2].bitrate);
		renderer.onDrawFrame(null);
		container.CaptureImage(image.getPath());
		// 128 px is the width of the frames the connector produces here.
		assertEquals(128, BitmapFactory.decodeFile(image.getPath()).getWidth());
		assertEquals(0, container.getBitrate());
		// pause closes every cell in the connector, and resume reopens only the current page,
		// cells 0 to 3.
		container.pause();
		for (VideoRender.Cell cell : renderer.mVideo)
			assertFalse(connector.live(cell.mConectorhandle).open);
		container.resume();
		assertOpen(0, 1, 2, 3);
	}
}
