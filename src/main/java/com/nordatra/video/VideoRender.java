/*
 * Renders the live grid through GLSurfaceView. ConnectVideo builds one Cell per mVideoList entry
 * and connects them on a pool thread. openPage keeps only the current page's videos open, and
 * onDrawFrame draws either a still page, a sliding page change or the animation that grows or
 * shrinks the selected cell. Layouts come from the mScreen JSON: "count" cells per page, each with
 * a "position" rectangle of left, top, width and height. The picture work is handed to a
 * RecordVideoRenderer's programs, textures and Video.draw.
 */
package com.nordatra.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the live grid of an EseeVideoContainer: the cells of the page shown, each at its mScreen
 * position in twelfths of the view, and opens the videos of that page and stops the others.
 */
public class VideoRender implements GLSurfaceView.Renderer {
	/**
	 * The length of both animations, in milliseconds.
	 */
	private static final long ANIMATION = 300;
	/**
	 * The whole view in twelfths: left 0, top 0, 12 wide and 12 high.
	 */
	private static final float[] FULL = { 0, 0, 12, 12 };
	/** Model 1 unrolls the fisheye circle into a panorama; 0 shows it as it is. */
	private static final String FISHEYE_VERTEX = "attribute vec2 a_TexCoordinate;varying vec2 v_TexCoordinate;"
			+ "uniform mat4 uMVPMatrix;attribute vec4 vPosition;"
			+ "void main() {gl_Position = vPosition * uMVPMatrix;v_TexCoordinate = a_TexCoordinate;}";
	/**
	 * In model 1 the texture x becomes an angle, one full turn across the width, and (1 - y) * 0.5
	 * becomes a radius around the centre, so v 0 samples the rim and v 1 the centre.
	 */
	private static final String FISHEYE_FRAGMENT = "precision mediump float;uniform sampler2D u_Texture;"
			+ "uniform int model;varying vec2 v_TexCoordinate;void main() {vec2 t = v_TexCoordinate;"
			+ "if (model == 1) {float a = t.x * 6.2832;t = vec2(0.5) + (1.0 - t.y) * 0.5 * vec2(cos(a), sin(a));}"
			+ "gl_FragColor = texture2D(u_Texture, t);}";

	/** A cell of the grid: one entry of the container's mVideoList. */
	public static class Cell {
		public int mConectorhandle;
		public int bitrate;
		/** 0, or the connect or login error. */
		public int iserror;
		public boolean isRecord;
		public boolean isPlay;
		public boolean isaudia;
		/**
		 * The texture id, reused from frame to frame through ToolsUtil.texture; it is 0 until the
		 * first frame.
		 */
		int texture;
	}

	final EseeVideoContainer container;
	private final Context context;
	private final videoconnect connector = videoconnect.getInstance();
	/** Its programs, textures and Video draw the cells. */
	private final RecordVideoRenderer base;
	/**
	 * Must be set before ConnectVideo and before drawing, because page counts and positions read
	 * it.
	 */
	public JSONObject mScreen;
	/** The layout that the one-cell mode came from. */
	private JSONObject mLastScreen;
	public Cell[] mVideo = new Cell[0];
	/**
	 * The indexes of cells whose video is open. It is a CopyOnWriteArrayList, so openPage can
	 * remove entries while iterating over it.
	 */
	public final List<Integer> openList = new CopyOnWriteArrayList<>();
	public int mCurrentIndex;
	public int mCurrentPage;
	public int mPageCount;
	public boolean mPageAnimation;
	public boolean mScreenModeAnimation;
	public boolean isFishEye;
	private int mFishEyeModel;
	private int mFishEyeProgram;
	/**
	 * The page that slides out during a page animation.
	 */
	private int mOldPage;
	private int mAnimationMode;
	private long mAnimationStart;
	/**
	 * The start and end rectangles of the grow or shrink animation, in twelfths.
	 */
	private float[] mFrom;
	private float[] mTo;
	/** The zoom window's left and top, in parts of the picture, as last drawn. */
	float mLeft;
	float mTop;
	private OnVideoChange mCallBack;
	/**
	 * Width over height, set in onSurfaceChanged; the view's x spans -mRatio to mRatio.
	 */
	private float mRatio = 1;
	private final float[] mProjMatrix = new float[16];
	private final float[] mVMatrix = new float[16];
	private final float[] mMVPMatrix = new float[16];
	/**
	 * A 1 x 1 texture of a single colour, drawn under the selected cell as its border.
	 */
	private int mSelectedTexture;
	/**
	 * Index 0 is the connect-failure text and index 1 the wrong-password text.
	 */
	private int[] mErrorTextures;

