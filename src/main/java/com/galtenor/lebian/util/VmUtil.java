package com.galtenor.lebian.util;

import com.galtenor.lebian.base.ModuleManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * Tells whether this process runs inside the module VM runtime that lbvmrt.jar brings.
 */
public class VmUtil {
	private static Boolean runningOnVm;

	/** True when lbvmrt.jar is mapped into the running process; read once. */
	public static synchronized boolean isRunningOnVm() {
		if (runningOnVm == null) {
			// Set before the read, so a failed read leaves false cached, and it is never retried.
			runningOnVm = false;
			try (BufferedReader maps = new BufferedReader(new FileReader("/proc/self/maps"))) {
				String line;
				while ((line = maps.readLine()) != null) {
					// Matching after a '/' keeps out a file whose name merely ends in the jar's
					// name.
					if (line.endsWith("/" + ModuleManager.VM_JAR)) {
						runningOnVm = true;
						break;
					}
				}
			} catch (IOException e) {
				LogUtil.log("LBSMC", "cannot read the process's maps: " + e);
			}
		}
		return runningOnVm;
	}
}
