/*
 * Builds file-system paths for saved media: a timestamp name, a day folder inside a named folder
 * on external storage, and paths in the app's external files directory.
 */
package com.nordatra.video;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileName {
	
	public static String getSDPath(){ 
        return Environment.getExternalStorageDirectory().toString();//获取根目录
	}

	/**
	 * 生成以文件保存的日期 来生成以什么命名视频
	 */
	public static String generateFileName() {
		Date da = new Date();
		// Uses local time; the first ten characters of the result are the year-month-day part that
		// createFolder takes as the day folder name.
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

		return sd.format(da);
	}

	/**
	 * 生成以日期的 来创建视频文件夹
	 * @return ....../file
	 */
	public static String createFolder(String folderName,String recordFileName){
		//file 是文件夹的大名
		File file = new File(getSDPath()+ "/"+folderName);
		// mkdir creates one level only, so the named folder must exist before the day folder
		// inside it; the mkdir results are not checked and the path is returned either way.
		if(!file.exists()){
			file.mkdir();
		}
		
		String fileName = FileName.generateFileName().substring(0, 10);
		Log.d("EseeNetOpenGlActivity", "folder1:"+fileName);
		//file2 是file文件夹 的的下一层
		File file2 = new File(getSDPath() + "/"+folderName+"/"+ fileName);
		if(!file2.exists()){
			file2.mkdir();
		}
		return getSDPath() + "/"+folderName+"/"+ fileName+"/"+recordFileName;
	}
	
	public static String getDataFileName(Context context, String filepath) {
		String str = context.getApplicationContext().getExternalFilesDir(null)
				.getPath() + "/";
		str += filepath;
		return str;
	}
}