	public VideoRender(Context context, EseeVideoContainer container) {
		this.context = context;
		this.container = container;
		base = new RecordVideoRenderer(context, null);
	}

	/**
	 * Connects and logs in every cell on a pool thread, then opens the cells of the current page.
	 */
	public void ConnectVideo() {
		final JSONArray list = container.mVideoList;
		final Cell[] cells = new Cell[list.length()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell();
			cells[i].bitrate = list.optJSONObject(i).optInt("bitrate");
		}
		// The new array is swapped in under the lock, so openPage and page changes never see a
		// half-built one; the first cell of page 0 is selected.
		synchronized (this) {
			mVideo = cells;
			mCurrentIndex = 0;
			mCurrentPage = 0;
			countPages();
		}
		// Connecting blocks, so it runs on the pool; the task fills the cells array captured here
		// even if ConnectVideo runs again.
		ThreadPoolService.instance().sumbit(new Runnable() {
			@Override
			public void run() {
				RecordPlayControl control = new RecordPlayControl(context, connector, null);
				control.setOnLoginListener(new RecordPlayControl.loginRecordListener() {
					@Override
					public void onLogin(int handle, int code) {
						// The login answer is matched by handle, so its code lands on the cell
						// that owns it; a code of 0 clears the error.
						for (Cell cell : cells) {
							if (cell.mConectorhandle == handle)
								cell.iserror = code;
						}
					}
				});
				for (int i = 0; i < cells.length; i++) {
					JSONObject dev = list.optJSONObject(i);
					int handle = connector.createhandle(dev.optInt("channel"));
					connector.SwitchBitrate(handle, cells[i].bitrate);
					cells[i].mConectorhandle = handle;
					control.plConnect(dev.optString("devid"), handle, dev.optString("user"),
							dev.optString("pwd"), dev.optString("verify"), dev.optInt("port"));
				}
				// The videos are opened only after every cell has its handle and has started
				// connecting.
				openPage();
			}
		});
	}

	private static int count(JSONObject screen) {
		return screen.optInt("count");
	}

	/** The cell's rectangle in twelfths: left, top, width, height. */
	private static float[] position(JSONObject screen, int index) {
		// index % count gives the slot within a page: with a count of 4, cell 6 uses slot 2 on
		// page 1.
		JSONArray p = screen.optJSONArray("position").optJSONArray(index % count(screen));
		return new float[] { p.optInt(0), p.optInt(1), p.optInt(2), p.optInt(3) };
	}

	/** The end of the cells of page. */
	private int end(int page) {
		// With 10 cells at 4 per page, page 2 ends at 10, not 12.
		return Math.min(mVideo.length, (page + 1) * count(mScreen));
	}

	private void countPages() {
		// Rounds up: 10 cells at 4 per page make (10 + 3) / 4 = 3 pages.
		mPageCount = (mVideo.length + count(mScreen) - 1) / count(mScreen);
	}

	/** Stops the opened videos that are not on the current page and opens those that are. */
	private synchronized void openPage() {
		int count = count(mScreen);
		for (Integer i : openList) {
			// i / count is the page of cell i.
			if (i / count != mCurrentPage) {
				connector.P_StopVideo(mVideo[i].mConectorhandle);
				openList.remove(i);
			}
		}
		for (int i = mCurrentPage * count; i < end(mCurrentPage); i++) {
			// Only a return of 0 from P_OpenVideo counts as open, so a failed open is tried again
			// on the next openPage.
			if (!openList.contains(i) && connector.P_OpenVideo(mVideo[i].mConectorhandle) == 0)
				openList.add(i);
		}
	}

	private void changed() {
		if (mCallBack != null)
			mCallBack.onVideoChange(mCurrentIndex, mCurrentPage);
	}

	public synchronized void ChangePage(boolean toRight) {
		int page = mCurrentPage + (toRight ? 1 : -1);
		// A target page out of range does nothing, so swiping past the first or last page is
		// ignored.
		if (page < 0 || page >= mPageCount)
			return;
		mOldPage = mCurrentPage;
		mCurrentPage = page;
		// The first cell of the new page becomes the selected one.
		mCurrentIndex = page * count(mScreen);
		// onDrawFrame runs the slide from this start time.
		mAnimationStart = SystemClock.uptimeMillis();
		mPageAnimation = true;
		openPage();
		changed();
	}

