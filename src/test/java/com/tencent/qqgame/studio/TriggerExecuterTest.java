package com.tencent.qqgame.studio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class TriggerExecuterTest {

	/** An instruction of n bytes: its length, the opcode, the operands, then zeros. */
	private static byte[] op(int n, int code, int... operands) {
		byte[] b = new byte[n];
		b[0] = (byte) n;
		b[1] = (byte) code;
		for (int i = 0; i < operands.length; i++) {
			b[2 + i] = (byte) operands[i];
		}
		return b;
	}

	/** An instruction holding the given ones. */
	private static byte[] op(int code, byte[]... children) {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write(0);
		o.write(code);
		for (byte[] c : children) {
			o.write(c, 0, c.length);
		}
		byte[] b = o.toByteArray();
		b[0] = (byte) b.length;
		return b;
	}

	private static void run(byte[] instruction) {
		byte[] code = new byte[instruction.length + 2];
		code[1] = TriggerExecuter.Event_UserDefine1;
		System.arraycopy(instruction, 0, code, 2, instruction.length);
		TriggerExecuter.handleEvent(TriggerExecuter.Event_UserDefine1, code);
	}

	/** Parts of 128 bytes or more, which the unsigned length allows, are stepped over to the next part. */
	@Test
	public void longPartsAreSteppedOver() {
		run(op(0x20, op(130, 0x48, 1, 7), op(4, 0x48, 2, 8)));
		assertEquals(7, TriggerExecuter.getProp(1));
		assertEquals(8, TriggerExecuter.getProp(2));

		// the condition, then the then-branch of an if
		run(op(0x21, op(130, 0x42, 1), op(4, 0x48, 3, 9), op(4, 0x48, 3, 5)));
		assertEquals(5, TriggerExecuter.getProp(3));
		run(op(0x21, op(3, 0x42, 1), op(130, 0x48, 4, 9), op(4, 0x48, 4, 5)));
		assertEquals(5, TriggerExecuter.getProp(4));

		// a while whose body clears its condition
		TriggerExecuter.setState(2, true);
		run(op(0x22, op(130, 0x42, 2), op(0x20, op(4, 0x41, 2, 0), op(4, 0x48, 5, 6))));
		assertFalse(TriggerExecuter.getState(2));
		assertEquals(6, TriggerExecuter.getProp(5));

		// the first operand of a comparison
		run(op(0x21, op(0x28, op(130, 0x40, 0, 0, 0, 7), op(6, 0x40, 0, 0, 0, 7)), op(4, 0x48, 6, 1)));
		assertEquals(1, TriggerExecuter.getProp(6));
	}
}
