package com.tencent.qqgame.client.game.up.hint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Hearts are trump and 2 the trump rank throughout. */
public class UpHintTest {
	private static final String SHAPES = "-SHCD";
	private static final String FACES = "-A23456789TJQK";

	/** "S4 HT DK": suit and face, T for 10. */
	private static UPCards cards(String s) {
		UPCards u = new UPCards();
		for (String c : s.split(" ")) {
			if (!c.isEmpty()) {
				u.AddCard(FACES.indexOf(c.charAt(1)), SHAPES.indexOf(c.charAt(0)), 0);
			}
		}
		return u;
	}

	/** who 1 answers right, 2 answers left with right after it, 3 answers out with left and right after it. */
	private static String hint(int who, String out, String left, String right, String mine) {
		UPCards picked = new UPCards();
		StringBuilder b = new StringBuilder().append(new UpHint().SearchHint(who, cards(out), cards(left), cards(right), cards(mine), new UPCards(), 2, 2, 0, (byte) 0, picked)).append(':');
		for (int i = 0; i < picked.Length(); i++) {
			UpCard c = picked.GetCardbyIndex(i);
			b.append(i > 0 ? " " : "").append(SHAPES.charAt(c.m_Shape)).append(FACES.charAt(c.m_Number));
		}
		return b.toString();
	}

	/** Score goes to the partner who holds the trick and is kept from an opponent who holds the top card. */
	@Test
	public void scoreGoesToThePartnerOnly() {
		assertEquals("1:S4", hint(1, "", "", "SA", "S4 S9 SK H5"));
		assertEquals("1:SK", hint(3, "S3", "SA", "S4", "S6 S9 SK H5"));
	}

	/** A chosen card is taken into the answer when it is a pair of the led kind and the lead holds pairs. */
	@Test
	public void updateTakesOnlyAPairOfTheLedKind() {
		UPCards mine = cards("S4 S4 S9 S9 SK");
		assertTrue(new UpHint().SearchHintUpdate(1, null, null, cards("S3 S3"), mine, new UPCards(), cards("S9").GetCardbyIndex(0), 2, 2));
		assertFalse(new UpHint().SearchHintUpdate(1, null, null, cards("S3 S3"), mine, new UPCards(), cards("SK").GetCardbyIndex(0), 2, 2));
	}

	/** An opponent who trumps the partner's ace holds the trick, so the 10 is kept back. */
	@Test
	public void aTrumpTakesTheTrickFromThePartner() {
		assertEquals("1:ST", hint(2, "", "SA", "S3", "S4 S9 ST H5"));
		assertEquals("1:S4", hint(2, "", "SA", "H3", "S4 S9 ST H5"));
	}

	/** The second hand that can beat the lead is left to choose, as the later hands are. */
	@Test
	public void secondHandThatCanBeatIsLeftToChoose() {
		assertEquals("0:", hint(1, "", "", "S3", "S4 S6 S9 H5"));
	}

	/** Three trump pairs in a row cannot match two led tractors, so the partner keeps the trick as if the opponent had followed suit. */
	@Test
	public void trumpsThatCannotMatchTwoTractorsLeaveThePartnerTheTrick() {
		String lead = "S3 S3 S4 S4 S8 S8 S9 S9";
		String mine = "ST ST SJ SJ S5 S6 S7 SK SA D4";
		assertEquals(hint(2, "", lead, "S5 S6 S7 ST SJ SQ SK SA", mine), hint(2, "", lead, "H5 H5 H6 H6 H7 H7 H9 HJ", mine));
	}

	/** Trumps that cannot match two led pairs answer with their lowest cards; with two pairs the choice is the player's. */
	@Test
	public void trumpsThatCannotMatchTheLedPairsAnswerLow() {
		assertEquals("4:H3 H6 H7 H8", hint(1, "", "", "S3 S3 S9 S9", "H3 H6 H7 H8 H8"));
		assertEquals("0:", hint(1, "", "", "S3 S3 S9 S9", "H3 H6 H6 H8 H8"));
	}

	/** The answer holds as many cards as were led, no more and no fewer. */
	@Test
	public void answerMatchesTheLedCount() {
		// a pair left after the single is dealt stays whole
		assertEquals("1:D3", hint(1, "", "", "D9", "D3 D4 D4"));
		// four led singles get four low cards of another suit
		assertEquals("4:C3 C4 C6 C7", hint(1, "", "", "S3 S5 S8 SJ", "C3 C4 C6 C7 C9 CJ"));
		// one of two off-suit trump-rank cards, not both
		assertEquals("1:S2", hint(2, "", "H3", "C4", "S2 D2 C5"));
	}

	/** RemoveAt takes the card at the index, the first one included. */
	@Test
	public void removeAtTakesTheFirstCardToo() {
		UPCards u = cards("S3 S4 S5");
		u.RemoveAt(1);
		u.RemoveAt(0);
		assertEquals(1, u.Length());
		assertEquals(5, u.GetCardbyIndex(0).m_Number);
	}
}