	/** Selects the cell of the current page that holds the grid square column, row. */
	public void SetSelected(int column, int row) {
		for (int i = mCurrentPage * count(mScreen); i < end(mCurrentPage); i++) {
			float[] r = position(mScreen, i);
			// A cell covers columns from r[0] up to, but not including, r[0] + r[2]: a cell at 6,
			// 0, 6, 6 holds column 8, row 3.
			if (column >= r[0] && column < r[0] + r[2] && row >= r[1] && row < r[1] + r[3]) {
				if (i != mCurrentIndex) {
					mCurrentIndex = i;
					changed();
				}
				return;
			}
		}
	}

	/** The new layout, on the page that holds the selected cell. */
	public synchronized void setScreenMode(JSONObject screen) {
		// Entering a one-cell layout remembers the previous one, which AnimationScreenMode shrinks
		// back into.
		if (count(screen) == 1)
			mLastScreen = mScreen;
		mScreen = screen;
		countPages();
		// The page of the selected cell: at 4 per page, cell 5 is on page 1.
		mCurrentPage = mCurrentIndex / count(screen);
		openPage();
		changed();
	}

	/** Grows the selected cell to the whole view (mode 0) or back, then sets the mode. */
	public void AnimationScreenMode(int mode) {
		mFrom = position(mScreen, mCurrentIndex);
		// Mode 0 grows the cell to the whole view; any other mode shrinks it into its place in
		// mLastScreen, so a one-cell layout must have been entered before.
		mTo = mode == 0 ? FULL : position(mLastScreen, mCurrentIndex);
		mAnimationMode = mode;
		mAnimationStart = SystemClock.uptimeMillis();
		// onDrawFrame ends the animation and then calls the container's setScreenMode with this
		// mode.
		mScreenModeAnimation = true;
	}

	/** Sets the container's mLastx and mLasty to the zoom window's left and top. */
	public void SetLastPosition() {
		container.mLastx = mLeft;
		container.mLasty = mTop;
	}

	public void SwitchFishEye() {
		isFishEye = !isFishEye;
	}

	public void SwitchFishEyeModel(int model) {
		mFishEyeModel = model;
	}

	public synchronized void DisconnectAllVideo() {
		// Every cell is stopped and closed, whether or not it is open, and then the open list is
		// emptied.
		for (Cell cell : mVideo) {
			connector.P_StopVideo(cell.mConectorhandle);
			connector.closeConnect(cell.mConectorhandle);
		}
		openList.clear();
	}

	public void setCallBack(OnVideoChange callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		base.onSurfaceCreated(gl, config);
		mFishEyeProgram = ToolsUtil.createAndLinkProgram(
				ToolsUtil.compileShader(GLES20.GL_VERTEX_SHADER, FISHEYE_VERTEX),
				ToolsUtil.compileShader(GLES20.GL_FRAGMENT_SHADER, FISHEYE_FRAGMENT),
				new String[] { "a_TexCoordinate" });
		mSelectedTexture = ToolsUtil.texture(0,
				Bitmap.createBitmap(new int[] { 0xff33b5e5 }, 1, 1, Bitmap.Config.ARGB_8888));
		// The texts are drawn into textures once, when the surface is created, so later changes to
		// the container's texts only show after the surface is created again.
		mErrorTextures = new int[] { ToolsUtil.loadTextureError(container.connectFail),
				ToolsUtil.loadTextureError(container.connectErrorPassword) };
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		GLES20.glViewport(0, 0, width, height);
		mRatio = (float) width / height;
		// With the eye at z -3 (set in onDrawFrame), the z = 0 plane lies exactly on the near
		// plane at 3, so it fills the view from -mRatio to mRatio across and from -1 to 1 up.
		Matrix.frustumM(mProjMatrix, 0, -mRatio, mRatio, -1, 1, 3, 7);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		Matrix.setLookAtM(mVMatrix, 0, 0, 0, -3, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
		Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);
		// t runs from 0 to 1 over 300 ms and then holds at 1: 150 ms after the start it is 0.5.
		float t = Math.min(1, (SystemClock.uptimeMillis() - mAnimationStart) / (float) ANIMATION);
		if (mScreenModeAnimation) {
			float[] r = new float[4];
			for (int i = 0; i < 4; i++)
				r[i] = mFrom[i] + (mTo[i] - mFrom[i]) * t;
			// While it grows or shrinks, only the selected cell is drawn.
			if (mCurrentIndex < mVideo.length)
				drawCell(mCurrentIndex, r, 0);
			// The mode goes to the container only on the last frame, once the cell has reached its
			// target.
			if (t == 1) {
				container.setScreenMode(mAnimationMode);
				mScreenModeAnimation = false;
			}
		} else if (mPageAnimation) {
			// The old page slides out to one side while the new one comes in from the other.
			float side = mCurrentPage > mOldPage ? 12 : -12;
			drawPage(mOldPage, -side * t);
			drawPage(mCurrentPage, side * (1 - t));
			// Stays true through the frame drawn at t 1, so the final positions are drawn once
			// before the still page takes over.
			mPageAnimation = t < 1;
		} else {
			drawPage(mCurrentPage, 0);
		}
	}

