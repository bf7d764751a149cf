package com.ec.rpc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;

import com.ec.rpc.common.BaseApp;
import com.ec.rpc.controller.Home;
import com.ec.rpc.core.data.ApplicationState;
import com.syrezo.coromant.catalogues.AppHost;
import com.syrezo.coromant.catalogues.FreeScrollView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The download service, bound by the screens: a catalogue queued from the dashboard while the
 * connection drops waits in the queue, resumes when the connection returns, and its progress
 * reaches BaseApp's handler; a queued file and a file downloaded at once; a service made again
 * after it was destroyed still gives its messenger.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceMessengerTest {

	@Test
	public void downloadsQueuedCatalogueOnceTheNetworkReturns() throws Exception {
		AppHost host = new AppHost();
		host.toDashboard();
		host.startDownload(101);
		host.network(false);

		// queued, but nothing is fetched while offline
		assertTrue(host.runUntil(() -> requests(101, "") > 0 && DownloadHandler.isCompleted && !DownloadHandler.isRunnuing, 60000));
		assertTrue(requests(101, " AND Status=100") < requests(101, ""));
		assertTrue(Home.getDownlodedStatus(101) < 100);

		host.network(true);
		assertTrue(host.runUntil(() -> host.current instanceof FreeScrollView
				&& ApplicationState.isStepCompleted(101, "DOWNLOAD", "Completed"), 60000));
		assertEquals(requests(101, ""), requests(101, " AND Status=100"));
		assertEquals(100, Home.getDownlodedStatus(101));
		for (String path : localPaths(101)) {
			assertTrue(path, new File(path).length() > 0);
		}

		// one file queued for another catalogue: its progress reaches 100 through BaseApp's handler
		File queued = new File(RuntimeEnvironment.getApplication().getFilesDir(), "queued/small.jpg");
		BaseApp.submitRequest(host.server + "media/catalogues/102/pages/p_0/small.jpg", queued.getPath(), 102, 0);
		assertTrue(host.runUntil(() -> ApplicationState.isStepCompleted(102, "DOWNLOAD", "Completed"), 30000));
		assertTrue(queued.length() > 0);

		// downloaded at once, outside the queue
		File now = new File(RuntimeEnvironment.getApplication().getFilesDir(), "now/small.jpg");
		Message message = Message.obtain();
		message.arg1 = DownloadHandler.DOWNLOAD_IMMEDIATELY;
		Bundle data = new Bundle();
		data.putString(DownloadHandler.URLPATH, host.server + "media/catalogues/102/pages/p_1/small.jpg");
		data.putString(DownloadHandler.FILENAME, now.getPath());
		message.setData(data);
		BaseApp.messenger.send(message);
		assertTrue(host.runUntil(() -> now.length() > 0, 30000));

		// destroyed, then made again by the system: a screen binding it still gets its messenger
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadServiceMessenger.class);
		Robolectric.buildService(DownloadServiceMessenger.class, intent).create().destroy();
		assertNotNull(Robolectric.buildService(DownloadServiceMessenger.class, intent).create().get().onBind(intent));
	}

	private static int requests(int catalogueId, String condition) {
		ApplicationState state = new ApplicationState(RuntimeEnvironment.getApplication());
		state.open();
		Cursor cursor = state.getRequests("CatId=" + catalogueId + condition);
		int count = cursor.getCount();
		cursor.close();
		state.close();
		return count;
	}

	private static java.util.List<String> localPaths(int catalogueId) {
		java.util.List<String> paths = new java.util.ArrayList<String>();
		ApplicationState state = new ApplicationState(RuntimeEnvironment.getApplication());
		state.open();
		Cursor cursor = state.getRequests("CatId=" + catalogueId);
		for (boolean row = cursor.getCount() > 0; row; row = cursor.moveToNext()) {
			paths.add(cursor.getString(ApplicationState.REQUESTS_TARGET_COLUMN));
		}
		cursor.close();
		state.close();
		return paths;
	}
}
