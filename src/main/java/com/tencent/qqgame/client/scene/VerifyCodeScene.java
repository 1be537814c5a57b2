/*
 * Shows a server-sent verification image with an input field, sends the typed code or a refresh
 * request over the socket, and reacts to the server's replies. The constructor parses the first
 * notify message to get the image and the announced code length. Later messages arrive through
 * execute and executeVerifyCode, which reuse parse to tell a new image (notify) from a result code
 * (response). Each submit or refresh shows a gauge scene whose start time is kept in static
 * fields, so isVerifyTimeout can be polled without an instance. Running out of attempts or getting
 * no image closes the socket connection and returns to the previous UI.
 */
package com.tencent.qqgame.client.scene;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;

import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.ImageItem;
import com.tencent.qqgame.ui.item.InputField;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.IOException;

/**
 * 验证码界面,弹出验证码界面，并等待用户输入验证内容
 */
public class VerifyCodeScene extends StudioWindow {
    private static final String TAG = VerifyCodeScene.class.getSimpleName();
    private static final String EMPTY_STRING = "";
    private static final String TIP_TIMEOUT = "验证码输入超时, 请重新输入";
    private static final String TIP_ERROR = "验证码输入有误, 登录失败";
    private static final String TIP_FAILED = "获取验证码失败";
    private static final String TIP_RETRY = "验证码输入错误, 请重新输入";
    /**
     * Attempt budget: verifyCount starts here and drops by one for each new image after the first.
     * Reaching 0 ends the login.
     */
    private static final byte VERIFY_MAX_COUNT = 6;
    /**
     * Time the gauge scene was shown, in epoch milliseconds. It is static, like showGaugeScene, so
     * the timeout check works without an instance.
     */
    private static long gaugeCounter;
    private static boolean showGaugeScene;

    private Bitmap verifyImage;

    private ImageItem verifyItem;
    private InputField verifyInput;

    /**
     * 验证码长度
     */
    private short verifyNums;
    /**
     * 验证中
     */
    private boolean verifying;
    /**
     * 验证次数
     */
    private byte verifyCount = VERIFY_MAX_COUNT;

    public VerifyCodeScene(Object msg, Project project) {
        this.project = project;
        loadMapScene(3);
        setCmdSize(0, -1);
        parse(msg);
        // Input capacity is the announced code length but never below 20: verifyNums 4 gives 20,
        // and 32 gives 32.
        verifyInput = new InputField(EMPTY_STRING, 1, verifyNums < 20 ? 20 : verifyNums);
        verifyInput.setInputMethod(2);
        verifyInput.setMotherWindow(this);
        // Layer 0 base 0 gives the input rectangle; base 1 is used by setVerifyItem for the image.
        Base base = getBaseActionInInLayout(0, 0);
        verifyInput.setTxtColor(0xffa15237);
        verifyInput.setFontSize(20);
        verifyInput.setSize(base.getWidth(), base.getHeight());
        verifyInput.setPosition(base.getX(), base.getY());
        append(verifyInput);
        setVerifyItem(new ImageItem(verifyImage));
    }

    /**
     * 检查输入验证码的长度
     */
    private boolean checkInputVerifyNums(String code) {
        // Any code shorter than 4 characters is rejected with the retry tip, whatever verifyNums
        // says.
        if (code == null || code.length() < 4) {
            showComfirmDialog(TIP_RETRY);
            return false;
        }

        return true;
    }

    private boolean checkVerifyCount() {

        // On exhaustion, the socket connection is closed, the login gauge state is cleared, the
        // back UI is restored, the error tip is shown and this scene is removed.
        if (verifyCount <= 0) {
            QQGameSystem.getQQGameInstance().closeSocketCommunicatorCenter();
            LoginGameScene.setGaugeState(false);
            showBackUI();
            showComfirmDialog(TIP_ERROR);
            remove(this);
            return false;
        }
        return true;
    }

    private boolean checkVerifyImage() {
        // Same teardown as the attempt limit, with the failed-image tip, when no image has been
        // decoded.
        if (this.verifyImage == null) {
            QQGameSystem.getQQGameInstance().closeSocketCommunicatorCenter();
            LoginGameScene.setGaugeState(false);
            showBackUI();
            showComfirmDialog(TIP_FAILED);
            remove(this);
            return false;
        }
        return true;
    }

