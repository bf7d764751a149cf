/*
 * Checks two cleanup paths of AppUpgrade against state that setUp plants. That state is a progress
 * record for step 7 "download", an open database held in DBSettings, an empty config/config.js
 * under internal files, and a page image under the external files directory. Preparing a fresh
 * install must remove the external media and the progress record but keep the config file and the
 * database. Uninstall must remove all of them and leave the shared database handle null.
 */
package com.ec.rpc.appupgrade;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.data.DBSettings;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUpgradeTest {

    private Context context;
    private File config;
    private File externalData;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // ApplicationState and DBSettings are static, so each test points them at this test's
        // application and database again.
        ApplicationState.globalContext = context;
        ApplicationState.updateStepProgress(7, "download", "started");
        DBSettings.getInstance().db = context.openOrCreateDatabase(ClientSettings.databaseName,
                SQLiteDatabase.CREATE_IF_NECESSARY, null);
        config = new File(context.getFilesDir(), "config/config.js");
        config.getParentFile().mkdirs();
        config.createNewFile();
        // Marks the external files directory as mounted, so code that checks the storage state
        // before touching external data treats it as usable.
        ShadowEnvironment.setExternalStorageState(context.getExternalFilesDir(null), Environment.MEDIA_MOUNTED);
        externalData = new File(context.getExternalFilesDir(null), "media/catalogues/7/page.jpg");
        externalData.getParentFile().mkdirs();
        externalData.createNewFile();
    }

    @Test
    public void freshInstallRemovesLeftoversButKeepsThisInstall() {
        // The method name is used as AppUpgrade spells it.
        new AppUpgrade(context).prepareFreashInstall();

        assertFalse(externalData.exists());
        assertFalse(ApplicationState.isStepInitiated(7, "download"));
        assertTrue(config.exists());
        assertTrue(context.getDatabasePath(ClientSettings.databaseName).exists());
    }

    @Test
    public void uninstallWipesFilesDatabaseAndExternalData() {
        new AppUpgrade(context).uninstall();

        assertFalse(externalData.exists());
        assertFalse(ApplicationState.isStepInitiated(7, "download"));
        assertFalse(config.exists());
        assertFalse(context.getDatabasePath(ClientSettings.databaseName).exists());
        assertNull(DBSettings.getInstance().db);
    }
}
