/*
 * Base class for screen transitions, plus the factory that builds them from EffectType.
 * requestStart() stores the outgoing and incoming screens, locks SystemManager and installs the
 * effect as the current UI. Each handle() call advances frameIndex and marks the whole area for
 * repaint. Once frameCount frames have passed, requestEnd() installs the incoming screen, hides
 * the outgoing one and unlocks. Subclasses draw each frame in paint() from preScreen, nextScreen
 * and frameIndex.
 */
package com.tencent.qqgame.ui.effect;

import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.SystemManager;

import java.util.Random;

/**
 * 效果类
 */
public class Effect extends Component {

	/**
	 * 效果类型
	 */
	public static enum EffectType {

		NONE(-1),

		RANDOM(0),

		PUSH_LEFT(1),

		PUSH_RIGHT(2),

		PUSH_TOP(3),

		PUSH_BOTTOM(4),

		PUSH_LEFT_TOP(5),

		PUSH_RIGHT_TOP(6),

		PUSH_LEFT_BOTTOM(7),

		PUSH_RIGHT_BOTTOM(8),

		SHUTTER_ROW(9),

		SHUTTER_COL(10),

		CURTAIN(11),

		ZOOM_IN(12),

		ZOOM_OUT(13),

		ROTATE_IN(14),

		ROTATE_OUT(15);

		/**
		 * NONE gives null, and RANDOM is first resolved to a concrete type. Any value that the
		 * switch does not handle, such as NONE returned by valueOf, also yields null.
		 */
		public static Effect getEffect(final EffectType type) {
			EffectType eff = type;
			Effect effect = null;
			if (NONE == type) {
				return null;
			}

			if (RANDOM == type) {
				eff = random();
			}

			switch (eff) {
			case PUSH_LEFT:
			case PUSH_RIGHT:
			case PUSH_TOP:
			case PUSH_BOTTOM:
			case PUSH_LEFT_TOP:
			case PUSH_RIGHT_TOP:
			case PUSH_LEFT_BOTTOM:
			case PUSH_RIGHT_BOTTOM:
				effect = new WindowEffect(eff);
				break;

			case SHUTTER_ROW:
				effect = new ShutterEffect(true);
				break;

			case SHUTTER_COL:
				effect = new ShutterEffect(false);
				break;

			case CURTAIN:
				effect = new CurtainEffect();
				break;

			case ZOOM_IN:
				effect = new ZoomEffect(true);
				break;

			case ZOOM_OUT:
				effect = new ZoomEffect(false);
				break;

			case ROTATE_IN:
				effect = new RotateEffect(true);
				break;

			case ROTATE_OUT:
				effect = new RotateEffect(false);
				break;

			default:
				break;
			}
			return effect;
		}

		private static int maxValue = -1;

		/**
		 * Computed on the first call by scanning all constants, then cached; with these constants
		 * it is 15.
		 */
		private static int getMaxValue() {
			if (maxValue < 0) {
				for (EffectType type : values()) {
					if (type.value > maxValue) {
						maxValue = type.value;
					}
				}
			}
			return maxValue;
		}

		private static EffectType random() {
			// For a nonnegative result this maps into 1 to 15, skipping NONE and RANDOM; for
			// example, 37 % 15 + 1 = 8 gives PUSH_LEFT_BOTTOM.
			return valueOf(Math.abs(rand.nextInt()) % getMaxValue() + 1);
		}

		/**
		 * Looks up a constant by its numeric code; an unknown code returns NONE instead of
		 * throwing.
		 */
		public static EffectType valueOf(int i) {
			EffectType[] types = values();
			for (EffectType type : types) {
				if (type.value == i) {
					return type;
				}
			}
			return NONE;
		}

		// ///////////////////////////////////////////////////////////////////

		private final int value;

		private EffectType(int i) {
			value = i;
		}
	}

	// //////////////////////////////////////////////////////////////////

	protected static Random rand = new Random();

	public static Effect createEffect(EffectType type) {
		return EffectType.getEffect(type);
	}

	// ///////////////////////////////////////////////////////////////////

	protected final int frameCount = 10;

	protected int frameIndex;

	protected Component preScreen;

	protected Component nextScreen;

	public Effect() {
	}

	@Override
	public boolean execute(int e, Object data) {
		// Events that arrive during a transition go to the incoming screen.
		return nextScreen.execute(e, data);
	}

	public Component getNextScreen() {
		return nextScreen;
	}

	@Override
	public void handle() {
		super.handle();

		// The post-increment compares the old value, so from 0 the end fires on the 11th call. The
		// screens are cleared only after requestEnd() has used them.
		if (frameIndex++ == frameCount) {
			requestEnd();
			preScreen = null;
			nextScreen = null;
			System.gc();
		}
		
		this.addToFreshRect(0, 0, width, height);
	}

	public void requestEnd() {
		if (nextScreen != null) {
			SystemManager.setUI(nextScreen);

		}
		if (preScreen != null) {
			preScreen.hideNotify();

		}

		SystemManager.getInstance().unlock();
	}

	public void requestStart(Component preScreen, Component nextScreen) {
		this.preScreen = preScreen;
		this.nextScreen = nextScreen;

		// This lock is released by the unlock() in requestEnd().
		SystemManager.getInstance().lock();
		SystemManager.setUI(this);

		if (nextScreen != null) {
			nextScreen.visible = false;
			nextScreen.showNotify();
			nextScreen.visible = true;
		}

		if (preScreen != null) {
			preScreen.visible = true;
		}

		if (preScreen == null) {
			requestEnd();
		}
	}
}
