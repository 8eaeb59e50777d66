/*
 * Robolectric tests that drive ModuleManager and BaseService against real files under the app's
 * data directory. They check the resulting files, preference values and started services.
 * Singletons and static flags are reset through reflection around each test, so every test starts
 * from first use.
 */
package com.galtenor.lebian.base;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.galtenor.lebian.LebianSdk;
import com.galtenor.lebian.preferences.PreferencesHelper;
import com.galtenor.lebian.util.VmUtil;
import com.yh.syjl.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {
    /**
     * The preference group for the module manager's versions and flags; pref reads it, with -1
     * meaning absent.
     */
    private static final String G = "lebian_module_base";
    private Application app;
    private String data;
    private String sdk;

    @Before
    public void setUp() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
        data = app.getApplicationInfo().dataDir;
        // Paths are built by appending file names to this, so the trailing slash matters.
        sdk = data + "/.lebiansdk/";
    }

    @After
    public void reset() throws Exception {
        for (Class<?> c : new Class<?>[] {ModuleManager.class, BaseUtil.class}) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Null makes VmUtil read the process maps again instead of reusing a cached answer.
        setVm(null);
        ModuleManager.MUST_CL = null;
        LebianSdk.MUST_CL = null;
    }

    private static void setVm(Boolean onVm) throws Exception {
        java.lang.reflect.Field f = VmUtil.class.getDeclaredField("runningOnVm");
        f.setAccessible(true);
        f.set(null, onVm);
    }

    /**
     * Writes Implementation-Version only when version is non-null. Each entry's content is its own
     * name, so byte comparisons of copies are meaningful.
     */
    private static File jar(String path, String version, String... entries) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Manifest m = new Manifest();
        m.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        if (version != null) {
            m.getMainAttributes().put(Attributes.Name.IMPLEMENTATION_VERSION, version);
        }
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(f), m)) {
            for (String e : entries) {
                out.putNextEntry(new ZipEntry(e));
                out.write(e.getBytes());
                out.closeEntry();
            }
        }
        return f;
    }

    /**
     * Writes plain text, used for marker, dex and so files and for files that are not zips.
     */
    private static File bytes(String path, String text) throws Exception {
        File f = new File(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    private int pref(String key) {
        return PreferencesHelper.getInt(app, G, key, -1);
    }

    /**
     * Distinct versions 11 to 14 show which jar each getter read.
     */
    private void fourJars() throws Exception {
        jar(sdk + "lbmust.jar", "11", "a/Must.class");
        jar(sdk + "lebian.jar", "12", "a/Main.class");
        jar(sdk + "lbui.jar", "13", "ui.txt");
        jar(sdk + "lbvmrt.jar", "14", "a/Vm.class");
    }

    /**
     * With no marker named after the APK's modification time, setup is expected to create the
     * marker, wipe the group, set reinstalled and start BaseService without loading lbmust.jar.
     */
    @Test
    public void firstStartMarksInstallClearsPrefsAndStartsBase() {
        PreferencesHelper.putInt(app, G, "newmain", 5);

        Robolectric.buildActivity(MainActivity.class).setup();

        long apk = new File(app.getPackageResourcePath()).lastModified();
        assertTrue(new File(sdk, String.valueOf(apk)).isFile());
        assertEquals(-1, pref("newmain"));
        assertTrue(PreferencesHelper.getBoolean(app, G, "reinstalled", false));
        Intent base = shadowOf(app).getNextStartedService();
        assertEquals(BaseService.class.getName(), base.getComponent().getClassName());
        assertNull(LebianSdk.MUST_CL);
    }

    @Test
    public void laterStartKeepsPrefs() throws Exception {
        // A pre-created marker makes init treat this as a later start, so newmain stays 5 and
        // reinstalled stays false.
        bytes(sdk + new File(app.getPackageResourcePath()).lastModified(), "");
        PreferencesHelper.putInt(app, G, "newmain", 5);

        ModuleManager.getInstance(app).init();

        assertEquals(5, pref("newmain"));
        assertFalse(PreferencesHelper.getBoolean(app, G, "reinstalled", false));
    }

    @Test
    public void onTheVmReinstallKeepsPrefsAndBaseIsCalledAsHost() throws Exception {
        // With the VM runtime reported, the marker is expected under newver/ instead, prefs are
        // kept, and BaseService gets the host flag and from=4.
        setVm(true);
        PreferencesHelper.putInt(app, G, "newmain", 5);
        ModuleManager m = ModuleManager.getInstance(app);

        m.init();
        m.startBase();

        assertTrue(new File(sdk + "newver/" + new File(app.getPackageResourcePath()).lastModified()).isFile());
        assertEquals(5, pref("newmain"));
        Intent base = shadowOf(app).getNextStartedService();
        assertEquals(BaseService.class.getName(), base.getComponent().getClassName());
        assertTrue(base.getBooleanExtra("extra.lbsdk.hostintent", false));
        assertEquals(4, base.getIntExtra("from", 0));
    }

    @Test
    public void fourJarsMakeTheSdkWithVersionsAndLoadMust() throws Exception {
        fourJars();
        PreferencesHelper.putInt(app, G, "newmain", 42);
        ModuleManager m = ModuleManager.getInstance(app);

        // Main's version comes from the newmain preference (42); the other versions come from the
        // jar manifests.
        assertTrue(m.sdkExists());
        assertEquals(42, m.getMainVer());
        assertEquals(11, m.getMustVer());
        assertEquals(13, m.getUIVer());
        assertEquals(14, m.getVMVer());
        m.load("com.yh.syjl");
        assertNotNull(LebianSdk.MUST_CL);

        // Without lbvmrt.jar the SDK counts as missing, unless the meta-data sets USE_REGENG to
        // false.
        new File(sdk, "lbvmrt.jar").delete();
        assertFalse(m.sdkExists());
        Bundle meta = new Bundle();
        meta.putBoolean("USE_REGENG", false);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        assertTrue(m.sdkExists());
    }

    @Test
    public void baseServicePromotesWaitingJars() throws Exception {
        // Installed files sit beside waiting downloads under new/: main and ui are valid newer
        // jars, while the waiting lbmust.jar is not a zip.
        jar(sdk + "lebian.jar", "1", "old.txt");
        bytes(sdk + "lebian.dex", "dex");
        bytes(sdk + "libmain/a.so", "so");
        jar(sdk + "new/main/lebian.jar", "2", "new.txt");
        jar(sdk + "new/ui/lbui.jar", "3", "res/a.txt");
        bytes(data + "/lebian/stale.txt", "old");
        bytes(sdk + "new/must/lbmust.jar", "not a zip");
        PreferencesHelper.putInt(app, G, "newmust", 5);

        // Expected: main is replaced by version 2 with its dex and native libs removed, and ui is
        // unzipped into an emptied data/lebian. The corrupt must jar is deleted uninstalled and
        // newmust is cleared.
        Robolectric.buildService(BaseService.class, new Intent(app, BaseService.class)).create().startCommand(0, 1);

        BaseUtil util = BaseUtil.getInstance(app);
        assertEquals(2, util.getJarVersion(sdk + "lebian.jar"));
        assertFalse(new File(sdk + "new/main").exists());
        assertFalse(new File(sdk + "lebian.dex").exists());
        assertFalse(new File(sdk + "libmain").exists());
        assertEquals(3, util.getJarVersion(sdk + "lbui.jar"));
        assertTrue(new File(data + "/lebian/res/a.txt").isFile());
        assertFalse(new File(data + "/lebian/stale.txt").exists());
        assertFalse(new File(sdk + "new/must/lbmust.jar").exists());
        assertFalse(new File(sdk + "lbmust.jar").exists());
        assertEquals(-1, pref("newmust"));
    }

    @Test
    public void promotionWithoutDexRemovesOnlyTheJarsOatFiles() throws Exception {
        jar(sdk + "lbmust.jar", "1");
        // Replacing lbmust.jar is expected to remove only its own oat files; lebian.odex must
        // stay.
        File odex = bytes(sdk + "oat/arm64/lbmust.odex", "o");
        File vdex = bytes(sdk + "oat/arm64/lbmust.vdex", "v");
        File other = bytes(sdk + "oat/arm64/lebian.odex", "o");
        jar(sdk + "new/must/lbmust.jar", "2");

        ModuleManager.getInstance(app).installPending();

        assertEquals(2, BaseUtil.getInstance(app).getJarVersion(sdk + "lbmust.jar"));
        assertFalse(odex.exists() || vdex.exists());
        assertTrue(other.exists());
    }

    @Test
    public void startBgOnlyWithTheSdk() throws Exception {
        ModuleManager m = ModuleManager.getInstance(app);
        Bundle extras = new Bundle();
        extras.putInt("from", 1);
        // Without the module jars nothing starts; once they exist the background service starts
        // and receives the extras, here from=1.
        m.startBg(extras);
        assertNull(shadowOf(app).getNextStartedService());

        fourJars();
        m.startBg(extras);
        Intent bg = shadowOf(app).getNextStartedService();
        assertEquals(ModuleManager.BGSERVICE_CLASS_NAME, bg.getComponent().getClassName());
        assertEquals(1, bg.getIntExtra("from", 0));
    }

    @Test
    public void versionsFallBack() throws Exception {
        ModuleManager m = ModuleManager.getInstance(app);
        // -1 while lebian.jar is absent; once it exists the answer is defmain (42), not the jar's
        // own 4.
        PreferencesHelper.putInt(app, G, "defmain", 42);
        assertEquals(-1, m.getMainVer());
        jar(sdk + "lebian.jar", "4");
        assertEquals(42, m.getMainVer());

        // A jar without a version and a non-zip both read as -1, but a waiting new/ui jar supplies
        // 20.
        jar(sdk + "lbmust.jar", null, "a.txt");
        assertEquals(-1, m.getMustVer());
        bytes(sdk + "lbui.jar", "not a zip");
        assertEquals(-1, m.getUIVer());
        jar(sdk + "new/ui/lbui.jar", "20");
        assertEquals(20, m.getUIVer());
        assertEquals(-1, BaseUtil.getInstance(app).getJarVersion(sdk + "missing.jar"));

        jar(sdk + "lbvmrt.jar", "14");
        // newvm (99) replaces the installed 14 only after vmupdate is true.
        PreferencesHelper.putInt(app, G, "newvm", 99);
        assertEquals(14, m.getVMVer());
        PreferencesHelper.putBoolean(app, G, "vmupdate", true);
        assertEquals(99, m.getVMVer());
    }

    @Test
    public void upgradeCopiesNewerModuleWithVersionAndFlag() throws Exception {
        File main = jar(sdk + "new/main/lebian.jar", "5", "a/Main.class");
        PreferencesHelper.putInt(app, G, "mainflag", 3);
        // The manager made with true keeps a separate download directory and prefixes its keys
        // with v2.
        ModuleManager from = ModuleManager.newInstance(app, false);
        ModuleManager to = ModuleManager.newInstance(app, true);

        ModuleManager.upgradeModules(from, to);

        // The waiting main jar must be copied byte for byte, with its version 5 and mainflag 3
        // stored under v2 keys.
        File copy = new File(to.getDownloadDir() + "main/lebian.jar");
        assertArrayEquals(Files.readAllBytes(main.toPath()), Files.readAllBytes(copy.toPath()));
        assertEquals(5, pref("v2newmain"));
        assertEquals(3, pref("v2mainflag"));
    }

    @Test
    public void upgradeTakesInstalledJarAndSkipsOlder() throws Exception {
        // With nothing waiting, the installed ui jar (7) is copied; lbmust (3) is not expected to
        // be copied once newver/ holds version 4, and no v2newmust is written.
        jar(sdk + "lbui.jar", "7");
        jar(sdk + "lbmust.jar", "3");
        ModuleManager to = ModuleManager.newInstance(app, true);
        jar(sdk + "newver/lbmust.jar", "4");

        ModuleManager.upgradeModules(ModuleManager.newInstance(app, false), to);

        assertEquals(7, BaseUtil.getInstance(app).getJarVersion(to.getDownloadDir() + "ui/lbui.jar"));
        assertEquals(7, pref("v2newui"));
        assertFalse(new File(to.getDownloadDir() + "must/lbmust.jar").exists());
        assertEquals(-1, pref("v2newmust"));
    }
}
