/*
 * Runnable that logs a line, then passes its stored list to YhDataSDK.uploadWithArrayExIn, not to
 * the uploadWithArrayEx used by ArrayUploadTask.
 */
package com.prirotor.dataSdk;

import java.util.ArrayList;

/**
 * 上传日志到服务器的任务
 */
class SdkArrayUploadTask  implements Runnable{

	final YhDataSDK sdk;
	final ArrayList list;
	
	SdkArrayUploadTask(YhDataSDK sdk, ArrayList list) {
		this.sdk = sdk;
		this.list = list;
	}
	@Override
	public void run() {
		YhDataSDK.logger.info("uploadWithArrayEx by new thread");
		YhDataSDK.uploadWithArrayExIn(list);
	}

}
