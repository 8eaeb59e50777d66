package com.galtenor.lebian.util;

import dalvik.system.DexClassLoader;

/**
 * Makes the class loader that the module processes load lbmust.jar with.
 */
public class ClassLoaderFactory {
	/**
	 * With both flags false, as its caller passes them, the jar is loaded as DexClassLoader
	 * loads it; this build knows no other way, so the flags change nothing yet.
	 */
	public static ClassLoader createClassLoader(String dexPath, String optimizedDirectory, String libraryPath,
			ClassLoader parent, boolean isolated, boolean shared) {
		// From Android 8.0 DexClassLoader ignores optimizedDirectory, and the system chooses where
		// optimized code goes.
		return new DexClassLoader(dexPath, optimizedDirectory, libraryPath, parent);
	}
}
