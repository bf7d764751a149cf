/*
 * Shows a full-screen splash with the app's version, then hands over to InitActivity after a fixed
 * delay on a worker thread. onCreate first stores the activity and application in static fields,
 * which callNextActivity and clearPreference later read, so those two need onCreate to have run.
 * When a catalogues directory exists under the app's files and the upgrade flag reads true, it
 * instead wipes the app's files, databases and stored state and shows an alert whose OK button
 * restarts this activity. The run count is read at creation and written back in onDestroy.
 */
package com.syrezo.coromant.catalogues;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.configuration.ClientSettings;
import com.ec.rpc.controller.Dictionary;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.data.ApplicationState;
import com.ec.rpc.core.log.Logger;
import com.ec.rpc.core.view.SetterGetter;
import com.ec.rpc.core.view.ViewManager;

import java.io.File;

import org.json.JSONArray;

public class Splash extends Activity {

    /**
     * Set in onCreate and read by callNextActivity and clearPreference, including when they run on
     * the timer thread.
     */
    public static Context mContext;
    public static Application application;
    /**
     * Loaded from ViewManager.getRateCount in onCreate and passed back to ViewManager.addRateCount
     * in onDestroy.
     */
    public static int Catalogue_run_count = 1;
    Dictionary dict = null;
    Handler hRefresh = null;
    TextView versionCode;
    /**
     * Name of the preferences file that clearPreference empties before each hand-over.
     */
    private String PRE_NAME = "SELECTEDIMAGE";

    private JSONArray bookmarkedCatalogues;

    /**
     * Checks if a directory or file does exist.
     *
     * @param dir
     *        The directory to check.
     * @return If the directory or file exists or not.
     */
    public static boolean pathExists(final File dir) {
        return dir.exists();
    }

    public void callNextActivity() {
        SetterGetter.setSplash(true);
        clearPreference();
        SetterGetter.setView("welcome");
        Intent refresh = new Intent(mContext, InitActivity.class);
        // Copies the launching intent's extras onto the InitActivity intent so they reach the next
        // screen.
        refresh.putExtras(getIntent());
        BaseApp.startDownloadService();
        startActivity(refresh);
        Logger.log("sand2014 Initcalled");
        // Finishing removes the splash from the back stack, so pressing back from InitActivity
        // does not return here.
        this.finish();
    }

    private void clearPreference() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PRE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear() followed by apply() drops every key in that file, with the disk write done
        // asynchronously.
        editor.clear().apply();
    }

    @Override
    public void onConfigurationChanged(final Configuration config) {
        super.onConfigurationChanged(config);
        ViewManager.resetScreenProperties();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When another activity already roots this task and the launcher sends MAIN again, the
        // splash finishes at once instead of stacking a second start-up over the running app; the
        // static fields keep their earlier values in that case.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.splash);
        mContext = this;
        application = getApplication();
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.versionCode = (TextView) findViewById(R.id.versioncode);

        setVersion(this.versionCode);

        // Whether this catalogues directory exists, together with the upgrade flag, decides
        // between the wipe path and the normal timer.
        final String filepath = "/data/data/" + getApplicationContext().getPackageName() + "/files/media/catalogues";

        final File file_content = new File(filepath);
        Splash.Catalogue_run_count = ViewManager.getRateCount(getApplicationContext());

        Logger.log("Catalogue_run_count" + Splash.Catalogue_run_count);

        Logger.log("android.os.Build.MODEL : " + Build.MODEL + " " + Build.MANUFACTURER);

        // Example: with the directory present and the flag read as true, appUpgradeProcess deletes
        // the data and no timer starts; after its alert restarts Splash the directory is gone, so
        // the else branch runs.
        if (pathExists(file_content) && ViewManager.getAppUpgrade(mContext, "splash_ctrlflag")) {

            appUpgradeProcess();

        } else {
            // Stores false for the flag on every normal start.
            ViewManager.setAppUpgrade(mContext, "splash_ctrlflag", false);

            // A message whose what is 1 runs start again, which begins another timer thread.
            hRefresh = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == 1) {
                        Logger.log("Start after parsed translation js");
                        start();
                    }
                }

            };

            start();

        }

    }

    public void setVersion(TextView versionCode) {
        try {
            PackageInfo pInfo = Splash.this.getPackageManager()
                    .getPackageInfo(Splash.this.getPackageName(), 0);
            String verCode, verName;

            verCode = String.valueOf(pInfo.versionCode);
            verName = pInfo.versionName;

            // Example: versionCode 12 and versionName 3.1 show as "v12  3.1" with two spaces; if
            // the lookup throws, the stack trace is printed and the text stays as set in the
            // layout.
            versionCode.setText("v" + verCode + "  " + verName);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void appUpgradeProcess() {

        String filepath = "/data/data/" + getApplicationContext().getPackageName() + "/files/";
        final File file_content = new File(filepath);

        // Deletes the whole files directory, which contains the catalogues directory tested in
        // onCreate.
        Home.deleteDirectory(file_content);
        //delete db files also
        filepath = "/data/data/" + getApplicationContext().getPackageName() + "/databases/";
        final File file_content1 = new File(filepath);
        Home.deleteDirectory(file_content1);
        ApplicationState.removeAll();
        //Remove all stored requests
        final ApplicationState as = new ApplicationState(BaseApp.getContext());
        // The store is opened before the requests are removed and closed afterwards.
        as.open();
        as.removeAllRequests();
        as.close();
        displayAlert(Dictionary.getWord("ALERT_CATALOGUE_NOTVALID"));
    }

    protected void displayAlert(final String message_Alert) {
        final AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
                Splash.this);
        myAlertDialog.setTitle(R.string.applicationName);
        myAlertDialog.setMessage(message_Alert);
        myAlertDialog.setPositiveButton(Dictionary.getWord("LABEL_DOWNLOAD_OK"), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog,
                                final int arg1) {
                final Intent refresh_activity = new Intent(Splash.this,
                        Splash.class);
                startActivity(refresh_activity);
                Splash.this.finish();
            }
        });

        myAlertDialog.show();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Turns off ClientSettings.enableSettings whenever the splash is destroyed, including
        // after the hand-over.
        ClientSettings.enableSettings = false;
        ViewManager.addRateCount(getApplicationContext(), Catalogue_run_count);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    void start() {
        final Thread welcomeThread = new Thread() {

            int wait = 0;

            @Override
            public void run() {
                try {
                    super.run();
                    // Sleep in 100 ms steps until the wait counter reaches its limit
                    while (this.wait < 10000) {
                        // Each pass sleeps 100 ms but adds 300, so the loop ends after 34 passes
                        // (300 × 34 = 10200), roughly 3.4 s rather than 10 s.
                        sleep(100L);
                        this.wait += 300;
                        Logger.log("sand2014 splash screen " + wait);
                    }
                } catch (final Exception e) {
                    Logger.error("Error", e);
                } finally {
                    // In finally, so the hand-over happens even if a sleep is interrupted, but not
                    // once the user has left the splash with back.
                    if (!isFinishing())
                        callNextActivity();
                }
            }
        };
        welcomeThread.start();
    }

}
