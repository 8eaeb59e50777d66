/*
 * Measures network quality on an Android device: Wi-Fi signal strength, and ping times to the
 * Wi-Fi gateway, to the first public-address hop found by a short trace, and to a given server.
 * Every delay goes through getPingDelay, which runs the system ping command and returns the
 * integer part of the average round-trip time as a string. "2000" is the value for a missing
 * address, a failure, a timeout or any average above 2000 ms. The gateway address is read from
 * DHCP info and turned into dotted text by intToIp.
 */
package com.prirotor.dataSdk.core;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.prirotor.dataSdk.services.PingExecutor;
import com.prirotor.dataSdk.services.PingResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网络监测工具类
 */
public class NetworkUtils {
	
	/** 
	* 获取无线wifi信号强度
	*/
	public static String getWifiSignalStrength(Context context) {
		DebugLog.logInfo("getWifiSignalIntensity(获取wifi信号强度) start");
		String rssi = null;
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (null != wifiMgr){
			WifiInfo info = wifiMgr.getConnectionInfo();
			if (null != info){
				// The RSSI is in dBm, for example "-55"; if the manager or connection info is
				// null, an empty string is returned instead.
				rssi = String.valueOf(info.getRssi());
				DebugLog.logInfo("getWifiSignalIntensity(获取wifi信号强度) end");
				return rssi;
			}
		}
		DebugLog.logInfo("getWifiSignalIntensity(获取wifi信号强度) end");
		return "";
	}

	/**
	 * 获得路由器延时
	 * */
	public static String getRouterDelay(Context context) {
		DebugLog.logInfo("getRouterDelay(获取路由器延时) start");
		// Five pings to the gateway; the result is "2000" when ping yields no usable average.
		String ip = getRouterIp(context);
		DebugLog.logInfo("路由器ip="+ip);
		String networkDelayStr = getPingDelay(ip,5); // 网络ping延时
		DebugLog.logInfo("路由器延时="+networkDelayStr+"ms");
		return networkDelayStr;
	}

	/**
	 * 根据wifi信息获取本地连接的路由器ip地址
	 * @param ctx
	 * @return
	 */
	public static String getRouterIp(Context ctx) {
		WifiManager wifiManager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		// gateway is an int whose lowest byte holds the first octet, which is how intToIp reads
		// it.
		DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
		return intToIp(dhcpInfo.gateway);
	}

	/**
	 * 获得取基站延时,社区带宽 <br>
	 * */
	public static String getBaseStationDelay(Context context, String serverIp) {
		DebugLog.logInfo("getBaseStationDelay(刷新基站延时/社区宽带延时) start");
		// Traces up to 5 hops toward serverIp; the first hop off the LAN is pinged.
		List<PingResult> hops = new PingExecutor(context).trace(serverIp, 5);
		for (int i = 0; i < hops.size(); i++) {
			DebugLog.logInfo(hops.get(i).toString());
		}
		// Private-range hops such as the LAN router are passed over, so the ping measures the
		// first hop beyond them; if none is found the method returns "2000".
		PingResult publicHop = getFirstPublicHop(hops);

		if (publicHop != null) {
			try {
				String ip = publicHop.getIp();
				String networkDelayStr = getPingDelay(ip,5); // 网络ping延时
				DebugLog.logInfo("社区带宽/基站ip ="+ip);
				DebugLog.logInfo("社区带宽/基站延时="+networkDelayStr+"ms");
				DebugLog.logInfo("getBaseStationDelay(刷新基站延时/社区宽带延时) end");
				return networkDelayStr; // 基站延时
			} catch (Exception ex) {
				DebugLog.logError("getBaseStationDelay fail");
				ex.printStackTrace();
			}
		} 
		DebugLog.logInfo("getBaseStationDelay(刷新基站延时/社区宽带延时) end");
		return "2000";
	}

	private static PingResult getFirstPublicHop(List<PingResult> hops) {
		// A null or empty trace gives null, which the caller turns into "2000".
		if (hops == null || hops.size() == 0)
			return null;
		for (PingResult hop : hops) {
			// the first hop that does not match the 10/172.16-31/192.168 pattern
			if (isPublicIp(hop.getIp())) {
				return hop;
			}
		}
		return null;
	}

