/*
 * Queues incoming messages, holds each until its delay has passed, then either pops it up at once
 * as a dialog or parks it in a buffer shown by an indicator sprite. A tap moves the oldest
 * buffered message into a show list, and handle() opens show-list entries one at a time. The three
 * message vectors and the open dialog are static, so every instance shares them. After a dialog
 * appears, the owning window must call procKeyOk or procKeyCancel; both clear the dialog, and
 * handle() stays idle while the dialog field is non-null.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Rect;

import com.tencent.qqgame.client.scene.model.MsgInfo;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.util.SoundPlayer;
import com.tencent.qqgame.ui.util.UtilTools;

import java.util.Vector;

/**
 * Releases messages in three stages: sourceMsgVct waits out each delay, bufferMsgVct holds
 * released messages behind the indicator sprite, and showMsgListVct holds messages the user tapped
 * open that still await their dialog.
 */
public class MsgInfoItem extends Component {
    /**
     * Caps only the source queue; buffered and show-list messages are not counted.
     */
    private static final int MAX_SYSMSG_NUM = 20;

    /**
     * Non-null while a message dialog is open; handle() uses it to show one dialog at a time.
     */
    private static StudioDialog msgInfoDialog = null;

    private static Vector<MsgInfo> sourceMsgVct = new Vector<MsgInfo>();
    private static Vector<MsgInfo> bufferMsgVct = new Vector<MsgInfo>();
    private static Vector<MsgInfo> showMsgListVct = new Vector<MsgInfo>();
    public StudioWindow motherWindow;

    private Project project;
    private Sprite spriteMsg;

    /**
     * Message behind the open dialog; procKeyOk reads its Type, Url and ID to pick the action.
     */
    private MsgInfo currentMsgInfo;

    public MsgInfoItem(int xPos, int yPos, StudioWindow parent) {
        this.x = xPos;
        this.y = yPos;
        this.motherWindow = parent;

        // Falls back to loading the pack directly when the parent window supplies no project.
        project = motherWindow.getProject();

        if (project == null) {
            project = Project.loadProject("/CommHall.pak");
        }
        {
            spriteMsg = (Sprite) project.getObject(
                    Project.SPRITE, 39);
        }
        if (spriteMsg != null) {
            // 重新计算新消息缓冲队列的创建时的已等待时长
            if (sourceMsgVct != null) {
                // Every queued source message restarts its delay from now, so with DelaySecond 5
                // it appears 5 s after this component is built, whatever time passed before.
                for (int i = 0; i < sourceMsgVct.size(); i++) {
                    MsgInfo curItem = sourceMsgVct.elementAt(i);
                    curItem.creatTime = System.currentTimeMillis();
                }
            }
            setSize(spriteMsg.getWidth(), spriteMsg.getHeight());
            // Buffered messages outlive any one instance, so a new item shows the indicator at
            // once if some are still waiting.
            if (bufferMsgVct.size() > 0) {
                append((Sprite) project.getObject(Project.SPRITE,
                        39));
            }
        }
    }

    public static void addsourceMsg(MsgInfo msgItem) {
        if (sourceMsgVct == null) {
            sourceMsgVct = new Vector<MsgInfo>();
        }
        // A 21st message while 20 are still waiting is dropped without notice.
        if (sourceMsgVct.size() < MAX_SYSMSG_NUM) sourceMsgVct.addElement(msgItem);
    }
    
    public static StudioDialog getMsgInfoDialog() {
        return msgInfoDialog;
    }

    private boolean isHaveMsg() {
        return bufferMsgVct.size() > 0;
    }

