package com.galtenor.lebian;

/**
 * The module SDK's entry: holds the class loader of the loaded lbmust.jar.
 */
public class LebianSdk {
	/**
	 * Stays null until load finds an lbmust.jar to load; the tests reset it between cases.
	 */
	public static ClassLoader MUST_CL = null;
}
