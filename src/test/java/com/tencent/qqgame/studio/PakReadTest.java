package com.tencent.qqgame.studio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.tencent.qqgame.client.App;
import com.tencent.qqgame.ui.util.ResManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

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

	/** File bytes that the stream hands over a few at a time are read whole, and the field after them in step. */
	@Test
	public void bytesArrivingInPiecesAreReadWhole() throws Exception {
		byte[] data = { 0, 5, 1, 2, 3, 4, 5, 0, 9 };
		DataInputStream in = new DataInputStream(new FilterInputStream(new ByteArrayInputStream(data)) {
			@Override
			public int read(byte[] b, int off, int len) throws IOException {
				return super.read(b, off, Math.min(len, 2));
			}
		});
		assertArrayEquals(new byte[] { 1, 2, 3, 4, 5 }, (byte[]) Project.readArray(in, -1, Project.TYPE_BYTE));
		assertEquals(9, in.readShort());
	}

	/** The first half of a pak, as a damaged file gives it. */
	@Implements(ResManager.class)
	public static class HalfPak {
		@Implementation
		public static InputStream getDataInputStream(String path) throws IOException {
			byte[] b = Files.readAllBytes(Paths.get("target/assets/five/ScreenSize.320x480" + path));
			return new ByteArrayInputStream(b, 0, b.length / 2);
		}
	}

	/** A pak cut short loads as no project, not as the part that was read. */
	@Test
	@Config(shadows = HalfPak.class, instrumentedPackages = "com.tencent.qqgame.ui.util")
	public void aPakCutShortGivesNoProject() {
		assertNull(Project.loadProject("/CommHall.pak"));
	}
}