    private void procMsgShow(MsgInfo curItem) {
        if (curItem == null) {
            return;
        }
        currentMsgInfo = curItem;
        // Types 84 and 116, or a blank left-button label, get the single-text dialog from layout
        // 3; every other message gets layout 4 with two labelled buttons.
        if ((currentMsgInfo.Type == 84)
                || (currentMsgInfo.Type == 116)
                || currentMsgInfo.LeftButton.trim().equals("")) {
            msgInfoDialog = new StudioDialog("/Comm.pak", 3);

            Base dialogTextBonder = msgInfoDialog.getBaseActionInInLayout(0, 0);

            msgInfoDialog.setTextDialog(currentMsgInfo.Content,
                    new Rect(dialogTextBonder.getX(),
                            dialogTextBonder.getY(),
                            dialogTextBonder.getX()
                                    + dialogTextBonder.getWidth(),
                            dialogTextBonder.getY()
                                    + dialogTextBonder.getHeight()));

            // Centres the dialog in the parent window, e.g. window width 480 and dialog width 300
            // give x = 90.
            msgInfoDialog.setPosition((motherWindow.getWidth() - msgInfoDialog
                    .getWidth()) / 2, (motherWindow.getHeight() - msgInfoDialog
                    .getHeight()) / 2);

            msgInfoDialog.setActionListener(motherWindow);

            msgInfoDialog.show(motherWindow);
        } else {
            msgInfoDialog = new StudioDialog("/Comm.pak", 4);

            Base dialogTextBonder = msgInfoDialog.getBaseActionInInLayout(0, 1);
            msgInfoDialog.setTextDialog(currentMsgInfo.Content,
                    new Rect(dialogTextBonder.getX(),
                            dialogTextBonder.getY(),
                            dialogTextBonder.getX()
                                    + dialogTextBonder.getWidth(),
                            dialogTextBonder.getY()
                                    + dialogTextBonder.getHeight()));

            Base dialogLeftButtonBonder = msgInfoDialog
                    .getSpriteInInLayout(0);
            Rect button1Rect = new Rect(
                    dialogLeftButtonBonder.getX(),
                    dialogLeftButtonBonder.getY(),
                    dialogLeftButtonBonder.getX()
                            + dialogLeftButtonBonder.getWidth(),
                    dialogLeftButtonBonder.getY()
                            + dialogLeftButtonBonder.getHeight());
            StringItem leftCmd = new StringItem();
            // Left button labels are cut to three characters, so "Download" becomes "Dow".
            int maxLenghButtonLeft = 3;
            String sleftutton = currentMsgInfo.LeftButton;
            if (sleftutton.length() > maxLenghButtonLeft) {
                sleftutton = sleftutton.substring(0, maxLenghButtonLeft);
            }
            leftCmd.setFontSize(20);
            leftCmd.setString(sleftutton);
            leftCmd.focusable = false;
            leftCmd.setFocusChgAction(0, 0);
            leftCmd.unfoucsableColor = 0xFF734A29;
            // Centres the label in its button rect: a button at left 10, width 100, with a 40-wide
            // label puts the label at 10 + 30 = 40.
            leftCmd.setPosition(button1Rect.left
                    + (button1Rect.width() - leftCmd.getWidth()) / 2,
                    button1Rect.top
                            + (button1Rect.height() - leftCmd.getHeight()) / 2);
            msgInfoDialog.append(leftCmd);

            Base dialogRightButtonBonder = msgInfoDialog
                    .getSpriteInInLayout(1);
            Rect button2Rect = new Rect(
                    dialogRightButtonBonder.getX(),
                    dialogRightButtonBonder.getY(),
                    dialogRightButtonBonder.getX()
                            + dialogRightButtonBonder.getWidth(),
                    dialogRightButtonBonder.getY()
                            + dialogRightButtonBonder.getHeight());
            StringItem rightCmd = new StringItem();
            rightCmd.setFontSize(20);
            rightCmd.setString("返回");
            rightCmd.focusable = false;
            rightCmd.setFocusChgAction(0, 0);
            rightCmd.unfoucsableColor = 0xFF734A29;
            rightCmd.setPosition(button2Rect.left
                    + (button2Rect.width() - rightCmd.getWidth()) / 2,
                    button2Rect.top
                            + (button2Rect.height() - rightCmd.getHeight()) / 2);
            msgInfoDialog.append(rightCmd);

            msgInfoDialog.setPosition((motherWindow.getWidth() - msgInfoDialog
                    .getWidth()) / 2, (motherWindow.getHeight() - msgInfoDialog
                    .getHeight()) / 2);

            msgInfoDialog.setActionListener(motherWindow);

            msgInfoDialog.show(motherWindow);
        }
        ((Action) spriteMsg.getBase(0)).circlePlay = false;
        // Has no effect on messages that popped straight from the source queue, which never enter
        // the show list.
        showMsgListVct.remove(curItem);
        if (!isHaveMsg()) {
            // Drops the indicator sprite once the buffer is empty.
            removeAll();
        }
        addToFreshRect(0, 0, width, height);
    }