    private void executeVerifyCode(Object msg) {
        int ret = parse(msg);
        // Integer.MAX_VALUE means parse read a notify, that is, a new image after a wrong code or
        // a refresh. The input is cleared and the scene shown again; the retry tip appears only if
        // a submit was pending.
        if (ret == Integer.MAX_VALUE) {
            verifyCount--;
            if (checkVerifyCount()) {
                if (checkVerifyImage()) {
                    verifyInput.setString(EMPTY_STRING);
                    setVerifyItem(new ImageItem(verifyImage));
                    QQGameSystem.show(this);
                    if (verifying) {
                        verifying = false;
                        showComfirmDialog(TIP_RETRY);
                    }
                }
            }
        } else if (ret == 42) { // 验证限时内没有输入
            // Result 42 costs no attempt: a new code is requested and the timeout tip is shown.
            verifying = false;
            if (checkVerifyCount()) {
                refreshCode();
                showComfirmDialog(TIP_TIMEOUT);
            }
        } else {
            UtilTools.error(TAG, "Unknown return code: " + ret, null);
        }
    }

    public static boolean isVerifyTimeout() {
        // True only once per gauge display. After 120000 ms (two minutes) the flag is cleared, so
        // later calls return false until a new gauge is shown.
        if (showGaugeScene && System.currentTimeMillis() - gaugeCounter > 120000) {
            showGaugeScene = false;
            return true;
        }
        return false;
    }

    /**
     * Reads either message kind from a BytesReader. Notify layout: short dialog ID (stored in the
     * communicator), a skipped short, short code length, 2 skipped bytes, short image type, short
     * image size, then the image bytes. The image bytes are read only for type 1 with a size from
     * 21 to 4095. Response layout: short result, short length, then a string of that length that
     * is read and dropped.
     */
    private int parse(Object msg) {
        // Stays at this sentinel for notify messages, which is how callers tell them apart from
        // responses.
        int ret = Integer.MAX_VALUE;
        BytesReader msgByte = (BytesReader) msg;
        short nums = 0;
        byte[] codeData = null;
        if (msgByte.getCurrentMsgType() == GameMsgData.MSG_TYPE_NOTIFY) {
            try {
                SocketCommunicatorCenter.setIDialogID(msgByte.readShort());
                msgByte.readShort();
                nums = msgByte.readShort();
                msgByte.skip(2);
                short imgType = msgByte.readShort();
                short imgSize = msgByte.readShort();
                if (imgType == 1 && imgSize > 20 && imgSize < 4096) {
					codeData = new byte[imgSize];
					int i = 0;
					for (; i < imgSize; i++) {
						codeData[i] = msgByte.readByte();
					}
				}
            } catch (IOException e) {
                UtilTools.error(TAG, "reading data from NOTIFY message", e);
            }
        } else if (msgByte.getCurrentMsgType() == GameMsgData.MSG_TYPE_RESPONSE) {
            try {
                ret = msgByte.readShort();
                short len = msgByte.readShort();
                if (len > 0) {
                    GameMsgData.getString(msgByte, len);
                }
            } catch (IOException e) {
                UtilTools.error(TAG, "reading data from RESPONSE message", e);
            }
        }

        // Assigned for every message, so a response or a read error leaves 0 here.
        this.verifyNums = nums;
        // verifyImage is replaced only when image bytes arrived; otherwise the previous bitmap
        // stays. A failed decode leaves it null, which checkVerifyImage treats as failure.
        if (codeData != null && codeData.length > 20) {
            verifyImage = null;
            try {
                verifyImage = BitmapFactory.decodeByteArray(codeData, 0, codeData.length);
            } catch (Exception t) {
                UtilTools.error(TAG, "decoding verify code image from byte[]", t);
            }
        }

        return ret;
    }

    private void refreshCode() {
        verifyInput.setString(EMPTY_STRING);
        // Type 1 asks the server for a new image; the reply arrives later as a notify through
        // execute.
        sendVerifyCodeMsg((short) 1, null);
    }

    public static void reset() {
        showGaugeScene = false;
    }

    /**
     * @param type 0: 校验输入值，1：刷新验证码
     */
    private static void sendVerifyCodeMsg(short type, String value) {
        // Request body: short type, then for type 0 a short char count followed by one writeByte
        // per char, or for type 1 a zero count. value must be non-null for type 0.
        BytesWriter w = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_VERIFYCODE, GameMsgData.MSG_TYPE_REQUEST);
        w.writeShort(type);
        if (type == 0) {
            char[] codes = new char[value.length()];
            value.getChars(0, value.length(), codes, 0);
            w.writeShort((short) codes.length);
            for (int i = 0; i < codes.length; i++) {
                w.writeByte(codes[i]);
            }
        } else {
            w.writeShort((short) 0);
        }

