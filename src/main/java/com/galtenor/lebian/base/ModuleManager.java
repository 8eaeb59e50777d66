/*
 * Keeps four jar modules (must, main, vm and ui) in a directory under the app's private data
 * folder. It extracts bundled copies from assets, promotes downloaded copies from a "new/" staging
 * area into place, reports their versions from preferences or from the jars, and loads the must
 * jar into a class loader. init() runs first: when the marker file named after the APK's
 * modification time is absent, it wipes the directory and re-extracts. load() then builds MUST_CL.
 * Versions and flags live in fields and are persisted under "lebian_module_base" keys prefixed
 * with prefix, which is "v2" for the newVer layout.
 */
package com.galtenor.lebian.base;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.galtenor.lebian.LebianSdk;
import com.galtenor.lebian.preferences.PreferencesHelper;
import com.galtenor.lebian.util.ClassLoaderFactory;
import com.galtenor.lebian.util.LogUtil;
import com.galtenor.lebian.util.VmUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.zip.ZipFile;

public class ModuleManager implements Serializable {
	public static final String MAIN_JAR = "lebian.jar";
	public static final String MUST_JAR = "lbmust.jar";
	public static final String VM_JAR = "lbvmrt.jar";
	public static final String UI_JAR = "lbui.jar";
	public static final String NEWVER_SDK_DIR = "newver/";
	/**
	 * Stays null until load() finds a must jar; load() also copies it into LebianSdk.MUST_CL.
	 */
	public static ClassLoader MUST_CL = null;

	/**
	 * A value of -1 means the jar or its recorded version was not found; each getter overwrites
	 * its field with what it looked up.
	 */
	private int mainVer, mustVer, uiVer, vmVer;
	/**
	 * Set by the setters from strings (0 when not numeric) and persisted only by
	 * saveVersions(false).
	 */
	private int mainFlag, mustFlag, uiFlag, vmFlag;
	private String sdkDir;
	private String dataDir;
	private String externalDataPath;
	/**
	 * Selects the "newver/" subdirectory and the "v2" preference prefix.
	 */
	private boolean newVer;
	private String prefix;

	private Context context;
	
	public static final String BGSERVICE_CLASS_NAME = "com.galtenor.lebian.main.BGService";

	private static ModuleManager instance;

	private ModuleManager(Context context) {
		this(context, VmUtil.isRunningOnVm());
	}

	/**
	 * For example, with newVer true, sdkDir becomes "<dataDir>/.lebiansdk/newver/", otherwise
	 * "<dataDir>/.lebiansdk/"; it always ends with "/", so the rest of the class appends names
	 * directly.
	 */
	private ModuleManager(Context context, boolean newVer) {
		this.context = context;
		this.newVer = newVer;
		dataDir = this.context.getApplicationInfo().dataDir;
		// Relative path, later resolved against the external storage root.
		externalDataPath = "/Android/data/" + this.context.getApplicationInfo().packageName;
		sdkDir = dataDir + "/.lebiansdk/" + (newVer ? NEWVER_SDK_DIR : "");
		prefix = newVer ? "v2" : "";
	}

	/**
	 * The first caller's context is kept for the singleton's lifetime; newVer comes from
	 * VmUtil.isRunningOnVm(). Use newInstance for an instance with an explicit layout.
	 */
	public static ModuleManager getInstance(Context context) {
		synchronized (ModuleManager.class) {
			if (instance == null)
				instance = new ModuleManager(context);
		}
		return instance;
	}

	public static ModuleManager newInstance(Context context, boolean newVer) {
		return new ModuleManager(context, newVer);
	}

