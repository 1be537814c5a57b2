/*
 * Window is a screen frame built on Component, with an optional title strip at the top, a command
 * bar at the bottom holding left, right and center soft keys, and a work area between them.
 * setSize computes the work area from the title height, the borders and the bar height, so every
 * setter that changes one of these calls setSize again. paintPopComponents draws the title, then
 * the command bar through paintCommand, then the superclass pop components. Taps on soft keys
 * reach itemAction, where the back command returns to backUI. execute offers commands to
 * msgListener first and then to backUI.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.util.Graphics;
import com.tencent.qqgame.ui.util.UtilTools;

import java.util.Calendar;
import java.util.TimeZone;

public class Window extends Component{
    public Component titleLabel;
    public Component msgListener;
    /**
     * Created lazily by getBackColorShade_Default and shared by every Window.
     */
    private static int[] backColorShade_Default;
    //-------------------外观--------------------
    public static final int default_titleHeight = 20;
    /**
     * paintCommand reads six entries: 0 and 1 are the two top lines, 2 and 3 the upper gradient,
     * and 4 and 5 the lower gradient.
     */
    public static final int default_CMDBarBGColor[] = {0xff115f8d, 0xff46ace3, 0xff1b7eb7, 0xff0c5783, 0xff0c5884, 0xff003d61};
    public static final int default_cmdBarHeight = 40;
    public static final int default_cmdWidth = 100;
    public static final int titlePadX = 0;
    public static final int titlePadY = 0;
    /** 命令与边界横向空隙  */
    public static final int CmdPadX_default = 1;
    public static final  int CmdPadY_default = 2;
    
    /**
     * A single static clock label shared by all windows. Long slot 0 holds the minute count of its
     * last update, so it is refreshed at most once per minute across all windows.
     */
    public static final StringItem timeStateBar = new StringItem();
