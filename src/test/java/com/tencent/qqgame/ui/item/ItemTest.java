package com.tencent.qqgame.ui.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import com.tencent.qqgame.client.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The ui items on their own; text is measured as drawn. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemTest {

	/** The app, whose SystemManager the items use. */
	@Before
	public void start() {
		App.start();
	}

	/** The frame loop's first frames deliver no touch, and a touch before them comes through. */
	@Test
	public void mainViewFirstTouch() {
		MainView v = new MainView(RuntimeEnvironment.getApplication());
		List<String> events = new ArrayList<>();
		v.show(new Component() {
			public boolean touchEventDown(int x, int y) {
				return events.add("down " + x + "," + y);
			}

			public boolean touchEventMoved(int x, int y) {
				return events.add("move " + x + "," + y);
			}

			public boolean touchEventUp(int x, int y) {
				return events.add("up " + x + "," + y);
			}
		});
		v.touchHandle();
		v.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		v.touchHandle();
		v.touchHandle();
		assertEquals(Arrays.asList("down 10,20"), events);
	}

	/** Runs the step on a thread of its own and tells whether it has ended within five seconds. */
	private static boolean ends(Runnable step) throws InterruptedException {
		Thread t = new Thread(step);
		t.setDaemon(true);
		t.start();
		t.join(5000);
		return !t.isAlive();
	}

	/** A label is sized at the size it is drawn; a short end marker before a tag leaves the tag to be removed. */
	@Test
	public void stringItemLabel() throws Exception {
		StringItem plain = new StringItem();
		plain.setString("abc");
		assertEquals(plain.getWidth(), new StringItem("abc").getWidth());
		StringItem big = new StringItem(30);
		big.setString("abc");
		assertEquals(big.getWidth(), new StringItem("abc", 30).getWidth());
		String[] removed = {null};
		assertTrue(ends(() -> removed[0] = StringItem.removeMetaFlag("a/]b[meta fontSize=\"20\"/]c")));
		assertEquals("a/]bc", removed[0]);
	}

	/** Left and right on a table with no focusable cell keep the focus and return. */
	@Test
	public void tableWithNoFocusableCell() throws Exception {
		Component cell = new Component();
		cell.focusable = false;
		Table t = new Table();
		t.setTable(new Component[][] {{cell, null}});
		int x = t.getFocusIndexX();
		assertTrue(ends(() -> t.scrollAction(0x15)));
		assertTrue(ends(() -> t.scrollAction(0x16)));
		assertEquals(x, t.getFocusIndexX());
	}

	/** setText and insert posted one after another each take effect, in turn. */
	@Test
	public void textEditTakesEachText() {
		TextEdit e = new TextEdit();
		e.setText("a");
		e.setText("b");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("b", e.getText());
		e.insert("c");
		e.insert("d");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cdb", e.getText());
	}

	/** A timer that has fired its last time takes a cleared listener. */
	@Test
	public void timerListenerCleared() throws Exception {
		Component w = new Component();
		Timer t = new Timer();
		t.setActionListener(w);
		t.start(1, 1);
		Thread.sleep(5);
		w.handle();
		assertTrue(t.isClosed());
		t.setActionListener(null);
		assertTrue(t.isClosed());
	}

	/** The text's auto-scroll scrolls again after its first pass has come back to the top. */
	@Test
	public void textItemScrollsAgain() throws Exception {
		int[] passes = {0};
		TextItem t = new TextItem() {
			public void autoScrollFinished() {
				passes[0]++;
			}
		};
		t.setSize(100, 40);
		t.setString("1\n2\n3\n4\n5\n6", true);
		t.setAutoScroll(true, 0);
		boolean scrolledAgain = false;
		for (int i = 0; i < 2000 && passes[0] < 2 && !scrolledAgain; i++) {
			t.handle();
			scrolledAgain = passes[0] == 1 && t.getViewPort() > 0;
			Thread.sleep(1);
		}
		assertTrue(scrolledAgain);
	}
}
