/*
 * Lays out and paints a text string as a component, either as plain lines wrapped to a width or,
 * with multimedia on, as lines split into face groups with their own heights. Inline "[meta ...]"
 * tags carry fontColor and fontSize attributes. A string holding two or more tags is cut at each
 * tag into child StringItems placed one after another by setRichString. A single tag only restyles
 * this item and is then stripped. setString fills strArray, heigthStrArray and strFaceArray and
 * sizes the item; paintFrontground reads those arrays, skips lines outside a bound ScrollPanel's
 * viewport and advances offsetPostion to scroll text sideways.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.util.Graphics;
import com.tencent.qqgame.ui.util.UtilTools;

public class StringItem extends Component {

	public static final String metaLable = "[meta ";

	public static final String metaEndLable1 = "[/meta]";

	public static final String metaEndLable2 = "/]";

	private String[] strArray;

	private int fontHeight;// 自定义字体高度，不大于0则使用字体默认高度

	private int[] heigthStrArray;// 多媒体时每一行字符串的高度,常规字符串不使用

	private String[][] strFaceArray;// 用于多媒体，每个字串中，各转义部分和普通字符串的分组列表

	private int alignH = Graphics.LEFT;

	private int multiAlignH = Graphics.LEFT;

	public int unfoucsableColor = -9221591;

	public int focusFrontColor;

	public boolean supportMultiMedia;// 标记是否支持多媒体，可调用setString函数重新设置

	public boolean isArtString;

	public int artStringBackColor = 0;

	private int delayScroll = 5;

	private int step = 6;

	private boolean multiLine = true;

	private ScrollPanel scrollBar;

	public int offsetPostion;// 如果需要滚动，此参数表示滚动的偏移位置

	public int actWidth;// 实际宽度

	public boolean autoScroll;// 是否自动滚动

	public boolean autoScroll_OnFocus;// 获得焦点时是否自动滚动

	public int firstOffsetPostion;// 首行偏移位置，用于居中处理，显示时根据此位置区分双行情况

	public int spaceH = 2;// 上下边距

	private Component autoScroll_FocusListener;

	public StringItem() {
		paint.setTextSize(16f);
	}

	public StringItem(int size) {
		paint.setTextSize(size);

	}

	public StringItem(String label) {
		paint.setTextSize(16f);
		setString(label);
	}

	public StringItem(String label, int size) {
		paint.setTextSize(size);
		setString(label);

	}

	/**
	 * Returns the text between the first pair of double quotes after the first occurrence of
	 * attribute, found by plain substring search; e.g. for [meta fontSize="20"/] and "fontSize" it
	 * returns "20". Null when the attribute or either quote is missing.
	 */
	public static String getAttributeValue(String metaStr, String attribute) {
		if (metaStr == null) {
			return null;
		}
		int index = metaStr.indexOf(attribute);
		if (index == -1) {
			return null;
		}
		int startIndex = metaStr.indexOf("\"", index);
		int endIndex = metaStr.indexOf("\"", startIndex + 1);
		if (startIndex == -1 || endIndex == -1) {
			return null;
		}
		return metaStr.substring(startIndex + 1, endIndex);
	}

	/**
	 * 取得第一个匹配元信息标签位置，无则返回null,注：支持两种元信息标签。
	 * 
	 * @param inputStr
	 *            待查找字符串
	 * @param from
	 *            查找起始位置
	 */
	public static String getMeta(String inputStr, int from) {
		// A negative start is clamped to 0; a null string or a start past the end finds nothing.
		if (from < 0) {
			from = 0;
		}
		if (inputStr == null || from >= inputStr.length()) {
			return null;
		}
		int startIndex = inputStr.indexOf(metaLable, from);
		if (startIndex == -1) {
			return null;
		}
		int endIndex;
		int endIndexTagLength;
		// "[/meta]" is tried first and "/]" only when no "[/meta]" follows the tag start, so the
		// result runs from "[meta " through the end of whichever closing was found.
		endIndex = inputStr.indexOf(metaEndLable1, startIndex);
		endIndexTagLength = metaEndLable1.length();
		if (endIndex == -1) {
			endIndex = inputStr.indexOf(metaEndLable2, startIndex);
			endIndexTagLength = metaEndLable2.length();
		}
		if (endIndex == -1) {
			return null;
		} else {
			// 返回取出的元信息
			return inputStr.substring(startIndex, endIndex + endIndexTagLength);
		}
	}

	public static String removeMetaFlag(String str) {
		if (str == null) {
			return str;
		}
		// Each pass cuts from the first "[meta " through its closing, chosen as in getMeta, until
		// no tag is left; e.g. "a[meta fontSize=\"20\"/]bc" becomes "abc". With "[/meta]" the text
		// between the tag and the closing is cut too.
		while (true) {
			if (getMeta(str, 0) == null) {
				break;
			}
			int startIndex = str.indexOf(metaLable);
			int endIndex = str.indexOf(metaEndLable1, startIndex);
			int endIndexTagLength = metaEndLable1.length();
			if (endIndex == -1) {
				endIndex = str.indexOf(metaEndLable2, startIndex);
				endIndexTagLength = metaEndLable2.length();
			}
			String nextUseString = str.substring(endIndex + endIndexTagLength);
			// A tag at index 0 has nothing before it, so only the remainder is kept.
			if (startIndex > 0) {
				str = str.substring(0, startIndex) + nextUseString;
			}else{
				str = nextUseString;
			}
		}
		return str;
	}

	/**
	 * 设计StringItem显示富文本原理：根据元标信息，循采按不同属性大小，将文本分成多个StringItem子对象， 再由StringItem显示功能逐个绘制。
	 */
	private void setRichString(String str, int contentMaxWidth,
			boolean supportMultiMedia) {
		if (str == null) {
			return;
		}
		if (!supportMultiMedia) {
			return;
		}
		int fromIndex = 0;
		int nextMetaPosi = -1;
		int lastStrHeight = 0;
		int offsetYPosi = spaceH;
		// 自适应宽度标记
		boolean adaptiveActWidth = (contentMaxWidth <= 0);
		removeAll();
		StringItem tempItem = null;
		int postionX = 0;
		// Each pass takes the text from fromIndex up to the next tag, so every piece after the
		// first begins with its own tag. Setting nextMetaPosi to the string length when no tag
		// remains ends the loop after the last piece.
		while (nextMetaPosi < str.length()) {
			//循环分割，直至无元信息标签
			String aStrPiece = null;
			
			// Searching from fromIndex + 1 skips the tag that starts the current piece.
			String nextMeta = getMeta(str, fromIndex + 1);
			// 截取字符串
			if (nextMeta != null) {
				nextMetaPosi = str.indexOf(nextMeta, fromIndex + 1);
			} else {
				//无标签
				nextMetaPosi = str.length();
			}
			if (nextMetaPosi - fromIndex == str.length()) {
				//整条字符串无标签的情况
				aStrPiece = str;
			}else{
				//整条字符串有标签的情况
				aStrPiece = str.substring(fromIndex, nextMetaPosi);
			}
			// Children share this item's scroll panel and have no top or bottom margin, so pieces
			// sit flush.
			tempItem = new StringItem();
			tempItem.scrollBar = this.scrollBar;
			tempItem.spaceH = 0;
			// 当前行剩余宽度
			int currStrSingleRow = contentMaxWidth - postionX;
		
			// 宽度方向已给定，并且行宽已超过最大行宽，则放置到下一行
			if (!adaptiveActWidth
					&& (currStrSingleRow < tempItem.paint.measureText(aStrPiece
							.toCharArray(), 0, 1))) {
				// 换行处理
				postionX = 0;
				offsetYPosi += lastStrHeight;
				currStrSingleRow = contentMaxWidth;
			}

			// The first row of the piece gets only the room left on the current row; later rows
			// get the full width.
			tempItem.setString(aStrPiece, currStrSingleRow, contentMaxWidth,
					supportMultiMedia);
			// A piece that starts mid-row is shifted right by postionX and centred on the previous
			// line; e.g. lastStrHeight 21 and a last-line height of 16 give (21 - 16 - 1) / 2 = 2
			// below offsetYPosi.
			if (currStrSingleRow < contentMaxWidth) {
				tempItem.firstOffsetPostion = postionX;
				tempItem.setPosition(0, (lastStrHeight
						- UtilTools.stringHeight(
								tempItem.getStringList()[tempItem
										.getStringList().length - 1],
								tempItem.paint, supportMultiMedia) - 1)
						/ 2 + offsetYPosi);
			} else {
				tempItem.setPosition(0, offsetYPosi);
			}

			String[] tempStrList = tempItem.getStringList();
			// The next piece starts where this piece's last line ends; firstOffsetPostion counts
			// only for a single-line piece, since wrapped lines start at x 0.
			postionX = UtilTools
					.stringWidth(tempStrList[tempStrList.length - 1],
							tempItem.paint, supportMultiMedia)
					+ (tempStrList.length == 1 ? tempItem.firstOffsetPostion
							: 0);

			lastStrHeight = UtilTools
					.stringHeight(tempStrList[tempStrList.length - 1],
							tempItem.paint, supportMultiMedia)
					+ 1;

			// Points offsetYPosi at the top of the child's last line, so a following piece on the
			// same row lines up with it.
			offsetYPosi = tempItem.getY() + tempItem.getHeight() - lastStrHeight;

			this.append(tempItem);
			// 纯文本对象，禁止获得焦点
			tempItem.focusable = false;
			// Unfocusable items paint with unfoucsableColor, so copying frontColor keeps the
			// colour set by the piece's tag.
			tempItem.unfoucsableColor = tempItem.frontColor;
			fromIndex = nextMetaPosi;
		}
		if (adaptiveActWidth) {
			contentMaxWidth = tempItem.getWidth() + tempItem.getX()
					+ tempItem.firstOffsetPostion;
		}
		setSize(contentMaxWidth, lastStrHeight + offsetYPosi + spaceH * 2);
		actWidth = contentMaxWidth;
		// Empty arrays leave this item drawing no text itself; its children paint the pieces.
		strArray = new String[0];
		strFaceArray = new String[0][];

	}

	public void bindToScrollBar(ScrollPanel scrollBar) {
		this.scrollBar = scrollBar;
	}

	public int[] getHeigthStrArray() {
		return heigthStrArray;
	}

	public int getOffsetPostion() {
		return offsetPostion;
	}

	/**
	 * Only the first line is returned; null before any text is set or in rich mode.
	 */
	public String getString() {
		if (strArray == null || strArray.length == 0) {
			return null;
		} else {
			return strArray[0];
		}
	}

	public String[] getStringList() {
		return strArray;
	}

	public boolean isScrolling() {
		// True until the text has moved its whole width off the left edge.
		return offsetPostion > -actWidth;
	}

	public boolean needUpdateWhenTouch() {
		// A non-zero alpha byte means a focus text colour was set.
		return (focusFrontColor & 0xFF000000) != 0 || autoScroll_OnFocus
				|| autoScroll || super.needUpdateWhenTouch();
	}

	public void paintFrontground(Canvas g) {
		super.paintFrontground(g);
		// Nothing is drawn until setString has filled the arrays this method reads.
		if(strArray == null || (supportMultiMedia && strFaceArray == null)){
			return;
		}
			if (!focusable) {
				paint.setColor(unfoucsableColor);
			} else if (haveAbsoluteFocus()) {
				if ((focusFrontColor & 0xFF000000) != 0) {
					paint.setColor(focusFrontColor);
				} else if ((focusBoundColor & 0xFF000000) != 0) {
					paint.setColor(focusBoundColor);
				}
			}
			// 根据起始高度设置绘制字符串
			int currentCurseY = spaceH;
			if (strArray != null) {
				// A single plain line is centred vertically; e.g. height 24 and font height 17
				// give (24 - 17 + 1) / 2 = 4.
				if (strArray.length == 1) {
					if (supportMultiMedia) {
						if (!multiLine) {
							currentCurseY = (height - heigthStrArray[0]) / 2;
						}
					} else {
						currentCurseY = (height - UtilTools.getFontHeight(paint) + 1) / 2;
					}
				}

				for (int i = 0; i < strArray.length; i++) {
					// 确定定视口的位置
					if (scrollBar != null && heigthStrArray != null) {
						if (y + currentCurseY > (scrollBar.getViewPort() + scrollBar
								.getScrollFieldHeight())) {
							// 大于显示区域，直接退出
							break;
						} else if (y + currentCurseY
								+ (heigthStrArray[i] + 1) < scrollBar
								.getViewPort()) {
							currentCurseY += supportMultiMedia ? heigthStrArray[i] + 1
									: Graphics.getFontHeight(paint) + 1;
							continue;
						}
					}
					if (supportMultiMedia) {
						// 左右居中时需要考虑到滚动位置时
						int strWidth = UtilTools.stringWidth(strArray[i], paint, supportMultiMedia);
						
						int centerX = 0;
						
						if (multiAlignH == Graphics.HCENTER) {
							centerX = (width - strWidth) / 2;
						}

						// A single line wider than the item is shifted left by its excess, so at
						// offset 0 its right end meets the right edge.
						if (!multiLine && strFaceArray[i] != null
								&& strFaceArray[i].length > 0
								&& strWidth > width) {
								UtilTools.drawFaceString(g, paint,
										strFaceArray[i], centerX + offsetPostion
												+ (i == 0 ? firstOffsetPostion
														: 0)
												- (strWidth - width),
										currentCurseY, UtilTools.g_LT,
										heigthStrArray[i]);
						} else {
							UtilTools.drawFaceString(g, paint,
									strFaceArray[i], centerX + offsetPostion
											+ (i == 0 ? firstOffsetPostion : 0),
									currentCurseY, UtilTools.g_LT,
									heigthStrArray[i]);
						}

						currentCurseY += heigthStrArray[i] + 1;
					} else {
						// The x anchor is 0, the middle or the right edge, paired with TOP |
						// alignH, so the text grows right, both ways or left from it.
						int centerX = 0;
						if (alignH == Graphics.HCENTER) {
							centerX = width / 2;
						} else if (alignH == Graphics.RIGHT) {
							centerX = width;
						}
						if (isArtString) {
							Graphics
									.drawArtString(g, paint, strArray[i],
											centerX
													+ offsetPostion
													+ (i == 0 ? firstOffsetPostion
															: 0),
											currentCurseY, frontColor,
											artStringBackColor, Graphics.TOP
													| alignH);
						} else {
							Graphics
									.drawString(
											g,
											strArray[i],
											centerX
													+ offsetPostion
													+ (i == 0 ? firstOffsetPostion
															: 0),
											currentCurseY, Graphics.TOP | alignH,
											paint);
						}

						currentCurseY += Graphics.getFontHeight(paint) + 1;
					}
				}
				// Scrolling runs always with autoScroll, or with focus scrolling while the
				// listener has focus and the first line is wider than the item.
				if (autoScroll || strArray.length > 0) {
					if (autoScroll
							|| (autoScroll_OnFocus
									&& autoScroll_FocusListener != null
									&& autoScroll_FocusListener
											.haveAbsoluteFocus() && UtilTools
									.stringWidth(strArray[0], paint,
											supportMultiMedia) > width)) {
						// After delayScroll paints, moves left by step per paint; once past
						// -actWidth it restarts at the right edge. E.g. step 6 and actWidth 120
						// give 20 steps from 0 before the restart.
						if (isScrolling()) {
							if (delayScroll > 0) {
								delayScroll--;
							} else {
								offsetPostion -= step;
							}
						} else {
							offsetPostion = getWidth();
						}
						addToFreshRect(0, 0, width, height);
					} else if (autoScroll_OnFocus) {
						if (offsetPostion != 0) {
							addToFreshRect(0, 0, width, height);
						}
						delayScroll = 8;
						offsetPostion = 0;
					}
				}
				// Asks for another frame each paint so scrolling keeps going.
				if (autoScroll || autoScroll_OnFocus) {
					SystemManager.getInstance().getView().requestUpdateUI();
				}
			}
	}

	public void setAlign(int alignH) {
		setMultiAlign(alignH);

		this.alignH = alignH;

		// For centring, each child's firstOffsetPostion is rebuilt from siblings on the same y:
		// half of each earlier sibling's width is added and half of each later one's is
		// subtracted, measured with this item's paint. Children are then aligned in turn.
		if (alignH == Graphics.HCENTER) {// 判断是否需要居中
			for (int i = 0; i < getComponentsCount(); i++) {
				if (!(getComponent(i) instanceof StringItem)) {
					continue;
				}
				StringItem tempItem = (StringItem) getComponent(i);
				tempItem.firstOffsetPostion = 0;
				for (int j = 0; j < getComponentsCount(); j++) {
					if (j == i) {
						continue;
					}
					if (!(getComponent(j) instanceof StringItem)) {
						continue;
					}
					StringItem otherItem = (StringItem) getComponent(j);
					if (otherItem.getY() == tempItem.getY()) {// 判断是需要的设置偏移位置
						if (j < i) {
							tempItem.firstOffsetPostion += paint
									.measureText(otherItem.getString()) / 2;
						} else {
							tempItem.firstOffsetPostion -= paint
									.measureText(otherItem.getString()) / 2;
						}
					}
				}
				tempItem.setAlign(alignH);
			}
		}

	}

	public void setAutoScroll(boolean autoScroll) {
		this.autoScroll = autoScroll;
		// Clipping follows scrolling so text moving past the edges is cut.
		setClipRectSetting(autoScroll);
	}

	public void setAutoScroll_OnFocus(boolean autoScroll_OnFocus) {
		// The item itself serves as the focus listener.
		setAutoScroll_OnFocus(autoScroll_OnFocus,this);
	}
	public void setAutoScroll_OnFocus(boolean autoScroll_OnFocus,Component autoScroll_FocusListener) {
		this.autoScroll_FocusListener = autoScroll_FocusListener;
		this.autoScroll_OnFocus = autoScroll_OnFocus;
		setClipRectSetting(autoScroll_OnFocus);
	}

	public void setFontHeight(int fontHeight) {
		this.fontHeight = fontHeight;
	}

	public void setMultiAlign(int multiAlignH) {
		this.multiAlignH = multiAlignH;
	}

	public void setMultiLine(boolean multiLine) {
		// setString reads multiLine, so this must be set before the text for it to change the
		// layout.
		this.multiLine = multiLine;
		setClipRectSetting(!multiLine);
	}

	public void setOffsetPostion(int offsetPostion) {
		this.offsetPostion = offsetPostion;
	}

	public void setString(String label) {
		// Width 0 keeps the text on one unsplit line whose width is measured.
		this.setString(label, 0, supportMultiMedia);
	}

	public void setString(String label, int firstRowWidth, int actWidth,
			boolean supportMultiMedia) {
		int rowWidth = -1879048193;
		// 先移除对像中所有子对象
		removeAll();
		// 非多行显示处理，不限制宽度
		if(!multiLine){
			// In single-line mode actWidth becomes a negative value, so the actWidth > 0 test
			// below fails and the label stays one unsplit line.
			actWidth = -1879048193;
		}else{
			rowWidth = firstRowWidth;
		}
		this.supportMultiMedia = supportMultiMedia;
		// The rich layout is used only when a second tag follows the first; a lone tag restyles
		// this item instead.
		if (supportMultiMedia) {
			String oldTag1 = getMeta(label, 0);
			if (oldTag1 != null) {
				String oldTag2 = getMeta(label,
						label.indexOf(oldTag1, 0) + 1);
				if (oldTag2 != null) {
					// 富文本处理
					setRichString(label, actWidth, supportMultiMedia);
					return;
				}
			}
		}
		if (label != null) {
			String stringToUse = label;
			if (supportMultiMedia) {
				String useString = getMeta(label, 0);
				if (useString != null) {
					String value = getAttributeValue(useString, "fontColor");
					if (value != null) {
						int newFontColor = 0;
						try {
							// Parsed as a long and then cast so that eight-digit ARGB values above
							// Integer.MAX_VALUE, such as 0xFF336699, keep their bits. A parse
							// failure keeps the current colour.
							if (value.startsWith("0x")) {
								newFontColor = (int) Long.parseLong(value
										.substring(2), 16);
							} else {
								newFontColor = (int) Long.parseLong(value);
							}
							// 如果没有取出ARGB中的A分量，则取为255
							if ((newFontColor & 0xFF000000) == 0) {
								frontColor = newFontColor | 0xFF000000;
							} else {
								frontColor = newFontColor;
							}
						} catch (Exception e) {
						}
					}
					value = getAttributeValue(useString, "fontSize");
					if (value != null) {
						try {
							// A bad fontSize is ignored and the current size kept.
							int newFontSize = Integer.parseInt(value);
							paint.setTextSize(newFontSize);
						} catch (Exception e) {
						}
					}
				}
				stringToUse = removeMetaFlag(label);
			}
			if (actWidth > 0) {
				// The first row is limited by rowWidth and the rest by actWidth.
				strArray = UtilTools.splitBySeperator(stringToUse, paint,
						rowWidth, actWidth, supportMultiMedia);
			} else {
				strArray = new String[] { stringToUse };
				// 获得了实际单行宽度
				actWidth = UtilTools.stringWidth(stringToUse, paint,
						supportMultiMedia);
			}
			int newHeight = 0;
			if (supportMultiMedia) {
				heigthStrArray = new int[strArray.length];
				strFaceArray = new String[strArray.length][];
				for (int i = 0; i < strFaceArray.length; i++) {
					strFaceArray[i] = UtilTools.splitByFace(strArray[i]);
					// A positive fontHeight overrides the measured height of every line; each line
					// adds one pixel of spacing.
					heigthStrArray[i] = fontHeight > 0 ? fontHeight
							: UtilTools.stringHeight(strArray[i], paint,
									supportMultiMedia);
					newHeight += heigthStrArray[i] + 1;
				}
			} else {
				for (int i = 0; i < strArray.length; i++) {
					newHeight += UtilTools.stringHeight(strArray[i], paint,
							supportMultiMedia)
							+ 1;
				}
			}
			// Height is the line total plus spaceH top and bottom; e.g. two lines of 16 with
			// spaceH 2 give 17 + 17 + 4 = 38.
			setSize(multiLine ? actWidth : this.width, newHeight + spaceH * 2);
			// 获得了实际宽度
			this.actWidth = actWidth;
		} else {
			setSize(0, 0);
		}
		addToFreshRect(0, 0, width, height);
	}

	public void setString(String label, int width, boolean supportMultiMedia) {
		// Uses the same width for the first and the later rows.
		setString(label, width, width, supportMultiMedia);
	}

	public void setUnderLine(boolean b) {
		paint.setUnderlineText(b);
	}

	
	public static final int LineSpace = 1;

}
