/*
 * Pushes screens by moving their positions. requestStart() places the incoming screen just off one
 * edge and sets a step per frame, handle() moves the screens by that step, and paint() draws the
 * incoming screen under the outgoing one. requestEnd() puts both screens back at the origin.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.item.Component;

/**
 * 窗口切换效果
 */
public class WindowEffect extends Effect {

	private EffectType type;
	
	private int stepX;
	
	private int stepY;

	public WindowEffect(EffectType type) {
		this.type = type;
	}

	@Override
	public void handle() {
		super.handle();

		if (preScreen != null) {
			preScreen.setPosition(preScreen.getX() + stepX,
					preScreen.getY() + stepY);
		}

		// Only straight pushes move the incoming screen. In the diagonal types it stays put and is
		// uncovered as the outgoing screen leaves.
		if (nextScreen != null && (stepX == 0 || stepY == 0)) {
			nextScreen.setPosition(nextScreen.getX() + stepX, nextScreen.getY()
					+ stepY);
		}
		
	}

	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if (nextScreen != null) {
			nextScreen.draw(canvas);
		}

		if (preScreen != null) {
			preScreen.draw(canvas);
		}
	}

	@Override
	public void requestEnd() {
		super.requestEnd();
		if(preScreen != null){
			// Runs before Effect.handle() clears the screens, so these resets still reach them and
			// undo any rounding left by the integer steps.
			preScreen.setPosition(0, 0);
		}
		
		if(nextScreen != null){
			nextScreen.setPosition(0, 0);
		}
	}

	@Override
	public void requestStart(Component preScreen, Component nextScreen) {
		super.requestStart(preScreen, nextScreen);
		switch (type) {
		case PUSH_LEFT:
			if (nextScreen != null) {
				nextScreen.setPosition(width, 0);
			}
			// For example, a width of 480 gives -48, so a screen placed at x=480 reaches 0 after
			// ten steps.
			stepX = -width / frameCount;
			break;

		case PUSH_RIGHT:
			if (nextScreen != null) {
				nextScreen.setPosition(-width, 0);
			}
			stepX = width / frameCount;
			break;

		case PUSH_TOP:
			if (nextScreen != null) {
				nextScreen.setPosition(0, height);
			}
			stepY = -height / frameCount;
			break;

		case PUSH_BOTTOM:
			if (nextScreen != null) {
				nextScreen.setPosition(0, -height);
			}
			stepY = height / frameCount;
			break;

		case PUSH_LEFT_TOP:
			stepX = -width / frameCount;
			stepY = -height / frameCount;
			break;

		case PUSH_RIGHT_TOP:
			stepX = width / frameCount;
			stepY = -height / frameCount;
			break;

		case PUSH_LEFT_BOTTOM:
			stepX = -width / frameCount;
			stepY = height / frameCount;
			break;

		case PUSH_RIGHT_BOTTOM:
			stepX = width / frameCount;
			stepY = height / frameCount;
			break;

		default:
			break;
		}

	}
}
