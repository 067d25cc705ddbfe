/*
 * Drives access to a device's recorded video through a videoconnect instance: connecting and
 * logging in, searching for recorded files in a time range, and controlling a playback session.
 * AplConnect and AsearchRecord run the blocking calls on ThreadPoolService, so their listeners are
 * called on that pool thread and not the caller's. Search results go into one shared list that
 * each search rewrites and that getTimeInfoList hands out directly. The playback control methods
 * take the session returned by startPlayback and report true when the connector returns 0.
 */
package com.nordatra.video;

import android.content.Context;
import android.util.Log;

import com.nordatra.eseenet.model.FileRecord;
import com.nordatra.eseenet.model.RecordFileInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 录播控制类、   录播界面 用的  包含了和录播有关的指令集
 *
 */
public class RecordPlayControl {
	private static final boolean DEBUG = true;

	private static final long HOUR_PER_MINITUES = 60;

	private static final long MINITUES_PER_HOUR = 60;

	private static RecordPlayControl instance;
	private videoconnect mConnect;	//连接类 接口
	private Context mContext;
	private loginRecordListener mLoginRecordListener;			//ESEENET连接监听
	private int mPlaybackHandler;                                    //录播界面所正在播放视频的句柄
	int mSearchHandler;											//搜索句柄
	private RecordVideoRenderer renderer;								//视频显示renderer
	searchRecordListener mSearchRecordListener;
	long mPlayBeginTime;                                             //目前视频开始的时间
	long mPlayEndTime;
	private long HOUR = 8;
	private long TIME_OFF_SET = 0;
	public RecordPlayControl(Context context, videoconnect connect,RecordVideoRenderer Renderer){
		mContext = context;						//上下文
		mConnect = connect;						//连接类
		renderer = Renderer;					//renderer
	}

	public void AplConnect(final String device, final int handle, final String user, final String password, final String eseeID, final int port)//连接ESEENET包
	{
		ThreadPoolService.instance().sumbit(new Runnable() {
			@Override
			public void run() {
				plConnect(device, handle, user, password, eseeID, port);
			}
		});

	}

	/**
	 * 连接ESEENET
	 * @param device			设备IP或设备ID
	 * @param handle			连接句柄
	 * @param user				用户名
	 * @param password			密码
	 * @param eseeID			非空时通过 connectEseeDevice2 连接
	 * @param port				端口号
	 */
	final void plConnect(String device, int handle, String user, String password, String eseeID, int port){
		//设备IP是否为IP地址
		boolean isIPDev = device.contains(".");
		int ret;
		Log.d("Testplay","isIP:"+isIPDev);
		// A device string containing a dot is treated as an IP and connected with the given port;
		// any other string is a device ID. With a non-empty eseeID the connectEseeDevice2 result
		// is reported at once with no login step; otherwise the ID is connected with 1 in the port
		// position.
		if(isIPDev){
			Log.d("TestPlay", "用户使用ip登陆");
			ret = this.mConnect.connectdevice3(handle, null, device, port);
		}
		else{
			if (eseeID.length() != 0) {
				int result = this.mConnect.connectEseeDevice2(handle, device, eseeID);
				if (mLoginRecordListener != null)
					mLoginRecordListener.onLogin(handle, result);
				return;
			}
			ret = this.mConnect.connectdevice3(handle, device, null, 1);
		}
		// On a connect result of 0 the login result becomes the reported code; otherwise the
		// connect error is reported, so each attempt reaches onLogin once when a listener is set.
		if (ret == 0){
			ret = this.mConnect.loginDevice(user, password, handle);
			if (mLoginRecordListener != null)
                //如果连接成功 写上登录
				mLoginRecordListener.onLogin(handle, ret);
		}
		else{
			if (mLoginRecordListener != null)
				mLoginRecordListener.onLogin(handle, ret);
		}
	}

	public interface loginRecordListener {
		/** code: 0 when logged in, else the connect or login error. */
		void onLogin(int handle, int code);
	}

	public interface searchRecordListener {
		/** list: the found files' startTime and endTime maps, newest first; found is false when none. */
		void onSearch(boolean found, List list);
	}

	public void setOnLoginListener(loginRecordListener listener){
		this.mLoginRecordListener = listener;
	}

	public void setOnSearchRecordListener(searchRecordListener listener){
		this.mSearchRecordListener = listener;
	}

	List list = new ArrayList();
	/**
	 * The returned list is the same object that each search clears and refills on a pool thread.
	 */
	public List getTimeInfoList(){
		return list;
	}


	public void AsearchRecord(final int handle,final char[] channels,final int channelCount, final long starttime, final long endtime,final int fileIndex) {
		ThreadPoolService.instance().sumbit(new Runnable() {
			@Override
			public void run() {
				boolean result = searchRecord(handle, channels, channelCount, starttime, endtime, fileIndex);
				if (mSearchRecordListener != null)
					mSearchRecordListener.onSearch(result, list);
			}
		});
	}

