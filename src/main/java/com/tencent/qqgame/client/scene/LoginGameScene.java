/*
 * Runs the login screen: it places an account field, which opens a drop-down of remembered
 * accounts, and a masked password field over a loaded studio layout. It turns taps on layout
 * sprites, soft commands and dialog buttons into login, history, preference and quit actions, and
 * it handles the server's reply to a login. Login state lives in the shared record
 * QQGameSystem.currUinPwd. That record is filled from the UinPwdManager store when an account is
 * chosen, changed by the checkbox sprites, and written back to the store after a successful login
 * or a zone or avatar change. A login runs loginAction, then a GaugeScene progress screen, then
 * sendLoginMsg, and the reply arrives in executeLogin, which moves on to the zone list or comes
 * back here with a message. handle() drives the one-time resolution prompt, the automatic login on
 * its second call and a two-minute login timeout.
 */
package com.tencent.qqgame.client.scene;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.client.scene.model.UinPwd;
import com.tencent.qqgame.client.scene.model.UinPwdManager;
import com.tencent.qqgame.client.scene.protocol.LoginGameImp;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.communicator.MD5;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.Dialog;
import com.tencent.qqgame.ui.item.ImageText;
import com.tencent.qqgame.ui.item.InputField;
import com.tencent.qqgame.ui.item.PopMenu;
import com.tencent.qqgame.ui.item.SelectList;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.TextItem;
import com.tencent.qqgame.ui.item.VirtualKeyboard;
import com.tencent.qqgame.ui.util.UtilTools;

public class LoginGameScene extends LoginGameImp implements VirtualKeyboard.OnStateListener {
    private static final String TAG = LoginGameScene.class.getSimpleName();
    /**
     * Name of the SharedPreferences file that records whether the resolution prompt has already
     * been shown; the same name is used for reading and writing.
     */
    private static final String RMS_SCREEN_NOMATCH = "RMS_SCREEN_NOMATCH";
    /**
     * Static, so it stays false until loadScreenNoMatchStatus runs; if that never runs before the
     * first handle() call, the resolution prompt is never shown.
     */
    private static boolean askScreenNoMatch; // 屏的宽高不符合320*480，是否提示显示一次
    /**
     * Six-asterisk placeholder shown in the password field when a stored password hash exists.
     * loginAction treats a password equal to it as "reuse the stored hash" instead of hashing the
     * asterisks.
     */
    private static final String STAR_STR = "******";
    /**
     * Shared by all instances; when it fires, itemAction just brings this scene back to the front.
     */
    public static StringItem CMD_cancelLogin = new StringItem("取消");
    /**
     * Account of the last successful login, 0 before any. sendMsg_getLoginKey asks for a login key
     * only when the account differs from this, so logging in again on the same account skips the
     * request.
     */
    public static long lastLoginSuccessID = 0;
    /**
     * Static call count for handle(). The value 0 triggers the resolution check and reaching 2
     * triggers auto-login. It stops growing at 2, so both happen once per process, not once per
     * scene instance.
     */
    public static int counter;

    private static final int pwdSpace = 20;
    private static final int spaceH = 42;

    private InputField pwdEditField;

    /**
     * Set together by setGaugeState; handle() compares gaugeCounter with the current time while
     * showGaugeScene is true to detect a login reply that never came.
     */
    private static boolean showGaugeScene = false;
    private static long gaugeCounter = 0;

    private StringItem CMD_menu = new StringItem("菜单");
    private StringItem CMD_login = new StringItem("登 录");
    private StringItem CMD_quit = new StringItem("退出");
    /**
     * Plain object used only as an identity token: the quit Dialog reports it back to itemAction
     * when the user confirms.
     */
    private Object CMD_quit_confirm = new Object();

    private StringItem item_login = new StringItem("登 录");
    private StringItem item_clearQQ = new StringItem("清除此QQ号");
    private StringItem item_registerQQ = new StringItem("申请QQ号");
    private StringItem CMD_tryAgain = new StringItem("重试");

    private StringItem CMD_yes = new StringItem("是");
    private StringItem CMD_no = new StringItem("否");

    /**
     * Row and account picked for deletion in the history list, held between opening the yes/no
     * dialog and its answer; -1 and null mean nothing is pending.
     */
    private int deleteAccountIndex = -1;
    private String deleteAccountUin;

    private StudioDialog deleteAccountDialog;
    private StudioDialog quitGameDialog;
    private StudioDialog loginTimeOutDialog;
    private StudioDialog screenNoMatchDialog;
    /**
     * True once the password text changed while its keyboard was open, reset when an account is
     * loaded or a login succeeds. It forces loginAction to hash the typed text instead of reusing
     * a stored hash.
     */
    private boolean hasModifyPwd;
    /**
     * Armed whenever a keyboard opens. The first text change in the account field then clears the
     * password once, so an old password is not sent with a newly typed account.
     */
    private boolean noInput;
    /**
     * Popup menu items in display order, recorded on the first menu open; getIndexByComp reads
     * positions from it for Report.
     */
    private Component[] menuRecord = null;
    private SelectList uidEditField;

    /**
     * With no project passed, the hall package is loaded. Scene 2 of it is the login layout whose
     * sprite ids itemAction switches on. It must be loaded before initLoginView, which takes field
     * positions and sizes from that layout.
     */
    public LoginGameScene(Project pro) {
        super();
        project = pro;
        if (project == null) {
            loadPakProject("/CommHall.pak");
        }
        loadMapScene(2);
        setFocusChgAction(0, 0);
        initLoginView();
    }

    /**
     * Copies each field of a stored record into the shared current record. The has-hash flag is
     * recomputed from pwdBytes rather than copied, so an empty byte array counts as no saved
     * password. A null record leaves the current one unchanged.
     */
    private void copyUinPwdToCurr(UinPwd uinPwd) {
        if (uinPwd != null) {
            QQGameSystem.currUinPwd.uin = uinPwd.uin;
            QQGameSystem.currUinPwd.savePwd = uinPwd.savePwd;
            QQGameSystem.currUinPwd.password = uinPwd.password;
            QQGameSystem.currUinPwd.autoLogin = uinPwd.autoLogin;
            QQGameSystem.currUinPwd.pwdBytes = uinPwd.pwdBytes;
            QQGameSystem.currUinPwd.autoSelectZone = uinPwd.autoSelectZone;
            QQGameSystem.currUinPwd.recordZoneID = uinPwd.recordZoneID;
            if (uinPwd.pwdBytes != null && uinPwd.pwdBytes.length != 0) {
                QQGameSystem.currUinPwd.setHasPwdBytes(true);
            } else {
                QQGameSystem.currUinPwd.setHasPwdBytes(false);
            }
            QQGameSystem.currUinPwd.firstTimeLogin = uinPwd.firstTimeLogin;
            QQGameSystem.currUinPwd.headID = uinPwd.headID;
            QQGameSystem.currUinPwd.nickName = uinPwd.nickName;
        }

    }

