/*
 * Shows a pop-up window that holds one content component, often a text block, above a row of OK
 * and cancel soft commands. show adds the dialog to a host component's pop-up list; dispose
 * removes it and drops the listener. itemAction matches the pressed command, closes the dialog
 * when isCloseAuth is set, then forwards the bound command object to the saved listener. handle
 * can close the dialog after a delay, measured by the wall clock or counted down by 100 per call.
 * Static helpers build a text dialog on the root, show it and optionally start that timer.
 */
package com.tencent.qqgame.ui.item;

import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.Graphics;

public class Dialog extends Window{
	public static final int borderSpaceW=20;
	public static final int borderSpaceH=30;

	protected Component motherWindow;
	protected MenuBack menuBackDrawer;
	
	private boolean countShowTime;
	private long startShowTime;
	
	public boolean isCloseAuth=true;
	public boolean showDarkBackground=true;

	private Object cancelCMD_for_Listener;
	private Object confirmCMD_for_Listener;

	private Component cmd_Cancel=new StringItem("否");
	private Component cmd_OK=new StringItem("是");

	private Component dialogContent;

	private long timerDelay=-1;

	/**
	 * 
	 * @param title
	 * @param listener	为接受事件的组件
	 * 		<br>
	 * @param confirmCMD	为确定命令的绑定字符串
	 */
	public Dialog(String title, Component listener, Object confirmCMD){
		/**设置命令按钮之间不加留空**/
		cmdPadY=cmdPadX=1;
		
		// The listener receives forwarded commands and is also the host used by show() with no
		// argument.
		this.setActionListener(listener);
		this.setComfirmCMD_Listener(confirmCMD);

		this.setCmdBarBgColor(default_CMDBarBGColor);
		this.setCmdSize(cmdWidth,30);

		this.setSoftCMD(cmd_OK ,cmd_Cancel);
		backColor=-16729089;
		// This three-quarter-screen height is provisional; setDialog resizes the dialog to its
		// content.
		this.setSize(this.width,SystemManager.getInstance().getHeight()*3/4);
	}
	
	public boolean isDispose(){
		// This is also true before the first show, because motherWindow starts out null.
		return motherWindow==null;
	}
	
	public void dispose(){
		if(motherWindow!=null)
			motherWindow.removePopComponent(this);

		// With actionListener cleared, any later itemAction call takes the first branch and goes
		// to the superclass.
		motherWindow=null;
		//回收内存
		this.actionListener=null;
	}
	
	
	public void setDelayTime(long delayTime){
		setDelayTime(delayTime,false);
	}
	
	/**
	 * With countTime the delay counts down 100 per handle call, so 1000 lasts about ten calls;
	 * otherwise it is compared with milliseconds elapsed since this call.
	 */
	public void setDelayTime(long wait,boolean countTime){
		this.countShowTime=countTime;
		this.timerDelay=wait;
		startShowTime=System.currentTimeMillis();
	}

	public void handle(){
		super.handle();
		// The default of -1 turns the timer off; a negative wait passed in does the same.
		if(timerDelay>=0){
			if(this.countShowTime){
				this.timerDelay-=100;
				// With a wait of 250: 150, then 50, then -50, so the dialog closes on the third
				// handle call.
				if(timerDelay<0){
					this.dispose();
				}
			}else{
				long time=System.currentTimeMillis();
				if((time-startShowTime)>timerDelay){
					dispose();
				}
			}
			
		}		
	}
	
	public Object getComfirmCMD_Listener(){
		return confirmCMD_for_Listener;
	}

	public void setComfirmCMD_Listener(Object cmd_for_Listener){
		this.confirmCMD_for_Listener=cmd_for_Listener;
	}
	
	public void setBackCMD_Listener(Object cmd_for_Listener){
		this.cancelCMD_for_Listener=cmd_for_Listener;
	}

	public boolean itemAction(Object cmd,Component item){
		boolean isOK=true;
		// The superclass sees the command only when there is no listener; because of the
		// short-circuit, a dialog with a listener never reaches super.itemAction here.
		if(this.actionListener==null&&super.itemAction(cmd,item)){
			if(isCloseAuth)
				dispose();
		}else if(cmd_Cancel!=null&&cmd_Cancel.equals(cmd)){
			// The listener is copied first because dispose nulls the field, so forwarding still
			// works after the dialog has closed.
			Component actionListener=this.actionListener;
			if(isCloseAuth)
				dispose();
			Object c=cancelCMD_for_Listener;
			if(actionListener!=null&&c!=null)
				actionListener.itemAction(c,item);
		}else if(cmd_OK!=null&&cmd_OK.equals(cmd)){
			Component actionListener=this.actionListener;
			if(isCloseAuth)
				dispose();
			Object c=confirmCMD_for_Listener;
			// With no bound confirm command, the listener receives the OK component itself.
			if(c==null)
				c=cmd_OK;
			if(actionListener!=null&&c!=null)
			{
				actionListener.itemAction(c,item);
			}
		}else if(null!=centerSoftKeyCMD&&centerSoftKeyCMD.equals(cmd)){
			Component actionListener=this.actionListener;
			if(isCloseAuth)
				dispose();
			Object c=centerSoftKeyCMD;
			if(actionListener!=null&&c!=null)
				actionListener.itemAction(c,item);
		}else
			isOK=false;
		
		return isOK;
	}

