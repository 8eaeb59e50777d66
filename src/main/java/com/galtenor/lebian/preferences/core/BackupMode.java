package com.galtenor.lebian.preferences.core;

/**
 * Whether a preference is backed up.
 */
public class BackupMode {
	public enum Mode {
		UNDEFINED, USER
	}
}
