/*
 * setString keeps the text, with null taken as empty, and sizes the component from it. paint walks
 * the same characters, drawing each glyph at a running x from the left edge. A character outside
 * charset has no glyph, so it adds no width and is not drawn. Both loops use getGlyph, which keeps
 * size and drawing in step.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Sprite;

/**
 * 图片文字：字符集charset中的第k个字符用精灵glyphs的第actionIdx[k]个动作绘制。
 */
public class ImageText extends StringItem {
	private final String charset;
	private final Sprite glyphs;
	private final int[] actionIdx;
	private String text = "";

	public ImageText(String charset, Sprite glyphs, int[] actionIdx) {
		this.charset = charset;
		this.glyphs = glyphs;
		this.actionIdx = actionIdx;
		setString("");
	}

	private Base getGlyph(char c) {
		int k = charset.indexOf(c);
		// indexOf takes the first match, so a character repeated in charset always uses the action
		// of its first position.
		return k < 0 ? null : glyphs.getBase(actionIdx[k]);
	}

	public String getString() {
		return text;
	}

	/**
	 * 宽度为各字符图片宽度之和，高度为精灵的高度
	 */
	public void setString(String label) {
		text = (label == null) ? "" : label;
		int w = 0;
		for (int i = 0; i < text.length(); i++) {
			Base b = getGlyph(text.charAt(i));
			if (b != null) {
				w += b.getActWidth();
			}
		}
		setSize(w, glyphs.getActHeight());
	}

	public void paint(Canvas g) {
		paintBackground(g);
		int x = 0;
		for (int i = 0; i < text.length(); i++) {
			Base b = getGlyph(text.charAt(i));
			if (b != null) {
				b.paint(g, x, 0, paint);
				x += b.getActWidth();
			}
		}
	}
}