	private void drawPage(int page, float dx) {
		for (int i = page * count(mScreen); i < end(page); i++) {
			float[] r = position(mScreen, i);
			// Only the left edge moves the cell; dx is also passed on for the zoomed picture.
			r[0] += dx;
			drawCell(i, r, dx);
		}
	}

	/** Draws cell i on r, in twelfths; in the one-cell mode its frame shows the zoom window. */
	private void drawCell(int i, float[] r, float dx) {
		Cell cell = mVideo[i];
		Bitmap frame = connector.liveFrame(cell.mConectorhandle);
		cell.isPlay = frame != null;
		float x = r[0], y = r[1], w = r[2], h = r[3], mark = Math.min(w, h) / 4;
		long now = SystemClock.uptimeMillis();
		// Only a cell smaller than the whole view gets the border, with the picture inset by 0.05
		// twelfths on each side.
		if (i == mCurrentIndex && w < 12) {
			draw(mSelectedTexture, x, y, w, h);
			x += 0.05f;
			y += 0.05f;
			w -= 0.1f;
			h -= 0.1f;
		}
		if (cell.isPlay) {
			cell.texture = ToolsUtil.texture(cell.texture, frame);
			float s = container.mScale;
			// In one-cell mode the picture grows to 12 s twelfths and is shifted left and up by
			// mLeft and mTop of its size: with s 2 and mLeft 0.25 it starts at -6 and spans 24.
			if (count(mScreen) == 1 && s > 1) {
				// The window's corner is the last position minus the centre divided by the zoom:
				// mLastx 0.5, mCenterx 0.5 and s 2 give 0.25.
				mLeft = container.mLastx - container.mCenterx / s;
				mTop = container.mLasty - container.mCentery / s;
				r = new float[] { dx - mLeft * 12 * s, -mTop * 12 * s, 12 * s, 12 * s };
			} else {
				r = new float[] { x, y, w, h };
			}
			if (isFishEye) {
				// Video.draw uses its own mProgram, so the fisheye program is swapped in for this
				// one draw and the base program is put back afterwards.
				base.video.mProgram = mFishEyeProgram;
				GLES20.glUseProgram(mFishEyeProgram);
				GLES20.glUniform1i(GLES20.glGetUniformLocation(mFishEyeProgram, "model"), mFishEyeModel);
			}
			draw(cell.texture, r[0], r[1], r[2], r[3]);
			base.video.mProgram = base.mProgram;
		} else {
			draw(base.backgroundTextureHandle, x, y, w, h);
		}
		if (cell.iserror != 0) {
			// An error of -2 selects the wrong-password text; any other non-zero value selects the
			// connect-failure text.
			draw(mErrorTextures[cell.iserror == -2 ? 1 : 0], x, y + h / 2 - w / 16, w, w / 8);
		} else if (!cell.isPlay) {
			List loading = base.loadingAnimationTextureHandles;
			// The loading frames cycle once per second: with 8 frames the index moves on every 125
			// ms.
			draw((Integer) loading.get((int) (now * loading.size() / 1000 % loading.size())),
					x + (w - mark) / 2, y + (h - mark) / 2, mark, mark);
		}
		if (cell.isRecord) {
			// The record mark alternates between the first two frames every 500 ms.
			draw((Integer) base.recordAnimationTextureHandles.get((int) (now / 500 % 2)),
					x + mark / 6, y + mark / 6, mark / 3, mark / 3);
		}
	}

	/** Draws texture on the rectangle x, y, w, h of the view, in twelfths from its top left. */
	private void draw(int texture, float x, float y, float w, float h) {
		float u = 2f / 12;
		// Converts twelfths into Video's plane, where one twelfth is 2/12 of the height and 2/12 *
		// mRatio of the width, and x is measured from the right because the plane runs right to
		// left. With mRatio 1, a cell at 0, 0, 6, 6 becomes 0, 0, 1, 1, which is the top left
		// quarter.
		base.video.draw(texture, mRatio - (x + w) * u * mRatio, 1 - (y + h) * u, w * u * mRatio, h * u, mMVPMatrix);
	}
}
