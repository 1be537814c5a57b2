/*
 * Wraps an Android EditText as a component and sends all work on that view to a handler on the
 * main looper, so public calls only post messages. The constructor posts the creation message, so
 * the EditText exists only after the main thread has processed it. show places the view through
 * the view manager at the component's position plus the parent's. hide hides the keyboard and
 * removes the view. setText and insert edit the contents under a 40-character cap, and the
 * TextWatcher callbacks request redraws when text changes.
 */
package com.tencent.qqgame.ui.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TextEdit extends Component implements TextWatcher {
	public static final int MSG_ID_SHOW_EDITTEXT = 1;
	public static final int MSG_ID_HIDE_EDITTEXT = 2;
	public static final int MSG_ID_SETTEXT = 3;
	public static final int MSG_ID_INSERT = 4;
	public static final int MSG_ID_SHOW_KEYBOARD = 5;
	public static final int MSG_ID_HIDE_KEYBOARD = 6;
	public static final int MSG_ID_CREATE_EDITTEXT = 7;
	private EditText editText;
	private Component parent;
	/**
	 * Caps text at 40 characters in three places: the input filter on typed text, truncation in
	 * setText, and rejection of over-long inserts.
	 */
	private final static int maxLength = 40;
	private boolean keyBoardOpen;

	public void afterTextChanged(Editable s) {}

	/** 输入框内容处理 */
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	public Component getParent() {
		return parent;
	}

	public String getText() {
		// Returns null until the creation message has run.
		return editText != null ? editText.getText().toString() : null;
	}

	public void hide() {
		handler.sendEmptyMessage(MSG_ID_HIDE_EDITTEXT);
	}

	public void hideKeyBoard() {
		handler.sendEmptyMessage(MSG_ID_HIDE_KEYBOARD);
	}

	/**
	 * Null content is ignored; the insertion happens later on the main thread, at the caret.
	 */
	public void insert(String content) {
		if (content != null) {
			Message message = handler.obtainMessage(MSG_ID_INSERT);
			message.obj = content;
			handler.sendMessage(message);
		}
	}

	/**
	 * Fires for typed text and for text set through setText or insert, and requests a redraw of a
	 * width-by-height area at (0, 0).
	 */
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		addToFreshRect(0, 0, width, height);
	}

	public void setParent(Component parent) {
		this.parent = parent;
	}

	public void setText(String content) {
		if (content != null) {
			Message message = handler.obtainMessage(MSG_ID_SETTEXT);
			message.obj = content;
			handler.sendMessage(message);
		}
	}

	public void show() {
		handler.sendEmptyMessage(MSG_ID_SHOW_EDITTEXT);
	}

	public void showKeyBoard() {
		handler.sendEmptyMessage(MSG_ID_SHOW_KEYBOARD);
	}

	/**
	 * Field initialisers run before the constructor body, so the handler exists when the
	 * constructor posts to it.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				if (msg.what == MSG_ID_CREATE_EDITTEXT) {
					if (editText == null) {
						editText = new EditText(SystemManager
								.getInstance().getContext());
						editText.setBackgroundDrawable(null);
						editText.setBackgroundColor(0x00000000);
						editText.setPadding(0, 0, 0, 0);
						editText.setWidth(width);
						editText.setHeight(height);
						editText.setSingleLine();
						editText.setTextColor(0xff000000);
						InputFilter[] inputFilters = { new InputFilter.LengthFilter(maxLength) };
						editText.setFilters(inputFilters);
						editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
						editText.addTextChangedListener(TextEdit.this);
					}
				} else if (msg.what == MSG_ID_SHOW_EDITTEXT) {
					// The view is added only if the view manager does not already hold it, so
					// repeated show calls do not add it twice.
					boolean contain = false;
					for (int i = 0; i < SystemManager.getInstance()
							.getViewManager()
							.getChildCount(); i++) {
						if (SystemManager.getInstance().getViewManager().getChildAt(i) == editText) {
							contain = true;
							break;
						}
					}
					if (!contain) {
						int dx, dy;
						dx = x;
						dy = y;
						if (parent != null) {
							dx += parent.getX();
							dy += parent.getY();
						}
						if (editText != null) {
							editText.setWidth(width);
							editText.setHeight(height);

							SystemManager.getInstance().getViewManager().appendView(editText, dx, dy);

						}

					}
					editText.setVisibility(View.VISIBLE);
					addToFreshRect(x, y, width, height);
				} else if (msg.what == MSG_ID_HIDE_EDITTEXT) {
					if (editText != null) {
						// The keyboard is hidden here, while the view still has its window token.
						handleMessage(obtainMessage(MSG_ID_HIDE_KEYBOARD));
						// Calling handleMessage directly also runs its removeMessages step, which
						// discards any queued hide-keyboard messages.
						editText.setVisibility(View.INVISIBLE);
						SystemManager.getInstance().getViewManager().removeViewFromMainview(editText);
						addToFreshRect(x, y, width, height);
					}
				} else if (msg.what == MSG_ID_SETTEXT) {
					if (editText != null) {
						String sText = (String) msg.obj;
						if (sText != null && sText.length() > maxLength) {
							// 取前40个字符
							sText = sText.substring(0, maxLength);
						}
						editText.setText(sText);
						// Puts the caret at the start after replacing the text.
						Selection.setSelection(editText.getText(), 0);
					}
				} else if (msg.what == MSG_ID_INSERT) {
					if (editText != null) {
						String str = (String) msg.obj;
						String editText_str = TextEdit.this.getText();
						String temp_str = null;
						int iIndex = 0;
						// Inserts at the selection end: text abc with the caret at 1 plus XY gives
						// aXYbc, with the caret at 3. With the caret at 0 or with empty text, the
						// insertion goes in front.
						if (editText_str != null && editText_str.length() > 0) {
							int iEnd = Selection.getSelectionEnd(editText
									.getText());
							if (iEnd > 0) {
								temp_str = editText_str.substring(0, iEnd) +
										str +
										editText_str
												.substring(iEnd);
								iIndex = iEnd + str.length();
							} else {
								temp_str = str + editText_str;
								iIndex = str.length();
							}
						} else {
							temp_str = str;
							iIndex = str.length();
						}
						// A result longer than 40 characters is dropped whole rather than cut, and
						// the text and caret stay unchanged.
						if (temp_str != null && temp_str.length() > maxLength) {
							return;
						}
						editText.setText(temp_str);
						Selection.setSelection(editText.getText(), iIndex);
					}
				} else if (msg.what == MSG_ID_SHOW_KEYBOARD) {
					if (editText != null) {
						editText.requestFocus();

						InputMethodManager imm = (InputMethodManager) SystemManager
								.getInstance()
								.getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);

						// SHOW_FORCED asks the input method to show the keyboard even though the
						// user did not explicitly open it.
						imm.showSoftInput(editText,
								InputMethodManager.SHOW_FORCED);
					}
				} else if (msg.what == MSG_ID_HIDE_KEYBOARD) {
					if (editText != null) {
						editText.clearFocus();

						InputMethodManager imm = (InputMethodManager) SystemManager
								.getInstance()
								.getContext()
								.getSystemService(
										Context.INPUT_METHOD_SERVICE);

						imm.hideSoftInputFromWindow(editText.getWindowToken(),
								0); // 强制隐藏键盘
					}
				}
				if (msg.what != MSG_ID_SETTEXT && msg.what != MSG_ID_INSERT) {
					// Any still-queued messages of the same kind are discarded, so of several
					// posted before this one ran, only the first takes effect. Each setText and
					// insert takes effect in turn.
					removeMessages(msg.what);
				}
			} catch (Exception e) {
				// An exception from one message is printed and swallowed, so later messages are
				// still handled.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Creation is posted rather than done inline, so the EditText is built on the main thread.
	 */
	public TextEdit() {
		handler.sendEmptyMessage(MSG_ID_CREATE_EDITTEXT);
	}
}
