/*
 * An on-screen keyboard popup that slides in from the bottom edge, takes its key sprites from a
 * scene in the loaded pak project, and edits the bound TextItem as keys are released. show()
 * registers it as a popup and starts the opening state. Each handle() call then moves it up until
 * it reaches the normal state. close() starts the slide back down, which ends in the hidden state
 * and removes the popup. Touch down and move hit-test the layout sprites and highlight the key
 * under the finger. Touch up turns that key's string into typed text or a command through
 * sendMessage, and the listener hears of opening and closing.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.util.Log;
import android.view.KeyEvent;

import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;

public class VirtualKeyboard extends StudioWindow {

	// 状态
	/** 正常状态 */
	private final static byte STATE_NORMAL = 0;
	/** 正在打开状态 */
	private final static byte STATE_OPENNING = 1;
	/** 正在关闭状态 */
	private final static byte STATE_CLOSING = 2;
	/** 隐藏状态 */
	private final static byte STATE_HIDE = 3;
    /** 输入法 小写字母*/
    public final static byte INPUT_METHOD_SMALL_LETTER = 0;
    /** 输入法 大写字母*/
    public final static byte INPUT_METHOD_CAPITAL_LETTER = 1;
    /** 输入法 符号*/
    public final static byte INPUT_METHOD_SYMBOL = 2;
    /** 输入法 数字*/
    public final static byte INPUT_METHOD_NUMBER = 3;
    /**
     * Slot in each key sprite's int values where initButtons stores the key's index into
     * layoutArray, so that touchEventUp can map the released sprite back to its string.
     */
    private final static byte KEY_MESSAGE_INDEX = 1;
	//*********************************************************************************************/
	// **                                       变量区                                            
	// *********************************************************************************************/
	private boolean enable;
    private OnStateListener stateListener;
    /**
     * Holds one of the STATE_* constants; only STATE_NORMAL enables input and makes isOpen()
     * return true.
     */
    private int state;
    /**
     * Index of the key sprite under the finger, or -1 when no key is pressed.
     */
    private int focusIndex;
    private int preFocusIndex;
	private TextItem textItem;
    private int inputMethod;
    private StringItem text;
    private int screenWidth = 320;
    /**
     * screenHeight is both the off-screen start position and the y at which the closing slide
     * stops.
     */
    private int screenHeight = 480;
    /** 0 竖屏, 1 横屏 */
    private int orientation = SystemManager.ORIENTATION_PORTRAIT;
    /** 滑动速度 */
    private final static int SLIDE_SPEED = 80;
    /** 是否需要设置阴影 */
    private boolean needShadowSet;
    /**
     * True while a key is held; paintComponents then draws an enlarged preview of that key.
     */
    private boolean showTip;
    
    
    /**
     * Indexed by an INPUT_METHOD_* constant, entry i names the key drawn by layout sprite i.
     * Single-character entries are typed, while the all-caps words are commands handled in
     * sendMessage. The letter layouts have 37 entries, the symbol layout 38 and the number layout
     * 12.
     */
    private static final String[][] layoutArray = new String[4][];
    static {
    	layoutArray[INPUT_METHOD_SMALL_LETTER] = new String[]
	     { "q", "w", "e", "r", "t", "y", "u", "i", "o", "p", 
	       "a", "s", "d", "f", "g", "h", "j", "k", "l", "SC_SWITCH",
	       "z", "x", "c", "v", "b", "n", "m",  "BACKSPACE", "CLOSE",
	       "!", "@", "#", "$", "%", "^", "&", "NL_SWITCH"};
	    layoutArray[INPUT_METHOD_CAPITAL_LETTER] = new String[]
	     { "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P", 
		   "A", "S", "D", "F", "G", "H", "J", "K", "L", "SC_SWITCH",
		   "Z", "X", "C", "V", "B", "N", "M",  "BACKSPACE", "CLOSE",
		   "!", "@", "#", "$", "%", "^", "&", "NL_SWITCH"};
	    layoutArray[INPUT_METHOD_SYMBOL] = new String[]
	     { "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",  
	       "*", "(", ")", "[", "]", "{", "}", "<", ">", "/",
	       "\\", "·", "~", "-", "_", "=", "+",  "|", "BACKSPACE",
	       "CLOSE", ",", ".", ";", ":", "'", "\"", "?", "NL_SWITCH"};
	    layoutArray[INPUT_METHOD_NUMBER] = new String[]
	     { "1", "2", "3", "4", "5", "6", "7", "8", "9", "CLOSE",  
	       "0", "BACKSPACE"};
    }
    
    
	//*********************************************************************************************/
	// **                                       接口区                                            
	// *********************************************************************************************/
    
    public static interface OnStateListener {
		public void onVirtualKeyboardOpen(TextItem item);
		
		public void onVirtualKeyboardClose(TextItem item);
    }
	
    
	//*********************************************************************************************/
	// **                                     服务区       工具类                                       
	// *********************************************************************************************/
	public VirtualKeyboard(TextItem textItem, int mode){
		super();
        this.loadPakProject("/CommKeyboard.pak");
		this.slop = 0; //小按钮按下的精度
		this.focusIndex = -1;
		this.textItem = textItem;
		state = STATE_HIDE;
		enable = true;
		this.setCmdSize(-1, -1);
		// Starts at y = screenHeight, fully below the screen, so the first opening step slides it
		// up into view.
		this.setPosition(0, screenHeight);
		text = new StringItem();
		initButtons(mode);
	}
	
	   
    
    /**
     * Called only from setState(STATE_HIDE), once the closing slide has finished.
     */
    private void dispose() {
        SystemManager.getInstance().removePopComponent(this);
    }

    /**
     * 初始化按键并在按键上绘制文字
     * 
     * @param mode
     */
    private void initButtons(int mode) {
    	inputMethod = mode;
        // Labels are appended as children on every call, so the previous layout's labels must be
        // dropped before the new scene is loaded.
        this.removeAll();
        // Landscape uses scenes 0 to 2 and portrait uses scenes 3 to 5. Both letter modes share
        // one scene, and sprite 19 is shown for lowercase while sprite 37 is shown for uppercase.
        if (orientation==SystemManager.ORIENTATION_LANDSCAPE) {
        	switch (mode) {
			case INPUT_METHOD_SMALL_LETTER:
				loadMapScene(0);
				this.getSpriteInInLayout(19).visible = true;
				this.getSpriteInInLayout(37).visible = false;
				break;
			case INPUT_METHOD_CAPITAL_LETTER:
				loadMapScene(0);
				this.getSpriteInInLayout(19).visible = false;
				this.getSpriteInInLayout(37).visible = true;
				break;
			case INPUT_METHOD_SYMBOL:
				loadMapScene(1);
				break;
			case INPUT_METHOD_NUMBER:
				loadMapScene(2);
				break;
			default:
				Log.e("inputMethod error!", Integer.toString(mode));
				break;
			}
		} else if (orientation==SystemManager.ORIENTATION_PORTRAIT){
			switch (mode) {
			case INPUT_METHOD_SMALL_LETTER:
				loadMapScene(3);
				this.getSpriteInInLayout(19).visible = true;
				this.getSpriteInInLayout(37).visible = false;
				break;
			case INPUT_METHOD_CAPITAL_LETTER:
				loadMapScene(3);
				this.getSpriteInInLayout(19).visible = false;
				this.getSpriteInInLayout(37).visible = true;
				break;
			case INPUT_METHOD_SYMBOL:
				loadMapScene(4);
				break;
			case INPUT_METHOD_NUMBER:
				loadMapScene(5);
				break;
			default:
				Log.e("inputMethod error!", Integer.toString(mode));
				break;
			}
		} 
        int len = layoutArray[mode].length;
        for (int i = 0; i < len; i++) {
			String chars = layoutArray[mode][i];
			Sprite sprite = getSpriteInInLayout(i);
			// The stored index lets a released sprite be mapped back to its string without relying
			// on focusIndex.
			sprite.setIntValue(KEY_MESSAGE_INDEX, i);
			// matches(".") is true only for one-character strings, so command keys such as
			// BACKSPACE get no text label.
			if (chars.matches(".")) {
				StringItem keyLabel = new StringItem(chars, 25);
				keyLabel.isArtString = true;
				keyLabel.frontColor = 0xff646464;
				keyLabel.artStringBackColor = 0xffffffff;
				keyLabel.setFontSize(25);
				
				// Centres the label in the key and shifts it 2 px left; for example x=10, width=30
				// and a label width of 14 give 10+8-2=16.
				int x = sprite.x + (sprite.width - keyLabel.width)/2 -2;
				int y = sprite.y;
				keyLabel.setPosition(x, y + (sprite.height - keyLabel.height)/2);
				append(keyLabel);
			}
		}
	}

	/**
	 * BACKSPACE drops the last character if there is one. SC_SWITCH toggles case only from a
	 * letter mode and is ignored otherwise. NL_SWITCH goes from letters to symbols, and from any
	 * other mode to lowercase. Any other string is appended only while the length is below maxNum,
	 * so with maxNum 8 and 8 characters present a key press is ignored.
	 */
	private void sendMessage(String message) {
		String text = textItem.getString();
		if (message.equals("BACKSPACE")) {
			if (text.length()!=0) {
				text = text.substring(0, text.length()-1);
				textItem.setString(text);
			}
		} else {
			if (message.equals("SC_SWITCH")) {
				if (inputMethod == INPUT_METHOD_SMALL_LETTER) {
					initButtons(INPUT_METHOD_CAPITAL_LETTER);
				} else if(inputMethod == INPUT_METHOD_CAPITAL_LETTER){
					initButtons(INPUT_METHOD_SMALL_LETTER);
				} 
			} else if (message.equals("NL_SWITCH")) {
				if (inputMethod == INPUT_METHOD_CAPITAL_LETTER||inputMethod==INPUT_METHOD_SMALL_LETTER) {
					initButtons(INPUT_METHOD_SYMBOL);
				} else {
					initButtons(INPUT_METHOD_SMALL_LETTER);
				}
			} else if (message.equals("CLOSE")) {
				close();
			} else {
				if (text.length()<textItem.maxNum) {
					text += message;
					textItem.setString(text);
				}
			}
		}
		
		Log.e("key message", Integer.toString(text.length()));
	}

	/**
	 * Input stays disabled during opening, closing and hidden; reaching STATE_HIDE also removes
	 * the popup.
	 */
	private void setState(int state){
        if (state == STATE_NORMAL) {
            // 恢复成可用的状态
            setEnable(true);
        } else {
            setEnable(false);
        }
        if (state == STATE_HIDE) {
            dispose();
        }
        this.state = state;
	}
	
    
	//*********************************************************************************************/
	// **                                     业务区          操作类                                
	// *********************************************************************************************/
    
    public void close() {
        // The listener is told at the start of the closing slide, not when the keyboard is hidden.
        setState(STATE_CLOSING);
        if (stateListener != null) {
			stateListener.onVirtualKeyboardClose(textItem);
		}
    }
    
    public OnStateListener getStateListener() {
		return stateListener;
	}
    
    public void handle() {
        super.handle();
        if (state == STATE_OPENNING) {
            // Moves up 80 px per call while y is greater than the keyboard's height. Starting at
            // y=480 with height 200 it steps to 400, 320, 240 and 160, and the next call switches
            // to normal.
            if (this.y > this.height) {
                this.moveTo(this.x, this.y - SLIDE_SPEED);
                Component root = SystemManager.getRoot();
                
                // Whenever the text item's bottom plus a 20 px margin lies below the keyboard top,
                // the root moves up by the same step, keeping the edited field in view.
                if (textItem.getY()+textItem.getHeight()+20>getY()) {
                	root.moveTo(root.x, root.y - SLIDE_SPEED);
				}
                
            } else {
                setState(STATE_NORMAL);
            }
        } else if (state == STATE_CLOSING) {
            // The keyboard slides down until it reaches screenHeight, from wherever the opening
            // stopped, then hides.
            if (this.y < screenHeight) {
                this.moveTo(this.x, this.y + SLIDE_SPEED);
                Component root = SystemManager.getRoot();
                // The root is moved back down only while it is still above 0, undoing the shift
                // made while opening.
                if ( root.getY() <  0 )
                root.moveTo(root.x, root.y + SLIDE_SPEED);
            } else {
                setState(STATE_HIDE);
            }
        }
    }
    
    /**
     * The opening and closing slides both count as not open.
     */
    public boolean isOpen() {
    	boolean open;
    	if (state == STATE_NORMAL) {
    		open = true;
		} else {
			open = false;
		}
		return open;
	}
	
    
    public boolean keyPressed(int key) {
        // BACK closes the keyboard only when the window did not handle the key itself. Returning
        // true consumes every key while the keyboard has focus.
        if (!super.keyPressed(key)) {
            switch (key) {
            case KeyEvent.KEYCODE_BACK: // 返回键
                close();
                break;
            }
        }
        return true;
    }
    
	public void paintComponents(Canvas canvas) {
		super.paintComponents(canvas);
		// Draws the pressed key again on top of the labels, with its character at 30 pt in black
		// 53 px above the key's centre as a press preview. The number layout never shows this
		// preview.
		if (showTip&&inputMethod!=INPUT_METHOD_NUMBER) {
			int index = focusIndex;
			String curText = layoutArray[inputMethod][index];
            Sprite sprite = this.getSpriteInInLayout(index);
            if (curText.matches(".")) {
                sprite.draw(canvas);
                text.setString(curText);
                text.setFontSize(30);
                text.frontColor = 0xff000000;
                text.isArtString = false;
                int x = sprite.x + ( sprite.width  - text.width  )/2 -2;
                int y = sprite.y;
                text.setPosition(x, y + ( sprite.height - text.height )/2 - 53);
                text.draw(canvas);
            }
		}
	}
	
	public void setEnable(boolean enable){
		this.enable = enable;
	}
    
    
    public void setStateListener(OnStateListener stateListener) {
		this.stateListener = stateListener;
	}
    
    /**
     * 打开窗口
     */
    public void show() {
        SystemManager.getInstance().addPopComponent
        				(this);
        setState(STATE_OPENNING);
        if (stateListener != null) {
			stateListener.onVirtualKeyboardOpen(textItem);
		}
    }
    
	
	/**
     * 触屏事件，按下
	 * @param x
	 * @param y
	 */
	public boolean touchEventDown(int x, int y) {
		// A touch with negative y closes an open keyboard; this check comes before the enable
		// check.
		if (state == STATE_NORMAL&&y<0) {
			close();
			return true;
		}
		if(!enable){
			return false;
		}
		int len = layoutArray[inputMethod].length;
		// The previous key's highlight is reset to sub-index 0 before hit-testing. The first
		// sprite whose rectangle contains the point wins and gets sub-index 1.
		preFocusIndex = focusIndex;
		if(getSpriteInInLayout(preFocusIndex) != null){
			getSpriteInInLayout(preFocusIndex).setSubIndex(0);
		}
		for (int i = 0; i < len; i++) {
			Sprite sprite = getSpriteInInLayout(i);
			if (collidesWithRect(x, y, 0, 0, sprite.x, sprite.y, sprite.width, sprite.height)) {
				focusIndex = i;
				sprite.setSubIndex(1);
				showTip = true;
				return true;
			}
		}
		// A touch between keys clears the focus, so a release there sends nothing.
		focusIndex = -1;
		showTip = false;
		return false;
	}

	/**
     * 触屏事件，移动
	 * @param x
	 * @param y
	 */
	public boolean touchEventMoved(int x, int y) {
		// Uses the same hit-test as touchEventDown but never closes, so sliding the finger moves
		// the focus from key to key.
		if(!enable){
			return false;
		}
		preFocusIndex = focusIndex;
		if(getSpriteInInLayout(preFocusIndex) != null){
			getSpriteInInLayout(preFocusIndex).setSubIndex(0);
		}
		int len = layoutArray[inputMethod].length;
		for (int i = 0; i < len; i++) {
			Sprite sprite = getSpriteInInLayout(i);
			if(collidesWithRect(x, y, 0, 0, sprite.x, sprite.y, sprite.width, sprite.height)){
				focusIndex = i;
				sprite.setSubIndex(1);
				showTip = true;
				return true;
			}
		}
		focusIndex = -1;
		showTip = false;
		return false;
	}
	
	/**
	 * 触屏事件，手指放起
	 * @param x
	 * @param y
	 * */
	public boolean touchEventUp(int x,int y){
		if (!enable) {
			return false;
		}
        // With no focused sprite, nothing is sent and the event is reported as unhandled.
        final Sprite sprite = getSpriteInInLayout(focusIndex);
		if (sprite==null) {
			return false;
		}
        sprite.setSubIndex(0);
		showTip = false;
        sendMessage(

        		layoutArray[inputMethod][sprite.getIntValue(KEY_MESSAGE_INDEX)]);
        return true;
	}

	

}
/*******************************************************************************************************/
/**********************                           VirtualKeyboard END                 **********************/
/*******************************************************************************************************/
