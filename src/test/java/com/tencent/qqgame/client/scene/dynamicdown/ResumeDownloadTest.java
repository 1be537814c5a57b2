package com.tencent.qqgame.client.scene.dynamicdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandIn;

/** The update download (UpdateScene's ResumeDownload) from the stand-in hall service's /files/. */
@RunWith(RobolectricTestRunner.class)
public class ResumeDownloadTest {
	private final byte[] data = new byte[300000];
	private File dir;
	private StandIn server;

	@Before
	public void start() throws Exception {
		dir = Files.createTempDirectory("update").toFile();
		new Random(1).nextBytes(data);
		File update = new File(dir, "five.apk");
		Files.write(update.toPath(), data);
		server = new StandIn(0, 0, false, update, 2, null);
	}

	@After
	public void stop() {
		server.stop();
	}

	/** Downloads the update into dir/local in nSplitter segments; the file is whole and the info file gone. */
	private void download(int nSplitter) throws Exception {
		File local = new File(dir, "local");
		ResumeDownload d = new ResumeDownload("http://127.0.0.1:" + server.hall.port() + "/files/five.apk",
				local.getPath(), nSplitter, null);
		d.startDownload();
		for (long end = System.currentTimeMillis() + 10000; !d.isFinished() && System.currentTimeMillis() < end; ) {
			Thread.sleep(50);
		}
		assertTrue(d.isFinished());
		assertArrayEquals(data, Files.readAllBytes(new File(local, "five.apk").toPath()));
		assertFalse(new File(local, "five.apk.info").exists());
	}

	/** Two segments: each ends where the next begins. */
	@Test
	public void downloadsInSegments() throws Exception {
		download(2);
	}

	/** An info file cut short, as by a crash while it was written, starts the download afresh. */
	@Test
	public void infoFileCutShortStartsAfresh() throws Exception {
		File local = new File(dir, "local");
		local.mkdirs();
		Files.write(new File(local, "five.apk").toPath(), new byte[100000]);
		Files.write(new File(local, "five.apk.info").toPath(), new byte[] { 0, 0, 0, 1, 0, 0, 0, 0, 0, 1 });
		download(1);
	}
}