    @Override
    public void handle() {
        super.handle();
        // Shows the oldest tapped message only when neither a message dialog nor any other pop
        // component is open.
        if ((msgInfoDialog == null) && (getPopComponent() == null)
                && (showMsgListVct.size() > 0)) {
            MsgInfo curItem = showMsgListVct.elementAt(0);
            procMsgShow(curItem);
        }

        // Skipped in the same tick when the step above just opened a dialog, because msgInfoDialog
        // is then non-null.
        if ((getPopComponent() == null) && (msgInfoDialog == null)) {
        long curTime = System.currentTimeMillis();

        // Walks backwards so removing the current element does not shift any not-yet-visited
        // index.
        for (int i = sourceMsgVct.size() - 1; i >= 0; i--) {
            MsgInfo curItem = sourceMsgVct.elementAt(i);

            if (curItem == null) {
                continue;
            }

            // Example: creatTime 1000 ms, DelaySecond 5, curTime 6001 ms gives 5001 > 5000, so the
            // message is released.
            if ((curTime - curItem.creatTime) > (curItem.DelaySecond * 1000)) {
                sourceMsgVct.remove(curItem);
                SoundPlayer.playSound("/msg.mid", false);
                // Types 108, 116 and 109 skip the buffer and pop up at once; the break leaves
                // other due messages for later ticks, so at most one dialog opens per tick.
                if ((curItem.Type == 108)
                        || (curItem.Type == 116)
                        || (curItem.Type == 109)) {
                    // 处理弹出消息
                    procMsgShow(curItem);
                    break;
                }
                bufferMsgVct.addElement(curItem);

                // Adds the indicator only when the item has no child yet, so releasing several
                // messages does not stack sprites.
                if (getComponentsCount() == 0) {
                    this.append((Sprite) project.getObject(
                            Project.SPRITE, 39));
                }
            }
        }
        // The refresh area reaches 20 px to the left of the item, beyond its own bounds.
        addToFreshRect(-20, 0, this.width + 20, this.height);
        }
    }

