/*
 * Shows a StudioWindow as a pop-up over a parent component: showAsDialog adds it to the parent's
 * pop component list and dispose removes it, tells the action listener with a null sender and
 * repaints the parent. It closes on key or item events when close authority is set, on back or
 * menu keys per two flags, on a touch outside it when not modal, or when a timer checked in handle
 * runs out. setTextDialog builds a disabled TextItem as its content, fitted and centred in a given
 * rect.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Rect;
import android.view.KeyEvent;

import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.Graphics;

public class StudioDialog extends StudioWindow{	
	private Component dialogContent;
		
	protected Component motherWindow;
	
	private boolean isCloseAuth;
	
	private long timerDelay = -1;	
	
	private long startShowTime;
	
	private boolean countShowTime;
	
	/** 是否为模态对话框，非模态时点击对话框外部会关闭对话框 */
	public boolean isModuleDialog = true;
	
	/** 能否被返回键关闭 */
	private boolean closeDialogKeyEventBack = true;
	
	/** 能否被菜单键关闭 */
	private boolean closeDialogKeyEventMenu = false;
	
	private Base actionSprite;
	
	public StudioDialog(){
		super();
	}
	
	public StudioDialog(Project mapProject) {
		super(mapProject);
	}
	
	public StudioDialog(Project mapProject, int sceneIndex) {
		super(mapProject);
		loadMapScene(sceneIndex);
		setFocusChgAction(0, 0);
	}
	
	public StudioDialog(String projectPath,int sceneIndex) {
		super();
		loadPakProject(projectPath);
		loadMapScene(sceneIndex);
	}
	
	public Base getActionSprite() {
		return actionSprite;
	}

	public void setActionSprite(Base actionSprite) {
		this.actionSprite = actionSprite;
	}

	/**
	 * Disposed means not in the parent's pop list, so a dialog never shown also counts as
	 * disposed.
	 */
	public boolean isDisposed(){
		if(motherWindow != null){
			for(int i=0;i<motherWindow.getPopComponentsCount();i++){
				if(motherWindow.getPopComponent(i) == this){
					return false;
				}
			}
		}
		return true;
	}
	
	public boolean isModuleDialog() {
		return isModuleDialog;
	}

	public boolean isCloseDialogKeyEventBack() {
		return closeDialogKeyEventBack;
	}

	public boolean isCloseDialogKeyEventMenu() {
		return closeDialogKeyEventMenu;
	}

	/**
	 * 以对话框形式展示在指定组件上。
	 */
	public void show(Component parent){
		showAsDialog(parent);
	}
	
	/**
	 * 调用此方法设置对话框展示形式
	 */
	public void showAsDialog(Component parent){
		// Detaching from the old parent first keeps the dialog from being listed under two
		// parents.
		if(motherWindow != null){
			motherWindow.removePopComponent(this);
		}
		motherWindow = parent;
		if(motherWindow != null){
			// Removing before adding avoids a duplicate entry when shown again on the same parent.
			if(motherWindow.getPopComponentsCount() > 0){
				motherWindow.removePopComponent(this);
			}
			motherWindow.addPopComponent(this);
		}
	}
	
	/**
	 * Does nothing when not shown; clearing motherWindow makes a second call a no-op, so the
	 * listener is told once.
	 */
	public void dispose(){
		if(motherWindow != null){
			motherWindow.removePopComponent(this);
			if(actionListener != null){
				actionListener.itemAction(this, null);
			}
			motherWindow.addToFreshRect(0, 0, motherWindow.width, motherWindow.height);
			motherWindow = null;
		}
	}
	
	public void handle() {
		super.handle();
		// A negative timerDelay, the default, turns the timer off. In loop mode each handle call
		// takes 100, so 1000 closes on the 11th call; otherwise it closes once elapsed
		// milliseconds exceed timerDelay.
		if(timerDelay >= 0){
			if(countShowTime){
				timerDelay -= 100;
				if(timerDelay < 0){
					dispose();
				}
			}else if(System.currentTimeMillis() - startShowTime > timerDelay){
				dispose();
			}
		}
	}

	public boolean isCloseAuth() {
		return isCloseAuth;
	}

	public void setCloseAuth(boolean isCloseAuth) {
		this.isCloseAuth = isCloseAuth;
	}

	public void setActionListener(Component actionListener) {
		super.setActionListener(actionListener);
	}
	
	public boolean itemAction(Object item,Component sender) {
		boolean resumeFlag = super.itemAction(item,sender);
		if(resumeFlag){
			return resumeFlag;
		}
		// Any item action the superclass leaves unhandled closes a dialog with close authority.
		if(isCloseAuth()){
			dispose();
			resumeFlag = true;
		}
		return resumeFlag;
	}
	
	public boolean keyPressed(int code){
		boolean resumeFlag = super.keyPressed(code);
		if(resumeFlag){
			return resumeFlag;
		}
		// Close authority closes on any unhandled key before the menu and back rules are checked.
		if(isCloseAuth()){
			dispose();
			return true;
		}
		if((code == KeyEvent.KEYCODE_MENU) && isCloseDialogKeyEventMenu()){
			dispose();
			return true;
		}
		if(code == KeyEvent.KEYCODE_BACK){
			if(isCloseDialogKeyEventBack()){
				dispose();
				return true;
			}else if(actionListener != null){
				actionListener.itemAction(actionSprite, this);
				return true;
			}
		}
		return resumeFlag;
	}
	
	/** 本函数针对Android点触屏进行设计 */
	public boolean touchEventDown(int cx,int cy){
		if(super.touchEventDown(cx,cy)){
			return true;
		}
		if(!isModuleDialog){
			if((this.motherWindow!=null) 
					&& !collidesWithRect(x + cx,y + cy,0,0)){
				dispose();
				return true;
			}
		}
		return false;
	}

	public void setCloseDialogKeyEventBack(boolean closeDialogKeyEventBack) {
		this.closeDialogKeyEventBack = closeDialogKeyEventBack;
	}

	public void setCloseDialogKeyEventMenu(boolean closeDialogKeyEventMenu) {
		this.closeDialogKeyEventMenu = closeDialogKeyEventMenu;
	}

	public void setDialog(Component dialogContent){
		// Replaces any earlier content, then resets focus for the new one.
		if(this.dialogContent != null){
			remove(this.dialogContent);
		}
		this.dialogContent = dialogContent;
		if(dialogContent != null){
			append(dialogContent);
			resetFocus();
		}
	}
	
	public void setModuleDialog(boolean isModuleDialog) {
		this.isModuleDialog = isModuleDialog;
	}

	/**
	 * 设置延时展示的时间，到时默认触发dispose功能
	 */
	public void setDelayTime(long time){
		setDelayTime(time, false);
	}

	/**
	 * 设置延时展示的时间，到时默认触发dispose功能
	 * @param useLoopCount 循环次数处理方式
	 */
	public void setDelayTime(long time, boolean useLoopCount) {
		this.countShowTime = useLoopCount;
		timerDelay = time;
		// The start time resets on each call, so calling again restarts the countdown.
		startShowTime = System.currentTimeMillis();
	}
	
	/**
	 * 将StudioDialog对像设定成一个仅显示文字的对话框
	 */
	public TextItem setTextDialog(String dialogText,Rect rect){
		return setTextDialog(dialogText,true,rect);
	}
	
	
	/**
	 * 将StudioDialog对像设定成一个仅显示文字的对话框
	 */
	public TextItem setTextDialog(String dialogText,boolean supportMultiMedia,Rect rect){
		return setTextDialog(dialogText,20,supportMultiMedia,rect);
	}
	

	/**
	 * 将StudioDialog对像设定成一个仅显示文字的对话框
	 */
	public TextItem setTextDialog(String dialogText,int fontSize,Rect rect){
		return setTextDialog(dialogText,fontSize, true,rect);
	}
	
	/**
	 * 将StudioDialog对像设定成一个仅显示文字的对话框
	 * @param supportMultiMedia 多媒体支持
	 */
	public TextItem setTextDialog(String dialogText,int fontSize,boolean supportMultiMedia,Rect rect){
		TextItem dialogItem = new TextItem();
		dialogItem.setPosition(rect.left,rect.top);
		dialogItem.setSize(rect.width(),rect.height());
		dialogItem.setFontSize(fontSize);
		dialogItem.setString(dialogText, supportMultiMedia);
		dialogItem.setEnable(false);
		dialogItem.setFocusChgAction(0,0);
		// One-line text is centred across the item.
		if(dialogItem.getStringItem().getStringList().length == 1){
			dialogItem.getStringItem().setAlign(Graphics.HCENTER);
		}
		dialogItem.setTxtColor(-9221591);
		// Content shorter than the rect is centred in it and the item shrunk to the text height
		// plus both vertical borders; e.g. rect height 200 and text height 80 move the top down
		// 60.
		if(dialogItem.getScrollBarTotalHeight() < rect.height()){
			dialogItem.setPosition(
					rect.left + (rect.width() - dialogItem.getWidth())/2,
					rect.top + (rect.height() - dialogItem.getScrollBarTotalHeight())/2
				);
			dialogItem.setSize(dialogItem.getWidth(),dialogItem.getScrollBarTotalHeight() + dialogItem.borderV*2);
		}
		setDialog(dialogItem);	
		return dialogItem;
	}
}
