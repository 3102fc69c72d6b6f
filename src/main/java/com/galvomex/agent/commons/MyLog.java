/*
 * Logging helper with two paths. d, i, w and e send text straight to logcat and ignore log_type.
 * dd, ii, ww and ee read the static log_type. For file output they first call InitEnvironment,
 * which checks that external storage is mounted, gets the folder from GetLogPath, picks and
 * creates the file, and stores log_fullpath. WriteFileLog then appends one line to that file. All
 * settings are static and shared by every caller, and InitEnvironment runs on each file write, so
 * SetLogPath takes effect from the next call.
 */
package com.galvomex.agent.commons;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//日志记录类
public class MyLog {
	//是否启用log,一般在开发阶段可以置为true
	//实际发布的时候置为false,也可以去除写文件部分的语句.
	private static final boolean isLog = true;
	private static final boolean isLogmobile = true;//若isLog为false，这里置不置为true无所谓
	
	private static final String file_idle = "/";	//文件分隔符
	private static String log_fullpath = "";	//日志文件的完整路径
	/**
	 * Read once when the class loads, so a later change in storage state does not move it.
	 */
	private static String rootdir = Environment.getExternalStorageDirectory().getAbsolutePath();//文件根目录
	private static String file_name = "";						//文件名
	private static String path_name = "GMVoiceLinkLog";	//设置路径，根目录下新建的一个日志目录
	/**
	 * The default 1 sends dd/ii/ww/ee to the file only. A value outside 0 to 3 skips
	 * InitEnvironment and lands on the switch default, so nothing is logged.
	 */
	private static int log_type = 1;	//输出的类型
	//0 为输出到logcat
	//1 为输出到文件
	//2 为输出到logcat和文件
	//3 为不输出
	
	//设置log类型
	public static void SetLogType(int type)
	{
		log_type = type;
	}
	
	//设置日志文件路径
	public static void SetLogPath(String path)
	{
		//例: path = "newlog"; 则日志文件路径为
		//"/sdcard/newlog"
		//采用当前目录则输入""
		path_name = path;
	}
	
	//设置文件名
	public static void SetFileName(String file)
	{
		file_name = file;
	}
	
	
	
	//获得路径名
	private static String GetLogPath()
	{
		String logpath;
		// With an empty path_name, files go straight into rootdir and no folder is created.
		if(path_name.equals(""))
			return rootdir + file_idle;
		
		logpath = rootdir + file_idle + path_name + file_idle;
		
		// The result of mkdirs is ignored; only an exception falls back to rootdir. For example,
		// rootdir "/sdcard" with path_name "GMVoiceLinkLog" gives "/sdcard/GMVoiceLinkLog/".
		try
		{
			File log = new File(logpath);
			if(!log.exists())
				log.mkdirs();
		}catch(Exception e)
		{
			return rootdir + file_idle;
		}
		
		return logpath;
	}
	
	//检查是否有sd卡
	private static boolean hasSdcard()
	{
		boolean ret;
		try{
			// Only MEDIA_MOUNTED counts. Read-only or missing storage, or an exception, returns
			// false, which stops file output.
			ret = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		}catch(Exception e){
			return false;
		}
		if(!ret)
			return false;
		return true;
	}
	
	//初始化日志功能环境
	static boolean InitEnvironment(String tag){
		File _file;
		
		if(!hasSdcard())
			return false;
		
		String logpath;
		logpath = GetLogPath();	//获取日志路径，若没有日志文件夹则创建一个
		
		// The name is built only while file_name is empty. For example, tag "Login" gives
		// "Login.yyyy-MM-dd.txt" with the current date. After that the same name is reused for
		// every tag and day until SetFileName changes it.
		if(file_name.equals(""))
			file_name = tag + "."+ new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) +".txt";	//日志文件名以类名.日期命名
		
