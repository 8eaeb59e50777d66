package com.galtenor.lebian.base;

import android.content.Context;
import android.content.Intent;

import com.galtenor.lebian.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Files, jars and services of the module manager.
 */
public class BaseUtil {
	private static BaseUtil instance;

	private final Context context;

	private BaseUtil(Context context) {
		this.context = context;
	}

	public static synchronized BaseUtil getInstance(Context context) {
		if (instance == null) {
			// Holds the application context, so the singleton keeps no activity alive.
			instance = new BaseUtil(context.getApplicationContext());
		}
		return instance;
	}

	/** Empties the folder and keeps it. */
	public static void clearDir(File dir) {
		// listFiles gives null for a plain file or an unreadable folder; then nothing is removed.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				deleteDir(file);
			}
		}
	}

	/** Removes the folder (or file) with all it holds. */
	public static void deleteDir(File dir) {
		// Children go first, since File.delete fails on a folder that is not empty; a plain file
		// is deleted directly.
		clearDir(dir);
		dir.delete();
	}

	/** Writes every entry of the zip under destDir. */
	public static void unzip(String zipPath, String destDir) {
		try (ZipFile zip = new ZipFile(zipPath)) {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buf = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Entries may come without their folder entries, so the parent is made for each
				// file.
				out.getParentFile().mkdirs();
				try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out)) {
					int count;
					// Copies in 8 KiB chunks, overwriting a file of the same name.
					while ((count = in.read(buf)) > 0) {
						os.write(buf, 0, count);
					}
				}
			}
		} catch (IOException e) {
			// A bad zip is logged, not thrown; entries written before the failure stay.
			LogUtil.log("LBSMC", "unzip " + zipPath + " failed: " + e);
		}
	}

	public static void startService(Intent intent, Context context) {
		context.startService(intent);
	}

	public int getJarVersion(String path) {
		return readJarVersion(path, false);
	}

	/**
	 * The module version that the jar carries, its manifest's Implementation-Version; -1 where the
	 * file is missing, unreadable or carries none. Quiet leaves the failure out of the log.
	 */
	public int readJarVersion(String path, boolean quiet) {
		try (JarFile jar = new JarFile(path)) {
			Manifest manifest = jar.getManifest();
			if (manifest != null) {
				String version = manifest.getMainAttributes().getValue("Implementation-Version");
				if (version != null) {
					// Whitespace around the number is trimmed: " 7 " gives 7, while "1.0" gives
					// -1.
					return Integer.parseInt(version.trim());
				}
			}
		} catch (IOException | NumberFormatException e) {
			if (!quiet) {
				LogUtil.log("LBSMC", "no version in " + path + ": " + e);
			}
		}
		return -1;
	}

	/** A SharedPreferences file of the module manager's. */
	public static class SharedPrefs {
		private final Context context;
		private final String name;

		public SharedPrefs(Context context, String name) {
			this.context = context;
			this.name = name;
		}

		public void putLong(String key, long value) {
			// commit blocks until the value is written, so a process killed right after keeps it.
			context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
		}
	}
}
