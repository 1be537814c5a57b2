package com.tencent.qqgame.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.tencent.qqgame.client.App;
import com.tencent.qqgame.ui.util.ResManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PakReadTest {

	/** The header is read two ways; both must land on the same file entries. */
	@Test
	public void projectAndLibraryReadTheSameFiles() {
		App.start();
		Project p = Project.loadProject("/CommHall.pak");
		int last = p.getSize(Project.FILE) - 1;
		int[] ids = { last, 0, last / 2 };
		byte[][] lib = ResManager.getDataFromLib(ids, "/CommHall.pak", 0);
		assertNotNull(lib);
		for (int i = 0; i < ids.length; i++) {
			assertArrayEquals(((ResFile) p.getObject(Project.FILE, ids[i])).getData(), lib[i]);
		}
		// the later tables are read in step: the last scene and the last table
		Scene login = (Scene) p.getObject(Project.SCENE, 2);
		assertEquals(320, login.getWidth());
		assertEquals(480, login.getHeight());
		assertEquals(3, ((DataTable) p.getObject(Project.TABLEDATA, 1)).getDataTable().size());
	}
}