		_file = new File(logpath + file_name);
		// An existing file is kept and appended to. If creation fails, the caller gets false and
		// writes nothing.
		if(!_file.exists())
			try {
				_file.createNewFile();
			} catch (IOException e) {
				return false;
			}
		log_fullpath = logpath + file_name;	//设置完整路径文件名
		return true;
	}
	
	//写入文件
	private static void WriteFileLog(String content, String level)
	{
		//记录时间
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault()).format(new Date());
		FileWriter fout = null;	//文件输出流
		try {
			// true opens the file in append mode; the file is opened and closed again for every
			// entry.
			fout = new FileWriter(log_fullpath, true);
			// Each entry is one line: time, level letter, then content, e.g. "<time> w
			// disconnected\r\n". The tag is not written to the file.
			fout.write(time + " " + level + " " + content + "\r\n");
			fout.close();
		} catch (Exception e) {
			if(fout !=null) {
				try
				{
					fout.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} finally {
			if(fout !=null) {
				try
				{
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	//以下4个函数为 LOG 库的封装
	public static void d(String tag, String content)
	{
		// isLogmobile is a constant true, so these four wrappers always reach logcat.
		if (!isLogmobile)
			return;
		Log.d(tag, content);
	}
	
	public static void i(String tag, String content)
	{
		if (!isLogmobile)
			return;
		Log.i(tag, content);
	}
	
	public static void w(String tag, String content)
	{
		if (!isLogmobile)
			return;
		Log.w(tag, content);
	}
	
	public static void e(String tag, String content)
	{
		if (!isLogmobile)
			return;
		Log.e(tag, content);
	}
	
	//以下4个函数为根据当前的Log 类型记录Log

	public static void dd(String tag, String content)
	{
		if (!isLog)
			return;

		// Tested before InitEnvironment so mode 3 never touches storage. Mode 0 also skips
		// initialization, so it works without external storage.
		if (log_type == 3)
			return;
		
		//需要写文件但无法初始化日志文件时不输出
		if((log_type == 1 || log_type == 2) && !InitEnvironment(tag))
			return;
		
		switch(log_type)
		{
		case 0:
			//输出到logcat
			Log.d(tag, content);
			break;
		case 1:
			//输出到文件
			WriteFileLog(content, "d");
			break;
		// Writes to logcat first, then to the file, then falls into default, which only breaks.
		case 2:
			//两者同时输出
			Log.d(tag, content);
			WriteFileLog(content, "d");
	    default:
			break;
		}
	}
	
	/**
	 * Same steps as dd at info level, with "i" in file lines.
	 */
	public static void ii(String tag, String content)
	{
		if (!isLog)
			return;
		
		if (log_type == 3)
			return;
		
		if((log_type == 1 || log_type == 2) && !InitEnvironment(tag))
			return;
		
		switch(log_type)
		{
		case 0:
			//输出到logcat
			Log.i(tag, content);
			break;
		case 1:
			//输出到文件
			WriteFileLog(content, "i");
			break;
		case 2:
			//两者同时输出
			Log.i(tag, content);
			WriteFileLog(content, "i");
	    default:
			break;
		}
	}
	
	/**
	 * Same steps as dd at warning level, with "w" in file lines.
	 */
	public static void ww(String tag, String content)
	{
		if (!isLog)
			return;

		if (log_type == 3)
			return;
		
		if((log_type == 1 || log_type == 2) && !InitEnvironment(tag))
			return;
		
		switch(log_type)
		{
		case 0:
			//输出到logcat
			Log.w(tag, content);
			break;
		case 1:
			//输出到文件
			WriteFileLog(content, "w");
			break;
		case 2:
			//两者同时输出
			Log.w(tag, content);
			WriteFileLog(content, "w");
	    default:
			break;
		}
	}
	
	/**
	 * Same steps as dd at error level, with "e" in file lines.
	 */
	public static void ee(String tag, String content)
	{
		if (!isLog)
			return;

		if (log_type == 3)
			return;

		if((log_type == 1 || log_type == 2) && !InitEnvironment(tag))
			return;
		
		switch(log_type)
		{
		case 0:
			//输出到logcat
			Log.e(tag, content);
			break;
		case 1:
			//输出到文件
			WriteFileLog(content, "e");
			break;
		case 2:
			//两者同时输出
			Log.e(tag, content);
			WriteFileLog(content, "e");
	    default:
			break;
		}
	}
}
