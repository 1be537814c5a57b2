package com.tencent.qqgame.core.jbrowser.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tencent.qqgame.client.App;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCommunicatorTest {
	private final CountDownLatch arrived = new CountDownLatch(3);
	private final CountDownLatch release = new CountDownLatch(1);
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
	private HttpServer server;
	private HttpCommunicator http;
	private String url;

	/** Records what each message ends in; with decline set it skips the body at its head. */
	private class Processor implements IProcessor {
		private final boolean decline;

		Processor(boolean decline) {
			this.decline = decline;
		}

		public void decode(HttpMsg request, HttpMsg response) {
			results.add("decode " + (response.getData() == null ? "-" : new String(response.getData())));
		}

		public void handleError(HttpMsg request, HttpMsg response) {
			results.add("error " + response.getErrorString());
		}

		public boolean statusChanged(HttpMsg request, HttpMsg response, int newStatus) {
			return !decline || newStatus != HttpCommunicator.STATUS_GOT_HEAD;
		}
	}

	/** A server whose /slow answers only once released. */
	@Before
	public void startServer() throws Exception {
		App.start();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", x -> {
			if (x.getRequestURI().getPath().equals("/slow")) {
				arrived.countDown();
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("ok".getBytes());
			x.close();
		});
		server.start();
		url = "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		release.countDown();
		http.close();
		server.stop(0);
	}

	/**
	 * A message sent in a batch, then one sent alone, are both answered; the one whose processor
	 * declines the body at its head is answered without one.
	 */
	@Test
	public void everyMessageIsAnswered() throws Exception {
		http = new HttpCommunicator(0, 10);
		http.start();
		Vector<Object> batch = new Vector<Object>();
		batch.addElement(new HttpMsg(url, null, new Processor(false)));
		assertNotNull(http.sendMsg(batch));
		assertEquals("decode ok", results.poll(10, TimeUnit.SECONDS));
		assertTrue(http.sendMsg(new HttpMsg(url, null, new Processor(true))) > 0);
		assertEquals("decode -", results.poll(10, TimeUnit.SECONDS));
	}

	/** cancelLow leaves alone the high-priority messages in flight, on whichever thread. */
	@Test
	public void cancelLowKeepsHighTransfers() throws Exception {
		http = new HttpCommunicator(1, 10);
		http.start();
		for (int i = 0; i < 3; i++) {
			http.sendMsg(new HttpMsg(url + "slow", null, new Processor(false)));
		}
		// two high-priority threads and one low-priority thread each hold one
		assertTrue(arrived.await(10, TimeUnit.SECONDS));
		http.cancelLow();
		release.countDown();
		for (int i = 0; i < 3; i++) {
			assertEquals("decode ok", results.poll(10, TimeUnit.SECONDS));
		}
	}
}