	/**
	 * 正则匹配局域网地址A:10.0.0.0-10.255.255.255,B:172.16.0.0-172.31.255.255,C:192.168.0.0-192.168.255.255
	 * 
	 * @param ip
	 * @return 匹配到局域网地址时返回false,否则返回true
	 */
	public static boolean isPublicIp(String ip) {
		// A match against the LAN ranges sets false, anything else stays true.
		boolean isPublic = true;
		String regex = "^(192\\.168|172\\.(1[6-9]|2\\d|3[0,1]))(\\.(2[0-4]\\d|25[0-5]|[0,1]?\\d?\\d)){2}$|^10(\\.([2][0-4]\\d|25[0-5]|[0,1]?\\d?\\d)){3}$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(ip);
		if (matcher.find())
			isPublic = false;
		return isPublic;
	}
	
	/**
	 * 获得游戏服务器延时
	 * */
	public static String getGameServerDelay(String serviceIp){
		DebugLog.logInfo("游戏服ip="+serviceIp);
		// The same five-ping measurement as the other delays, aimed straight at the given address.
		String networkDelayStr = getPingDelay(serviceIp,5); // 网络ping延时
		DebugLog.logInfo("互联网延时="+networkDelayStr+"ms");
		return networkDelayStr;// 互联网延时
		
	}
	
	/**
	 * 获取指定ip(域名)的ping值<br>
	 * 
	 * 最小值/平均值/最大值/平均偏差(Linux)<br>
	 * rtt min/avg/max/mdev = 15.566/15.721/15.938/0.137 ms<br>
	 * 
	 * @param ip
	 * @param pingCount
	 * @return ping后的平均值(整数部分),网络异常反回ping最大值
	 */
	public static String getPingDelay(String ip, int pingCount) {
		String delayStr = "2000"; // 默认最大ping时
		InputStreamReader r = null;
		BufferedReader input = null;
		Process p = null;
		try {
			DebugLog.logInfo("getNetWorkDealy 中ip="+ip);
			// A null or empty address skips running ping.
			if (TextUtils.isEmpty(ip)) {
				return "2000";
			}
			int pingTimes = pingCount;
			if (pingTimes < 1) {
				pingTimes = 1;
			}
			// A count below 1 is raised to 1, so getPingDelay(ip, 0) still sends one probe.
			p = Runtime.getRuntime().exec("ping -c " + pingTimes + " "	+ ip);
			r = new InputStreamReader(p.getInputStream());

			input = new BufferedReader(r);
			String str;
			Date oldDate = new Date(); // 时间比较
			while ((str = input.readLine()) != null) {
				DebugLog.logInfo("str="+str);
			    Date newDate = new Date();
			    // 执行ping超过5倍最大延时则超时
			    if (newDate.getTime() - oldDate.getTime() > (2000L * 5)) {
			    	// The 10-second limit is checked only when a line arrives, so a ping that
			    	// stalls without output still blocks in readLine.
			    	delayStr = "2000";
					DebugLog.logInfo("执行ping5次的命令超时");
			    	break;
			    }
				// 取avg值的整数部分
				if (str.contains("avg")) {
					// For "rtt min/avg/max/mdev = 15.566/15.721/15.938/0.137 ms", searching from
					// index 20 skips the slashes in the label and finds the one after min (index
					// 29), so the slice up to the next dot is "15".
					int beginIndex = str.indexOf("/", 20);
					delayStr = str.substring(beginIndex + 1, str.indexOf(".", beginIndex));
				}
			}
			// An avg field with nothing before its dot yields an empty slice, which becomes the
			// default here.
			if ("".equals(delayStr)) {
				delayStr = "2000"; //默认最大值
			}
			// 网络延时过大,以默认最大ping延时
			if (Double.valueOf(delayStr) > 2000) { // 过大超时
				// An average of 2500 ms is reported as "2000", the same as a failure.
				delayStr = "2000";
			}
		} catch (Exception e) {
			// The exception is only logged; delayStr keeps its current value, "2000" unless an
			// average was already parsed.
			DebugLog.logException("error :" + e.getMessage(), e);
		} finally {
			//关闭流
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (p != null) {
				p.destroy(); // also closes its error stream
			}
		}
		// Repeated because an exception thrown after an empty slice is parsed skips the check
		// inside the try.
		if ("".equals(delayStr)) {
			delayStr = "2000"; //默认最大值
		}
		return delayStr;
	}
	
	/**
	 * 将数字形式的IP地址转化为字符形式.
	 * 
	 * @param ip
	 * @return the string
	 */
	private static String intToIp(int ip) {
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)
				+ "." + (ip >> 24 & 0xFF);
	}
 
}
