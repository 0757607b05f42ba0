/*
 * Robolectric test of the disk manager scanning a type's material folder. It builds two pack
 * folders and a loose file, rescans, and checks the resulting list. It then checks how setting
 * online names changes the not-downloaded flag, and that clearList empties the list.
 */
package org.cyvirix.lib.onlinestore.resource.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;

import org.cyvirix.lib.onlinestore.resource.WBMaterialRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MaterialResDiskManagerTest {

	@Test
	public void readsPacksFromTheMaterialFolder() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The manager is used through static methods, so a type name of its own keeps this test's
		// entries apart from other types.
		File dir = MaterialResDiskManager.getMaterialDir(context, "disk");
		new File(dir, "b/1").mkdirs();
		new File(dir, "a").mkdirs();
		// A backup file holding 1 gives pack a the backup value "1". Pack b has no such file and
		// is expected to read as "0".
		try (FileWriter w = new FileWriter(new File(dir, "a/backup"))) {
			w.write("1\n");
		}
		// A plain file beside the packs, expected to be skipped, hence two entries rather than
		// three.
		new File(dir, "stray.txt").createNewFile();

		MaterialResDiskManager.UpdateDiskMaterialRes(context, "disk");
		List<WBMaterialRes> list = MaterialResDiskManager.getDisRess("disk");
		assertEquals(2, list.size());
		assertEquals("a", list.get(0).getUniqueName());
		assertEquals("1", list.get(0).getBackups()[0]);
		assertEquals("0", list.get(1).getBackups()[0]);
		assertEquals(new File(dir, "b").getPath(), list.get(1).getContentFilePath());
		assertTrue(list.get(1).isContentExist());
		assertFalse(MaterialResDiskManager.isNotDownload("disk"));

		// c is listed online but has no folder, so the flag turns on. It turns off again only once
		// the folder exists and the disk is rescanned.
		MaterialResDiskManager.setOnlineNames(context, "disk", Arrays.asList("a", "c"));
		assertTrue(MaterialResDiskManager.isNotDownload("disk"));
		new File(dir, "c").mkdirs();
		MaterialResDiskManager.UpdateDiskMaterialRes(context, "disk");
		assertFalse(MaterialResDiskManager.isNotDownload("disk"));

		MaterialResDiskManager.clearList();
		assertEquals(0, MaterialResDiskManager.getDisRess("disk").size());
	}
}
