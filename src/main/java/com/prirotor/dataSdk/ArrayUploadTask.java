/*
 * Runnable that logs a line, then passes the list it was built with to
 * YhDataSDK.uploadWithArrayEx.
 */
package com.prirotor.dataSdk;

import java.util.ArrayList;

/**
 * 上传日志到服务器的任务
 */
final class ArrayUploadTask  implements Runnable{

	final ArrayList list;
	
	ArrayUploadTask(ArrayList list) {
		this.list = list;
	}
	@Override
	public void run() {
		YhDataSDK.logger.info("uploadWithArrayEx by new thread");
		YhDataSDK.uploadWithArrayEx(list);
	}

}
