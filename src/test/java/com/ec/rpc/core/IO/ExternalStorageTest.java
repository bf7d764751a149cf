/*
 * Checks how ExternalStorage and FileManager choose a storage directory: the removable card is
 * used while it is mounted, otherwise the built-in external files directory, and the app's
 * internal files directory once that is unmounted as well. The card comes from the static card
 * field of the AppHost.CardSlot shadow, and free space comes from StatFs figures registered for
 * the card's directory.
 */
package com.ec.rpc.core.IO;

import static com.syrezo.coromant.catalogues.AppHost.CardSlot.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.ec.rpc.common.BaseApp;
import com.syrezo.coromant.catalogues.AppHost;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.CardSlot.class)
public class ExternalStorageTest {
    private File builtIn;

    @Before
    public void setUp() {
        // card is static, so it is cleared before each test; otherwise a card added by one test
        // would still be reported in the next.
        card = null;
        builtIn = BaseApp.getContext().getExternalFilesDir(null);
        ShadowEnvironment.setExternalStorageState(builtIn, Environment.MEDIA_MOUNTED);
    }

    @Test
    public void withoutRemovableStorageTheAppPathIsUsed() {
        assertFalse(ExternalStorage.isAvailable());
        assertNull(ExternalStorage.getRemovableStoragePath());
        // With no card, hasSpace is expected to answer false even for zero megabytes.
        assertFalse(ExternalStorage.hasSpace(0, true));
        assertEquals(builtIn.getPath(), FileManager.getExternalStoragePath());

        // With the built-in directory unmounted too, getAppPath is expected to fall back to
        // internal storage.
        ShadowEnvironment.setExternalStorageState(builtIn, Environment.MEDIA_UNMOUNTED);
        assertFalse(ExternalStorage.isInbuiltAvailable());
        assertEquals(BaseApp.getContext().getFilesDir().getPath(), ExternalStorage.getAppPath());
    }

    @Test
    public void removableStorageIsUsedWhileMountedAndItsFreeSpaceCheckedInMegabytes() {
        // Assigning the new directory to card makes the shadow report it as the removable storage.
        card = ShadowEnvironment.addExternalDir("card");
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_MOUNTED);
        assertTrue(ExternalStorage.isAvailable());
        assertEquals(card.getPath(), FileManager.getExternalStoragePath());

        // 512 available blocks of 4096 bytes: 2 MB
        ShadowStatFs.registerStats(card, 1024, 512, 512);
        assertTrue(ExternalStorage.hasSpace(2, true));
        // 3 MB is more than the 2,097,152 bytes that 512 blocks of 4096 bytes give.
        assertFalse(ExternalStorage.hasSpace(3, true));

        // Once the card is removed, the path falls back to the built-in directory.
        ShadowEnvironment.setExternalStorageState(card, Environment.MEDIA_REMOVED);
        assertFalse(ExternalStorage.isAvailable());
        assertEquals(builtIn.getPath(), FileManager.getExternalStoragePath());
    }
}
