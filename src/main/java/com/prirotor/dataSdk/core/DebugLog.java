/*
 * Static logging entry points whose bodies are all empty, so every call discards its message and
 * throwable.
 */
package com.prirotor.dataSdk.core;

/**
 * 调试日志，不输出任何内容
 */
public class DebugLog {
	
	public static void logInfo(String msg) {
	}

	public static void logException(String msg, Throwable t) {
	}

	public static void logWarning(String msg) {
	}

	public static void logError(String msg) {
	}

}
