/*
 * Checks, under Robolectric, how UriFactory's builder turns a group, a key and a backup setting
 * into a preference Uri. The group always precedes the key in the path, whichever setter is called
 * first. Mode.USER adds the backup=true query and UNDEFINED adds none. setBackup(true) swaps the
 * default root for PreferenceUris.getBackup.
 */
package com.galtenor.lebian.preferences.provider;

import static org.junit.Assert.*;

import android.app.Application;
import android.net.Uri;

import com.galtenor.lebian.preferences.core.BackupMode.Mode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriFactoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void buildsGroupKeyPathAndBackupQuery() {
        UriFactory f = new UriFactory(app);
        Uri user = f.newBuilder().setKey("k").setGroup("g").setBackupMode(Mode.USER).build();
        assertEquals(f.getDefaultUri() + "/g/k?backup=true", user.toString());
        Uri plain = f.newBuilder().setGroup("g").setKey("k").setBackupMode(Mode.UNDEFINED).build();
        assertEquals(f.getDefaultUri() + "/g/k", plain.toString());
    }

    @Test
    public void backupRootAndMissingParts() {
        UriFactory f = new UriFactory(app);
        Uri backup = f.newBuilder().setBackup(true).setGroup("g").setKey("k").build();
        assertEquals(PreferenceUris.getBackup(app) + "/g/k", backup.toString());
        // A missing group leaves only the key after the root.
        assertEquals(f.getDefaultUri() + "/k", f.newBuilder().setKey("k").build().toString());
        // With neither group nor key, the built Uri equals the default Uri itself, compared as an
        // object rather than as a string.
        assertEquals(f.getDefaultUri(), f.newBuilder().build());
    }
}
