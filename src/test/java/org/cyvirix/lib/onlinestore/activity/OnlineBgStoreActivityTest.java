/*
 * Robolectric tests of the online background store against a local HTTP material server. The
 * server is started per test on a free port, and its address is written into the store's
 * preferences before any activity opens. The first test waits for the two-entry list and clicks
 * each pack. It waits for each pack's folder, then checks the files, the disk manager's list and
 * the result returned on leaving. The second test stops the server to check that a failed download
 * and a failed list load only show a toast and leave the folder as it was.
 */
package org.cyvirix.lib.onlinestore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import org.cyvirix.lib.onlinestore.R;
import org.cyvirix.lib.onlinestore.resource.manager.MaterialResDiskManager;
import org.cyvirix.lib.onlinestore.server.MaterialServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OnlineBgStoreActivityTest {

	private MaterialServer server;
	private Context context = RuntimeEnvironment.getApplication();
	private String type = OnlineBgStoreActivity.BgMaterialType;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port. The chosen one is read back through getPort to
		// build the address.
		server = new MaterialServer(new File("stubs/material"), 0);
		// commit rather than apply, so the write has finished before the activity reads the
		// address.
		context.getSharedPreferences(OnlineBgStoreActivity.PREFS, 0).edit()
				.putString(OnlineBgStoreActivity.KEY_SERVER, "http://127.0.0.1:" + server.getPort()).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the condition holds, for at most ten seconds. */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Asserts once more, so a timeout fails the test instead of letting it go on with the
		// condition still false.
		assertTrue(done.getAsBoolean());
	}

	private ListView openStore(Activity[] holder) throws InterruptedException {
		holder[0] = Robolectric.buildActivity(OnlineBgStoreActivity.class).setup().get();
		return (ListView) holder[0].findViewById(R.id.bg_list_view);
	}

	private static String toast() {
		// Gives an empty string when no toast has been shown, so the equals checks in waitFor
		// never meet null.
		return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
	}

	@Test
	public void downloadsPacksIntoTheMaterialFolder() throws Exception {
		Activity[] store = new Activity[1];
		final ListView list = openStore(store);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Before any click, the disk manager is expected to report packs still to download.
		assertTrue(MaterialResDiskManager.isNotDownload(type));

		File dir = MaterialResDiskManager.getMaterialDir(context, type);
		for (int pos = 0; pos < 2; pos++) {
			// The name is read before the click, so the wait can look for the folder named after
			// this entry.
			final String name = (String) list.getAdapter().getItem(pos);
			list.performItemClick(null, pos, pos);
			waitFor(() -> MaterialResDiskManager.getDisRess(type).size() > 0
					&& new File(dir, name).isDirectory());
		}
		// Paths inside a pack are kept relative to the pack folder, as the server zips them, so
		// each file lands under a folder named after its pack.
		assertTrue(new File(dir, "dots/group_icon.pdata").isFile());
		assertTrue(new File(dir, "dots/1/icon.pdata").isFile());
		assertTrue(new File(dir, "stripes/2/main.jdata").isFile());
		assertEquals(2, MaterialResDiskManager.getDisRess(type).size());
		// The disk list is expected sorted by name, so dots comes before stripes.
		assertEquals("dots", MaterialResDiskManager.getDisRess(type).get(0).getUniqueName());
		assertEquals("1", MaterialResDiskManager.getDisRess(type).get(0).getBackups()[0]);
		assertFalse(MaterialResDiskManager.isNotDownload(type));
		// Runs pending main-thread work so the adapter's rows reflect the finished downloads
		// before the list is laid out.
		ShadowLooper.idleMainLooper();
		// Measures and lays the list out by hand so its first row view exists for getChildAt.
		list.measure(480, 800);
		list.layout(0, 0, 480, 800);
		// 0 is View.VISIBLE: the first row is expected to show its downloaded label.
		assertEquals(0, list.getChildAt(0).findViewById(R.id.down_text).getVisibility());

		store[0].findViewById(R.id.activity_store_break).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(store[0]).getResultCode());
		assertTrue(store[0].isFinishing());
	}

	@Test
	public void failuresShowWarningAndChangeNothing() throws Exception {
		File dir = MaterialResDiskManager.getMaterialDir(context, type);
		// A pack folder already on disk, which neither failure may touch.
		new File(dir, "old").mkdirs();
		Activity[] store = new Activity[1];
		final ListView list = openStore(store);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Stopping the server after the list has loaded makes the click's download fail, not the
		// list request.
		server.stop();
		list.performItemClick(null, 0, 0);
		String failed = context.getString(R.string.warning_failed_download);
		waitFor(() -> toast().equals(failed));
		// Rescans the disk so the assertions see only what the failed download left behind.
		MaterialResDiskManager.UpdateDiskMaterialRes(context, type);
		assertEquals(1, MaterialResDiskManager.getDisRess(type).size());
		// Only old may remain: no partial pack folder or other entry.
		assertEquals("[old]", java.util.Arrays.toString(dir.list()));

		// A second store opens while the server is down, so the list request itself fails and the
		// connection warning is expected instead.
		openStore(store);
		String noServer = context.getString(R.string.warning_failed_connectnet);
		waitFor(() -> toast().equals(noServer));
		assertEquals(1, MaterialResDiskManager.getDisRess(type).size());
	}
}
