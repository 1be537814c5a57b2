/*
 * Checks MJTiles hand bookkeeping: a hand built from tile codes is tested for four alike, sorted,
 * searched by index and shrunk by single, multiset and positional removal.
 */
package com.tencent.qqgame.client.game.scmj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MJTilesTest {

	private static MJTiles tiles(int... codes) {
		MJTiles t = new MJTiles();
		for (int c : codes) {
			t.AddTile(c);
		}
		return t;
	}

	@Test
	public void tilesAreAddedDeletedFoundSortedAndCompared() {
		// Three 5s here, so only the added fourth makes a quadruplet.
		MJTiles hand = tiles(9, 3, 5, 3, 5, 7, 5);
		assertFalse(hand.IsHaveConcealQuadruplet());
		hand.AddTile(5);
		assertTrue(hand.IsHaveConcealQuadruplet());
		hand.Sort();
		assertArrayEquals(new byte[] { 3, 3, 5, 5, 5, 5, 7, 9 }, Arrays.copyOf(hand.tile, hand.nCurrentLength));
		// Sorted as 3,3,5,5,5,5,7,9, the 7 sits at index 6.
		assertEquals(6, hand.SearchTile(7));
		assertEquals(-1, hand.SearchTile(4));

		hand.DelTile(3); // one copy goes
		assertTrue(hand.IsHave(3));
		assertTrue(tiles(3, 7).IsSubSet(hand));
		assertFalse(tiles(3, 3).IsSubSet(hand)); // copies count
		// Eight tiles, less one 3, then one 3 and one 5, then the 9 by its index, leave four.
		hand.DelTiles(tiles(3, 5));
		hand.RemoveTile(hand.SearchTile(9));
		assertFalse(hand.IsHave(3) || hand.IsHave(9));
		assertEquals(4, hand.nCurrentLength);
	}
}