    // 是否有弹框性质的消息，包括未缓冲队列，缓冲队列和已缓冲队列
    public boolean hasForceMsg() {
        // Scans all three vectors for types 108, 116 or 109, skipping null entries, and returns
        // true at the first match.
        if ((sourceMsgVct != null) && (sourceMsgVct.size() > 0)) {
            for (int i = sourceMsgVct.size() - 1; i >= 0; i--) {
                MsgInfo curItem = sourceMsgVct.elementAt(i);

                if (curItem == null) {
                    continue;
                }

                if ((curItem.Type == 108)
                        || (curItem.Type == 116)
                        || (curItem.Type == 109)) {
                    return true;
                }
            }
        }

        if ((bufferMsgVct != null) && (bufferMsgVct.size() > 0)) {
            for (int i = bufferMsgVct.size() - 1; i >= 0; i--) {
                MsgInfo curItem = bufferMsgVct.elementAt(i);

                if (curItem == null) {
                    continue;
                }

                if ((curItem.Type == 108)
                        || (curItem.Type == 116)
                        || (curItem.Type == 109)) {
                    return true;
                }
            }
        }

        if ((showMsgListVct != null) && (showMsgListVct.size() > 0)) {
            for (int i = showMsgListVct.size() - 1; i >= 0; i--) {
                MsgInfo curItem = showMsgListVct.elementAt(i);

                if (curItem == null) {
                    continue;
                }

                if ((curItem.Type == 108)
                        || (curItem.Type == 116)
                        || (curItem.Type == 109)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Restores the sprite flag and closes the dialog without acting on the message; clearing both
     * fields lets handle() open the next one.
     */
    public void procKeyCancel() {
        ((Action) spriteMsg.getBase(0)).circlePlay = true;
        msgInfoDialog.dispose();
        currentMsgInfo = null;
        msgInfoDialog = null;
    }

    public void procKeyOk() {
        if(currentMsgInfo == null)
        {
            return;
        }
        // Types 76 and 108 act only when Url is non-empty: they count a click, report the message
        // ID and open Url in a browser.
        if ((currentMsgInfo.Type == 76)
                || (currentMsgInfo.Type == 108)) {


            if(!currentMsgInfo.Url.equals("")) {
                Report.itemCountAdd(Report.clickMsgNum);
                Report.feedBackSystemMsg(currentMsgInfo.ID);
                UtilTools.openBrowser(currentMsgInfo.Url);
            }
        } else if ((currentMsgInfo.Type == 84)
                || (currentMsgInfo.Type == 116)) {
            // plain messages need no action
        } else if ((currentMsgInfo.Type == 77)
                || (currentMsgInfo.Type == 109)) {
            // For types 77 and 109 the click and ID are reported even when Url is empty.
            Report.itemCountAdd(Report.clickMsgNum);
            Report.feedBackSystemMsg(currentMsgInfo.ID);
            if(!currentMsgInfo.Url.equals("")) {
                // Url holds "number,text" for the SMS to send
                int index = currentMsgInfo.Url.indexOf(",");
                if (index != -1) {
                    String tel = currentMsgInfo.Url.substring(0, index);
                    if (UtilTools.isNum(tel)) {
                        UtilTools.sendSMS(tel, currentMsgInfo.Url
                                .substring(index + 1),
                                (byte) 4);
                    }
                }
            }
        }
        ((Action) spriteMsg.getBase(0)).circlePlay = true;
        // Closes the dialog and clears both fields whatever branch ran, as procKeyCancel does.
        msgInfoDialog.dispose();
        currentMsgInfo = null;
        msgInfoDialog = null;
    }

    @Override
    public boolean touchEventDown(int xPos, int yPos) {
        super.touchEventDown(xPos, yPos);
        // While buffered messages exist, a press swaps the indicator for sprite 40; touchEventUp
        // restores sprite 39.
        if (isHaveMsg()) {
            removeAll();
            this
                    .append((Sprite) project.getObject(Project.SPRITE,
                            40));
            addToFreshRect(0, 0, this.width, this.height);
        }

        return true;
    }

    @Override
    public boolean touchEventUp(int xPos, int yPos) {
        super.touchEventUp(xPos, yPos);
        if (isHaveMsg()) {
            // Each release opens only the oldest buffered message, by moving it to the show list
            // for handle() to display.
            MsgInfo newmsgItem = bufferMsgVct.elementAt(0);
            showMsgListVct.addElement(newmsgItem);
            bufferMsgVct.remove(newmsgItem);
        }

        this.addToFreshRect(-20, 0, this.width + 20, this.height);
        removeAll();
        // Rebuilds the indicator only when more messages remain buffered, so the last tap leaves
        // the item empty.
        if (isHaveMsg()) {
            this
                    .append((Sprite) project.getObject(Project.SPRITE,
                            39));
        }
        // Always consumes the event, even when no message was buffered.
        return true;
    }
}
