/*
 * Runnable that wraps its one message into a new list through YhDataSDK.addDataToArray, logs a
 * line, then uploads that list with YhDataSDK.uploadWithArrayEx.
 */
package com.prirotor.dataSdk;

import java.util.ArrayList;

/**
 * 上传其他日志到服务器的任务
 */
class OtherLogTask  implements Runnable{

	final YhDataSDK sdk;
	final String message;
	
	OtherLogTask(YhDataSDK sdk, String message) {
		this.sdk =sdk;
		this.message = message;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {

			ArrayList list = new ArrayList();
			YhDataSDK.addDataToArray(list,message);
			YhDataSDK.logger.info("upOtherLog by new thread");

			YhDataSDK.uploadWithArrayEx(list);
	}

}