	/**
	 * Only the three ints written by writeObject are restored, in the same main, vm, ui order.
	 * mustVer, the flags, the paths and context keep their defaults, so a deserialized instance
	 * has no context for preferences or files.
	 */
	private void readObject(ObjectInputStream ois) throws IOException {
		mainVer = ois.readInt();
		vmVer = ois.readInt();
		uiVer = ois.readInt();
	}

	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.writeInt(mainVer);
		oos.writeInt(vmVer);
		oos.writeInt(uiVer);
	}

	/**
	 * Promotes every staged jar, must first, using promotePendingJar.
	 */
	protected void installPending() {
		promotePendingJar(MUST_JAR);
		promotePendingJar(MAIN_JAR);
		promotePendingJar(VM_JAR);
		promotePendingJar(UI_JAR);
	}

	/**
	 * With def true, writes the baseline "def*" versions; otherwise writes the "new*" versions
	 * plus the four flags. Then it mirrors the four versions, one per line in must, main, vm, ui
	 * order, to sdkinfo_v2.txt on external storage. A failure there is only logged, after the
	 * preferences are already written.
	 */
	protected void saveVersions(boolean def) {
		if (def) {
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "defmust", mustVer);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "defmain", mainVer);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "defvm", vmVer);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "defui", uiVer);
		} else {
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "newmust", mustVer);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "newmain", mainVer);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "newvm", vmVer);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "newui", uiVer);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "mustflag", mustFlag);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "mainflag", mainFlag);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "vmflag", vmFlag);
			PreferencesHelper.putInt(context, "lebian_module_base", prefix + "uiflag", uiFlag);
		}

		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File sdkinfo = new File(Environment.getExternalStorageDirectory(), externalDataPath + "/sdkinfo_v2.txt");
				sdkinfo.getParentFile().mkdirs();
				if (sdkinfo.exists()) {
					sdkinfo.delete();
				}
				PrintWriter pw = new PrintWriter(new FileOutputStream(sdkinfo));
				pw.println(mustVer);
				pw.println(mainVer);
				pw.println(vmVer);
				pw.println(uiVer);
				pw.flush();
				pw.close();
			}
		} catch (Exception e) {
			LogUtil.log("LBSMC", "save sdkinf to sdcard failed, main=" + mainVer + ", vm=" + vmVer + ", ui=" + uiVer);
		}
	}

	/**
	 * Maps a jar to its staging subdirectory name; any jar not matched falls through to "must".
	 */
	private String jarModuleName(String jar) {
		return jar.equals(MAIN_JAR) ? "main" :
			   jar.equals(VM_JAR) ?  "vm" :
			   jar.equals(UI_JAR) ? "ui" : "must";
	}

	/**
	 * The vm module is not carried across here.
	 */
	static void upgradeModules(ModuleManager from, ModuleManager to) {
		upgradeModule(from, to, "main");
		upgradeModule(from, to, "ui");
		upgradeModule(from, to, "must");
	}
	
	@SuppressWarnings("resource")
	private static boolean upgradeModule(ModuleManager from, ModuleManager to, String module) {
		boolean should = false;
		int fromVer = 0;
		String jar = "";
		if ("ui".equals(module)) {
			fromVer = from.getUIVer();
			should = fromVer > to.getUIVer();
			jar = UI_JAR;
		} else if ("main".equals(module)) {
			fromVer = from.getMainVer();
			should = fromVer > to.getMainVer();
			jar = MAIN_JAR;
		} else if ("must".equals(module)) {
			fromVer = from.getMustVer();
			should = fromVer > to.getMustVer();
			jar = MUST_JAR;
		} else {
			return true;
		}

		if (should) {
			File newFile = new File(from.getDownloadDir() + module, jar);
			File oldFile = null;
			File tmpFile = null;
			String oldPath = to.getDownloadDir() + module + File.separator + jar;
			oldFile = new File(oldPath);
			tmpFile = new File(oldPath + ".tmp");
			if (!oldFile.getParentFile().exists()) {
				oldFile.getParentFile().mkdirs();
			}
			// Falls back to the jar already installed in from's SDK directory when nothing is
			// staged.
			if (!newFile.exists())
				newFile = new File(from.sdkDir, jar);

			boolean res = newFile.exists() && newFile.canRead();
			if (res) {
				File dlDir = new File(to.getDownloadDir());
				if (!dlDir.exists())
					dlDir.mkdirs();
				FileInputStream inputStream = null;
				FileOutputStream outputStream = null;
				try {
					inputStream = new FileInputStream(newFile.getPath());
					outputStream = new FileOutputStream(tmpFile.getPath());
					// The copy goes to a ".tmp" sibling so that the target name only appears after
					// a full copy.
					outputStream.getChannel().transferFrom(inputStream.getChannel(), 0, inputStream.getChannel().size());
				} catch (Exception e) {
					e.printStackTrace();
					res = false;
				} finally {
					if (inputStream != null) {
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// The rename runs only when the copy succeeded.
				res = res && tmpFile.renameTo(oldFile);
				
				if (!res) {
					oldFile.delete();
				} else {
					// The flag is read from the unprefixed key and rewritten with the "v2" prefix,
					// next to the version key the newVer getters read. For module "main": it reads
					// "mainflag" and writes "v2mainflag" and "v2newmain".
					int flag = PreferencesHelper.getInt(from.context, "lebian_module_base", module + "flag", 0);
					PreferencesHelper.putInt(from.context, "lebian_module_base", "v2" + module + "flag", flag);
					PreferencesHelper.putInt(from.context, "lebian_module_base", "v2new" + module, fromVer);
				}
			}
			return res;
		}
		return false;
	}
	
	/**
	 * A staged jar lives at sdkDir + "new/<module>/<jar>". It is checked by opening it as a zip;
	 * the old jar and its compiled files are removed; then the staged jar is renamed into place
	 * and the staging directory deleted. On any exception, the staged jar and its "new" version
	 * key are removed, so the getters fall back to the default version.
	 */
	private void promotePendingJar(String jar) {
		String module = jarModuleName(jar);
		File newFile = new File(sdkDir + "new/" + module, jar);
		if (newFile.exists()) {
			// The ui jar is unpacked into dataDir/lebian/ after the internal and external lebian
			// folders are cleared.
			if (jar.equals(UI_JAR)) {
				String dst = context.getApplicationInfo().dataDir + "/lebian/";
				BaseUtil.clearDir(new File(dst));
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					String extDst = Environment.getExternalStorageDirectory()
							.toString()
							+ "/Android/data/"
							+ context.getPackageName() + "/files/lebian/";
					BaseUtil.clearDir(new File(extDst));
				}

				BaseUtil.unzip(newFile.getAbsolutePath(), dst);
			}

			try {
				new ZipFile(newFile).close();
				File oldJarFile = new File(sdkDir, jar);
				if (oldJarFile.exists()) {
					oldJarFile.delete();
					
					// For example, ".../lbmust.jar" gives ".../lbmust.dex"; when that is absent,
					// odex/vdex files are searched for under the sibling "oat" folder.
					File oldDexFile = new File(oldJarFile.getPath().substring(0,
							oldJarFile.getPath().lastIndexOf('.'))
							+ ".dex");
					if (oldDexFile.exists()) {
						LogUtil.log("LBSMC", "remove " + oldDexFile.getPath());
						oldDexFile.delete();
					} else {
						File oat = new File(oldJarFile.getParentFile(), "oat");
						if (oat.exists() && oat.isDirectory())
							deleteOatFiles(oat, jar);
					}
					
					// For module "must" this is sdkDir + "libmust".
					String oldJarFolderName = sdkDir + "lib" + module;
					BaseUtil.deleteDir(new File(oldJarFolderName));
				}

				newFile.renameTo(oldJarFile);
				BaseUtil.deleteDir(new File(sdkDir + "new/" + module));
			} catch (Exception e) {
				newFile.delete();
				PreferencesHelper.remove(context, "lebian_module_base", prefix
						+ "new" + module);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Walks the directory tree recursively. For "lbui.jar" it deletes "lbui.odex" and "lbui.vdex";
	 * the counter is per directory level, so a level stops scanning after its second match.
	 */
	private void deleteOatFiles(File dir, String jar) {
		int deleted = 0;
		String odex = jar.substring(0, jar.lastIndexOf('.')) + ".odex";
		String vdex = jar.substring(0, jar.lastIndexOf('.')) + ".vdex";
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteOatFiles(file, jar);
				} else {
					if (file.getName().equals(odex) || file.getName().equals(vdex)) {
						LogUtil.log("LBSMC", "remove " + file.getPath());
						file.delete();
						if (++deleted == 2)
							break;
					}
				}
			}
		}
	}
	
	/**
	 * Each asset jar is copied to "<jar>.ext", checked as a zip, and only then replaces the
	 * installed jar. A failing jar is logged and its ".ext" removed, while the remaining jars are
	 * still processed.
	 */
	protected void extractAssets() {
		final String[] JARS = {MUST_JAR, MAIN_JAR, VM_JAR, UI_JAR};
		final int BUFSIZ = 1024;
		File sdk = new File(sdkDir);
		if (!sdk.exists()) {
			sdk.mkdirs();
		}
		// For a newVer instance, this strips "newver/" and points at the parent .lebiansdk/
		// directory; otherwise it equals sdkDir.
		String oldSdkDir = sdkDir;
		if (sdkDir.endsWith(NEWVER_SDK_DIR)) {
			oldSdkDir = sdkDir.substring(0, sdkDir.indexOf(NEWVER_SDK_DIR));
		}
		for (String jar : JARS) {
			String sdkJar = sdkDir + jar;
			byte[] buf = new byte[BUFSIZ];
			try {
				try (InputStream in = context.getAssets().open(jar);
						OutputStream out = new FileOutputStream(sdkJar + ".ext")) {
					int count;
					while ((count = in.read(buf)) > 0) {
						out.write(buf, 0, count);
					}
					out.flush();
				}
				
				File file = new File(sdkJar + ".ext");
				boolean valid = true;
				try {
					// Check validity of the jar and close the opened FD.
					new ZipFile(file).close();
				} catch (Exception e) {
					LogUtil.log("LBSMC", "invalid " + jar);
					e.printStackTrace();
					file.delete();
					valid = false;
				}
				// The old jar is deleted first so that the rename can take its name.
				if (valid) {
					File oldFile = new File(sdkJar);
					oldFile.delete();
					file.renameTo(oldFile);
				}
			} catch (Exception e) {
				LogUtil.log("LBSMC", "extract jar failed: " + jar);
				new File(sdkJar + ".ext").delete();
			}
		}

		boolean updateVer = false;
		int fVmVer = -1;
		BaseUtil baseUtil = BaseUtil.getInstance(context);
		int oldVmVer = -1;
		// vmVer defaults to the version of the vm jar in oldSdkDir, or -1 when absent.
		if (new File(oldSdkDir, VM_JAR).exists())
			oldVmVer = baseUtil.getJarVersion(oldSdkDir + VM_JAR);
		vmVer = oldVmVer;
		if (new File(sdkDir, VM_JAR).exists())
			fVmVer = baseUtil.getJarVersion(sdkDir + VM_JAR);
		// This is always true for the non-newVer layout. For newVer it is true only when the two
		// vm jars differ and "vmupdate" is unset. For example, old 3 and new 4 with vmupdate false
		// gives updateVer true and vmVer 4; with equal versions, no baseline is saved.
		if (!sdkDir.endsWith(NEWVER_SDK_DIR)
				|| (sdkDir.endsWith(NEWVER_SDK_DIR)
						&& oldVmVer != fVmVer && !(PreferencesHelper.getBoolean(context,
								"lebian_module_base", "vmupdate", false)))) {
			updateVer = true;
			vmVer = fVmVer;
		}

		if (updateVer) {
			// Versions are read from oldSdkDir jars, -1 when missing, and stored as the "def*"
			// baseline with saveVersions(true).
			mustVer = mainVer = uiVer = -1;
			if (new File(oldSdkDir, MUST_JAR).exists())
				mustVer = baseUtil.getJarVersion(oldSdkDir + MUST_JAR);
			if (new File(oldSdkDir, MAIN_JAR).exists())
				mainVer = baseUtil.getJarVersion(oldSdkDir + MAIN_JAR);
			if (new File(oldSdkDir, UI_JAR).exists())
				uiVer = baseUtil.getJarVersion(oldSdkDir + UI_JAR);
			saveVersions(true);
		}

		// Same ui unpacking as in promotePendingJar, here from the freshly extracted jar.
		if (hasUiJar()) {
			String dst = context.getApplicationInfo().dataDir + "/lebian/";
			BaseUtil.clearDir(new File(dst));
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				String extDst = Environment.getExternalStorageDirectory()
						.toString()
						+ "/Android/data/"
						+ context.getPackageName() + "/files/lebian/";
				BaseUtil.clearDir(new File(extDst));
			}
			BaseUtil.unzip(sdkDir + UI_JAR, dst);
		}
	}

	/**
	 * Root of the staging area, sdkDir + "new/"; module subfolders sit beneath it.
	 */
	public String getDownloadDir() {
		return sdkDir + "new/";
	}
	
	/**
	 * Returns -1 unless a staged or installed main jar exists. Lookup order is the "new"
	 * preference, the "def" preference, the staged jar, then the installed jar. The result
	 * overwrites mainVer, including any value from setMainVer.
	 */
	public int getMainVer() {
		int ver = -1;
		if (new File(sdkDir + "new/main/", MAIN_JAR).exists() || hasMainJar()) {
			ver = PreferencesHelper.getInt(context, "lebian_module_base", prefix + "newmain", -1);
			if (ver == -1)
				ver = PreferencesHelper.getInt(context, "lebian_module_base", prefix + "defmain", -1);
			if (ver == -1)
				ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + "new/main/" + MAIN_JAR, true);
			if (ver == -1)
				ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + MAIN_JAR, true);
		}
		mainVer = ver;
		return ver;
	}

	/**
	 * Same lookup order as getMainVer, for the must jar.
	 */
	public int getMustVer() {
		int ver = -1;
		if (new File(sdkDir + "new/must/", MUST_JAR).exists() || hasMustJar()) {
			ver = PreferencesHelper.getInt(context, "lebian_module_base", prefix + "newmust", -1);
			if (ver == -1)
				ver = PreferencesHelper.getInt(context, "lebian_module_base", prefix + "defmust", -1);
			if (ver == -1)
				ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + "new/must/" + MUST_JAR, true);
			if (ver == -1)
				ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + MUST_JAR, true);
		}
		mustVer = ver;
		return ver;
	}

	/**
	 * Same lookup order as getMainVer, for the ui jar.
	 */
	public int getUIVer() {
		int ver = -1;
		if (new File(sdkDir + "new/ui/", UI_JAR).exists() || hasUiJar()) {
			ver = PreferencesHelper.getInt(context, "lebian_module_base", prefix + "newui", -1);
			if (ver == -1)
				ver = PreferencesHelper.getInt(context, "lebian_module_base", prefix + "defui", -1);
			if (ver == -1)
				ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + "new/ui/" + UI_JAR, true);
			if (ver == -1)
				ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + UI_JAR, true);
		}
		uiVer = ver;
		return ver;
	}

	/**
	 * Unlike the other getters, the "new" preference counts only when the unprefixed "vmupdate"
	 * flag is set. The default preference comes after both the staged jar and sdkDir + "newver/",
	 * which for a newVer instance resolves to ".../newver/newver/lbvmrt.jar".
	 */
	public int getVMVer() {
		int ver = -1;
		if (new File(sdkDir + "new/vm/", VM_JAR).exists() || hasVmJar()) {
			if (PreferencesHelper.getBoolean(context, "lebian_module_base", "vmupdate", false)) {
				ver = PreferencesHelper.getInt(context, "lebian_module_base", prefix + "newvm", -1);
			}
			if (ver == -1)
				ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + "new/vm/" + VM_JAR, true);
			if (ver == -1)
				ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + NEWVER_SDK_DIR + VM_JAR, true);
			if (ver == -1)
				ver = PreferencesHelper.getInt(context, "lebian_module_base", prefix + "defvm", -1);
			if (ver == -1)
				ver = BaseUtil.getInstance(context).readJarVersion(sdkDir + VM_JAR, true);
		}
		vmVer = ver;
		return ver;
	}

	public void init() {
		File baseApk = new File(context.getPackageResourcePath());
		long lastModify = baseApk.lastModified();

		// Marker file named after the APK's modification time; its absence means a first run or a
		// replaced APK.
		File sdk = new File(sdkDir, String.valueOf(lastModify));
		if (!sdk.exists()) {
			LogUtil.log("LBSMC", "reinstalled, runningOnVm=" + VmUtil.isRunningOnVm());
			// Deleting sdkDir also deletes any old marker; the parent is recreated before the new
			// marker is written.
			BaseUtil.deleteDir(new File(sdkDir));
			// Outside the VM, module preferences are reset and "reinstalled" is set, so the
			// getters fall back to jars until versions are saved again.
			if (!VmUtil.isRunningOnVm()) {
				new BaseUtil.SharedPrefs(context, "lebian_base").putLong("lastVersionSdk", lastModify);
				PreferencesHelper.clear(context, "lebian_module_base");
				PreferencesHelper.putBoolean(context, "lebian_module_base", "reinstalled", true);
			}
			extractAssets();
			
			try {
				sdk.getParentFile().mkdirs();
				sdk.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Covers the case where the marker exists but a required jar has been removed.
		if (!sdkExists()) {
			extractAssets();
		}

		// Only the must jar is promoted here, before load() builds its class loader; the other
		// jars wait for installPending.
		promotePendingJar(MUST_JAR);
	}

	/**
	 * Makes sure the jars exist, re-extracts when the must jar is not a readable zip, and then
	 * builds MUST_CL parented on the app's class loader.
	 */
	public void load(String processName) {
		if (!sdkExists()) {
			extractAssets();
		}
		final File mustJar = new File(sdkDir, MUST_JAR);
		try {
			// Check validity of the jar and close the opened FD.
			new ZipFile(mustJar).close();
		} catch (Exception e) {
			extractAssets();
			LogUtil.log("LBSMC", "load: after " + mustJar.exists() + " error" + e);
		}
		if (mustJar.exists()) {
			String dexOutputPath = mustJar.getParent();
			// Evaluates to the jar's directory + "/liblbmust".
			String libPath = mustJar.getParent() + "/lib" + MUST_JAR.substring(0, MUST_JAR.indexOf('.'));
			// The bug report and lbmain processes load lbmust through the SDK's own class loader
			if (processName.endsWith(":lebian.bugreport")
					|| processName.endsWith(":lbmain")) {
				MUST_CL = ClassLoaderFactory.createClassLoader(mustJar.getPath(), dexOutputPath, libPath, context.getClassLoader(), false, false);
			} else {
				// Other processes use a plain DexClassLoader that writes optimized output beside
				// the jar.
				MUST_CL = new DexClassLoader(mustJar.getPath(), mustJar.getParent(), libPath, context.getClassLoader());
			}
			LebianSdk.MUST_CL = MUST_CL;
		}
	}

	/**
	 * USE_REGENG defaults to true, and then the vm jar is required as well.
	 */
	public boolean sdkExists() {
		return ConfigHelper.getBoolean(context, "USE_REGENG", true)
				? hasMainJar() && hasMustJar() && hasUiJar() && hasVmJar()
				: hasMainJar() && hasMustJar() && hasUiJar();
	}

	private boolean hasMustJar() {
		return new File(sdkDir, MUST_JAR).exists();
	}

	private boolean hasMainJar() {
		return new File(sdkDir, MAIN_JAR).exists();
	}

	private boolean hasVmJar() {
		return new File(sdkDir, VM_JAR).exists();
	}

	private boolean hasUiJar() {
		return new File(sdkDir, UI_JAR).exists();
	}
	
	/**
	 * A null or non-numeric string gives 0, because Integer.valueOf throws NumberFormatException
	 * for both.
	 */
	public void setMainFlag(String flag) {
		try {
			mainFlag = Integer.valueOf(flag);
		} catch (NumberFormatException e) {
			mainFlag = 0;
		}
	}
	
	public void setMainVer(int ver) {
		mainVer = ver;
	}
	
	public void setMustFlag(String flag) {
		try {
			mustFlag = Integer.valueOf(flag);
		} catch (NumberFormatException e) {
			mustFlag = 0;
		}
	}
	
	public void setMustVer(int ver) {
		mustVer = ver;
	}

	public void setUIFlag(String flag) {
		try {
			uiFlag = Integer.valueOf(flag);
		} catch (NumberFormatException e) {
			uiFlag = 0;
		}
	}
	
	public void setUIVer(int ver) {
		uiVer = ver;
	}
	
	public void setVMFlag(String flag) {
		try {
			vmFlag = Integer.valueOf(flag);
		} catch (NumberFormatException e) {
			vmFlag = 0;
		}
	}
	
	public void setVMVer(int ver) {
		vmVer = ver;
	}

	/**
	 * On the VM, the intent also carries an action, a package, an explicit component and host
	 * extras, with "from" 4; otherwise it is a plain explicit intent with "from" 1. Exceptions are
	 * only logged.
	 */
	public void startBase() {
		try {
			LogUtil.log("LBSMC", "start base");
			Intent baseIntent;
			if (VmUtil.isRunningOnVm()) {
				baseIntent = new Intent("com.galtenor.lebian.action.BaseService");
				baseIntent.setPackage(context.getPackageName());
				baseIntent.setComponent(new ComponentName(context, BaseService.class.getName()));

				baseIntent.putExtra("extra.lbsdk.hostintent", true);
				baseIntent.putExtra("sdkVersion", 200200);
				baseIntent.putExtra("from", 4);
			} else {
				baseIntent = new Intent(context, BaseService.class);
				baseIntent.putExtra("from", 1);
			}
			BaseUtil.startService(baseIntent, context);
		} catch (Exception e) {
			LogUtil.log("LBSMC", "startBase e=" + e);
		}
	}

	/**
	 * Does nothing unless sdkExists(). The service is addressed by class name, and any given
	 * extras replace all extras on the intent.
	 */
	public void startBg(Bundle extras) {
		if (sdkExists()) {
			LogUtil.log("LBSMC", "start dns");
			try {
				Intent bgIntent = new Intent("com.galtenor.open.action.gameverchk");
				ComponentName component = new ComponentName(context, BGSERVICE_CLASS_NAME);
				bgIntent.setComponent(component);
				if (extras != null)
					bgIntent.replaceExtras(extras);
				bgIntent.setPackage(context.getPackageName());
				BaseUtil.startService(bgIntent, context);

			} catch (Exception e) {
				LogUtil.log("LBSMC", "startBg e=" + e);
			}
		}
	}
}
