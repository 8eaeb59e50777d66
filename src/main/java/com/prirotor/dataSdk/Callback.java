package com.prirotor.dataSdk;

/**
 * The type of a listener for a result of type T from the data SDK.
 */
public interface Callback<T> {
}
