/*
 * A GLSurfaceView that plays back recorded video from a remote device. Connection details come
 * from setConnectDeviceInfo, Connect opens a handle, and search and playback calls go through the
 * connector and RecordPlayControl, with frames drawn by the RecordVideoRenderer built in the
 * constructor. stop, pause, resume and seek act only after startPlay has stored a nonzero playback
 * handle. Audio is pulled on a pool thread while the volatile isAudioPlay flag is set. Touches go
 * to a scale detector for two fingers and a gesture detector otherwise, and both zoom or pan the
 * renderer's video.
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

import com.nordatra.Interface.JiWeiFrameComeListener;

public class RecordPlayer extends GLSurfaceView{
	private Context context;
	public RecordVideoRenderer renderer;
	volatile boolean isAudioPlay = false;
	private RecordPlayControl control;
	private GestureDetector mGesDetect;
	private ScaleGestureDetector ScaleGesture;
	public String deviceIdOrIp;
	public String name;
	public String pwd;
	public int port;
	public String verify = "";//局域网随机码
	public char channel[] = new char[1];
	public int p2pHandle;
	public int playP2pHandle;
	VideoAudioTrack audioTrack;
	public videoconnect connector;
	public long startTime;
	public long endTime;
	public RealTimeListener realListener;
	public RecordPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A GLES 2 context must be requested before setRenderer, since the renderer compiles GLSL
		// ES 2 shaders.
		setEGLContextClientVersion(2);
		this.context = context;
		renderer = new RecordVideoRenderer(context,this);
		ScaleGesture = new ScaleGestureDetector(getContext(),new ScaleGestureListener());
		mGesDetect = new GestureDetector(getContext(), new MyOnGestureListener());
		// Created once here; playAudio calls init on it again each time audio starts.
		audioTrack = new VideoAudioTrack(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		setRenderer(renderer);
		connector = videoconnect.getInstance();
		// Connector and renderer are linked both ways, because onDrawFrame and getTimeStamp read
		// the connector through renderer.connect.
		connector.setpRenderer(renderer);
		renderer.connect = connector;
		control = new RecordPlayControl(context,connector,renderer);
	}
	
	/**
	 * Same setup as the XML constructor, for views created in code; a change to one constructor
	 * belongs in the other too.
	 */
	public RecordPlayer(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		this.context = context;
		renderer = new RecordVideoRenderer(context,this);
		ScaleGesture = new ScaleGestureDetector(getContext(),new ScaleGestureListener());
		mGesDetect = new GestureDetector(getContext(), new MyOnGestureListener());
		audioTrack = new VideoAudioTrack(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		setRenderer(renderer);
		connector = videoconnect.getInstance();
		connector.setpRenderer(renderer);
		renderer.connect = connector;
		control = new RecordPlayControl(context,connector,renderer);
	}
	//连接 
	public void Connect(){
		// A new handle is made on each call and kept in p2pHandle for search, playbackStart and
		// closeConnect. AplConnect reads the fields set by setConnectDeviceInfo, so that method
		// must run first.
		p2pHandle = connector.createp2phandle();
		control.AplConnect(deviceIdOrIp,p2pHandle,name,pwd,verify,port);
	}
	//断开连接
	public void DisConnect(){
		connector.closeConnect(p2pHandle);
		connector.ReleasePlaybackBuffer();
	}
	//搜索录像文件
	public void SearchRecFile(long startTime,long endTime){
		this.startTime = startTime;
		this.endTime = endTime;
		// channel is a one-element array, so its length is 1; the trailing 15 is passed unchanged
		// here, in startPlay and in seek.
		control.AsearchRecord(p2pHandle, channel, channel.length, this.startTime, this.endTime,15);
	}
	//搜索录像文件(设备下标)
	public void SearchRecFile(long startTime,long endTime,int channel){
		this.startTime = startTime;
		this.endTime = endTime;
		this.channel[0] = (char)channel;
		control.AsearchRecord(p2pHandle, this.channel, this.channel.length, this.startTime, this.endTime,15);
	}
	//开始播放
	public void startPlay(long startTime,long endTime){
		// The returned handle gates stop, pause, resume and seek, which do nothing while it is 0.
		// The parameters shadow the startTime and endTime fields, which are not updated here.
		playP2pHandle = connector.playbackStart(p2pHandle, channel, channel.length, startTime, endTime, 15);
	}
	//停止播放
	public void stop(){
		if(playP2pHandle!=0){
			connector.playbackStop(playP2pHandle);
		}
	}
	//暂停播放
	public void pause(){
		if(playP2pHandle != 0){
			connector.playbackPause(playP2pHandle);
			// When paused, frames are drawn only on request, so onDrawFrame also stops reporting
			// time to realListener; resume restores continuous drawing.
			setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		}
	}
	//继续播放
	public void resume(){
		if(playP2pHandle != 0){
			connector.playbackContinue(playP2pHandle);
			setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	}
	//拖动
	public void seek(long st,long et){
		if(playP2pHandle!=0){
			connector.playbackSeek(playP2pHandle, st, et,15);
		}
	}
	//开始播放
	public void play(){
		// Lets the renderer's video show frames instead of the loading circle or an error.
		renderer.SetVideoTexture();
	}
	//加载声音线程
	public void audioThread(){
		// The loop calls getPlaybackAudioData back to back and rechecks the volatile flag on each
		// pass, so it ends soon after stopAudio clears it.
		ThreadPoolService.instance().sumbit(new Runnable() {
			
			@Override
			public void run() {
				while (true) {
					if(isAudioPlay){
						connector.getPlaybackAudioData(audioTrack);
					}else {
						System.out.println("exit..........");
						break;
					}
				}
			}
		});
	}
	//开始播放声音
	public void playAudio(){
		// The guard keeps a second call from starting a second audio loop on the same track.
		if(!isAudioPlay){
			isAudioPlay = true;
			audioTrack.init();
			audioTrack.play();
			audioThread();
		}
	}
	//停止播放声音
	public void stopAudio(){
		if(isAudioPlay){
			audioTrack.stop();
			isAudioPlay = false;
		}
	}
	//初始化媒体流
	public void initMediaBuffer(){
		connector.InitPlaybackBuffer();
	}
	//释放媒体流
	public void releaseMediaBuffer(){
		connector.ReleasePlaybackBuffer();
	}

	//获取时间戳
	public int getTimeStamp(){
		return renderer.connect.GetPlaybackTimestamp();
	}

	//截图
	public void captureImg(String path) {
		connector.PCaptureImage(path);
	};
	//录像
	public void recordVideo(String path) {
		// Toggles renderer.video.isrecord, then makes the same PRecordVideo call either way, so
		// alternate calls start and stop recording while the flag tracks which.
		if(renderer.video.isrecord == false){
			renderer.video.isrecord = true;
		}else {
			renderer.video.isrecord = false;
		}
		connector.PRecordVideo(path);
	};
	
	//设置倍速
	public void speed(float size){
		// Factors above 1 divide randererSpeed, and factors between 0 and 1 multiply it; 1, 0 and
		// negatives leave it unchanged. Changes compound: from 20, speed(2) gives 10 and then
		// speed(0.5) gives 5.
		if(size > 1){
			renderer.randererSpeed = renderer.randererSpeed / size;
		}
		if (size < 1 && size >0) {
			renderer.randererSpeed = renderer.randererSpeed * size;
		}
	}
	//设置播放连接信息
	public void setConnectDeviceInfo(String deviceIdOrIp,String name,
			String pwd,int channel,int port) {
		this.deviceIdOrIp = deviceIdOrIp;
		this.name = name;
		this.pwd = pwd;
		this.port = port;
		this.channel[0] = (char)channel;
	}
	//设置播放连接信息
	public void setConnectDeviceInfo(String deviceIdOrIp,String name,
			String pwd,int channel,int port,String verify) {
		this.deviceIdOrIp = deviceIdOrIp;
		this.name = name;
		this.pwd = pwd;
		this.port = port;
		this.channel[0] = (char)channel;
		// With the five-argument overload, verify keeps its previous value, "" at first.
		this.verify = verify;
	}
	//监听器
	//录像播放过程中登录
	public void setOnLoginListener(RecordPlayControl.loginRecordListener loginlistener){
		control.setOnLoginListener(loginlistener);
	};
	//搜索录像文件回调
	public void setOnSearchRecirdListener(RecordPlayControl.searchRecordListener searchlistener){
		control.setOnSearchRecordListener(searchlistener);
	};
	//设置正在加载的圆圈是否正在加载
	public void setIsLoading(boolean isloading) {
		// renderer.video exists only after the renderer's onSurfaceCreated, so this and the other
		// video setters need a created surface.
		renderer.video.isloading = isloading;
	}
	//设置错误信息
	public void setErrorTexture(String error){
		renderer.setErrortext(error);
	}
	//设置触屏的监听器
	public void setClickTitaniumListener(ClickTitaniumListener listener) {
		clickListener = listener;
	}
	ClickTitaniumListener clickListener ;
	//设置录像句柄
	public void setrecordHandler(int handler){
		renderer.p2pHandler = handler;
	}
	//实时时间监听
	public void setRealTimeListener(RealTimeListener realTimeListener){
		this.realListener = realTimeListener;
	}
	//播放信令监听
	public void setPlayBackFrameComeListener(JiWeiFrameComeListener jiWeiFrameComeListener) {
		this.connector.frameComeListener = jiWeiFrameComeListener;
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.d("scale", "scale...........................................");
		int count = event.getPointerCount();
		// Exactly two pointers go to the scale detector, and any other count goes to the gesture
		// detector. Returning true keeps the rest of each gesture coming to this view.
		if(count == 2){
			ScaleGesture.onTouchEvent(event);
		}else {
			mGesDetect.onTouchEvent(event); 
		}
		return true;
	}
	
	//单击监听
	public class MyOnGestureListener extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			// Panning applies only while zoomed in past a rate of 1.
			if(renderer.video.nscaleRate > 1){
				renderer.video.panVideo(distanceX,distanceY,getWidth(),getHeight());
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if(clickListener != null){
				clickListener.clickListener();
			}
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if(renderer.video.nscaleRate > 1){
				// Only stores the fling velocity on the video; nothing moves here.
				renderer.video.mLastSpeedX = velocityX;
				renderer.video.mLastSpeedY = velocityY;
			}
			return true;
		}
		
		
		
	}
	//缩放监听
	public	class ScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener{

		float start;
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// start holds this gesture's previous factor, 1 at begin, so f is minus the change
			// since the last event. A factor going from 1 to 1.1 gives f = -0.1, so spreading the
			// fingers yields negative f.
			float f = start-detector.getScaleFactor();
			renderer.video.scaleVideo(f,detector.getFocusX(),detector.getFocusY(),
					getWidth(),getHeight());
			start = detector.getScaleFactor();
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			start = 1;
			return true;
		}
		
		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			
		}
		
	}

	
}
