/*
 * A GLSurfaceView.Renderer that draws a Video object on a RecordPlayer's surface. onSurfaceCreated
 * compiles a textured program and a flat-colour program, loads the loading-animation,
 * recording-icon and background textures, and only then builds the Video, so video stays null
 * until a surface exists. onSurfaceChanged sizes the video's frame to the view's aspect ratio.
 * onDrawFrame advances both animation indices by elapsed time, draws the video and reports the
 * playback timestamp. Most fields are public and are written by RecordPlayer from the UI thread
 * while these callbacks run on the GL thread.
 */
package com.nordatra.video;

import android.content.Context;
import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RecordVideoRenderer implements GLSurfaceView.Renderer{
	/**
	 * These layout values are static and shared by all instances, and CalcCoords rewrites them;
	 * the initial values serve only InitVideo, which runs before the first onSurfaceChanged.
	 */
	private static float WIDTH_UNIT = 0.66325f;  
	private static float HEIGHT_UNIT = 0.49575f;  
	private static float POSITION_X = 1.325f;  
	private static float POSITION_Y = 0.992f;
	private static float VC_WIDTH = 2.65f;
	private static float VC_HEIGHT = 1.984f;
	private static boolean isInitVideo = false;
	public Video video;
	public videoconnect connect;
	private Context context;
	public String attConnecting = null;//正在连接
	public String attConnectFail = null;//连接失败
	public String attLogining = null;//正在登录
	public String attLoginFail = null;//登录失败设备密码错误
	public String attTimeOut = null;//连接超时
	public String attLoading = null;//正在加载
	public String attSearching = null;//正在获取状态
	public String attSearchFail = null;//获取设备状态失败
	public String attSearchNull = null;//无录像文件
	public String attPlayFail = null;//录像播放失败
	

	public int connectingTextureHandler;//正在连接textureHandler
	
	public int connectFailTextureHandler;//连接失败textureHandler
	
	public int loginingTextureHandler;//正在登录textureHandler
	
	public int loginFailTextureHandler;//登录失败textureHandler
	
	public int timeOutTextureHandler;//连接超时textureHandler
	
	public int loadingTextureHandler;//正在加载textureHandler
	
	public int searchingTextureHandler;//正在获取状态textureHandler
	
	public int searchFailTextureHandler;//获取设备状态失败textureHandler
	
	public int searchNullTextureHanlder;//无录像文件textureHandler
	
	public int playFailTextureHandler;//录像播放失败textureHandler
	
	/**
	 * 0 means no error texture; setErrortext replaces it.
	 */
	public int errortextHandle = 0;
	public ArrayList loadingBitmap = new ArrayList<>();//正在加载动画的bitmap集合
	private int loadinganimationRate;
	public ArrayList recordBitmap = new ArrayList<>();//录像动画的bitmap集合
	private int recordanimationRate;
	public ArrayList loadingAnimationTextureHandles = new ArrayList<>();//动画的Handler集合
	public ArrayList recordAnimationTextureHandles = new ArrayList<>();//录像动画的Handler集合
	public long loadingAnimationTime;//动画开始时间
	public long recordAnimationTime;//录像动画开始时间
	public int backgroundTextureHandle;//背景Handle
	public String errortext = null;
	private float[] mProjMatrix = new float[16];  
	private float[] mVMatrix = new float[16];  
	private final float[] mMVPMatrix = new float[16];  
	public int loadinganimationIndex = 0;
	public int recordanimationIndex = 0;
	public String verify = "";//局域网随机码
	/**
	 * In GLSL, vPosition * uMVPMatrix equals the transpose of uMVPMatrix times vPosition, so the
	 * matrix is applied in transposed form.
	 */
	private final String vertexShaderCode1 =
		// This matrix member variable provides a hook to manipulate
		// the coordinates of the objects that use this vertex shader
		"uniform mat4 uMVPMatrix;" +
		
		"attribute vec4 vPosition;" +
		"void main() {" +
		// the matrix must be included as a modifier of gl_Position
		"  gl_Position = vPosition * uMVPMatrix;" +
		"}";
	/**
	 * Flat-colour program, linked as mProgram1.
	 */
	private final String fragmentShaderCode1 =
		"precision mediump float;" +
		"uniform vec4 vColor;" +
		"void main() {" +
		"  gl_FragColor = vColor;" +
		"}";
	private final String vertexShaderCode =
		// This matrix member variable provides a hook to manipulate
		// the coordinates of the objects that use this vertex shader
		"attribute vec2 a_TexCoordinate;" +
		"varying vec2 v_TexCoordinate;" +
		"uniform mat4 uMVPMatrix;" +
		"attribute vec4 vPosition;" +
		"void main() {" +
		// the matrix must be included as a modifier of gl_Position
		"  gl_Position = vPosition * uMVPMatrix;" +
		"v_TexCoordinate = a_TexCoordinate;" +
		"}";
	/**
	 * The output is the sampled texel alone; vColor does not affect the colour.
	 */
	private final String fragmentShaderCode =
		"precision mediump float;" +
		"uniform vec4 vColor;" +
		"uniform sampler2D u_Texture;" +
		"varying vec2 v_TexCoordinate;" +
		"void main() {" +
		"gl_FragColor = (texture2D(u_Texture, v_TexCoordinate));" +
        "}";
	public int mProgram;
	public int mProgram1;
	public RecordPlayer player;
	public RecordPlayControl control;
	public String deviceIdOrIp;
	public String name;
	public String pwd;
	public long startTime;
	public long endTime;
	public long startRecordTime;
	public long endRecordTime;
	public char[] channel;
	public int p2pHandler;//录像文件的句柄
	public int port = 0;
	public RecordVideoRenderer(Context context,RecordPlayer player) {
		this.context = context;
		this.player = player;
	}

	//初始化视频
	public void InitVideo() {  
		
		// With the initial values, the frame starts at x = 1.325 - 0.66325 = 0.66175 and y = 0.992
		// - 0.49575 = 0.49625.
		video = new Video(POSITION_X - WIDTH_UNIT, POSITION_Y - HEIGHT_UNIT,
				WIDTH_UNIT, HEIGHT_UNIT, context,this);  
		// The programs must already be linked, which is why InitVideo runs last in
		// onSurfaceCreated.
		video.mProgram = mProgram;
		video.mProgram1 = mProgram1;
	}  

	public int playbackHandler;
	//开始播放视频
	public void SetVideoTexture() { 
		Log.d("SetVideoTexture","SetVideoTexture");
		video.cangetvideo = true;
		video.isloading = false;
		// Clears any error texture set by setErrortext.
		video.error = 0;
	}  
	
	//计算中心点坐标
	public void CalcCoords() {  
		// Uses the view's size, not the size given to onSurfaceChanged. For 1920x1080, VC_WIDTH =
		// 3.556, POSITION_X = 1.778, WIDTH_UNIT = 0.889, POSITION_Y = 1 and HEIGHT_UNIT = 0.5.
		int width = player.getWidth();  
		int height = player.getHeight();  
		VC_WIDTH = (float)width/(float)height*2;
		VC_HEIGHT = 2f;
		POSITION_X = VC_WIDTH/2;
		POSITION_Y = VC_HEIGHT/2;
		WIDTH_UNIT = VC_WIDTH/4;
		HEIGHT_UNIT = VC_HEIGHT/4;
	}  
	
	
	@Override
	public void onDrawFrame(GL10 gl) {
		// 清除屏幕
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT); 		
		// 设置相机矩阵
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, -3, 0f, 0f, 0f, 0f, 1.0f, 0.0f);     
        // MVP is the projection times the view matrix, with the eye at z = -3 looking at the
        // origin.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);
        // The index moves at most one step per frame, after loadinganimationRate ms, and wraps to
        // 0 at the list size. With 15 textures at 66 ms each, a cycle takes about 990 ms; the
        // recording icon flips every 500 ms.
        if(SystemClock.uptimeMillis() - loadingAnimationTime>loadinganimationRate){
        	loadingAnimationTime = SystemClock.uptimeMillis();
        	loadinganimationIndex++;
        	if(loadinganimationIndex==loadingAnimationTextureHandles.size()){
        		loadinganimationIndex = 0;
        	}
        }
        if(SystemClock.uptimeMillis() - recordAnimationTime > recordanimationRate){
        	recordAnimationTime = SystemClock.uptimeMillis();
        	recordanimationIndex++;
        	if(recordanimationIndex==recordAnimationTextureHandles.size()){
        		recordanimationIndex = 0;
        	}
        }
		// 绘制视频
		video.Draw(mMVPMatrix);
		// Reported on each drawn frame while isplay is set; in on-request render mode this happens
		// only on requested redraws.
		if(video.isplay){
			if(player.realListener != null){
				player.realListener.realTime(connect.GetPlaybackTimestamp());
			}
		}
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 更改视口  
		GLES20.glViewport(0, 0, width, height);  
        float ratio = (float) width / height;  
        CalcCoords();
        // WIDTH_UNIT/3*12 is 4*WIDTH_UNIT, which equals VC_WIDTH, so the frame spans x from
        // -VC_WIDTH/2 across the full width and y from -1 to 1. For 1920x1080 that is x = -1.778
        // with width 3.556.
        video.setFrame(POSITION_X-WIDTH_UNIT/3*12, POSITION_Y-HEIGHT_UNIT/3*12, WIDTH_UNIT/3*12, HEIGHT_UNIT/3*12);
		//frustumM计算一个透视投影矩阵      
		Matrix.frustumM(mProjMatrix, 0, -ratio, ratio, -1, 1, 3, 7); 
		Log.d("onSurfaceChanged", "width:"+width+",height:"+height);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glClearColor(0.2f, 0.2f, 0.2f, 1.0f);
		
		GLES20.glEnable(GLES20.GL_BLEND);  
		// GL_ONE for the source factor blends as premultiplied alpha.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);  
		//init shaders
		int vertexShader = ToolsUtil.compileShader(GLES20.GL_VERTEX_SHADER,   
				vertexShaderCode);  
		
		int fragmentShader = ToolsUtil.compileShader(GLES20.GL_FRAGMENT_SHADER,  
				fragmentShaderCode); 
		mProgram = ToolsUtil.createAndLinkProgram(vertexShader, fragmentShader,  
				new String[] { "a_TexCoordinate" });
		
		int vertexShader1 = ToolsUtil.compileShader(GLES20.GL_VERTEX_SHADER,   
				vertexShaderCode1);  
		
		int fragmentShader1 = ToolsUtil.compileShader(GLES20.GL_FRAGMENT_SHADER,  
				fragmentShaderCode1); 
		mProgram1 = ToolsUtil.createAndLinkProgram(vertexShader1, fragmentShader1, null);
		
		String pkgName = context.getPackageName();  
		Resources resources = context.getResources(); 
		// Loads loading1 to loading15 as 15 textures, and rec_1 and rec_2 below as 2 textures; a new
		// surface drops the handles of the old one's context.
		loadingAnimationTextureHandles.clear();
		recordAnimationTextureHandles.clear();
		for(int i = 1; i< 16; i++){
			// getIdentifier returns 0 when no drawable has that name, and that 0 is passed on to
			// loadTexture.
			int id = resources.getIdentifier("loading"+i, "drawable", pkgName);
			int texture = ToolsUtil.loadTexture(context, id);
			loadingAnimationTextureHandles.add(texture);
		}
		for(int i = 1; i < 3; i++){
			int id = resources.getIdentifier("rec_"+i, "drawable", pkgName);
			int texture = ToolsUtil.loadTexture(context, id);
			recordAnimationTextureHandles.add(texture);
		}
		int id = resources.getIdentifier("no_video", "drawable", pkgName);
		backgroundTextureHandle = ToolsUtil.loadTexture(context, id);
		loadingAnimationTime = SystemClock.uptimeMillis();
		recordAnimationTime = SystemClock.uptimeMillis();
		// Milliseconds per animation frame by integer division: 1000/15 = 66 and 1000/2 = 500. The
		// lists are never empty here, since they always hold 15 and 2 handles.
		loadinganimationRate = 1000 / loadingAnimationTextureHandles.size();
		recordanimationRate = 1000 / recordAnimationTextureHandles.size();
		InitVideo();
	}
	
	public void setErrortext(String text){
		errortext = text;
		// Setting video.error and clearing isloading makes the video show this error;
		// SetVideoTexture resets error to 0.
		errortextHandle = ToolsUtil.loadTextureError(errortext);
		video.error = errortextHandle;
		video.isloading = false;
	}


	public List list = new ArrayList();
	/**
	 * Starts at 20, and within this code only RecordPlayer.speed changes it.
	 */
	public float randererSpeed = 20;
	public int recordIndex = 0;





	
	

}
