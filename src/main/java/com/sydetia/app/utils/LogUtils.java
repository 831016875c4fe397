/*
 * When IS_DEBUG is set, writes debug messages to logcat and also, on a new background thread for
 * each message, to a log file on external storage that rolls over past 2 MB. The instance holds no
 * state of its own. IS_DEBUG is static, so setDebug on any instance changes logging everywhere.
 */
package com.sydetia.app.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class LogUtils {
	/**
	 * 日志切割的文件的限制大小，这里设置的是2M大小。
	 */
	public static final long MAX_LOG_FILE_SIZE=2*1024*1024;
	/**
	 * 要保存的日志文件的路径。
	 */
	public static final String LOG_FILE_PATH=Environment.getExternalStorageDirectory()+"/51cct/log/log.txt";
	/**
	 * 默认是false。如果需要收集日志信息，记得改为true
	 */
	public static boolean IS_DEBUG=false;
	private static LogUtils logUtils=null;
	private LogUtils(){}
	public static LogUtils getInstance(){
		if(logUtils==null){
			synchronized (LogUtils.class) {
				if(logUtils==null){
					logUtils=new LogUtils();
				}
			}
		}
		return logUtils;
	}
	public boolean isDebug(){
		return IS_DEBUG;
	}
	public void setDebug(boolean bDebug){
		IS_DEBUG=bDebug;
	}
	public void debugLog(final String className,final String msg){
		if(IS_DEBUG){
			//获得系统的当前时间。
			String time=MyUtils.getInstance().getSystemTime("yyyy-MM-dd HH:mm:ss");
			final String sf="["+time+"]"+className+":"+msg+"\n";
			Log.d("cct",sf);
			new Thread(){
				@Override
				public void run() {
				  if(!FileUtils.getInstance().isExistsLogDir()){
					  FileUtils.getInstance().makeInitDir();
				  }
					File logFile=new File(LOG_FILE_PATH);
					if(!logFile.exists()){
						try {
							logFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Size is checked before writing, so the file can pass 2 MB by one message.
					// The full file is renamed with the current millis, and the message goes to a
					// fresh file at LOG_FILE_PATH.
					if(logFile.length()>MAX_LOG_FILE_SIZE){
						logFile.renameTo(new File(Environment.getExternalStorageDirectory()+"/51cct/log/"+"log"+System.currentTimeMillis()+".txt"));
						File newFile=new File(LOG_FILE_PATH);
						FileUtils.getInstance().writeFileToSDcard(newFile,sf);
					}else{
						FileUtils.getInstance().writeFileToSDcard(logFile,sf);
					}
				}
			}.start();	
		}
	}
	
}
