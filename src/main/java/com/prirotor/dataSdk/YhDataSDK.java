package com.prirotor.dataSdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.prirotor.dataSdk.core.HttpPoster;
import com.prirotor.dataSdk.core.HttpResponse;
import com.prirotor.dataSdk.core.SdkLog;
import com.prirotor.dataSdk.services.DeviceInfo;
import com.prirotor.dataSdk.services.NetworkMonitor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The data SDK: collects the device's data and posts records to the data server.
 * <p>A record is a list of fields: a head (time, "dynamic_client", serverId), then the time, the
 * record's name, serverId and the record's own fields. On the wire it is one line, its fields
 * filtered and joined with '|'; a batch is its lines joined with '\n', posted gzipped.</p>
 */
public class YhDataSDK {
	public static final SdkLog logger = SdkLog.getInstance();

	private static YhDataSDK instance;
	/** The address that the records are posted to. */
	private static volatile String postUrl;

	private Context appContext;
	private Thread initThread;

	private YhDataSDK() {
	}

	public static synchronized YhDataSDK getInstance() {
		if (instance == null) {
			instance = new YhDataSDK();
		}
		return instance;
	}

	public void dataSdkInit(Activity activity, String postUrl, String json, int code,
			final long networkCycleMilliseconds, final String serverIp, final String serverType) {
		// Static, so the upload threads read it without an instance; a later init replaces it.
		YhDataSDK.postUrl = postUrl;
		appContext = activity.getApplicationContext();
		// The game code travels as text: 101 becomes "101".
		DeviceInfo.gameId = String.valueOf(code);
		// The json is only logged here.
		logger.info("dataSdkInit json=" + json);
		final Context context = appContext;
		initThread = new Thread(new Runnable() {
			public void run() {
				DeviceInfo.initDeviceInfo(context);
				// The monitor listens to the phone's state, which needs a looper: start it on the
				// main thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						NetworkMonitor.getInstance().start(context, networkCycleMilliseconds, serverIp, serverType);
					}
				});
			}
		});
		DeviceInfo.init(appContext, initThread);
	}

	/**
	 * Posts the device's registration record; it waits for the device's data that init collects.
	 */
	public void model_reg(Activity activity) throws InterruptedException {
		if (initThread != null) {
			// Waits at most ten seconds; fields not filled by then go as they stand. Without init
			// there is no wait.
			initThread.join(10000);
		}
		ArrayList<String> record = newRecord("model_reg");
		// Field order is the line's column order: the head's 14 columns, then these 27, 41 in all.
		// A field added in the middle shifts every later column.
		addAll(record, DeviceInfo.brand, DeviceInfo.model, DeviceInfo.sysVersion, DeviceInfo.androidVersion,
				DeviceInfo.processName, DeviceInfo.cpuModel, DeviceInfo.cpuFreq, String.valueOf(DeviceInfo.cpuNums),
				DeviceInfo.gpuType, DeviceInfo.gpuFreq, String.valueOf(DeviceInfo.gpuNums),
				String.valueOf(DeviceInfo.runCache), String.valueOf(DeviceInfo.bodyStore),
				String.valueOf(DeviceInfo.sdCardStore), String.valueOf(DeviceInfo.screenDpi), DeviceInfo.screenDpiDes,
				DeviceInfo.baseVersion, DeviceInfo.kernelVersion, DeviceInfo.openGlRenderer, DeviceInfo.openGlVendor,
				DeviceInfo.openGlVersion, DeviceInfo.operators, DeviceInfo.networkType, DeviceInfo.ip,
				DeviceInfo.imei, DeviceInfo.mac, DeviceInfo.sdkId);
		uploadWithArray(record);
	}

	public void updateUserInfo(String info) {
		DeviceInfo.updateUserInfo(info);
	}

	public void client_patch(Activity activity, int type, String latestVersion, int patchSize, long downloadTime,
			String currVersion) {
		ArrayList<String> record = newRecord("client_patch");
		// Five columns after the head's 14, 19 in all.
		addAll(record, String.valueOf(type), latestVersion, String.valueOf(patchSize), String.valueOf(downloadTime),
				currVersion);
		uploadWithArray(record);
	}

	public void upLoadOtherLogs(String logs) {
		new Thread(new SdkOtherLogTask(this, logs)).start();
	}

	public void updateNetworkServerIp(String serverIp, String serverType) {
		NetworkMonitor.getInstance().setServerIp(serverIp);
		NetworkMonitor.getInstance().setServerType(serverType);
	}

	/** The head, the name and the user fields that every record of the game's user carries. */
	private static ArrayList<String> newRecord(String name) {
		ArrayList<String> record = new ArrayList<String>();
		String time = getTimeString();
		// The time and serverId appear twice: once in the head, once in the record itself.
		addAll(record, time, "dynamic_client", DeviceInfo.serverId, time, name, DeviceInfo.serverId,
				DeviceInfo.userAccount, DeviceInfo.userId, DeviceInfo.roleId, DeviceInfo.registerChannel,
				DeviceInfo.loginChannel, DeviceInfo.platform, DeviceInfo.gameId, DeviceInfo.gameVersion);
		return record;
	}

	private static void addAll(ArrayList<String> record, String... fields) {
		for (String field : fields) {
			record.add(field);
		}
	}

	/** Posts a record off the calling thread. */
	public static void uploadWithArray(ArrayList<String> fields) {
		// One new thread for each record, so records may reach the server out of order.
		new Thread(new SdkArrayUploadTask(getInstance(), fields)).start();
	}

	/** Turns a record into its line and posts it. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void uploadWithArrayExIn(ArrayList fields) {
		ArrayList<String> line = new ArrayList<String>();
		for (Object field : fields) {
			// A null field becomes an empty column, so the line keeps its column count: a, null, 3
			// gives three columns, the middle one empty.
			line.add(field == null ? "" : DeviceInfo.filterString(field.toString()));
		}
		ArrayList lines = new ArrayList();
		lines.add(TextUtils.join("|", line));
		uploadWithArrayEx(lines);
	}

	/** Posts the lines as one batch. */
	@SuppressWarnings("rawtypes")
	public static void uploadWithArrayEx(ArrayList lines) {
		// Blocks the calling thread for the whole post; the last line gets no trailing newline.
		HttpResponse response = HttpPoster.post(postUrl, TextUtils.join("\n", lines));
		logger.info("upload to " + postUrl + ": response code " + response.responseCode);
	}

	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void addDataToArray(ArrayList list, String message) {
		list.add(message);
	}

	public static String getTimeString() {
		// A new formatter for each call, since SimpleDateFormat is not thread-safe and uploads run
		// on many threads. Locale.US keeps the digits ASCII; the time zone is the device's.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
