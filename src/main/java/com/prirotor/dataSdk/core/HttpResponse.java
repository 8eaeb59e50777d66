/*
 * Plain mutable holder for an HTTP status code and response body text.
 */
package com.prirotor.dataSdk.core;

public class HttpResponse
{
	/**
	 * 服务器返回的HTTP状态码
	 */
	public int responseCode;
	
	/**
	 * 服务器返回的数据体
	 */
	public String body;
}
