/*
 * Sends unmount, mount and removal broadcasts for one storage volume through AppHost and waits up
 * to 5 seconds after each for MediaReceiver's static isMediaMounted flag to follow. Removal is
 * expected to clear the flag, just as unmounting does.
 */
package com.ec.rpc.net;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.syrezo.coromant.catalogues.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manifest's media receiver follows the mount state of removable storage. */
@RunWith(RobolectricTestRunner.class)
public class MediaReceiverTest {

	@Test
	public void followsTheMountStateOfRemovableStorage() throws Exception {
		AppHost host = new AppHost();
		Uri volume = Uri.parse("file:///storage/0000-0000");
		// Unmounting first means the later check for true shows a real change, whatever value the
		// flag had at the start.
		host.broadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, volume));
		assertTrue(host.runUntil(() -> !MediaReceiver.isMediaMounted, 5000));
		host.broadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, volume));
		assertTrue(host.runUntil(() -> MediaReceiver.isMediaMounted, 5000));
		host.broadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, volume));
		assertTrue(host.runUntil(() -> !MediaReceiver.isMediaMounted, 5000));
	}
}
