/*
 * Hosts an OpenGL surface that shows several device video streams through a VideoRender, and turns
 * touches into tile selection, double-tap layout switching, pinch zoom and panning. Most public
 * methods act on the renderer's mVideo slot at mCurrentIndex and pass that slot's handle to the
 * videoconnect connector. The gesture listeners and the renderer share the zoom state: mScale,
 * mLastScale, mLastx/mLasty and mCenterx/mCentery, all normalised to the view, with -1 in mLastx
 * meaning no zoom anchor yet. Layouts come from a JSON table indexed by modes 0 to 6, and audio
 * plays through a VideoAudioTrack guarded by isAudioPlay.
 */
package com.nordatra.video;

import android.content.Context;
import android.media.AudioFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.nordatra.Interface.JiWeiFlingListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EseeVideoContainer extends GLSurfaceView{

	private Context mContext;
	//	 监控配置列表
	public JSONArray mVideoList;
	public videoconnect connector;
	public String connectTimeOut = "连 接 超 时";
	public String connectFail = "连 接 失 败";
	public String connectErrorPassword = "密 码 错 误";
	public static final boolean JIWEI_ODM = true;
	// 音频
	VideoAudioTrack audioTrack;
	byte[] audioBuffer;
	boolean isAudioPlay = false;
	public JiWeiFlingListener mJiWeiFlingListener;

	public final VideoRender mRenderer;
	/**
	 * Zoom factor of the view, kept at 1 or above by onScale; at 1 the view is unzoomed and
	 * onScroll does no panning.
	 */
	public float mScale = 1;
	public float mLastScale = 1;
	/**
	 * Zoom anchor as a fraction of the view; -1 marks that no pinch has set it yet, and calcCenter
	 * then takes the pinch focus directly.
	 */
	public float mLastx = -1;
	public float mLasty = -1;
	public float mLastXStep = 0;
	public float mLastYStep = 0;
	public float mLastSpeedX = 0;
	public float mLastSpeedY = 0;
	/**
	 * Index into the layout table, -1 until setScreenMode first runs; mOldMode keeps the layout to
	 * go back to after a double tap switched to single-tile mode 0.
	 */
	int mCurrentMode = -1;
	int mOldMode = -1;
	private JSONArray mScreenConfig;
	private int[] mScreenCount = { 1, 4, 6, 8, 9, 13, 16 };
	/**
	 * Layout table: the entry at each mode index has a cell count and that many four-number
	 * positions within a 12-unit grid, the same 12 cells SetSelected maps taps onto.
	 * setScreenMode(1) therefore picks the four-cell entry and setScreenMode(6) the sixteen-cell
	 * one.
	 */
	private String S_SCREENCONFIG = "[{\"count\":1,\"position\":[[0,0,12,12]]},{\"count\":4,\"position\":[[0,0,6,6],[6,0,6,6],[0,6,6,6],[6,6,6,6]]},"
			+ "{\"count\":6,\"position\":[[0,0,8,8],[8,0,4,4],[8,4,4,4],[0,8,4,4],[4,8,4,4],[8,8,4,4]]},"
			+ "{\"count\":8,\"position\":[[0,0,9,9],[9,0,3,3],[9,3,3,3],[9,6,3,3],[0,9,3,3],[3,9,3,3],[6,9,3,3],[9,9,3,3]]},"
			+ "{\"count\":9,\"position\":[[0,0,4,4],[4,0,4,4],[8,0,4,4],[0,4,4,4],[4,4,4,4],[8,4,4,4],[0,8,4,4],[4,8,4,4],[8,8,4,4]]},"
			+ "{\"count\":13,\"position\":[[0,0,3,3],[3,0,3,3],[6,0,3,3],[9,0,3,3],[0,3,3,3],[3,3,6,6],[9,3,3,3],[0,6,3,3],[9,6,3,3],[0,9,3,3],[3,9,3,3],[6,9,3,3],[9,9,3,3]]},"
			+ "{\"count\":16,\"position\":[[0,0,3,3],[3,0,3,3],[6,0,3,3],[9,0,3,3],[0,3,3,3],[3,3,3,3],[6,3,3,3],[9,3,3,3],[0,6,3,3],[3,6,3,3],[6,6,3,3],[9,6,3,3],[0,9,3,3],[3,9,3,3],[6,9,3,3],[9,9,3,3]]}]";

	// 手势交互
	private final GestureDetector mGesDetect;
	private final ScaleGestureDetector ScaleGesture;

	ClickTitaniumListener clickTitaniumListener;

	public boolean isCorrect = false;
	public boolean willChangeFishEye = false;

	public AudioHandler aHandler = new AudioHandler(this);

	public EseeVideoContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mGesDetect = new GestureDetector(getContext(), new MyOnGestureListener(
				this));
		ScaleGesture = new ScaleGestureDetector(getContext(),
				new ScaleGestureListener(this));
		connector = videoconnect.getInstance();
		// The renderer is created before the connector receives it and before Init passes it to
		// setRenderer, so both hold the same instance.
		mRenderer = new VideoRender(context, this);
		connector.setmRender(mRenderer);

		// 编辑模式下不需要这些初始化
		if (!isInEditMode())
			Init();

		try {
			// 设置屏幕展示数量
			if (mScreenConfig == null)
				mScreenConfig = new JSONArray(S_SCREENCONFIG);
			Log.d("EseeVideoContainer", mScreenConfig.toString());

			// Starts the renderer on the four-cell entry without setting mCurrentMode, so it stays
			// -1 and the first tap's SetSelected calls setScreenMode(1) to bring the two into
			// line.
			mRenderer.mScreen = mScreenConfig.getJSONObject(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Code-only constructor; it runs the same steps as the attribute-set one.
	 */
	public EseeVideoContainer(Context context) {
		super(context);
		mContext = context;
		mGesDetect = new GestureDetector(getContext(), new MyOnGestureListener(
				this));
		ScaleGesture = new ScaleGestureDetector(getContext(),
				new ScaleGestureListener(this));

		connector = videoconnect.getInstance();
		mRenderer = new VideoRender(context, this);
		connector.setmRender(mRenderer);

		// 编辑模式下不需要这些初始化
		if (!isInEditMode())
			Init();

		try {
			// 设置屏幕展示数量
			if (mScreenConfig == null)
				mScreenConfig = new JSONArray(S_SCREENCONFIG);
			Log.d("EseeVideoContainer", mScreenConfig.toString());

			mRenderer.mScreen = mScreenConfig.getJSONObject(1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void Init() {
		// The track is built with 8000, a mono channel config and 16-bit PCM encoding, and is only
		// started later by playAudio.
		audioTrack = new VideoAudioTrack(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// GLSurfaceView requires the client version to be set before setRenderer; the reverse
		// order throws.
		setEGLContextClientVersion(2);
		setRenderer(mRenderer);
	}

	public void pause() {
		// Stops every slot's stream, while resume reopens only the slots listed in the renderer's
		// openList, so other streams stay stopped after a pause and resume pair.
		for (int i = 0; i < mRenderer.mVideo.length; i++) {
			connector.P_StopVideo(mRenderer.mVideo[i].mConectorhandle);
		}

	}

	public void resume() {
		for (int i = 0; i < mRenderer.openList.size(); i++) {
			connector.P_OpenVideo(mRenderer.mVideo[mRenderer.openList.get(i)].mConectorhandle);
		}
	}

	/**
	 * -1 停止云台
	 */
	public void ptz(int dir) {

		// A direction is sent with 1 as the last ptzCtrl argument, while -1 is sent with 0.
		if (dir != -1)
			connector.ptzCtrl(getVideoHandler(), dir, 1);
		else
			connector.ptzCtrl(getVideoHandler(), dir, 0);

	}

	public void RecordVideo(String recordFileName) {
		connector.P_RecordVideo(getVideoHandler(), recordFileName);
	}

	public void CaptureImage(String recordFileName) {
		connector.P_CaptureImage(getVideoHandler(), recordFileName);
	}

	public void SwitchBitrate(int bitrate) {
		connector.SwitchBitrate(
				mRenderer.mVideo[mRenderer.mCurrentIndex].mConectorhandle,
				bitrate);
		// Stores the bitrate on the current slot so getBitrate reports it; the index overload does
		// the same for the given slot.
		setBitrate(bitrate);
	}

	public void SwitchBitrate(int index, int bitrate) {
		connector.SwitchBitrate(
				mRenderer.mVideo[index].mConectorhandle,
				bitrate);
		mRenderer.mVideo[index].bitrate = bitrate;
	}

	public int getBitrate() {
		return mRenderer.mVideo[mRenderer.mCurrentIndex].bitrate;
	}

	public void setBitrate(int bitrate) {
		mRenderer.mVideo[mRenderer.mCurrentIndex].bitrate = bitrate;
	}

	// 播放
	public void playAudio() {
		// The flag makes repeated calls do nothing, so init and play run once until stopAudio;
		// stopAudio stops before releasing and clears the flag, so the next playAudio initialises
		// the track again.
		if (!isAudioPlay) {
			audioTrack.init();
			audioTrack.play();
			isAudioPlay = true;
		}
	}

	// 停止
	public void stopAudio() {
		if (isAudioPlay) {
			audioTrack.stop();
			isAudioPlay = false;
			audioTrack.release();
		}
	}

	public void pageTurnLeft() {
		mRenderer.ChangePage(false);

	}

	public void pageTurnRight() {
		mRenderer.ChangePage(true);
	}

	// 初始化视频连接
	public void ConnectVideo() {
		mRenderer.ConnectVideo();
	}

	
//===============================手势监听器==========================================
	static class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		private final EseeVideoContainer container;

		MyOnGestureListener(EseeVideoContainer container) {
			this.container = container;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			container.SetSelected(e.getX(), e.getY());
			if (container.mScale > 1) {// 回到原图大小
				container.mScale = 1;
				container.mLastScale = 1;
				container.mLastx = -1;
				container.mLasty = -1;
			} else {// 放大至屏幕
				// In single-tile mode a double tap animates back to the saved layout and clears
				// mOldMode, and does nothing when mOldMode is -1 or 0; in any other mode the
				// current mode is saved before animating to mode 0. mCurrentMode itself is not
				// changed here.
				if (container.mCurrentMode == 0) {
					if (container.mOldMode > 0) {
						container.mRenderer
								.AnimationScreenMode(container.mOldMode);
						container.mOldMode = -1;
					}
				} else {
					container.mOldMode = container.mCurrentMode;
					container.mRenderer.AnimationScreenMode(0);
				}
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The fling is passed on only when a listener is set; returning true consumes it
			// either way.
			if (container.mJiWeiFlingListener != null) {
				container.mJiWeiFlingListener.onJiWeiFlingListener(e1, e2,
						velocityX, velocityY);
			}

			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Drags move the picture only while zoomed; at scale 1 they do nothing.
			if (container.mScale > 1) {
				container.PanVideo(distanceX, distanceY);
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			container.SetSelected(e.getX(), e.getY());
			if (container.clickTitaniumListener != null) {
				container.clickTitaniumListener.clickListener();
			}
			return true;
		}

	}

	static class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		private final EseeVideoContainer container;
		private float mStartSpan;

		ScaleGestureListener(EseeVideoContainer container) {
			this.container = container;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// The pinch focus is stored in pixels and calcCenter turns it into fractions of the
			// view; the span at this moment is the reference for the whole gesture.
			container.mCenterx = detector.getFocusX();
			container.mCentery = detector.getFocusY();
			container.calcCenter();
			mStartSpan = detector.getCurrentSpan();
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Scale is relative to the start of the gesture: mLastScale 2, start span 200 px and
			// current span 300 px give 3, while pinching in to 50 px gives 0.5, clamped to 1.
			// checkmLast then pulls the anchor back inside the frame.
			container.mScale = Math.max(1, container.mLastScale
					* detector.getCurrentSpan() / mStartSpan);
			container.checkmLast();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Saving the end scale lets the next pinch continue from it rather than from 1.
			container.mLastScale = container.mScale;
		}
	}

	public void PanVideo(float xpos, float ypos) {
		// Turns a scroll distance in pixels into a fraction of the frame at the current zoom:
		// width 1000 px, scale 2 and distanceX 100 give 0.05. GestureDetector reports the previous
		// position minus the current one, so the anchor moves opposite to the finger.
		float steplx = xpos / getWidth() / mScale;
		float stepry = ypos / getHeight() / mScale;
		mLastx += steplx;
		mLasty += stepry;
		checkmLast();

		mLastXStep = steplx;
		mLastYStep = stepry;
	}

	public void calcCenter() {
		// mCenterx and mCentery arrive in pixels from onScaleBegin and leave as 0..1 fractions.
		// With no anchor yet (mLastx -1) the anchor becomes the focus itself; otherwise the
		// renderer stores its position and the anchor is shifted by the focus divided by the
		// scale.
		mCenterx /= getWidth();
		mCentery /= getHeight();
		if (mLastx < 0) {
			mLastx = mCenterx;
			mLasty = mCentery;

		} else {
			mRenderer.SetLastPosition();
			mLastx += (mCenterx) / mScale;
			mLasty += (mCentery) / mScale;
		}

	}

	public void checkmLast() {
		// The visible window is 1/mScale wide and placed so the anchor sits at fraction mCenterx
		// of it; each edge that leaves 0..1 moves the anchor back. Example: scale 2, mCenterx 0.5
		// and mLastx 0.9 give l 0.65 and r 1.15, so mLastx becomes 0.75 and the window spans 0.5
		// to 1.0. The y axis works the same way with mCentery.
		float rate = 1 / mScale;
		float l, r, t, b;
		l = mLastx - rate * mCenterx;
		r = l + rate;
		t = mLasty - rate * mCentery;
		b = t + rate;

		if (l < 0)
			mLastx = mCenterx * rate;
		if (r > 1)
			mLastx = 1 - rate + mCenterx * rate;

		if (t < 0)
			mLasty = mCentery * rate;
		if (b > 1)
			mLasty = 1 - rate + mCentery * rate;
	}

	private float getabs(float x1, float x2) {
		float result = x1 - x2;
		if (result < 0)
			result = result * -1;
		return result;
	}

	private String getActionName(int action) {
		String name = "";
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			name = "ACTION_DOWN";
			break;
		case MotionEvent.ACTION_UP:
			name = "ACTION_UP";
			break;
		case MotionEvent.ACTION_MOVE:
			name = "ACTION_MOVE";
			break;
		}
		return name;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int actionCode = event.getAction();
		// In fisheye mode every multi-touch event goes to the scale detector. In tile mode touches
		// are dropped while a page or layout animation runs, and pinch zoom is allowed only in
		// single-tile mode 0.
		if (mRenderer.isFishEye) {
			if (event.getPointerCount() == 1) {
				mGesDetect.onTouchEvent(event);
			} else {
				ScaleGesture.onTouchEvent(event);
			}
		} else {
			// 动画进行中不处理触摸
			if (mRenderer.mPageAnimation || mRenderer.mScreenModeAnimation) {
				return true;
			}
			// 单指进行拖动,多指进行缩放
			if (event.getPointerCount() == 1) {
				mGesDetect.onTouchEvent(event);
			} else {
				if (mCurrentMode == 0) {
					ScaleGesture.onTouchEvent(event);
				}
			}
		}
		// Returning true for every event keeps this view receiving the rest of each gesture, which
		// the detectors need.
		return true;
	}

	public void setConnectDeiceInfo(String str_deviceip, String str_userpwd,
			String str_username, int i_devicePort, int[] channels) {
		JSONObject jdev = null;
		JSONArray videolist = new JSONArray();
		// Builds one entry per channel, each with the same address (under devid), credentials and
		// port, an empty verify and bitrate 1. An empty channels array leaves an empty list, and
		// mVideoList is replaced, not appended to.
		for (int i = 0; i < channels.length; i++) {
			jdev = new JSONObject();
			try {
				jdev.put("devid", str_deviceip);
				jdev.put("user", str_username);
				jdev.put("pwd", str_userpwd);
				jdev.put("channel", channels[i]);
				jdev.put("port", i_devicePort);
				jdev.put("verify", "");
				jdev.put("bitrate", 1);
				videolist.put(jdev);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		mVideoList = videolist;
	}

	public int getVideoConnectState() {
		return mRenderer.mVideo[mRenderer.mCurrentIndex].iserror;
	}

	public int getVideoHandler() {
		return mRenderer.mVideo[mRenderer.mCurrentIndex].mConectorhandle;
	}

	final void SetSelected(float xpos, float ypos) {
		// A tap before any layout was chosen brings mCurrentMode into line with the renderer's
		// initial four-cell layout.
		if (mCurrentMode < 0)
			setScreenMode(1);
		final int cells = 12;
		// Maps the tap onto a 12 by 12 grid whose cell size comes from integer pixel division:
		// width 1080 gives 90, so x 500 falls in column 5.
		wunit = getWidth() / cells;
		hunit = getHeight() / cells;
		int x = (int) (xpos / wunit);
		int y = (int) (ypos / hunit);
		mRenderer.SetSelected(x, y);
		Log.i(this.getClass().getName(), "onSingleTapUp-----" + x + "," + y);
		requestRender();
	}

	public boolean getVideoState() {
		return mRenderer.mVideo[mRenderer.mCurrentIndex].isPlay;
	}

	public float mCenterx;
	public float mCentery;
	private float wunit;
	private float hunit;

	public boolean getAllRecordStatue() {
		boolean isRecord = false;
		for (int i = 0; i < mRenderer.mVideo.length; i++) {
			if (mRenderer.mVideo[i].isRecord == true) {
				isRecord = true;
				break;
			}
		}
		return isRecord;
	}

	public boolean getRecord() {
		return mRenderer.mVideo[mRenderer.mCurrentIndex].isRecord;
	}

	public void setRecord(boolean record) {
		mRenderer.mVideo[mRenderer.mCurrentIndex].isRecord = record;
	}

	public void SwitchFishEyeModel(int fisheyemodel) {
		mRenderer.SwitchFishEyeModel(fisheyemodel);
	}

	public void setScreenMode(int mode) {
		// Modes outside 0..6 are ignored. Zoom is reset before the same-mode check, so choosing
		// the current mode again still returns to scale 1 without sending the layout again.
		if (mode < 0 || mode > 6) {
			return;
		}
		mScale = 1;// 模式切换回到原始大小
		mLastScale = 1;
		mLastx = -1;
		mLasty = -1;
		if (mode == mCurrentMode)
			return;
		mCurrentMode = mode;
		try {
			if (mScreenConfig == null)
				mScreenConfig = new JSONArray(S_SCREENCONFIG);
			JSONObject screenMode = mScreenConfig
					.getJSONObject(mCurrentMode);
			mRenderer.setScreenMode(screenMode);
			requestRender();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public int getVideoCurrPager() {
		return mRenderer.mCurrentPage;
	}

	public void setIsAudia(boolean isaudia) {
		mRenderer.mVideo[mRenderer.mCurrentIndex].isaudia = isaudia;
	}

	public boolean getCheckAudiaIsPlay() {
		// Reading this clears the flag: only the first slot with isaudia set is found, reset to
		// false and reported, so the next call finds the next such slot or returns false.
		boolean isAudia = false;
		for (int i = 0; i < mRenderer.mVideo.length; i++) {
			if (mRenderer.mVideo[i].isaudia == true) {
				mRenderer.mVideo[i].isaudia = false;
				isAudia = true;
				break;
			}
		}
		return isAudia;

	}

	public void resetError() {
		for (int i = 0; i < mRenderer.mVideo.length; i++) {
			mRenderer.mVideo[i].iserror = 0;
		}
	}

	public void setVideoChangeCallBack(OnVideoChange videochangecallback) {
		mRenderer.setCallBack(videochangecallback);
	}

	public void DisConnectVideo() {
		mRenderer.DisconnectAllVideo();
	}

	public void SwitchEyeModel() {
		mRenderer.SwitchFishEye();
		// This method sets isCorrect only when the toggle leaves the renderer in fisheye mode, and
		// never clears it.
		if (mRenderer.isFishEye) {
			isCorrect = true;
		}
	}

	public boolean checkAllVideoIsRecord() {
		boolean isRecord = false;
		// Unlike getAllRecordStatue, this check skips null slots.
		for (int i = 0; i < mRenderer.mVideo.length; i++) {
			if (mRenderer.mVideo[i] != null) {
				if (mRenderer.mVideo[i].isRecord) {
					isRecord = true;
					break;
				}
			}
		}
		return isRecord;
	}

	public void willChangeFishEye() {
		willChangeFishEye = true;
	}

	public int getVideoPagerCount() {
		return mRenderer.mPageCount;
	}

	public int getVideoIndex() {
		return mRenderer.mCurrentIndex;
	}

	public void setClickTitaniumListener(ClickTitaniumListener clickListener) {
		this.clickTitaniumListener = clickListener;
	}

}