	public void setSize(int width,int height){
		super.setSize(width,height);
		if(menuBackDrawer!=null)
			menuBackDrawer.setSize(width,height);
	}
	
	public void setSoftCMD(Component leftCMD,Component rightCMD){
		super.setSoftCMD(leftCMD,rightCMD);
		// Right is cancel and left is OK; passing null turns off the matching branch in
		// itemAction.
		cmd_Cancel=rightCMD;
		cmd_OK=leftCMD;
	}
	/**
	 * 对话框加入自定义的Component
	 * @param item
	 */
	public void setDialog(Component item){
		// Only one content component is kept, so the old one is removed before the new one is
		// added.
		if(this.dialogContent!=null){
			remove(this.dialogContent);
		}
		this.dialogContent=item;
		if(item!=null){
			setSize(this.dialogContent.getWidth(),this.dialogContent.getHeight());
			append(this.dialogContent);
			resetFocus();
		}
	}

	/**
	 * 
	 * @param str
	 * @return 返回对话框默认加载的文字
	 */
	public TextItem setTextDialog(String str){
		return setTextDialog(str,true);
	}

	public TextItem setTextDialog(String str,boolean isUseFrame){
		TextItem textDialog=new TextItem();
		
		textDialog.setBorder(borderSpaceW,borderSpaceH);
		textDialog.setString(str,isUseFrame);
		// The height is the text height plus the vertical border on both sides.
		textDialog.setSize(textDialog.getWidth(),textDialog.getStringItem().getHeight()+textDialog.borderV*2);
		textDialog.setEnable(false);
		
		//单行文字居中
		if(textDialog.getStringItem().getStringList().length==1)
			textDialog.getStringItem().setAlign(Graphics.HCENTER);
		
		textDialog.setTxtColor(-9221591);

		this.setDialog(textDialog);
		return textDialog;
	}
	
	public static Dialog showSimpleDialog(String text){
		return Dialog.showSimpleDialog(null, text);
	}
	
	public static Dialog showSimpleDialog(String title, String text){
		
		return Dialog.showSimpleDialog(title, text ,true);
	}
	
	public static Dialog showSimpleDialog(String title, String text ,boolean showKuang){
		
		// The root is both the listener and, through show(), the host; the confirm command is
		// null, so the listener gets the button item.
		Dialog dialog = new Dialog(title, SystemManager.getRoot(), null);
		dialog.setTextDialog(text,showKuang);
		
		dialog.setSoftCMD(new StringItem("知道了"), null);
		dialog.show();
		
		SystemManager.show(SystemManager.getRoot());
		
		return dialog;
	}
	
	public static Dialog showSimpleSceneDialog(String text,int wait){
		
		Dialog d=showSimpleSceneDialog(null, text);
		d.setDelayTime(wait);
		return d;
	}
	
	public static Dialog showSimpleSceneDialog(String title, String text){
		
		return showSimpleSceneDialog(title, text ,true);
	}
	
	public static Dialog showSimpleSceneDialog(String title, String text ,boolean showKuang){
		
		Dialog dialog;
		// Both branches build the same one-button dialog on the root; the check only decides
		// whether it is built here or by showSimpleDialog.
		if(SystemManager.getRoot() instanceof StudioWindow)
		{
			dialog = new Dialog(title, SystemManager.getRoot(), null);
			dialog.setTextDialog(text,showKuang);
			
			dialog.setSoftCMD(new StringItem("知道了"), null);
			dialog.show();
			
			SystemManager.show(SystemManager.getRoot());			
		}
		else
		{
			dialog = Dialog.showSimpleDialog(title, text ,showKuang);
		}	
		
		return dialog;
	}
	
	public static Dialog showTimerDialog(int wait,String text){
		Dialog d=showSimpleDialog(text);
		// Both commands are removed after show has placed the dialog, so the timer is the way it
		// closes.
		d.setSoftCMD(null,null);
		
		d.setDelayTime(wait);
		return d;
	}

	public void show(){
		this.show(this.actionListener);
	}

	public void show(Component motherWindow){
		
		// The dialog detaches from any earlier host before it takes a new one.
		if(this.motherWindow!=null){
			this.motherWindow.removePopComponent(this);
		}
		this.motherWindow=motherWindow;
		
		if(this.motherWindow!=null){
			
			// The dialog is aligned to the bottom of the host, and 40 higher when there is no
			// command bar. A host of 480 with a dialog of 360 and a bar gives y=120.
			setPosition(0,this.motherWindow.getHeight()-this.getHeight()-(this.getCmdBarHeight()>0? 0:40));
			
			// Removing first keeps the dialog from being listed twice in the host's pop-up list.
			if(this.motherWindow.getPopComponentsCount()>0)
				this.motherWindow.removePopComponent(this);
			this.motherWindow.addPopComponent(this);
		}
	}
	
	public void show(int pos,Component motherWindow){
		
		if(this.motherWindow!=null){
			this.motherWindow.removePopComponent(this);
		}
		this.motherWindow=motherWindow;
		
		if(this.motherWindow!=null){
			
			// Unlike show(Component), there is no 40-pixel lift, and the dialog goes in at index
			// pos.
			setPosition(0,this.motherWindow.getHeight()-this.getHeight());
			
			if(this.motherWindow.getPopComponentsCount()>0)
				this.motherWindow.removePopComponent(this);
			this.motherWindow.insertPopComponent(this,pos);
		}
	}
	
	public Component getDialogContent(){
		return this.dialogContent;
	}
}
