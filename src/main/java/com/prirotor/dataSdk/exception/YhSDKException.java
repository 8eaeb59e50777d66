/*
 * Checked exception type carrying an optional message and cause; it adds no fields or behavior.
 */
package com.prirotor.dataSdk.exception;

public class YhSDKException extends Exception {
    public YhSDKException() {
    }

    public YhSDKException(String message) {
        super(message);
    }

    public YhSDKException(String message, Throwable t) {
        super(message, t);
    }
}