//    ++++++++软键盘命令++++++++//
    public Component leftSoftKeyCMD;
    public Component rightSoftKeyCMD;
    public Component centerSoftKeyCMD;
    public int cmdPadX = CmdPadX_default;
    public int cmdPadY = CmdPadY_default;
    /** 命令键宽度  */
    protected int cmdWidth = default_cmdWidth;
    protected int cmdBarHeight = default_cmdBarHeight;
    /** 命令颜色序列 */
    private int[] cmdBarBgColor;
    /** 焦点循环切换 */
    public boolean circleFocus;
    /**
     * Work area fields are only valid after setSize has run with the current title, border and bar
     * values.
     */
    public int workX;
    public int workY;
    public int workWidth;
    public int workHeight;
    public int borderH = 3;
    public int borderV = 3;
    private Component menuItem_BACK_StringItem;
    /** 默认返回某个 Component  */
    private Component backUI;
    /** 响应所有左键事件 */
    public boolean mapFireEventToLeftKeyEvent = true;
    //=============================================================
    public Window(){
        super();
        timeStateBar.frontColor = 0xffa4d2ff;
        this.cmdBarBgColor = default_CMDBarBGColor;
        // Runs the work area computation once so the work fields are consistent from construction.
        setSize(super.width, super.height);
    }
    /**
     * Every caller gets the same array instance, so changing its entries changes the default for
     * every caller.
     */
    public static int[] getBackColorShade_Default(){
        if(backColorShade_Default == null){
            backColorShade_Default = new int[]{0xff010b1e, 0xff154058};
        }
        return backColorShade_Default;
    }
    /**
     * 显示TitleItem
     *
     * @param title 标题
     * */
    public void setTitle(Component title){
        // Only a StringItem title turns on the gradient title background. Nothing in this class
        // sets the flag back to false, so a later non-StringItem title keeps it.
        if(title  != null && title instanceof StringItem){
            this.showTitleBack = true;
        }
        this.titleLabel = title ;
        setSize(super.width, super.height);
    }
    
    public void setTitle(ImageItem imageItem, String txt){
    	setTitle(imageItem, txt, Graphics.HCENTER);
    }
    
    /**
     * The image argument only decides whether a title is built; the label holds the text alone.
     * When both arguments are null, the title is set to null and removed. The height starts at
     * default_titleHeight (20) and is raised to 24 by the check below.
     */
    public void setTitle(ImageItem imageItem, String txt, int align){
        StringItem titleLabel = null;
        if(imageItem != null || txt!=null){
        	String tmp;
        	tmp = StringItem.removeMetaFlag(txt);
        	titleLabel = new StringItem(tmp);
            titleLabel.setAlign(align);
            titleLabel.frontColor = 0xffa2d4ff;
            titleLabel.height = default_titleHeight;
            if(titleLabel.height < 24){
                titleLabel.height = 24;
            }
        }
        setTitle(titleLabel);
    }
    private boolean showTitleBack;
    
    
    /**
     * Calling this after setCmdSize(…, 0) with a non-null key restores the default bar height and
     * command width and recomputes the work area.
     */
    public void setSoftCMD(Component leftSoftKeyCMD, Component rightSoftKeyCMD){
        this.leftSoftKeyCMD = leftSoftKeyCMD;
        this.rightSoftKeyCMD = rightSoftKeyCMD;
        // 防止当cmdBarHeight变为0时，出现错误
        if(this.cmdBarHeight == 0 && 
        		(leftSoftKeyCMD != null || rightSoftKeyCMD != null)) {
            this.cmdBarHeight = default_cmdBarHeight;
            this.cmdWidth = default_cmdWidth;
            setSize(super.width, super.height);
        }
        // Applied to both keys, so each one gets the default text color if it has none.
        initCMDLookAndFeel(leftSoftKeyCMD);
        initCMDLookAndFeel(rightSoftKeyCMD);
    }
    /**
     * @param borderH 边界的宽度
     * @param boderV 边界的高度
     * */
    public void setBorder(int borderH, int boderV){
        this.borderH = borderH;
        this.borderV = boderV;
        setSize(super.width, super.height);
    }
    /**
     * 是否是返回菜单
     * */
    public boolean isBackCMD(Object menuItem){
        // Compares by identity, so only the instance returned by getBackMenuStringItem counts as
        // the back command.
        return menuItem != null && menuItem_BACK_StringItem == menuItem;
    }
    /**
     * Created on first use. The cast holds because this method is the only place that assigns the
     * field.
     */
    public StringItem getBackMenuStringItem() {
        if(menuItem_BACK_StringItem == null) {
            menuItem_BACK_StringItem = new StringItem("返  回");
        }
        return (StringItem) menuItem_BACK_StringItem;
    }
    
    public void initCMDLookAndFeel(Component cmd){
        if(cmd != null 
                && cmd instanceof StringItem){
            StringItem sItem = (StringItem) cmd;
            // A color of 0 is treated as unset, so colors assigned explicitly are kept.
            if(sItem.frontColor == 0){
                sItem.frontColor = 0xff70f0ff;
            }
        }
    }
    
    /**
     * Clears backUI after showing it, so a second call shows nothing until setBackUI is called
     * again.
     */
    public void showBackUI() {
        if(backUI != null){
            SystemManager.show(backUI);
        }
        backUI = null;
    }
    
    
    /**
     * A true result from msgListener stops the chain. Otherwise backUI, if present, decides the
     * result.
     */
    public boolean execute(int command, Object memo) {
        boolean ret = false;
        if(msgListener != null) {
            ret = msgListener.execute(command, memo);
        }
        if(ret) {
            return true;
        }
        if(backUI != null){
            return backUI.execute(command, memo);
        }
        return false;
    }
    public void setMsgListener(Component msgListener) {
        this.msgListener = msgListener;
    }
    public int getCmdBarHeight() {
        return cmdBarHeight;
    }
    /**
     * The superclass handles the action first. The back command is handled here only when a backUI
     * exists.
     */
    public boolean itemAction(Object cmd, Component cmp) {
        if(super.itemAction(cmd, cmp)) {
            return true;
        }
        if(backUI != null && isBackCMD(cmd)) {
            showBackUI();
            return true;
        }
        return false;
    }
    /**
     * 画命令软键盘
     */
    public void paintCommand(Canvas g){
        // A bar height of zero or less hides both the bar background and every soft key.
        if(cmdBarHeight <= 0){
            return;
        }
        int windowWidth = this.getWidth();
         int windowHeight = this.getHeight();
        Component leftSoftKeyCMD = this.leftSoftKeyCMD;
        Component rightSoftKeyCMD = this.rightSoftKeyCMD;
        Component centerSoftKeyCMD = this.centerSoftKeyCMD;
        // The clock takes the empty center slot when showTime is set, or when the window has its
        // default height, default bar height and a bar color array.
        if(centerSoftKeyCMD == null
                && 
                (showTime || (height == defaultHeight && cmdBarHeight == default_cmdBarHeight && cmdBarBgColor!=null))){
            // 用来显示时间
            long nowTime = System.currentTimeMillis()/1000/60;
            if(nowTime - timeStateBar.getLongValue(0) >= 1){
                Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                int min = calendar.get(Calendar.MINUTE);
                String clock = "";
                // Zero-pads both fields. For example, 9 hours and 5 minutes gives "09:05".
                clock += ((hour < 10) ? ("0" + hour) : ("" + hour));
                clock += ":";
                clock += ((min < 10) ? ("0" + min) : ("" + min));
                timeStateBar.setString(clock);
                timeStateBar.setLongValue(0, nowTime);
            }
            centerSoftKeyCMD = timeStateBar;
        }
        //---------软件键盘命令条背景---------
        if(cmdBarBgColor != null){
            // 软件命令条绘制
            int cmd_start_y = this.height - this.cmdBarHeight;
            paint.setColor(cmdBarBgColor[0]);
            g.drawLine(0, cmd_start_y, this.width, cmd_start_y, paint);
            paint.setColor(cmdBarBgColor[0+1]);
            g.drawLine(0, cmd_start_y + 1, this.width, cmd_start_y + 1, paint);
            UtilTools.draw_Grad_ColorRect(g, paint, 0, cmd_start_y + 2, this.width, cmdBarHeight/2, cmdBarBgColor[0+2], cmdBarBgColor[0+3], true);
            UtilTools.draw_Grad_ColorRect(g, paint, 0, cmd_start_y + 1 + this.cmdBarHeight/2, this.width, cmdBarHeight/2, cmdBarBgColor[0+4], cmdBarBgColor[0+5], true);
        }
        int x;
        int y;
        //---------命令---------
        if(leftSoftKeyCMD != null){
            // Centers the key vertically, rounding the gap up. Example: bar 40 and key height 24
            // gives (40 - 24 + 1) / 2 = 8, so the key's top sits at windowHeight - 32.
            y = (this.cmdBarHeight - leftSoftKeyCMD.getHeight()+ 1)/2;
            // Centers the key in a slot cmdWidth wide at the left edge. Example: (100 - 60) / 2 +
            // 1 = 21. A negative value is clamped to 0.
            x = (cmdWidth - leftSoftKeyCMD.getWidth()) / 2 + cmdPadX;
            if(x < 0 ){
                x = 0;
            }
            if(y < 0){
                y = 0;
            }
            leftSoftKeyCMD.setPosition(x, windowHeight - y - leftSoftKeyCMD.getHeight());
            leftSoftKeyCMD.draw(g);
        }
        if(rightSoftKeyCMD != null){
            y = (cmdBarHeight - rightSoftKeyCMD.getHeight() + 1) / 2;
            // The right slot starts at windowWidth - cmdPadX - cmdWidth. Example: width 240 and
            // key width 60 gives 20 + 139 = 159. A key that would pass the right edge is pulled
            // back inside.
            x = (cmdWidth - rightSoftKeyCMD.getWidth()) / 2 + windowWidth - cmdPadX - cmdWidth;
            if(x + rightSoftKeyCMD.getWidth() > this.width){
                x = this.width - rightSoftKeyCMD.getWidth();
            }
            if(y < 0){
                y = 0;
            }
            rightSoftKeyCMD.setPosition(x, windowHeight - y - rightSoftKeyCMD.getHeight());
            rightSoftKeyCMD.draw(g);
        }
        if(centerSoftKeyCMD != null){
          y = (this.cmdBarHeight - centerSoftKeyCMD.getHeight() + 1) / 2;
          if(y < 0){
              y = 0;
          }
          // Centered across the whole window width, with no clamp.
          x = (this.width - centerSoftKeyCMD.getWidth())/2;
          centerSoftKeyCMD.setPosition(x, windowHeight - y - centerSoftKeyCMD.getHeight());
          centerSoftKeyCMD.draw(g); 
      }
    }
    public boolean showTime;
    /**
     * 画Title
     */
    public void paintPopComponents(Canvas g){
        if(titleLabel != null){
            if(showTitleBack){
                int windowWidth = this.width;
                int windowHeight = titleLabel.getHeight();
                // The upper half is rounded up. A 24-pixel title gives two 12-pixel gradients with
                // the separator line at y 12.
                int temp = (windowHeight + 1)/2;
                UtilTools.draw_Grad_ColorRect(g, paint, 0, 0,
                         windowWidth, temp, 0xff1b7eb7, 0xff0c5783, true);
                UtilTools.draw_Grad_ColorRect(g, paint, 0, 0+temp,
                         windowWidth, windowHeight/2, 0xff0c5884, 0xff003d61, true);
                paint.setColor(0xff115f8d);
                g.drawLine(0, 0 + temp, 0 + windowWidth, 0 + temp, paint);
            }
            titleLabel.draw(g);
        }
        this.paintCommand(g);
        super.paintPopComponents(g);
    }
    public  Component getBackUI() {
        return backUI;
    }
    public void setBackUI(Component backUI) {
        this.backUI = backUI;
    }
    /**
     * 按键事件
     */
    public boolean keyPressed(int keyCode) {
        return super.keyPressed(keyCode);
    }
    /**
     * 点击事件
     */
    public boolean touchEventUp(int x, int y) {
        // comp is the component whose itemAction receives a tapped soft key.
        Component comp = null;
        // With the bar visible, soft keys are hit-tested only when no pop component is open.
        if(getPopComponent() == null && this.cmdBarHeight > 0){
            comp = this;
        }
        int offsetY = y;
        int offsetX = x;
        // With the bar hidden but keys still set, the touch point is shifted by the window
        // position before hit-testing. The unshifted values are kept for the superclass.
        if(cmdBarHeight <= 0 && comp == null && 
                (leftSoftKeyCMD != null || rightSoftKeyCMD != null || this.centerSoftKeyCMD != null)){
            x = offsetX + this.x;
            y = offsetY + this.y;
            comp = this;
        }
        if(comp != null){
            Component leftSoftKeyCMD = this.leftSoftKeyCMD;
            Component rightSoftKeyCMD = this.rightSoftKeyCMD;
            Component centerSoftKeyCMD = this.centerSoftKeyCMD;
            // Each key is tested against a square 2 * slop wide around the touch point, in the
            // order right, left, center. A hit consumes the touch even when the key is not
            // focusable.
            if(rightSoftKeyCMD != null
                    && rightSoftKeyCMD.collidesWithRect(x - slop, y - slop, slop<<1, slop<<1)){
                if(rightSoftKeyCMD.focusable)
                    comp.itemAction(rightSoftKeyCMD, this);
                return true;
            }
            if(leftSoftKeyCMD != null
                    && leftSoftKeyCMD.collidesWithRect(x - slop, y - slop, slop<<1, slop<<1)){
                if(leftSoftKeyCMD.focusable)
                    comp.itemAction(leftSoftKeyCMD, this);
                return true;
            }
            if(centerSoftKeyCMD != null
                    && centerSoftKeyCMD.collidesWithRect(x - slop, y - slop, slop<<1, slop<<1)){
                if(centerSoftKeyCMD.focusable)
                    comp.itemAction(centerSoftKeyCMD, this);
                return true;
            }
        }
        return super.touchEventUp(offsetX, offsetY);
    }
    /**
     * A non-null array needs at least six entries for paintCommand. A null array skips the bar
     * background and removes one of the conditions for showing the default clock.
     */
    public void setCmdBarBgColor(int bgColor[]) {
        this.cmdBarBgColor = bgColor;
    }
    public void setFocusChangedListener(Component component) {
        this.focusChangedListener = component;
    }

    /**
     * Goes through setSoftCMD, so a zero height with a left or right key present is reset to the
     * defaults.
     */
    public void setCmdSize(int width, int height){
        this.cmdBarHeight = height;
        this.cmdWidth = width;
        this.setSoftCMD(leftSoftKeyCMD, rightSoftKeyCMD);
    }
    /**
     * 重新计算标题位置和工作区域
     * */
    public  void setSize(int width, int height) {
        // The title spans the width minus titlePadX. Example: height 480, title 24, borderV 3 and
        // bar 40 give workY 27 and workHeight 480 - 27 - 3 - 40 = 410.
        super.setSize(width, height);
        if(this.titleLabel != null){
            this.titleLabel.initBound(titlePadX, titlePadY, width - this.titlePadX, this.titleLabel.getHeight());
        }
        this.workX = this.borderH;
        this.workY = getTitleHeight() + this.borderV;
        this.workWidth = super.getWidth() - (this.borderH << 1);
        this.workHeight = super.getHeight() - this.workY - this.borderV - this.cmdBarHeight;
    }
    
    public int getTitleHeight() {
        return this.titleLabel != null ? this.titleLabel.getHeight() : 0;
    }
    /**
     * Has no effect on layout without a title, since getTitleHeight then returns 0.
     */
    public void setTitleHeight(int titleHeight) {
        if(this.titleLabel != null){
            this.titleLabel.height = titleHeight;
        }
        setSize(super.width, super.height);
    }
    /**
     * Unlike setSoftCMD, this does not touch the bar size or the work area.
     */
    public void setCenterSoftCMD(Component component) {
        this.centerSoftKeyCMD = component;
        this.initCMDLookAndFeel(centerSoftKeyCMD);
    }
    /**
     * 循环焦点时，找不到下一个焦点则回到第一个可获取焦点的控件
     */
    public int getNextFocusIndex() {
        // -1 from the superclass means there is no next focusable component.
        int index = super.getNextFocusIndex();
        int componentsCount = this.getComponentsCount();
        if(circleFocus){//循环滚动
            // Wrapping applies only with more than one component. The first focusable component
            // from the start becomes the target.
            if(index == -1 && componentsCount > 1){
                for(int i = 0; i <= componentsCount; i++){
                    Component component = this.getComponent(i);
                    if(component  != null && component.focusable){
                        index = i;
                        break;
                    }
                }
            }
            // Runs for any found index, not only after a wrap. A List gets its first focusable
            // item selected and is scrolled to the top.
            if(index >= 0){
                Component component = this.getComponent(index);
                if(component instanceof List){
                    List list = ((List) component);
                    list.setSelectedFocus(list.getFirstFocusableItemIndex());//设置焦点到第一个可以获取焦点的项
                    if(list.isShowScrolBar()){//在循环滚动后列表回到顶部
                        list.setViewPort(0);
                    }
                }
            }
        }
        return index;
    }
    public int getPreFocusIndex() {
        int index = super.getPreFocusIndex();
        int componentsCount = this.getComponentsCount();
        if(circleFocus){
            // Wraps to the last focusable component, searching from the end.
            if(index == -1 && componentsCount > 1){
                for(int i = componentsCount-1; i >= 0; i--){
                    Component component = this.getComponent(i);
                    if(component  != null && component.focusable){
                        index = i;
                        break;
                    }
                }
            }
            if(index >= 0){
                Component component = this.getComponent(index);
                if(component instanceof List){
                    List list = ((List) component);
                    list.setSelectedFocus(list.getLastFocusableItemIndex());//设置焦点到最后一个可以获取焦点的项
                    if(list.isShowScrolBar()){
                        // Total height minus visible height puts the viewport at the bottom of the
                        // list.
                        list.setViewPort(list.getScrollBarTotalHeight() - list.getScrollFieldHeight());//让列表滚动条在末尾
                    }
                }
            }
        }
        return index;
    }
}