        byte[] sendData = w.toSocketMsgByteArray();
        QQGameSystem.getQQGameInstance().sendSocketMsg(sendData);
    }

    /**
     * 设置验证码图片
     */
    private void setVerifyItem(ImageItem aIm) {
        // The previous image item is removed first, so only one stays appended.
        if (verifyItem != null) {
            remove(verifyItem);
            verifyItem = null;
        }
        verifyItem = aIm;
        Base verifyBase = getBaseActionInInLayout(0, 1);
        verifyItem.setPosition(verifyBase.getX(), verifyBase.getY());
        // With this scene as listener, activating the image reaches itemAction, which requests a
        // new code.
        verifyItem.mapFireToAction = true;
        verifyItem.setActionListener(this);
        append(verifyItem);
    }

    private void showComfirmDialog(String msg) {
        if (verifyInput != null) {
            if (verifyInput.getVirtualKeyboard() != null && verifyInput.getVirtualKeyboard().isOpen()) {
                verifyInput.closeVirtualKeyboard();
            }
        }
        // All popups are cleared first so confirm dialogs do not stack.
        QQGameSystem.getRoot().removeAllPopComponent();
        UtilTools.showComfirmDialogCloseAuth(msg);
    }

    private void showGaugeScene(Component back) {
        // The gauge runs in verify state with this scene as its message listener and the current
        // back UI. Its start time feeds isVerifyTimeout.
        GaugeScene gs = new GaugeScene(titleLabel, String.valueOf(QQGameSystem.currUinPwd.uin), null,
                GaugeScene.STATE_VERIFY, project);
        gs.setMsgListener(this);
        gs.setBackUI(back);
        QQGameSystem.show(gs);
        gaugeCounter = System.currentTimeMillis();
        showGaugeScene = true;
    }

    /**
     * 检验验证码
     */
    private void verifyCode(String userInput) {
        // Marks a submit as pending, so a following new image is reported as a wrong code.
        verifying = true;
        sendVerifyCodeMsg((short) 0, userInput);
    }

    public final boolean execute(int cmd, Object data) {
        switch (cmd) {
            // Only verify-code messages are handled here; others fall through to the base window.
            case GameMsgData.MSG_ID_VERIFYCODE:
                executeVerifyCode(data);
                return true;
            default:
                return super.execute(cmd, data);
        }
    }

    public void hideNotify() {
        if (verifyInput != null) {
            // The virtual keyboard is closed before the window hides.
            verifyInput.closeVirtualKeyboard();
        }
        super.hideNotify();
    }

    public boolean itemAction(Object item, Component src) {
        if (super.itemAction(item, src)) {
            return true;
        }

        if (src instanceof StudioWindow) {
            StudioWindow win = (StudioWindow) src;
            if (win.getScene() != null) {
                int sceneIndex = win.getScene().id;
                if (sceneIndex == 3) {
                    if (item instanceof Sprite) {
                        Sprite sprite = (Sprite) item;
                        switch (sprite.id) {
                            case 1: // close button
                                showBackUI();
                                return true;
                            // Submit button: a code of at least 4 characters shows the gauge and
                            // is sent.
                            case 2:
                                String input = verifyInput.getString();

                                if (!checkInputVerifyNums(input)) {
                                    return true;
                                }

                                showGaugeScene(getBackUI());
                                verifyCode(input);
                                return true;
                            default:
                                break;
                        }
                    }
                } else if (sceneIndex == 3) {
                    if (item instanceof Sprite) {
                        Sprite sprite = (Sprite) item;
                        switch (sprite.id) {
                            case 0:
                                ((StudioDialog) src).dispose();
                                return true;
                            default:
                                break;
                        }
                    }
                }
            }
        }
        // Tapping the image shows the gauge and asks for a fresh image.
        if (item == verifyItem) {
            showGaugeScene(getBackUI());
            refreshCode();
            return true;
        }

        return false;
    }

    public boolean keyPressed(int key) {
        // The centre key submits only with no popup and non-empty input; empty input falls through
        // to the base handler.
        if (getPopComponentsCount() == 0 && key == KeyEvent.KEYCODE_DPAD_CENTER) {
            String value = verifyInput.getString();
            if (value != null && value.length() > 0) {
                if (!checkInputVerifyNums(value)) {
                    return true;
                }

                showGaugeScene(getBackUI());
                verifyCode(value);
                return true;
            }
        } else if (getPopComponentsCount() == 0 && KeyEvent.KEYCODE_BACK == key) {
            showBackUI();
            return true;
        }

        return super.keyPressed(key);
    }

    public void showNotify() {
        // Showing the scene again ends gauge timeout tracking.
        showGaugeScene = false;
        super.showNotify();
    }
}