	final boolean searchRecord(int handle,char[] channels,int channelCount, long starttime, long endtime, int fileIndex){
		Calendar aCalendar = Calendar.getInstance();

		// Calendar offsets are in milliseconds, so dividing by 1000 gives seconds; for a zone
		// eight hours ahead with no daylight saving, 28800 is added to both bounds before they go
		// to the device.
		long timeZOffSet = (aCalendar.get(Calendar.ZONE_OFFSET))/1000;
		long timeDSTOffSet = (aCalendar.get(Calendar.DST_OFFSET))/1000;
		starttime = starttime + timeDSTOffSet+ timeZOffSet;
		endtime = endtime + timeDSTOffSet+ timeZOffSet;
		
		
		mSearchHandler = this.mConnect.findFileTaskStart(handle, channels, channelCount, starttime,endtime, fileIndex);
		// A zero task handle means the search could not start; it returns false before the list is
		// cleared, so the callback then passes the previous search's entries.
		if(mSearchHandler==0){
			if (DEBUG)
				Log.d("RecordPlayControl", "searchRecord faile");
			return false;
		}
		else{
			if (DEBUG)
				Log.d("RecordPlayControl", "searchRecord success:"+mSearchHandler);
		}

		boolean result = false;

		int FileCount = this.mConnect.findFileCount(mSearchHandler);
		// Cleared on every search, so a search that finds no files hands on an empty list.
		list.clear();

		Log.d("playback", "msg"+FileCount);

		if(FileCount > 0){
			int j = 0;
			result = true;
			FileRecord[] files = new FileRecord[FileCount];
			RecordFileInfo info;

			// 已取得的记录总数
			int counter = 0;
			for (int i = 0; i < FileCount; ) {
				info = (RecordFileInfo)this.mConnect.findFileNext(mSearchHandler);
				Log.d("JIN", "有没有跳过来了");
				// Records arrive in batches; counter is the running total, and once it passes
				// FileCount the batch is trimmed so files is not overrun. Example: FileCount 10
				// with two batches of 6 gives counter 12 on the second, and recCount 6 - 2 = 4,
				// ending at 10.
				int recCount = info.getRecordCount();
				counter += recCount;

				if (FileCount - counter < 0) {
					recCount += FileCount - counter;
				}

				Log.d("recCount","recCount:"+recCount+"counter:"+counter);

				if (recCount > 0) {
					Object[] obj =  info.getFileRecords();
					for (int k = 0; k < recCount; k++) {
						files[j] = (FileRecord) obj[k];
						j++;
						Log.d("Playback", j+";"+files[j - 1].toString());
						Map map = new HashMap();
						String startTime = files[j - 1].getStartTime()+"";
						String endTime = files[j - 1].getEndTime()+"";
						map.put("startTime", startTime);
						map.put("endTime", endTime);
						// Each map holds the start and end times as strings and is inserted at
						// index 0, so the list ends up in reverse order of arrival.
						list.add(0,map);
					}
				}
				// A batch of zero records leaves i unchanged, so the loop calls findFileNext
				// again.
				i += recCount;
			}
		} else {
			Log.d("Testplay", "没有录像记录");
		}
		// The task is closed after reading; mSearchHandler is non-zero whenever this line is
		// reached.
		if(mSearchHandler!=0)
			this.mConnect.findFileTaskClose(mSearchHandler);


		return result;
	}

	/**
	 * 开始播放录像
	 * @param handle
	 * @param channels
	 * @param touristMode
	 * @return 播放句柄，失败为0
	 */
	public int startPlayback(int handle, char[] channels, long start, long end, int touristMode){
		int session=0;
		// A channel count of 1 is passed whatever the length of channels, and the handle is kept
		// in mPlaybackHandler as well as returned; 0 means the start failed.
		mPlaybackHandler = this.mConnect.playbackStart(handle, channels,1, start, end, touristMode);

		if (mPlaybackHandler == 0){
			if (DEBUG)
				Log.d("Playback", "startplay faile");
			session=0;
		}
		else{
			if (DEBUG)
				Log.d("Playback", "startplay success:"+mPlaybackHandler);
			session=this.mPlaybackHandler;
		}


		return session;
	}

	/**
	 * 暂停播放
	 */
	public boolean pausePlayback(int session){
		// The session argument is used as given; mPlaybackHandler is not consulted here or in the
		// other control methods.
		return this.mConnect.playbackPause(session) == 0;
	}

	/**
	 * 恢复播放
	 */
	public boolean resumePlayback(int session){
		return this.mConnect.playbackContinue(session) == 0;
	}

	/**
	 * 停止播放
	 */
	public boolean stopPlayback(int session){
		return this.mConnect.playbackStop(session) == 0;
	}

	/**
	 * 播放跳转
	 */
	public boolean seekPlayback(int session,long starttime, long endtime, int currentTimeStamp){
		return this.mConnect.playbackSeek(session,starttime,endtime,currentTimeStamp) == 0;
	}
}
