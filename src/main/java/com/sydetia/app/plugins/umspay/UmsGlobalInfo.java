/*
 * Holds process-wide static fields for the umspay code; AsyncAddCard stores its executor and
 * current HttpTask here and polls netResult for the reply.
 */
package com.sydetia.app.plugins.umspay;

public class UmsGlobalInfo {

	//下载类型分类
	public static byte netWorkClass=0;
	//网络状态
	public static int netStatus=1;
	//===当前网络任务
	public static HttpTask currentHttpTask=null;
	//是否终止 网络线程
	public static boolean isCancelThread=false;
	//请求超时
	public static int netTimeOut=20*1000;
	//时间戳，随机数
	public static String  netTimestamp="";
	public static String  netTimestampForImg="";
	public static String sessionID="";
	public static TaskExecutor taskExecutor=null;
	
	public static String netResult=null;
	public static String netResultForImg=null;


}