    /**
     * Auto-login needs all three settings: auto-login on, save-password on and a stored hash. It
     * then goes through itemAction with item_login, so it also logs the same Report click as a
     * manual menu login.
     */
    private void dealWithAutoLoginOrQuickPlay() {
        boolean setting_AutoLogin = QQGameSystem.currUinPwd.autoLogin;
        System.out.println("setting_AutoLogin:" + setting_AutoLogin + ",savePwd:" + QQGameSystem.currUinPwd.savePwd
                + ",ifHasPwdBytes:" + QQGameSystem.currUinPwd.ifHasPwdBytes());
        // 判断是否需要自动登录
        if (setting_AutoLogin && (QQGameSystem.currUinPwd.savePwd && QQGameSystem.currUinPwd.ifHasPwdBytes())) {
            itemAction(item_login, this);
        }

    }

    private void deleteAllInputFieldStr() {
        setInputFieldStr("", "");
    }

    /**
     * Keeps the typed account and blanks only the password field; executeLogin uses this after a
     * password verification failure.
     */
    private void deletePwdData() {
        setInputFieldStr(uidEditField.getString(), "");
    }

    /**
     * Identity search over the recorded menu order. It returns -1 when the menu was never opened
     * (menuRecord still null) or the item is not in it.
     */
    private int getIndexByComp(Component item) {
        for (int i = 0, length = menuRecord != null ? menuRecord.length : 0; i < length; i++) {
            if (menuRecord[i] == item) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns -1 for an empty or non-numeric account; the clear-account path in itemAction then
     * does nothing.
     */
    private long getUinInputString() {
        String uin = uidEditField.getString();
        if (uin != null && uin.length() > 0 && UtilTools.isNum(uin)) {
            return UtilTools.strToLong(uin);
        }
        return -1;
    }

    /**
     * Builds the two input widgets over layout placeholders. Action (0,0) gives the account
     * field's origin and sprite 1 gives its right edge, so width = sprite1.x − field.x. Action
     * (0,1) gives the password field's box. Both draw glyphs from sprite 36: digits 0–9 use frames
     * 0–9, the mask character frame 10 and the cursor frame 11.
     */
    private void initLoginView() {
        circleFocus = true;
        setCmdSize(-1, -1);

        Base uinSprite = getBaseActionInInLayout(0, 0);

        if (uidEditField == null) {
            uidEditField = new SelectList("", 0, 11);
        }
        // the item in the list removeListListener
        uidEditField.setRemoveListListener(this);
        uidEditField.setMotherWindow(this);
        uidEditField.setStateListener(this);
        uidEditField.setInputListener(this);
        uidEditField.touchIntercept = false;
        Sprite edit = (Sprite) project.getObject(Project.SPRITE, 36);
        uidEditField.setImageText("0123456789", edit,
                new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
        uidEditField.setCursorAction(edit.getBase(11));
        Base list = getSpriteInInLayout(1);
        uidEditField.setSize(list.getX() - uinSprite.getX(), uinSprite.getHeight());
        uidEditField.setBorder(0, 0);
        uidEditField.setPosition(uinSprite.getX(), uinSprite.getY());
        uidEditField.setPadding((short) 0, (short) -ViewConfiguration.getTouchSlop(), (short) 0, (short) 0);

        Base pwdSprite = getBaseActionInInLayout(0, 1);
        if (pwdEditField == null) {
            pwdEditField = new InputField("", 2, 16);
        }
        pwdEditField.setMotherWindow(this);
        pwdEditField.setStateListener(this);
        pwdEditField.setInputListener(this);
        pwdEditField.touchIntercept = false;
        pwdEditField.setImageText("*", edit, new int[] { 10 });
        pwdEditField.setCursorAction(edit.getBase(11));
        pwdEditField.setSize(pwdSprite.getWidth(), pwdSprite.getHeight());
        pwdEditField.setBorder(0, 0);
        pwdEditField.setPosition(pwdSprite.getX(), pwdSprite.getY());
        append(uidEditField);
        append(pwdEditField);

        // 设置焦点时图片扩张的padding值
        getSpriteInInLayout(11).setPadding((short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1));
        getSpriteInInLayout(1).setPadding((short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1));
        getSpriteInInLayout(12).setPadding((short) (byte) (ViewConfiguration.getTouchSlop() >> 1),
                (short) (byte) (ViewConfiguration.getTouchSlop() >> 1));

        // Must run after both fields are created and appended, because it writes text into them
        // and syncs the checkbox sprites.
        updateInputFieldAndList();

    }

    /**
     * A missing key reads as true, so the prompt stays armed until saveScreenNoMatchStatus writes
     * false.
     */
    public static void loadScreenNoMatchStatus() {
        Context context = SystemManager.getInstance().getContext();
        SharedPreferences prefs = context.getSharedPreferences(RMS_SCREEN_NOMATCH, Context.MODE_PRIVATE);
        askScreenNoMatch = prefs.getBoolean("KEY_ASKSCREENNOMATCH", true);
    }

    /**
     * Checks run in order: empty account; then fewer than 4 characters, non-numeric, or a value ≤
     * 10000. For example "9999" and "10000" are rejected and "10001" passes. The password comes
     * from the cached plain password set when the keyboard closed, and only falls back to the
     * field text when that cache is empty.
     */
    private void loginAction() {
        String uinString = uidEditField.getString();
        if (uinString == null || uinString.length() <= 0) {
            UtilTools.showComfirmDialogCloseAuth("对不起，账户不能为空!");
            return;
        }
        if (uinString == null || uinString.length() < 4 || !UtilTools.isNum(uinString)
                || (UtilTools.strToLong(uinString) <= 10000)) {
            UtilTools.showComfirmDialogCloseAuth("QQ号不合法,请输入正确的QQ号!");
            return;
        }
        long uin = UtilTools.strToLong(uinString);

        // 密码
        String pwdString = QQGameSystem.currUinPwd.password;

        if (pwdString == null || pwdString.length() <= 0) {
            pwdString = pwdEditField.getString();
        }
        if (pwdString == null || pwdString.length() == 0) {
            UtilTools.showComfirmDialogCloseAuth("对不起，密码不能为空!");
            return;
        }
        // The progress scene reports back to this scene, and setGaugeState(true) starts the clock
        // that handle() uses to raise the timeout dialog after 120000 ms.
        GaugeScene temp = new GaugeScene(titleLabel, String.valueOf(uin), null, GaugeScene.STATE_LOGIN, project);
        temp.setMsgListener(this);
        temp.setBackUI(this);
        QQGameSystem.show(temp);
        setGaugeState(true);

        byte[] pwdMd5 = null;

        // Placeholder path: the password is exactly the six asterisks and the store holds a hash
        // for this account, so that hash is reused. Any other text, no stored hash, or
        // hasModifyPwd being true falls through to hashing below.
        if (pwdString.length() == (STAR_STR.length()) && pwdString.startsWith(STAR_STR)) {
            UinPwd uinPwd = UinPwdManager.getInstance().getUinPwd(uin);
            if (uinPwd != null) {
                if (uinPwd.ifHasPwdBytes()) {
                    pwdMd5 = uinPwd.pwdBytes;
                    System.out.println("MD5Pwd," + pwdMd5.length);
                }
            }
        }
        UtilTools.debug(TAG, "hasModifyPwd," + hasModifyPwd);
        // Even a typed password that happens to be six asterisks gets hashed here, because typing
        // it set hasModifyPwd.
        if (hasModifyPwd || pwdMd5 == null || pwdMd5.length == 0) {
            // 需要重新MD5
            pwdMd5 = MD5.toMD5(pwdString);
        }

        // The current values are read as arguments before the call, and the call then runs init()
        // on the record. So the cached password and flags survive the reset and are written back
        // along with the new account and hash.
        setLoginInfoToCurrUinPwd(uin, QQGameSystem.currUinPwd.password, pwdMd5, QQGameSystem.currUinPwd.savePwd,
                QQGameSystem.currUinPwd.autoLogin, QQGameSystem.currUinPwd.autoSelectZone);
        sendLoginMsg(uin, pwdMd5, Common.LOGIN_NORMAL);
        UtilTools.debug("Morgan",
                "LoginMsg QQ:" + uinString + "," + QQGameSystem.currUinPwd + ",loginType=0");
    }

    /**
     * Builds one row per stored account. Each row is the field width + 16 wide and the glyph
     * height + 16 high, which is an 8-pixel border on each side. Child 0 is a delete icon copied
     * from chip-set sprite 2, placed at the history arrow's x relative to the field and centred
     * vertically on the number. Child 1 is the account number. itemAction's list branch relies on
     * this child order.
     */
    private void openHistoryList(String[] uinArray) {
        if (uinArray == null || uidEditField == null) {
            return;
        }
        int[] chars = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 };
        Sprite edit = (Sprite) project.getObject(Project.SPRITE, 36);
        Component[] itemList = new Component[uinArray.length];
        uidEditField.getList().setBorder(0, 8);
        Base size = getSpriteInInLayout(1);
        for (int i = 0; i < itemList.length; i++) {
            itemList[i] = new Component();
            itemList[i].setSize(uidEditField.getWidth() + 8 * 2, edit.getHeight() + 8 * 2);
            ImageText item = new ImageText("0123456789", edit, chars);
            item.focusBackColor = -16776961;
            item.setString(uinArray[i]);
            item.setPosition(item.getX() + 3, item.getY() + 8);
            Sprite sprite = new Sprite();
            sprite.copyFrom(getSpriteInChipSet(2));
            Component delete = sprite.toAniItem(true);
            delete.setPosition(size.getX() - uidEditField.getX(),
                    item.getY() + (item.getHeight() - delete.getHeight()) / 2);
            delete.setPadding((short) 8, (short) 8);
            itemList[i].append(delete);
            itemList[i].append(item);
        }
        // The rows are handed to the field before it is focused and opened. Afterwards the open
        // list is widened to run from the account field's left edge to the right edge of the
        // history arrow.
        uidEditField.setSelect(uidEditField.getString(), itemList, this);
        setFocusItem(uidEditField);
        uidEditField.openList();
        Base uinSprite = getBaseActionInInLayout(0, 0);
        uidEditField.getList().setSize(size.getX() - uinSprite.getX() + size.getWidth(),
                uidEditField.getList().getHeight());
    }

    /**
     * Only updates a record already in the store and saves the whole store at once. For an unknown
     * or unparsable account (account stays -1) nothing is written, so the choice lives only in the
     * current record until saveUserData runs after a successful login.
     */
    private void saveLoginItem(String uin, boolean savePWD, boolean autoLogin) {
        UtilTools.debug(TAG, "saveLoginItem, account =" + uin + " savePwd =" + savePWD + "autoLogin =" + autoLogin);
        if (uin == null || uin.length() <= 0) {
            return;
        }
        long account = -1;
        try {
            account = Long.parseLong(uin);
        } catch (Exception e) {
            UtilTools.error(TAG, "", e);
        }
        UinPwd uinPwd = UinPwdManager.getInstance().getUinPwd(account);
        if (uinPwd != null) {
            uinPwd.savePwd = savePWD;
            uinPwd.autoLogin = autoLogin;
            UinPwdManager.getInstance().saveAllUinPwd();
        }
    }

    /**
     * Writes false with a synchronous commit; handle() calls this as soon as the prompt is shown,
     * so the prompt appears at most once across launches.
     */
    public static void saveScreenNoMatchStatus() {
        Context context = SystemManager.getInstance().getContext();
        SharedPreferences prefs = context.getSharedPreferences(RMS_SCREEN_NOMATCH, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean("KEY_ASKSCREENNOMATCH", false);
        edit.commit();
    }

    /**
     * The hash is stored only when save-password is on, so turning it off drops the saved hash at
     * the next successful login. Report.firstLoginTime is set only while it is still 0.
     */
    private static void saveUserData() {
        UinPwdManager.getInstance().addUinPwd(QQGameSystem.currUinPwd.uin, QQGameSystem.currUinPwd.savePwd,
                QQGameSystem.currUinPwd.autoLogin, (QQGameSystem.currUinPwd.savePwd ? QQGameSystem.currUinPwd.pwdBytes
                        : null), QQGameSystem.currUinPwd.headID, QQGameSystem.currUinPwd.nickName,
                QQGameSystem.currUinPwd.autoSelectZone, QQGameSystem.currUinPwd.recordZoneID,
                QQGameSystem.currUinPwd.firstTimeLogin);
        if (Report.firstLoginTime == 0) {
            Report.firstLoginTime = System.currentTimeMillis();
        }
    }

    /**
     * Runs for a zero result or for any login type other than replay; for example a failed replay
     * skips it, while a normal login proceeds whatever its result. lastLoginSuccessID is updated
     * even when the key request is skipped.
     */
    private static void sendMsg_getLoginKey(short loginResult, short loginType) {
        if (loginResult == 0 || loginType != Common.LOGIN_REPLAY) {
            if (lastLoginSuccessID != QQGameSystem.currUinPwd.uin) {
                MsgHandle.sendMsg_getLoginKey(QQGameSystem.currUinPwd.uin, QQGameSystem.currUinPwd.pwdBytes, "", "");
            }
            lastLoginSuccessID = QQGameSystem.currUinPwd.uin;
        }
    }

    /**
     * Timestamps every change, including show(false); handle() only tests the elapsed time while
     * the flag is true.
     */
    public static void setGaugeState(boolean show) {
        gaugeCounter = System.currentTimeMillis();
        showGaugeScene = show;
    }

    /**
     * Updates the current record and rewrites it in the store; unlike saveUserData, this passes
     * pwdBytes whatever savePwd is.
     */
    public static void setHeadIDAndNick(int headID, String nickName) {
        QQGameSystem.currUinPwd.headID = headID;
        QQGameSystem.currUinPwd.nickName = nickName;
        UinPwdManager.getInstance().addUinPwd(QQGameSystem.currUinPwd.uin, QQGameSystem.currUinPwd.savePwd,
                QQGameSystem.currUinPwd.autoLogin, QQGameSystem.currUinPwd.pwdBytes, QQGameSystem.currUinPwd.headID,
                QQGameSystem.currUinPwd.nickName, QQGameSystem.currUinPwd.autoSelectZone,
                QQGameSystem.currUinPwd.recordZoneID, QQGameSystem.currUinPwd.firstTimeLogin);
    }

    private void setInputFieldStr(String uinStr, String pwdStr) {
        uidEditField.setString(uinStr);
        setPwdEditFieldStr(pwdStr);
    }

    /**
     * init() clears the shared record first. Then nickname, head id, zone id and first-login are
     * restored from the store when the account exists there, and the caller's values are applied.
     * autoSelectZone comes from the argument while recordZoneID comes from the store.
     */
    private void setLoginInfoToCurrUinPwd(long uin, String password, byte[] pwd, boolean savePwd, boolean autoLogin,
            boolean autoSelectZone) {
        QQGameSystem.currUinPwd.init();
        UinPwd currUinPwd = UinPwdManager.getInstance().getUinPwd(uin);
        if (currUinPwd != null) {
            QQGameSystem.currUinPwd.nickName = currUinPwd.nickName;
            QQGameSystem.currUinPwd.headID = currUinPwd.headID;
            QQGameSystem.currUinPwd.recordZoneID = currUinPwd.recordZoneID;
            QQGameSystem.currUinPwd.firstTimeLogin = currUinPwd.firstTimeLogin;
        }
        QQGameSystem.currUinPwd.password = password;
        QQGameSystem.currUinPwd.uin = uin;
        QQGameSystem.currUinPwd.pwdBytes = pwd;
        QQGameSystem.currUinPwd.savePwd = savePwd;
        QQGameSystem.currUinPwd.autoLogin = autoLogin;
        QQGameSystem.currUinPwd.autoSelectZone = autoSelectZone;
    }

    private void setPwdEditFieldStr(String pwdStr) {
        pwdEditField.setString(pwdStr);
    }

    /**
     * Same write-back as setHeadIDAndNick, for the zone settings; pwdBytes is passed through
     * whatever savePwd is.
     */
    public static void setZoneConfigAndID(boolean autoSelect, short zoneID) {
        QQGameSystem.currUinPwd.autoSelectZone = autoSelect;
        QQGameSystem.currUinPwd.recordZoneID = zoneID;
        UinPwdManager.getInstance().addUinPwd(QQGameSystem.currUinPwd.uin, QQGameSystem.currUinPwd.savePwd,
                QQGameSystem.currUinPwd.autoLogin, QQGameSystem.currUinPwd.pwdBytes, QQGameSystem.currUinPwd.headID,
                QQGameSystem.currUinPwd.nickName, QQGameSystem.currUinPwd.autoSelectZone,
                QQGameSystem.currUinPwd.recordZoneID, QQGameSystem.currUinPwd.firstTimeLogin);
    }

    private void showMainMenu() {
    }

    private void showSetting(boolean closeDialogKeyEventMenu) {
        SettingScene settingScene = new SettingScene();
        settingScene.setBackUI(this);
        settingScene.setCloseDialogKeyEventMenu(closeDialogKeyEventMenu);
        // Centres the dialog by halving the leftover space, e.g. width 320 and dialog width 280
        // give x = 20.
        settingScene.setPosition((width - settingScene.getWidth()) >> 1, (height - settingScene.getHeight()) >> 1);
        settingScene.showAsDialog(this);
    }

    /**
     * With stored accounts, the first one from getAllUinFromList fills the fields and checkboxes.
     * With none, it falls back to the current record: the account plus the placeholder when
     * save-password is on, or blank fields when there is no account. Exceptions are printed and
     * swallowed, so a failing store leaves the fields as they were.
     */
    private void updateInputFieldAndList() {
        try {
            String[] uins = UinPwdManager.getInstance().getAllUinFromList();
            int uinSize = 0;
            if (uins != null) {
                uinSize = uins.length;
            }
            String[] uinStr = new String[uinSize];
            if (uinSize > 0) {
                System.arraycopy(uins, 0, uinStr, 0, uinSize);
            }
            if (uinSize > 0) {
                updatePwdFieldAndLoginItemsByUin(UtilTools.strToLong(uinStr[0]));
            } else {
                if (QQGameSystem.currUinPwd.uin > 0) {
                    if (QQGameSystem.currUinPwd.savePwd) {
                        setInputFieldStr("" + QQGameSystem.currUinPwd.uin, STAR_STR);
                    } else {
                        setInputFieldStr("" + QQGameSystem.currUinPwd.uin, "");
                    }
                } else {
                    deleteAllInputFieldStr();
                }
                if (QQGameSystem.currUinPwd.savePwd) {
                    // Sprites 7/8 are the save-password pair and 9/10 the auto-login pair;
                    // replaceSpriteInInLayout(a, b) shows b in place of a, matching the toggles in
                    // itemAction.
                    replaceSpriteInInLayout(7, 8);
                } else {
                    replaceSpriteInInLayout(8, 7);
                }
                if (QQGameSystem.currUinPwd.autoLogin) {
                    replaceSpriteInInLayout(9, 10);
                } else {
                    replaceSpriteInInLayout(10, 9);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clearing an account is offered only while the account field holds text.
     */
    private void updatePopMenu(PopMenu menu) {
        String uin = uidEditField.getString();
        if (uin == null || uin.length() == 0) {
            menu.setEnable(item_clearQQ, false);
        } else {
            menu.setEnable(item_clearQQ, true);
        }
    }

    /**
     * Resets hasModifyPwd, then loads the stored record into the current one and syncs both
     * checkbox pairs. The placeholder appears only when save-password is on, the account is
     * positive and a hash exists. For an account not in the store it returns false and changes
     * nothing else; itemAction returns this value when a numeric list entry is picked.
     */
    private boolean updatePwdFieldAndLoginItemsByUin(long uin) {
        UinPwd uinPwd = null;
        hasModifyPwd = false;
        uinPwd = UinPwdManager.getInstance().getUinPwd(uin);
        if (uinPwd != null) {
            copyUinPwdToCurr(uinPwd);
            if (uinPwd.savePwd) {
                replaceSpriteInInLayout(7, 8);
            } else {
                replaceSpriteInInLayout(8, 7);
            }
            if (uinPwd.autoLogin) {
                replaceSpriteInInLayout(9, 10);
            } else {
                replaceSpriteInInLayout(10, 9);
            }

            if (uinPwd.savePwd && (uinPwd.uin > 0) && uinPwd.ifHasPwdBytes()) {
                setInputFieldStr("" + uin, STAR_STR);
            } else {
                if (uinPwd.uin > 0) {
                    setInputFieldStr("" + uin, "");
                } else {
                    setInputFieldStr("", "");
                }
            }
            return true;
        }
        return false;
    }

    /**
     * When the scene is shown again without save-password, both the password field and the cached
     * plain password are blanked, so the password must be typed again.
     */
    private void updatePwdItem() {
        if (!QQGameSystem.currUinPwd.savePwd && QQGameSystem.currUinPwd.uin > 0) {
            setInputFieldStr("" + QQGameSystem.currUinPwd.uin, "");
            QQGameSystem.currUinPwd.password = "";
        }

    }

    /**
     * Always stops the timeout clock, resets the verify-code state and clears the reconnect data
     * first, whatever the result.
     */
    public void executeLogin(short result, String[] zoneName, short[] zoneIDList, int[] playerNums, short loginType,
            short LoginResult, short zoneID, short serverID, short roomID, short tableID, short seatID,
            GamePlayer[] playerList, String replayRoomName, String replayRoomPwd) {
        System.out.println("executeLogin:" + result);
        setGaugeState(false);
        VerifyCodeScene.reset();
        Common.initReConnectData();
        // On success the user data is stored before the cached plain password is cleared, and the
        // zone list content is set before any scene that shows it.
        if (result == EMP_Succeed) {

            Common.isLogin = true;
            hasModifyPwd = false;
            // 用户名和密码缓存
            LoginGameScene.saveUserData();
            // 清空密码
            QQGameSystem.currUinPwd.password = "";
            // 修改zonelist
            ZoneScene.setZonelistContent(zoneName, playerNums, zoneIDList);

            sendMsg_getLoginKey(LoginResult, loginType);

            // 处理是否为重连
            boolean replayMsg = (Common.flag & 1) == 1;

            // 处理断线重玩和速配
            if (LoginResult == 0
                    && (replayMsg && loginType == Common.LOGIN_REPLAY || loginType == Common.LOGIN_QUICKPLAY)) {
                if (loginType == Common.LOGIN_QUICKPLAY) {
                    MsgHandle.executeQuickPlayMsg(LoginResult, zoneID, serverID, roomID, tableID, seatID,
                            playerList, replayRoomName, replayRoomPwd);
                } else {
                    MsgHandle.executeReplayHall(true, zoneID, serverID, roomID, tableID, seatID, playerList,
                            replayRoomName, replayRoomPwd);
                    System.out.println("   >> to replayHall success!");
                }
            } else {
                // 处理断线重玩和速配失败
                if (LoginResult != 0 && (loginType == Common.LOGIN_QUICKPLAY || loginType == Common.LOGIN_REPLAY)) {
                    String warning = "";
                    if (loginType == Common.LOGIN_QUICKPLAY) {
                        warning = "速配失败! ";
                        QQGameSystem.show(ZoneScene.createZoneListScene(false, project));
                    } else {
                        warning = "断线重玩失败!";
                        toLoginGameScene();
                    }
                    UtilTools.showComfirmDialogCloseAuth(warning);
                    return;
                }
                ZoneScene.autoZoneCounter = 0;
                QQGameSystem.show(ZoneScene.createZoneListScene(false, project));

                // After a normal login with the reconnect bit set and valid replay data, the zone
                // scene offers to rejoin, but only if it is the root.
                if (loginType == Common.LOGIN_NORMAL && replayMsg
                        && MsgHandle.checkReplayDataOK(zoneID, serverID, roomID, tableID, seatID)) {
                    Component root = QQGameSystem.getRoot();
                    if (root instanceof ZoneScene) {
                        ((ZoneScene) root).showIfReplayDialog(zoneID, serverID, roomID, tableID, seatID);
                    }
                }

            }

        } else // 登录失败
        {

            // Unknown codes get the generic network message. Every failure returns to a login
            // scene before the message dialog opens, and a verification failure also blanks the
            // password if a login scene is the root.
            String msg = "";
            if (result == EMP_Err_SoftVision1) {
                msg = "您的软件版本有点旧,请及时更新!";
            } else if (result == EMP_Err_SoftVision2) {
                msg = "您的软件版本太旧,无法登录,请下载最新版本!";
            } else if (result == EMP_ERR_NOPLATFORM) {
                msg = "游戏暂时不支持您的手机, 请留意我们的新版本发布!";
            } else if (result == EMP_Err_InvalidUin) {
                msg = "QQ密码错误,请检查密码与QQ号是否输入正确!";
            } else if (result == EMP_Err_VerifyFail) {
                msg = "QQ密码错误,请检查密码与QQ号是否输入正确!";
                Component comp = QQGameSystem.getRoot();
                if (comp instanceof LoginGameScene) {
                    ((LoginGameScene) comp).deletePwdData();
                }

            } else if (result == EMP_Err_Mutil_Login) {
                msg = "该用户正在游戏,您现在无法登录!";
            } else if (result == EMP_Err_InvalidPlayer) {
                msg = "您的QQ号码没有权限使用手机游戏业务,请尽快开通!";
            } else if (result == EMP_Err_Refused) {
                msg = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
            } else if (result == EMP_Err_Invalid_Param) {
                msg = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
            } else {
                msg = "网络异常无法登录";
            }
            toLoginGameScene();
            UtilTools.showComfirmDialogCloseAuth(msg);
        }

    }

    public void handle() {
        super.handle();
        // Runs only on the very first call, while the flag is set and the surface is not exactly
        // 320×480. The flag is saved as false at once, so the prompt does not come back on later
        // launches.
        if (counter == 0 && askScreenNoMatch && (SystemManager.getInstance().getView().getSurfaceWidth() != 320 || SystemManager.getInstance().getView().getSurfaceHeight() != 480)) {
            saveScreenNoMatchStatus();
            screenNoMatchDialog = UtilTools.showYesAndNoDialog("该游戏版本仅适合320*480分辨率手机，是否继续游戏？");
            screenNoMatchDialog.setCloseDialogKeyEventBack(false);
            screenNoMatchDialog.setActionSprite(screenNoMatchDialog.getSpriteInInLayout(0));
        }
        if (counter < 2) {
            counter += 1;
            // On the second call, auto-login is tried only when at least one account is stored and
            // MsgHandle.showUpdate() returns false.
            if (counter == 2) {
                int size = UinPwdManager.getInstance().getUinPwdSize();
                if (size != 0 && !MsgHandle.showUpdate()) {
                    dealWithAutoLoginOrQuickPlay();
                }
            }
        }
        // 登录一定时间后没有回应
        if (showGaugeScene && System.currentTimeMillis() - gaugeCounter > 120000) {
            System.out.println("登录超时");
            setGaugeState(false);
            QQGameSystem.show(this);
            loginTimeOutDialog = UtilTools.showComfirmDialog("网络连接超时，请尝试重新登录。");
            loginTimeOutDialog.setCloseDialogKeyEventBack(false);
            loginTimeOutDialog.setActionListener(this);
            loginTimeOutDialog.setActionSprite(loginTimeOutDialog.getSpriteInInLayout(0));
        } else if (VerifyCodeScene.isVerifyTimeout()) {
            QQGameSystem.show(this);
            loginTimeOutDialog = UtilTools.showComfirmDialog("网络连接超时，请尝试重新登录。");
            loginTimeOutDialog.setCloseDialogKeyEventBack(false);
            loginTimeOutDialog.setActionListener(this);
            loginTimeOutDialog.setActionSprite(loginTimeOutDialog.getSpriteInInLayout(0));
        }
    }

    public void hideNotify() {
        super.hideNotify();
    }

    /**
     * Dispatch order: the parent first; then layout sprites matched by window path and scene id;
     * then commands and menu items by identity; then rows of the history list; and last, text and
     * list strings. It returns false when nothing claimed the event.
     */
    public boolean itemAction(Object source, Component item) {
        if (super.itemAction(source, item)) {
            return true;
        } else if (item instanceof StudioWindow && ((StudioWindow) item).getScene() != null) {
            int sceneId = ((StudioWindow) item).getScene().id;
            // Sprite ids in this block belong to the login layout of scene 2 in the hall package;
            // the paired checkbox sprites are swapped as in updatePwdFieldAndLoginItemsByUin.
            if (((StudioWindow) item).getPath() == "/CommHall.pak") {
                if (sceneId == 2 && source instanceof Sprite) {

                    switch (((Sprite) source).id) {
                    // 登录
                    case 0:
                        loginAction();
                        return true;
                        // 历史记录
                    case 1:
                        String[] uins = UinPwdManager.getInstance().getAllUinFromList();
                        if (uins != null && uins.length > 0) {
                            openHistoryList(uins);
                        } else {
                            UtilTools.showComfirmDialogCloseAuth("没有账号历史记录");
                        }
                        return true;
                        // n 否保存密码
                    case 7:
                        // Each checkbox change is written to the store at once through
                        // saveLoginItem, if the typed account is already stored.
                        replaceSpriteInInLayout(7, 8);
                        QQGameSystem.currUinPwd.savePwd = true;
                        saveLoginItem(uidEditField.getString(), QQGameSystem.currUinPwd.savePwd,
                                QQGameSystem.currUinPwd.autoLogin);
                        return true;
                        // y 保存密码
                    case 8:
                        replaceSpriteInInLayout(8, 7);
                        QQGameSystem.currUinPwd.savePwd = false;
                        // 点击n(不保留密码)的时候,自动取消自动登录
                        replaceSpriteInInLayout(10, 9);
                        QQGameSystem.currUinPwd.autoLogin = false;
                        saveLoginItem(uidEditField.getString(), QQGameSystem.currUinPwd.savePwd,
                                QQGameSystem.currUinPwd.autoLogin);
                        return true;
                        // n 否自动登录
                    case 9:
                        replaceSpriteInInLayout(9, 10);
                        // 设置为保存密码， 并且登陆时勾选自动登陆
                        replaceSpriteInInLayout(7, 8);
                        QQGameSystem.currUinPwd.savePwd = true;
                        QQGameSystem.currUinPwd.autoLogin = true;
                        saveLoginItem(uidEditField.getString(), QQGameSystem.currUinPwd.savePwd,
                                QQGameSystem.currUinPwd.autoLogin);
                        return true;
                        // y 自动登录
                    case 10:
                        replaceSpriteInInLayout(10, 9);
                        QQGameSystem.currUinPwd.autoLogin = false;
                        saveLoginItem(uidEditField.getString(), QQGameSystem.currUinPwd.savePwd,
                                QQGameSystem.currUinPwd.autoLogin);
                        return true;
                    case 11:
                        showSetting(false);
                        return true;
                    case 12:
                        quitGameDialog = UtilTools.showYesAndNoDialog("是否退出游戏？");
                        quitGameDialog.setCloseDialogKeyEventBack(false);
                        quitGameDialog.setActionSprite(quitGameDialog.getSpriteInInLayout(0));
                        return true;
                    }
                }
            } else if (((StudioWindow) item).getPath() == "/Comm.pak") {
                // Scene 3 of the common package is the one-button confirm dialog. Button 0 closes
                // it, and the timeout dialog also logs a click at the login item's menu position.
                if (sceneId == 3) {
                    if (source instanceof Sprite) {
                        // 处理LOGINGAME_SCENE中切换的dialog的回应
                        switch (((Sprite) source).id) {
                        case 0:
                            if (loginTimeOutDialog == item) {
                                Report.clicMenu(Report.PAGEID_LOGINSCENE, getIndexByComp(item_login), -1);
                                loginTimeOutDialog.dispose();
                            } else {
                                ((StudioDialog) item).dispose();
                            }
                            return true;
                        default:
                            break;
                        }
                    }
                } else if (sceneId == 1) {
                    if (source instanceof Sprite) {
                        switch (((Sprite) source).id) {
                        case 0:
                        	return true;
                        case 1:
                        	return true;
                        }
                    }
                } else if (sceneId == 5) {
                    // Scene 5 is the yes/no dialog shared by the quit, delete-account and
                    // resolution prompts, told apart by identity. Button 1 confirms quit or
                    // delete; for the resolution prompt, button 0 quits and button 1 just closes.
                    if (source instanceof Sprite) {
                        switch (((Sprite) source).id) {
                            case 0:
                                if (item == quitGameDialog) {
                                    quitGameDialog.dispose();
                                } else if (item == deleteAccountDialog) {
                                    deleteAccountIndex = -1;
                                    deleteAccountUin = null;
                                    deleteAccountDialog.dispose();
                                } else if (item == screenNoMatchDialog) {
                                    ((QQGameActivity) SystemManager.getInstance().getActivity()).quitApp();
                                }

                                return true;
                            case 1:
                                if (item == quitGameDialog) {
                                    // 退出
                                    ((QQGameActivity) SystemManager.getInstance().getActivity()).quitApp();
                                } else if (item == deleteAccountDialog) {
                                    // Confirmed delete: removes the row, removes the stored
                                    // record, resets the current record and refills the fields,
                                    // then clears the pending row and account.
                                    if (deleteAccountIndex >= 0) {
                                        uidEditField.getList().removeListItem(deleteAccountIndex);
                                    }
                                    // 从文本列表和缓存中移除
                                    if (deleteAccountUin != null && deleteAccountUin.length() > 0) {
                                        UinPwdManager.getInstance().removeUinPwdByUin(
                                                Long.parseLong(deleteAccountUin));
                                    }
                                    QQGameSystem.currUinPwd.init();
                                    updateInputFieldAndList();
                                    // 清空集合
                                    deleteAccountIndex = -1;
                                    deleteAccountUin = null;
                                    ((StudioDialog) item).dispose();
                                } else if (item == screenNoMatchDialog) {
                                    screenNoMatchDialog.dispose();
                                }
                                break;
                        }
                    }
                    // Every scene-5 event is consumed, even for sprites other than the two
                    // buttons.
                    return true;

                }
            }
        }

        // 点击菜单
        if (source == CMD_menu) {

            // A new menu is built on each open, and only the first order is kept in menuRecord.
            // The position puts it just above the command bar.
            PopMenu menu = new PopMenu(null, this);
            menu.setMenu(new Component[] { item_login, item_clearQQ, item_registerQQ, CMD_quit });
            if (menuRecord == null) {
                menuRecord = new Component[] { item_login, item_clearQQ, item_registerQQ, CMD_quit };
            }
            updatePopMenu(menu);
            menu.setPosition(0, getHeight() - getCmdBarHeight() - menu.getHeight());
            menu.show();
            return true;
        } else if (source == CMD_login || source == item_login) {
            System.gc();
            if (source == item_login) {
                // Only the menu item logs a Report click; the soft command goes straight to
                // loginAction.
                Report.clicMenu(Report.PAGEID_LOGINSCENE, getIndexByComp(item_login), -1);
            }
            loginAction();
            return true;
        } else if (source == CMD_quit) {
            Report.clicMenu(Report.PAGEID_LOGINSCENE, getIndexByComp(CMD_quit), -1);
            Dialog dialog = new Dialog(null, this, CMD_quit_confirm);
            dialog.setTextDialog("是否退出游戏？");
            dialog.show();
            return true;
        } else if (source == CMD_quit_confirm) {
            ((QQGameActivity) (QQGameSystem.getInstance().getActivity())).quitApp();
            return true;
        } else if (source == item_clearQQ) {
            Report.clicMenu(Report.PAGEID_LOGINSCENE, getIndexByComp(item_clearQQ), -1);
            // If the typed account differs from the current one, its stored record is copied in
            // first, because CMD_yes removes whatever account the current record holds. A typed
            // account that is not stored just clears both fields, and a negative (non-numeric)
            // value does nothing.
            long uin = getUinInputString();
            if (uin >= 0) {
                boolean canClear = true;
                if (uin != QQGameSystem.currUinPwd.uin) {
                    UinPwd uinPwd = UinPwdManager.getInstance().getUinPwd(uin);
                    if (uinPwd != null) {
                        canClear = true;
                        copyUinPwdToCurr(uinPwd);
                    } else {
                        canClear = false;
                    }
                }
                if (canClear) {
                    Dialog dialog = new Dialog(null, this, CMD_yes);
                    dialog.setTextDialog("是否清除" + uin + "及其关联的密码信息？");
                    dialog.setSoftCMD(CMD_yes, CMD_no);
                    dialog.show();
                } else {
                    deleteAllInputFieldStr();
                }
            }
            return true;
        } else if (source == CMD_cancelLogin) {
            // 取消登录
            QQGameSystem.show(this);
            return true;
        } else if (source == CMD_yes) {
            // Depends on the clear-account branch having made the current record the account shown
            // in the dialog.
            System.out.println("CMD_delQQ_confirm=" + QQGameSystem.currUinPwd.uin);
            UinPwdManager.getInstance().removeUinPwdByUin(QQGameSystem.currUinPwd.uin);
            QQGameSystem.currUinPwd.init();
            updateInputFieldAndList();
            return true;
        } else if (source == item_registerQQ) {
            Report.clicMenu(Report.PAGEID_LOGINSCENE, getIndexByComp(item_registerQQ), -1);
            QQGameSystem.openWapExplorerScene("http://wap.example/g/s?aid=getQQ");
            return true;
        }

        else if (source == CMD_tryAgain) {
            // Retry replays the item_login path, so it logs a click and runs the same checks as a
            // fresh login.
            itemAction(item_login, this);
            return true;
        } else if (item == uidEditField.getList()) {
            // Rows come from openHistoryList: child 0 is the delete icon and child 1 the account
            // number, and focus tells which one was tapped. The list closes in both cases.
            Component delete = ((Component) source).getComponent(0);
            Component uin = ((Component) source).getComponent(1);
            if (delete.haveFocus()) {
                deleteAccountIndex = uidEditField.getList().getFocusIndex();
                if (deleteAccountIndex >= 0) {
                    deleteAccountUin = ((StringItem) uin).getString();
                    if (deleteAccountUin != null && deleteAccountUin.length() > 0) {
                        deleteAccountDialog = UtilTools.showYesAndNoDialog("是否删除" + deleteAccountUin + "及其关联的密码信息？");
                        deleteAccountDialog.setCloseDialogKeyEventBack(false);
                        deleteAccountDialog.setActionSprite(deleteAccountDialog.getSpriteInInLayout(0));
                    }
                }

            } else if (uin.haveFocus()) {
                updatePwdFieldAndLoginItemsByUin(UtilTools.strToLong(((StringItem) uin).getString()));
            }

            uidEditField.closeList();

            return true;
        } else {
            if (source instanceof StringItem) {
                // Strings from the drop-down: the entry starting with the new-number text clears
                // both fields, and a numeric entry loads that account.
                String item_text = ((StringItem) source).getString();

                System.out.println("LoginGameScene.itemAction()" + item_text);
                // 弹出的下拉框中，选择了输入新账号
                if (item_text.startsWith("输入号码")) {
                    deleteAllInputFieldStr();
                    return true;
                } else if (UtilTools.isNum(item_text)) {
                    // 选中的是指定用户的uin
                    return updatePwdFieldAndLoginItemsByUin(UtilTools.strToLong(item_text));
                }
            } else if (source instanceof String && item == pwdEditField) {
                // Text events count as a password change only while the password keyboard is open,
                // so text set by code does not mark it modified.
                VirtualKeyboard keyboard = pwdEditField.getVirtualKeyboard();
                if (keyboard != null && keyboard.isOpen()) {
                    hasModifyPwd = true;
                }
            } else if (source instanceof String && item == uidEditField) {
                VirtualKeyboard keyboard = uidEditField.getVirtualKeyboard();
                if (keyboard != null && keyboard.isOpen()) {
                    // Only the first account edit after a keyboard opens clears the password,
                    // because noInput is disarmed here.
                    if (noInput) {
                        noInput = false;
                        setPwdEditFieldStr("");
                        QQGameSystem.currUinPwd.password = "";
                    }

                }
            }
        }

        return false;
    }

    public boolean keyPressed(int key) {
        if (super.keyPressed(key)) {
            return true;
        }
        // 返回键
        if (key == KeyEvent.KEYCODE_BACK) {
            // The back key opens the same quit dialog as sprite 12, so its buttons are handled in
            // the scene-5 branch.
            quitGameDialog = UtilTools.showYesAndNoDialog("是否退出游戏？");
            quitGameDialog.setCloseDialogKeyEventBack(false);
            quitGameDialog.setActionSprite(quitGameDialog.getSpriteInInLayout(0));
            return true;
        }
        return false;
    }

    public void onVirtualKeyboardClose(TextItem item) {
        // The typed plain password is cached in the current record and the field is masked with
        // the placeholder. Text equal to the placeholder leaves everything as it was. Empty text
        // clears the cache and leaves the field empty.
        if (item == pwdEditField && pwdEditField != null) {
            String pwd = pwdEditField.getString();
            if (pwd != null && pwd.length() >= 0 && !pwd.equals(STAR_STR)) {
                QQGameSystem.currUinPwd.password = pwd;
                if (pwd.length() > 0) {
                    setPwdEditFieldStr(STAR_STR);
                }
            }
        }
    }

    public void onVirtualKeyboardOpen(TextItem item) {
        // Layout sprites 4 and 5 are set back to sub-frame 0 whenever any keyboard opens, and
        // noInput is armed for the account-field check in itemAction.
        getSpriteInInLayout(5).setSubIndex(0);
        getSpriteInInLayout(4).setSubIndex(0);
        noInput = true;
        if (item == pwdEditField) {
            // 账号保存了密码
            String savedPwd = QQGameSystem.currUinPwd.password;
            // The cached plain password is put back so the user edits the real text rather than
            // the placeholder; with nothing cached, the field keeps what it shows.
            if (savedPwd != null && savedPwd.length() > 0) {
                setPwdEditFieldStr(savedPwd);
            }
        } else if (item == uidEditField) {
        }

    }

    public void showNotify() {
        // Each time the scene is shown, it closes the socket centre, marks the user logged out,
        // stops the timeout clock and blanks an unsaved password.
        super.showNotify();
        QQGameSystem.getQQGameInstance().closeSocketCommunicatorCenter();
        Common.isLogin = false;
        setGaugeState(false);
        updatePwdItem();
    }

    public void showVerifyPage(Object imgData) {
        // The login timer is stopped because the flow now waits on the user; the verify scene
        // returns to this one through its back UI.
        UtilTools.debug(TAG, "showVerifyPage");
        setGaugeState(false);
        VerifyCodeScene verification = new VerifyCodeScene(imgData, project);
        verification.setBackUI(this);
        QQGameSystem.show(verification);
    }

    /**
     * 跳转到登录页面
     */
    public void toLoginGameScene() {
        // Reuses a login scene found from the root and shows it; if there is none, a new one is
        // built on this scene's project.
        Component root = QQGameSystem.getRoot();
        LoginGameScene loginScene = QQGameSystem.findLoginGameScene(root);
        if (loginScene != null) {
            System.out.println("LoginGameScene.executeLogin(),obj=" + loginScene);
            Common.isLogin = false;
            QQGameSystem.show(loginScene);
        } else {
            System.out.println("LoginGameScene.executeLogin() show(new LoginGameScene())");
            QQGameSystem.show(new LoginGameScene(project));
        }
    }
}
