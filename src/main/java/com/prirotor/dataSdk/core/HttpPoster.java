/*
 * Sends a string as a gzip-compressed UTF-8 POST body and collects the reply into an HttpResponse.
 * The body is compressed in memory and written to the connection, then the status code is read.
 * Only a 200 reply has its body read, line by line. Every exception is caught, so the caller
 * always gets a response object: on failure body holds the exception message and responseCode
 * keeps whatever was set before, 0 if nothing was.
 */
package com.prirotor.dataSdk.core;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

/**
 * http工具类
 */
public final class HttpPoster {

	/**
	 * 发送一个POST请求到指定的服务器
	 * 
	 * @param url
	 *            请求地址
	 * @param data
	 *            请求数据
	 * @return 服务器返回的响应信息
	 */
	public static HttpResponse post(String url, String data) {
		HttpResponse response = new HttpResponse();
		OutputStream outputStream = null;
		InputStream inputStream = null;
		HttpURLConnection httpConnection = null;
		try {

			// 实例化连接对象
			httpConnection = (HttpURLConnection) new URL(url).openConnection();
			// 配置连接对象
			httpConnection.setDoInput(true);
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("POST");
			// Both timeouts are 10 seconds; a timeout surfaces as an exception and ends in the
			// catch block.
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(10000);
			// 数据压缩
			httpConnection.setRequestProperty("Accept-Encoding", "gzip");

			byte[] input = data.getBytes("utf-8");
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(baos);
			gzip.write(input, 0, input.length);
			// finish() must come before toByteArray, or the gzip trailer and buffered data would
			// be missing from the payload.
			gzip.finish();
			byte[] ins = baos.toByteArray();
			baos.flush();
			baos.close();

			outputStream = httpConnection.getOutputStream();
			// 输出参数数据
			outputStream.write(ins);
			outputStream.flush();
			// 请求
			response.responseCode = httpConnection.getResponseCode();

			// 连接请求成功
			if (HttpURLConnection.HTTP_OK == httpConnection.getResponseCode()) {
				// 创建输入流
				inputStream = httpConnection.getInputStream();
				// 加载于输入流关联的字符输入流
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));

				// 接收服务器的返回消息
				StringBuilder sb = new StringBuilder("");
				String line = "";
				// readLine strips line terminators, so a multi-line body comes back joined with no
				// separators.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				response.body = sb.toString();
			}

		} catch (Exception e) {
			SdkLog.getInstance().error("往[" + url + "]发送POST请求时异常：", e);
			// Replaces any body already read; the status code set earlier is left as it was.
			response.body = e.getMessage();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}

		return response;
	}

}
