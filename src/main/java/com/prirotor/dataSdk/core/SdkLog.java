package com.prirotor.dataSdk.core;

import android.util.Log;

/**
 * sdk的日志
 */
public final class SdkLog
{
	private static SdkLog instance;
	
	
	/** 调试模式开关，true开启、false关闭 */
	private boolean debugEnabled = false; 
	
	
	/**
	 * 禁止外部实例化日志对象
	 */
	private SdkLog()
	{
		
	}
	
	/**
	 * 输出一条日志报文
	 * @param msg 要输出的日志消息
	 */
	public void info(String msg)
	{
		// debugEnabled is false and never set here, so all SdkLog output is suppressed.
		if (debugEnabled)
		{
			Log.i("YhDataSDK", msg);
		}
	}
	

	/**
	 * 输出一条警告日志报文
	 * @param msg 要输出的日志消息
	 */
	public void warn(String msg) 
	{
		if(debugEnabled) 
		{
			Log.w("YhDataSDK", msg);	
		}
		
	}

	
	/**
	 * 输出一条跟异常相关的日志报文
	 * @param msg 要输出的日志消息
	 * @param e 要输出的异常
	 */
	public void error(String msg, Throwable e)
	{
		if(debugEnabled) 
		{
			Log.e("YhDataSDK", msg, e);	
		}
	}
	
	/**
	 * 获取sdk调试日志的实例
	 * @return sdk调试日志的实例
	 */
	public final static SdkLog getInstance()
	{
		// Lazy creation is unsynchronized; two threads may each build an instance, which is
		// harmless as it holds no state but the flag.
		if (instance == null)
			instance = new SdkLog();
		return instance;
	}
	
	
}
