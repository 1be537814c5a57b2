/*
 * Routes incoming hall and game messages to parsers, which read them with BytesReader and pass the
 * decoded fields to execute callbacks that switch scenes, build game windows or show dialogs. It
 * also builds the outgoing socket and HTTP requests with BytesWriter. Startup runs as a chain.
 * sendMsg_StartReq_V4 or V5 sends the stored command stamps. The start response raises stamps and
 * flags commands in the parallel cmdList, stampList and needSendReq arrays. notifyStartResp then
 * applies URLs, update prompts and server addresses, and finally either requests a UUID or goes
 * straight to sendMsg_getOtherConfig. Static fields hold the shared state, and SharedPreferences
 * files persist the hall URL, UUID, stamps and a deferred update prompt across runs.
 */
package com.tencent.qqgame.client.scene;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.qqgame.client.QQGameActivity;
import com.tencent.qqgame.client.game.GameWindow;
import com.tencent.qqgame.client.scene.dynamicdown.DynamicDownManager;
import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.client.scene.model.MsgInfo;
import com.tencent.qqgame.client.scene.model.Report;
import com.tencent.qqgame.client.scene.protocol.LoginGameImp;
import com.tencent.qqgame.core.common.Common;
import com.tencent.qqgame.core.communicator.HttpCommunicatorCenter;
import com.tencent.qqgame.core.communicator.SocketCommunicatorCenter;
import com.tencent.qqgame.core.jbrowser.net.HttpMsg;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.studio.StudioWindow;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.MsgInfoItem;
import com.tencent.qqgame.ui.item.StudioDialog;
import com.tencent.qqgame.ui.item.SystemManager;
import com.tencent.qqgame.ui.item.Window;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.ProjectProperty;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.IOException;

/**
 * 消息处理类
 */
public class MsgHandle {
    /**
     * Each response id is its request id plus 4096: the system message request 8 pairs with
     * response 4104, and the start v5 pair is 30 and 4126.
     */
    public static final short MSG_ID_SYSTEM_MSG_REQ = 8;
    public static final short MSG_ID_SYSTEM_MSG_RESP = 4104;
    public static final short MSG_ID_REPORT_REQ = 12;
    public static final short MSG_ID_REPORT_RESP = 4108;
    public static final short MSG_ID_GAME_UNIT_REQ = 5;
    public static final short MSG_ID_GAME_UNIT_RESP = 4101;

    public static final short MSG_ID_MIX_REQ = 13;
    public static final short MSG_ID_MIX_RESP = 4109;

    public static final short MSG_ID_LOGIN_KEY_REQ = 1;
    public static final short MSG_ID_LOGIN_KEY_RESP = 4097;

    public static final short MSG_ID_TAB_REQ = 3;
    public static final short MSG_ID_TAB_RESP = 4099;

    public static final short MSG_ID_UUID_REQ = 14;
    public static final short MSG_ID_UUID_RESP = 4110;

    /**
     * These start request ids are sent only by sendMsg_StartReq_V4 and V5, and execute routes
     * their responses to handle_StartV4SC and handle_StartV5SC.
     */
    private static final short MSG_ID_START_V4_REQ = 27;
    private static final short MSG_ID_START_V4_RESP = 4123;
    private static final short MSG_ID_START_V5_REQ = 30;
    private static final short MSG_ID_START_V5_RESP = 4126;

    /**
     * These are the SharedPreferences file names. Update info is written by saveUpdateInfo and
     * read by showUpdate(). The UUID file is used by saveUUIDToRMS and loadUUIDFromRMS, the hall
     * URL file holds the key FIRST_URL, and the stamp file is used by saveStampInfoToRMS and
     * loadStampInfoToRMS.
     */
    private static final String RMS_UPDATE_INFO = "RMS_UpdateInfo";
    private static String RMS_UUID = "QQRMS_UUID";
    private static String RMS_HALL_VISIT_URL = "HALL_VISIT_URL";
    private static String RMS_cmdStamp = "QQRMS_cmdStamp";
    /**
     * 自动匹配
     */
    public static final short quickPlayMode = (short) 0;
    /**
     * 换桌
     */
    public static final short switchTableMode = (short) 4;

    /**
     * Used only as the tag of the debug call in showUpdate.
     */
    private static final String TAG = "MsgHandle";

    /**
     * These three arrays are indexed alike: cmdList holds configuration request ids, stampList the
     * last stamp known for each, and needSendReq the commands a start response found newer on the
     * server. loadStampInfoToRMS must run before the start requests or saveStampInfoToRMS, which
     * read the arrays without null checks. sendMsg_getOtherConfig treats a null needSendReq as
     * empty.
     */
    private static short cmdList[];
    private static int stampList[];
    private static boolean needSendReq[];
    /** 记录最后选择的区ID */
    public static short selectZoneID = (short) 0;
    /** 记录快速匹配成功所在区ID */
    public static short successZoneID = (short) 0;
    /** 快速匹配次数 */
    public static int QuickPlayNum = 0;

    /**
     * 返回登陆场景
     */
    private static void backToLoginScene() {
        // The root is cast to StudioWindow, so this needs a studio window as root. The project is
        // kept only when its path is null or equals the common hall package; any other path, for
        // example "/Other.pak", makes the login scene get null instead.
        Project project = ((StudioWindow) SystemManager.getRoot()).getProject();

        if (project.getPath() != null && !project.getPath().equals("/CommHall.pak")) // 保证为公用工程
        {
            project = null;
        }
        LoginGameScene loginScene = new LoginGameScene(project);
        QQGameSystem.show(loginScene);
    }

    /**
     * 检查回放掉线的数据是否正确。
     * 
     * @param brZID
     *            区ID
     * @param brSID
     *            服务器ID
     * @param brRID
     *            房间ID
     * @param brTID
     *            桌子ID
     * @param brSeat
     *            座位ID
     * @return 回放数据是否正确
     */
    public static boolean checkReplayDataOK(short brZID, short brSID, short brRID, short brTID, short brSeat)
    {
        // All five ids must be zero or more. The parsers in this class use -1 for a value that was
        // not set, so zone 3 with seat -1 gives false while all zeros give true.
        boolean isOK = false;
        // 范区ID,服务ID,房间ID,桌子ID,座位ID
        if (brZID > -1 && brSID > -1 && brRID > -1 && brTID > -1 && brSeat > -1)
        {
            isOK = true;
        }
        return isOK;

    }

    /**
     * 处理消息msgType
     * 
     * @param msgType
     *            消息号。
     * @param parmObj
     *            消息数据。
     * @return 是否处理。
     */
    public static boolean execute(int msgType, Object parmObj)
    {
        // Returns true whenever msgType matches a listed case and its handler returns normally,
        // even if the handler swallowed a parse error. Any other id falls to default and returns
        // false. Socket ids from GameMsgData and the HTTP response ids of this class share this
        // one switch, so their values must stay distinct.
        boolean isHandle = true;
        System.out.println("--msgType--" + msgType);
        switch (msgType)
        {
            case GameMsgData.MSG_ID_LOGIN: // 登录
                LoginGameImp loginGameImp01 = new LoginGameImp();
                loginGameImp01.parseLogin(parmObj);
                break;
            case GameMsgData.MSG_ID_LOGOUT: // 登出
                parseLogoutMsg(true);
                break;
            case GameMsgData.MSG_ID_QUICK_PLAY: // 快速匹配
                System.out.println("MsgHandle.execute(),QUICK_PLAY.MsgType=" + parmObj);
                parseQuickPlayMsg(parmObj);
                break;
            case GameMsgData.MSG_ID_REPLAY: // 掉线回大厅
                parseReplayHall(parmObj);
                break;
            case GameMsgData.MSG_ID_NOTIFY_CALL_PLAYER: // 平台通知
                parseCallPlayerAction(parmObj);
                break;
            case MSG_ID_LOGIN_KEY_RESP:
                handle_LoginKey(parmObj);
                break;
            case MSG_ID_START_V4_RESP:
                handle_StartV4SC(parmObj);
                break;
            case MSG_ID_START_V5_RESP:
                handle_StartV5SC(parmObj);
                break;
            case MSG_ID_SYSTEM_MSG_RESP:
                handle_SystemMsg(parmObj);
                break;
            case MSG_ID_UUID_RESP:
                handle_UUID(parmObj);
                break;
            // A report response needs no processing beyond the log line.
            case MSG_ID_REPORT_RESP:
                System.out.println(">> MSG_ID_REPORT_RESP");
                break;
            case MSG_ID_TAB_RESP:
                handle_TabMsg(parmObj);
                break;
            case DynamicDownManager.MSG_ID_GetMime_SC:
                DynamicDownManager.unpackage_GetMime(parmObj);
                break;
            case GameMsgData.MSG_ID_NOTIFY_SPEEDTEST: // 测速
                parseSpeedTest(parmObj);
                System.out.println("MsgHandle.execute(),SPEEDTEST.MsgType=" + parmObj);
                break;
            default:
                isHandle = false;
                break;
        }

        return isHandle;
    }

    public static void executeLoginReplay(short result, String[] zoneName, short[] zoneIDList,
            int[] playerNums, short replayInfotype, short brIFlag,
            short brZID, short brSID, short brRID, short brTID, short brSeat, GamePlayer brPlayerList[],
            String serverName, String roomName)
    {
        System.out.println("executeLoginReplay:" + result);
        // Reconnect data is reset before the result is examined, so it is cleared on success and
        // on failure alike.
        Common.initReConnectData();
        if (result == LoginGameImp.EMP_Succeed)
        {
            Common.isLogin = true;
            // Bit 0 of Common.flag enables the return to the hall. The hall is resumed only when
            // that bit is set, brIFlag is 0 and replayInfotype is 2. For example, flag 3 with
            // brIFlag 0 and type 2 resumes, while type 1 takes the reconnect-failed path.
            boolean isReplayHall = (Common.flag & 1) == 1;

            if (brIFlag == 0 && isReplayHall && replayInfotype == 2) {
                executeReplayHall(true, brZID, brSID, brRID, brTID, brSeat,
                        brPlayerList, serverName, roomName);
                System.out.println("   >> to replayHall success!");
            }
            else {
                // Login is marked off again because, with no hall to resume, the user is sent to a
                // fresh login scene with an error dialog.
                Common.isLogin = false;
                QQGameSystem.show(new LoginGameScene(null));
                UtilTools.showComfirmDialogCloseAuth("网络不好，重连失败，请重新登录! ");
            }
        }
        else
        {
            // Each known failure code picks its own text. The two password codes share one
            // message, refused and invalid-parameter share another, and any unlisted code gets the
            // generic network message. Every failure ends on a new login scene.
            String msg = null;
            if (result == LoginGameImp.EMP_Err_SoftVision1) {
                msg = "您的软件版本有点旧,请及时更新!";
            }
            else if (result == LoginGameImp.EMP_Err_SoftVision2) {
                msg = "您的软件版本太旧,无法登录,请下载最新版本!";
            }
            else if (result == LoginGameImp.EMP_ERR_NOPLATFORM) {
                msg = "游戏暂时不支持您的手机, 请留意我们的新版本发布!";
            }
            else if (result == LoginGameImp.EMP_Err_InvalidUin) {
                msg = "QQ密码错误,请检查密码与QQ号是否输入正确!";
            }
            else if (result == LoginGameImp.EMP_Err_VerifyFail) {
                msg = "QQ密码错误,请检查密码与QQ号是否输入正确!";
            }
            else if (result == LoginGameImp.EMP_Err_Mutil_Login) {
                msg = "该用户正在游戏,您现在无法登录!";
            }
            else if (result == LoginGameImp.EMP_Err_InvalidPlayer) {
                msg = "您的QQ号码没有权限使用手机游戏业务,请尽快开通!";
            }
            else if (result == LoginGameImp.EMP_Err_Refused || result == LoginGameImp.EMP_Err_Invalid_Param) {
                msg = "服务器拒绝该类用户访问,请咨询客服查询具体事项!";
            }
            else {
                msg = "网络异常无法登录";
            }

            Common.isLogin = false;

            QQGameSystem.show(new LoginGameScene(null));
            UtilTools.showComfirmDialogCloseAuth(msg);
        }
    }

    /**
     * 快速匹配返回回调
     * 
     * @param result
     * @param zoneID
     * @param serverID
     * @param roomID
     * @param tableID
     * @param seatID
     * @param players
     * @param serverName
     * @param roomName
     */
    public static void executeQuickPlayMsg(final short result, final short zoneID, final short serverID, final short roomID,
            final short tableID, final short seatID, final GamePlayer players[], final String serverName, final String roomName)
    {
        System.out.println("executeQuickPlayMsg result:" + result + " zoneId:"
                + zoneID + " roomId:" + roomID + " tableId:" + tableID + " QQGameSystem.isShowWait():"
                + QQGameSystem.isWaitingGameStart());

        // Cleared first so that a new quick play can be sent whatever the result is.
        Common.hasSendQuickPlay = false;
        if (result == 0)// 快速匹配成功
        {
            // On success the zone becomes successZoneID, the retry counter resets, and the zone is
            // stored together with the user's auto-select setting.
            final String zoneName = ZoneScene.getRealZoneName(serverName);
            successZoneID = zoneID;
            QuickPlayNum = 0;

            LoginGameScene.setZoneConfigAndID(QQGameSystem.currUinPwd.autoSelectZone, successZoneID);

            GameWindow gameWindow = QQGameSystem.findGameWindow(QQGameSystem.getRoot());

            // With no game window in the tree, a new one is built only if a game start is still
            // being awaited. Otherwise the server is told to leave the matched room, since nothing
            // will display it.
            if (gameWindow == null)
            {
                if (QQGameSystem.isWaitingGameStart())
                {
                    // The system lock is taken before the thread starts and released at the end of
                    // run, after the window has been shown or recycled. Window creation, layout
                    // loading and initialisation happen off the calling thread.
                    SystemManager.getInstance().lock();
                    new Thread()
                    {
                        @Override
                        public void run()
                        {
                            GameWindow gw = ProjectProperty.createGameWindow();
                            gw.loadLayout();
                            gw.initGameWindow(result, zoneID, serverID, roomID, tableID, seatID, players, zoneName,
                                    roomName);
                            // The waiting flag is checked again after the slow build. If the wait
                            // was cleared while the window loaded, the window is recycled instead
                            // of shown.
                            if (QQGameSystem.isWaitingGameStart())
                            {
                                QQGameSystem.invokedShowAfter(gw);
                            }
                            else
                            {
                                gw.recycle();
                            }
                            QQGameSystem.clearWaitingGameStart();
                            SystemManager.getInstance().unlock();
                        }
                    }.start();
                    // Returns early so that the worker thread, not this method, clears the waiting
                    // flag once the window is settled.
                    return;
                }
                else
                {
                    // Leaving the room here still reaches the clearWaitingGameStart call after the
                    // branch.
                    GameWindow.sendLeaveRoomMsg(serverID, roomID);
                }
            }
            else
            {
                UtilTools.debugFilterAfeng("gameWindow!=null");
                // An existing game window is reused: it is reinitialised with the new match and
                // shown directly, without a worker thread.
                gameWindow.initGameWindow(result, zoneID, serverID, roomID, tableID, seatID, players, zoneName, roomName);
                QQGameSystem.show(gameWindow);
            }
            QQGameSystem.clearWaitingGameStart();
        }
        else if (result == 30 || result == 106)
        {
            // Results 30 and 106 end the wait with no retry and no dialog.
            QQGameSystem.clearWaitingGameStart();
        }
        else {
            // The request is resent only when getErrorInfo gives no text and fewer than three
            // retries have run. It goes to selectZoneID as a table switch if a game window exists,
            // otherwise as a plain quick play. In the other case the counter resets, and any error
            // text is shown over the previous UI.
            String errorInfo = getErrorInfo(result);
            if (errorInfo == null && QuickPlayNum < 3) {
                short condition = QQGameSystem.existGameWindow() ? switchTableMode : quickPlayMode;
                sendQuickPlayMsg(condition, selectZoneID);
                QuickPlayNum++;
                QQGameSystem.clearWaitingGameStart();
            }
            else {
                QuickPlayNum = 0;
                if (errorInfo != null)
                {
                    ((Window) SystemManager.getRoot()).showBackUI();
                    UtilTools.showComfirmDialogCloseAuth(errorInfo);
                }
                QQGameSystem.clearWaitingGameStart();
            }
        }
    }

    /**
     * 掉线回到大厅调用回调
     * 
     * @param result
     *            回大厅掉线是否成功
     * @param zoneID
     * @param serverID
     * @param roomID
     * @param tableID
     * @param seatID
     */
    public static void executeReplayHall(boolean result, final short zoneID, final short serverID, final short roomID,
            final short tableID, final short seatID, final GamePlayer players[], final String serverName,
            final String roomName)
    {
        boolean isSuccess = result;
        System.out.println("   v >>executeReplayHall");

        if (!isSuccess)
        {
            // A failed return shows the zone list with the interrupted-game dialog and ends the
            // wait.
            showReplayFailDialog();
            QQGameSystem.clearWaitingGameStart();
        }
        else
        {

            GameWindow gameWindow = QQGameSystem.findGameWindow(QQGameSystem.getRoot());

            if (gameWindow == null)
            {
                // Follows the same pattern as quick play: lock, build and load the window on a
                // worker thread, show it only if the start is still awaited (otherwise recycle
                // it), then clear the wait and unlock. Result 0 is passed because this branch only
                // runs on success.
                SystemManager.getInstance().lock();
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        GameWindow gw = ProjectProperty.createGameWindow();
                        gw.loadLayout();
                        gw.initGameWindow((short) 0, zoneID, serverID, roomID, tableID, seatID, players, serverName,
                                roomName);
                        if (QQGameSystem.isWaitingGameStart())
                        {
                            QQGameSystem.invokedShowAfter(gw);
                        }
                        else
                        {
                            gw.recycle();
                        }
                        QQGameSystem.clearWaitingGameStart();
                        SystemManager.getInstance().unlock();
                    }
                }.start();
            }
            else
            {

                // A null players array counts as zero players.
                int playNum = players != null ? players.length : 0;
                GamePlayer player = gameWindow.findGamePlayer((short) -1, QQGameSystem.currUinPwd.uin);

                // The existing window is reused through initGameWindow2 only when the server sent
                // at least one player and findGamePlayer found the current uin in the window.
                // Otherwise the zone list is shown with the same failure dialog as
                // showReplayFailDialog.
                if (playNum >= 1 && player != null)
                {
                    gameWindow.initGameWindow2((short) 0, zoneID, serverID, roomID, tableID, seatID, players, serverName,
                            roomName);
                    QQGameSystem.show(gameWindow);
                }
                else
                {
                    Window zones = ZoneScene.createZoneListScene(true, null);
                    QQGameSystem.show(zones);
                    showReplayFailDialog();
                }
                QQGameSystem.clearWaitingGameStart();
            }
        }
    }

    public static void executeSpeedTest(int sec, int usec, short tablePlayerNum, int[][] tablePlayerInfo,
            long endTime)
    {
        System.out.println("sec=" + sec + ",usec=" + usec + ",tablePlayerNums=" + tablePlayerNum);

        if (tablePlayerInfo != null) {
            for (int i = 0; i < tablePlayerInfo.length; i++) {
                int tableID = tablePlayerInfo[i][0];

                int userNum = tablePlayerInfo[i][1];
            }
        }
        // Elapsed time runs from the moment parseSpeedTest received the message until now, so it
        // measures local handling in milliseconds.
        long timeSpend = System.currentTimeMillis() - endTime;

        int termCost;
        // Long.toString followed by Integer.parseInt narrows the long to an int and throws for
        // values outside the int range. In that case the cost falls back to 2. An elapsed time of
        // 35 ms is sent as 35.
        try {
            termCost = Integer.parseInt(Long.toString(timeSpend));
            System.out.println("termCost=" + termCost);
        } catch (Exception e) {
            termCost = 2;
        }
        // The server's sec and usec are echoed back with the local cost and the current access
        // type. This call always passes ipFlag 0.
        sendSpeedTestMsg(sec, usec, termCost, SocketCommunicatorCenter.AccessType, 0);
        System.out.println("SocketCommunicatorCenter.AccessType=" + SocketCommunicatorCenter.AccessType);
    }

    /**
     * Maps quick-play failure codes to user text. Codes 31, 32, 42, 43 and 103 each have their own
     * message, and 65, 86, 92 and 104 share a generic match-failure text. Every other code gets a
     * network message that ends with the id, so code 7 yields a text ending in 7.
     */
    public static String getErrorInfo(int errorId)
    {
        String info = null;
        if (errorId == 31) {
            info = "房间已满，请重新选择分区进入或稍后再试.";
        }
        else if (errorId == 32) {
            info = "没有找到空桌，请重新选择分区进入或稍后再试.";
        }
        else if (errorId == 42) {
            info = "进入超时，请重新选择分区进入或稍后再试.";
        }
        else if (errorId == 43) {
            info = "系统错误，请重新选择分区进入或稍后再试.";
        }
        else if (errorId == 65 || errorId == 86 || errorId == 92 || errorId == 104) {
            info = "速配失败，请重新选择分区进入或稍后再试.";
        }
        else if (errorId == 103) {
            info = "所选分区已满，请重新选择分区进入或稍后再试.";
        }
        else
        {
            info = "由于网络问题速配失败,请稍后再试.(错误ID:" + errorId + ")";
        }

        return info;
    }

    /** 将本次访问的URL保存到RMS中 */
    public static void save_HALL_VISIT_URL_ToRMS()
    {
        // Writes the current FIRST_URL under the key FIRST_URL with a synchronous commit.
        // notifyStartResp calls this only when the hall URL has changed.
        Context context = (SystemManager.getInstance().getContext());
        SharedPreferences settings = context.getSharedPreferences(RMS_HALL_VISIT_URL, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putString("FIRST_URL", HttpCommunicatorCenter.FIRST_URL);

        editor.commit();
        System.out.println("save_HALL_VISIT_URL_ToRMS FIRST_URL:" + HttpCommunicatorCenter.FIRST_URL);
    }

    /**
     * Null or blank input returns an empty string. The scheme is searched in a lower-cased copy,
     * so any letter case matches, but the cut is made on the original string. With two stray
     * characters before the scheme, indexOf gives 2 and substring(2) keeps everything from the
     * scheme on. Input without the scheme is returned unchanged.
     */
    private static String getRealUrl(String urlStr) {
        String realUrl = "";
        if (urlStr != null && urlStr.trim().length() > 0) {
            String flag = "http://";
            int index = urlStr.toLowerCase().indexOf(flag);// 去掉地址前多加的字符。
            realUrl = index != -1 ? urlStr.substring(index) : urlStr;
        }
        return realUrl;
    }

    /**
     * Each array is stored as a count key plus one key per index; four commands produce
     * cmdList_Count 4 and cmdList_0 to cmdList_3. needSendReq is not stored, so its flags start
     * false after every load. Both arrays must be non-null.
     */
    public static void saveStampInfoToRMS() {
        Context context = (SystemManager.getInstance().getContext());
        SharedPreferences settings = context.getSharedPreferences(RMS_cmdStamp, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("cmdList_Count", cmdList.length);
        for (int i = 0; i < cmdList.length; i++) {
            editor.putInt("cmdList_" + i, cmdList[i]);
        }
        editor.putInt("stampList_Count", stampList.length);
        for (int i = 0; i < stampList.length; i++) {
            editor.putInt("stampList_" + i, stampList[i]);
        }

        editor.commit();
    }

    /**
     * A stored count above zero rebuilds cmdList and stampList from their keys and gives
     * needSendReq fresh false entries. The stamp count is read from its own key, separately from
     * the command count.
     */
    public static void loadStampInfoToRMS() {
        Context context = (SystemManager.getInstance().getContext());
        SharedPreferences settings = context.getSharedPreferences(RMS_cmdStamp, Context.MODE_PRIVATE);
        int count = settings.getInt("cmdList_Count", 0);
        if (count > 0) {
            cmdList = new short[count];
            for (int i = 0; i < cmdList.length; i++) {
                cmdList[i] = (short) settings.getInt("cmdList_" + i, 0);
            }
            stampList = new int[settings.getInt("stampList_Count", 0)];
            for (int i = 0; i < stampList.length; i++) {
                stampList[i] = settings.getInt("stampList_" + i, 0);
            }
            needSendReq = new boolean[cmdList.length];
        }
        // If nothing is stored and no arrays exist in memory, the four default commands start with
        // stamp 0. Any positive stamp from a start response is then newer and flags that command.
        // Arrays already in memory are kept when nothing is stored.
        if (cmdList == null || stampList == null || needSendReq == null) {
            cmdList = new short[] { MsgHandle.MSG_ID_GAME_UNIT_REQ, MsgHandle.MSG_ID_TAB_REQ,
                    MsgHandle.MSG_ID_SYSTEM_MSG_REQ, MsgHandle.MSG_ID_MIX_REQ };
            stampList = new int[cmdList.length];
            needSendReq = new boolean[cmdList.length];
        }
    }

    /**
     * An empty or missing stored value leaves the current UUID in place.
     */
    public static void loadUUIDFromRMS()
    {
        Context context = (SystemManager.getInstance().getContext());
        SharedPreferences settings = context.getSharedPreferences(RMS_UUID, Context.MODE_PRIVATE);
        String value = settings.getString("UUID", "");
        if (value != null && value.length() > 0) {
            HttpCommunicatorCenter.UUID = value;
        }
        System.out.println("loadUUIDFromRMS UUID:" + HttpCommunicatorCenter.UUID);

    }

    /** 从RMS中加载本次访问的URL */
    public static void load_HALL_VISIT_URL_FromRMS()
    {
        // The empty default means no URL was saved, so FIRST_URL keeps its current value.
        Context context = (SystemManager.getInstance().getContext());
        SharedPreferences settings = context.getSharedPreferences(RMS_HALL_VISIT_URL, Context.MODE_PRIVATE);
        String value = settings.getString("FIRST_URL", "");
        if (value != null && value.length() > 0) {
            HttpCommunicatorCenter.FIRST_URL = value;
        }
    }

    public static void notifyStartResp(int updateMode, String GameHallUrl, String MgHallDownUrl, String ResourceBaseUrl,
            String InnerUrl, String[] TCPAddr, String[] CDMATCPAddr,
            byte AccessType, int KeepAliveInterval)
    {
        // ResourceBaseUrl is replaced unconditionally, even by an empty or null value.
        HttpCommunicatorCenter.ResourceBaseUrl = ResourceBaseUrl;
        // A non-empty hall URL replaces both GAME_HALL_URL, which most HTTP requests here use, and
        // FIRST_URL, which the start requests use. The comparison must happen before FIRST_URL is
        // overwritten, or a change could never be detected.
        if (GameHallUrl != null && GameHallUrl.length() > 0) {
            // 与上次访问的地址不同时才保存
            boolean isUrlChanged = !GameHallUrl.equals(HttpCommunicatorCenter.FIRST_URL);
            HttpCommunicatorCenter.GAME_HALL_URL = GameHallUrl;
            HttpCommunicatorCenter.FIRST_URL = GameHallUrl;
            if (isUrlChanged) {
                save_HALL_VISIT_URL_ToRMS();
            }
            System.out.println("动态域名GAME_HALL_URL=" + HttpCommunicatorCenter.GAME_HALL_URL);
        }

        // Any positive mode asks for an update. During a game the prompt is deferred by storing it
        // with the current hall version and build tag, so that showUpdate() can replay it later.
        // Otherwise the dialog opens at once.
        if (updateMode > 0) {
            if (QQGameSystem.existGameWindow()) {
                saveUpdateInfo(true, Common.hallVersion, "build0006", MgHallDownUrl,
                        updateMode);
            }
            else {
                showUpdate(MgHallDownUrl, updateMode);
            }
        }

        // An empty UUID or the sentinel value triggers a UUID request, and handle_UUID calls
        // sendMsg_getOtherConfig afterwards. A real UUID goes straight to sendMsg_getOtherConfig,
        // so both paths end in that call.
        if (HttpCommunicatorCenter.UUID.trim().length() == 0
                || HttpCommunicatorCenter.UUID.equals("0000000"))
        {
            sendMsg_getUUID();
            System.out.println("==sendMsg_getUUID_FF==");
        }
        else {
            System.out.println("==sendMsg_getOtherConfig_FF==,UUID " + HttpCommunicatorCenter.UUID);
            sendMsg_getOtherConfig();
        }
        // 获取TCPAddr
        if (TCPAddr != null && TCPAddr.length >= 1) {
            // Addresses are stored only when at least one TCP address arrived. The current server
            // index is then reset to 0.
            SocketCommunicatorCenter.AccessType = AccessType;
            SocketCommunicatorCenter.saveServerAdr(TCPAddr, CDMATCPAddr);
            SocketCommunicatorCenter.curServerIndex = 0;
        }

        Report.sendReport();
    }

    /**
     * 解析请求平台通知消息。
     * 
     * @param parmObj
     */
    public static void parseCallPlayerAction(Object parmObj)
    {
        // The body is actionID, a sub action id that is only logged, a one-byte text length and
        // the text. A read error is swallowed and executeCallPlayerAction still runs with whatever
        // was read. If the first byte fails, actionID stays -1 and msgInfo null.
        BytesReader br = (BytesReader) parmObj;

        byte actionID = -1;
        String msgInfo = null;
        short msgLeng = 0;
        try {
            actionID = br.readByte(); // 动作ID号，1表示同账号通知，2覆盖通知3弹出窗口
            byte subActionID = br.readByte();
            // 显示内容的长度
            msgLeng = br.readByte();
            msgInfo = GameMsgData.getString(br, msgLeng);
            System.out.println("parseCallPlayerAction(),subActionID=" + subActionID + ",msgLeng=" + msgLeng + ",msgInfo:"
                    + msgInfo);
        } catch (IOException ex) { }
        executeCallPlayerAction(actionID, msgInfo);
    }

    public static void executeCallPlayerAction(byte actionID, String msgInfo)
    {
        System.out.println("   v >>NOTIFY_CALL_PLAYER," + actionID + ",info=" + msgInfo);

        // 3弹出窗口
        if (actionID == GameMsgData.CALL_PLAYER_ACTIONID_NOTIFYMSG)
        {
            // A pop-up notice shows the server text and does nothing when the text is null.
            if (msgInfo != null)
            {
                UtilTools.showComfirmDialogWithInnerLisener(msgInfo);
            }
        }
        else if (actionID == GameMsgData.CALL_PLAYER_ACTIONID_MULTILOGIN || actionID == 2)
        {
            // Both login-conflict actions start from a default text, and any non-empty server text
            // replaces it. Only the multi-login action also returns to the login scene.
            String alStr = "";
            if (actionID == GameMsgData.CALL_PLAYER_ACTIONID_MULTILOGIN)
            {
                alStr = "对不起,您的号码在别处登录,您被迫下线!";
            }
            else
            {
                alStr = "您的号码可能有重复登录情况,建议退出游戏重新登录.";

            }
            if (actionID == GameMsgData.CALL_PLAYER_ACTIONID_MULTILOGIN)
            {
                backToLoginScene();

            }

            if (msgInfo != null && msgInfo.length() > 0)
            {
                alStr = msgInfo;
            }

            System.out.println("MsgHandle.executeCallPlayerAction(),alStr=" + alStr);

            if (alStr != null)
            {
                UtilTools.showComfirmDialogWithInnerLisener(alStr);
            }
        }
    }

    /**
     * 处理登出消息。
     * 
     * @param isNeedShowLogical
     *            是否需要返回登录场景。
     */
    public static void parseLogoutMsg(boolean isNeedShowLogical)
    {
        System.out.println("   v >>loginOut," + isNeedShowLogical);

        // The socket is closed in every case, whatever the argument.
        QQGameSystem.getQQGameInstance().closeSocketCommunicatorCenter();

        // sendLogoutMsg sets hasSendLogout, so a logout this client requested does not switch
        // scenes here. The flag is reset afterwards so the next logout this client did not request
        // does switch. Passing false only closes the socket and resets the flag.
        if (isNeedShowLogical && !Common.hasSendLogout) {
            LoginGameScene loginScene = new LoginGameScene(null);
            QQGameSystem.show(loginScene);
        }
        Common.hasSendLogout = false;
    }

    /**
     * 分析快速匹配消息。
     * 
     * @param parmObj
     *            消息数据。
     */

    public static void parseQuickPlayMsg(Object parmObj)
    {
        BytesReader br = (BytesReader) parmObj;
        // Ids default to -1 and the player count to 0, so a read failure passes these defaults on
        // for every field not yet read.
        short result = -1, zoneID = -1, servarID = -1, brRID = -1, tableID = -1, seatID = -1, playerNum = 0;
        String serverName = null;
        String roomName = null;
        GamePlayer players[] = null;

        try {
            result = br.readShort();
            System.out.println("MsgHandle.parseQuickPlayMsg()>>" + result);
            // Only result 0 carries a body: five ids, a player count, that many player records,
            // then the server and room names, each preceded by a short length.
            if (result == 0)
            {
                zoneID = br.readShort();
                servarID = br.readShort();
                brRID = br.readShort();
                tableID = br.readShort();
                seatID = br.readShort();
                playerNum = br.readShort();
                // A count of zero or less leaves players null rather than an empty array.
                if (playerNum > 0)
                {
                    players = new GamePlayer[playerNum];
                    for (int idx = 0; idx < playerNum; idx++)
                    {
                        players[idx] = GameMsgData.getPlayerInfo(br);
                    }
                }
                // 名字名字+服务器名字.
                short serverNameLength = br.readShort();
                serverName = GameMsgData.getString(br, serverNameLength);
                short roomNameLength = br.readShort();
                roomName = GameMsgData.getString(br, roomNameLength);
            }
            else {
                // Any other result resets every field, so the callback sees only the error code.
                zoneID = -1;
                servarID = -1;
                brRID = -1;
                tableID = -1;
                seatID = -1;
                playerNum = 0;
                players = null;
                serverName = null;
                roomName = null;
            }
        } catch (IOException ex) { ex.printStackTrace(); }
        System.out.println("MsgHandle.parseQuickPlayMsg()" + result + ",zoneId=" + zoneID + ",roomServerId=" + servarID
                + ",roomId="
                + brRID + ",tableId=" + tableID + ",seatId=" + seatID + ",playNum=" + playerNum + ",ZoneNameContent="
                + serverName + ",RoomNameContent=" + roomName);
        // The callback runs even after a read error, using the partially read values.
        executeQuickPlayMsg(result, zoneID, servarID, brRID, tableID, seatID, players, serverName,
                roomName);
    }

    /**
     * 分析回大厅消息。
     * 
     * @param parmObj
     *            消息数据。
     */
    private static void parseReplayHall(Object parmObj)
    {
        BytesReader br = (BytesReader) parmObj;
        short result = -1, zoneID = -1, servarID = -1, brRID = -1, tableID = -1, seatID = -1;
        GamePlayer players[] = null;
        String serverName = null;
        String roomName = null;
        boolean isSuccess = true;
        try {
            result = br.readShort();

            System.out.println("parseReplay.result:" + result);

            // A non-zero result means failure, and no body is read.
            if (result != 0)
            {
                serverName = null;
                roomName = null;
                isSuccess = false;
                servarID = -1;
            }
            else {
                zoneID = br.readShort();
                servarID = br.readShort();
                brRID = br.readShort();
                tableID = br.readShort();
                seatID = br.readShort();
                short bPlayerNum = br.readShort();// 玩家数量
                // A negative count is clamped to 0, so this branch always yields an array,
                // possibly empty.
                if (bPlayerNum < 0) {
                    bPlayerNum = 0;
                }
                players = new GamePlayer[bPlayerNum];
                for (int idx = 0; idx < bPlayerNum; idx++)
                {
                    players[idx] = GameMsgData.getPlayerInfo(br);
                }
                short zoneNameLength = br.readShort();
                // A name length of zero or less gives null instead of reading a string.
                if (zoneNameLength > 0) {
                    serverName = GameMsgData.getString(br, zoneNameLength);
                }
                else {
                    serverName = null;
                }
                short roomNameLength = br.readShort();
                if (roomNameLength > 0)
                {
                    roomName = GameMsgData.getString(br, roomNameLength);
                }
                else {
                    // A missing room name does not make the return to the hall fail.
                    isSuccess = true;
                    roomName = null;
                }
            }
        } catch (IOException ex) { isSuccess = false; }
        // A read error sets isSuccess to false, so the callback shows the failure dialog instead
        // of a game window.
        executeReplayHall(isSuccess, zoneID, servarID, brRID, tableID, seatID, players, serverName,
                roomName);
    }

    private static void parseSpeedTest(Object obj)
    {
        BytesReader br = (BytesReader) obj;
        GameMsgData.speedTestMsgSeq = br.getCurrentMsgSeq();
        System.out.println("parseSpeedTest,speedTestMsgSeq=" + GameMsgData.speedTestMsgSeq);
        // The arrival time is taken before the body is parsed and passed on, so the reported cost
        // includes parsing.
        long endTime = System.currentTimeMillis();
        int sec = 0;
        int usec = 0;
        short tablePlayerNum = 0;
        int[][] tablePlayerInfo = null;
        try {
            sec = br.readInt();
            usec = br.readInt();
            tablePlayerNum = br.readShort();
            System.out.println("speedTestInfo.tablePlayerNums=" + tablePlayerNum);
            // Each table entry is two ints, a table id and a user count. A count of zero or less
            // leaves the array null.
            if (tablePlayerNum > 0)
            {
                tablePlayerInfo = new int[tablePlayerNum][2];

                for (int idx = 0; idx < tablePlayerNum; idx++)
                {
                    tablePlayerInfo[idx][0] = br.readInt();
                    tablePlayerInfo[idx][1] = br.readInt();
                }

            }
        } catch (IOException ex) { }
        // Read errors are swallowed, and the reply is still sent with the values read so far.
        executeSpeedTest(sec, usec, tablePlayerNum, tablePlayerInfo, endTime);
    }

    /**
     * Writes the current UUID, whether or not the last response changed it.
     */
    public static void saveUUIDToRMS()
    {
        Context context = (SystemManager.getInstance().getContext());
        SharedPreferences settings = context.getSharedPreferences(RMS_UUID, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putString("UUID", HttpCommunicatorCenter.UUID);

        editor.commit();
        System.out.println("saveUUIDToRMS UUID:" + HttpCommunicatorCenter.UUID);
    }

    /**
     * Stores a deferred update prompt as five keys. showUpdate() clears the record by calling this
     * method again with false, -1 and nulls.
     */
    private static void saveUpdateInfo(boolean updateFlag, int version, String build, String url, int update) {
        Context context = (SystemManager.getInstance().getContext());
        SharedPreferences settings = context.getSharedPreferences(RMS_UPDATE_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("UpdateInfo_updateflag", updateFlag);
        editor.putInt("UpdateInfo_hallVersion", version);
        editor.putString("UpdateInfo_build", build);
        editor.putString("UpdateInfo_MgHallDownUrl", url);
        editor.putInt("UpdateInfo_updateMode", update);
        editor.commit();
    }

    /** 发送一个空消息，相当于一个心跳包。 */
    public static void sendHelloMsg(byte[] data)
    {
        // A null array sends a zero length and no bytes. Otherwise the length prefix is followed
        // by each byte in order.
        short count = (short) (data == null ? 0 : data.length);
        BytesWriter bw = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_HELLO, GameMsgData.MSG_TYPE_REQUEST);
        bw.writeShort(count);
        if (count > 0)
        {
            for (int i = 0; i < data.length; i++)
            {
                bw.writeByte(data[i]);
            }
        }
        byte[] bytes = bw.toSocketMsgByteArray();

        QQGameSystem.getQQGameInstance().sendSocketMsg(bytes);
        System.out.println(" <<Sended Msg Heart-throb:)");
    }

    public static void sendLogoutMsg()
    {
        // Set before sending, so that the next parseLogoutMsg closes the socket without switching
        // to the login scene.
        Common.hasSendLogout = true;
        BytesWriter writer = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_LOGOUT, GameMsgData.MSG_TYPE_REQUEST);

        byte[] bytes = writer.toSocketMsgByteArray();

        QQGameSystem.getQQGameInstance().sendSocketMsg(bytes);
        System.out.println(" <<Sended Msg loginOut");
    }

    /** Report */
    public static void sendMsg_Report(String report)
    {
        // The body is the report text written with writeUTF4, then a trailing byte 3. Every HTTP
        // request built in this class ends with that byte. The report is posted to GAME_HALL_URL.
        BytesWriter instance = HttpCommunicatorCenter.getFixHeadWriter(MsgHandle.MSG_ID_REPORT_REQ);

        instance.writeUTF4(report);
        instance.writeByte((byte) 3);

        HttpMsg msg = new HttpMsg(MsgHandle.MSG_ID_REPORT_REQ, HttpCommunicatorCenter.GAME_HALL_URL,
                instance.toMsgByteArray(), null);

        msg.setRequestMethod("POST");

        QQGameSystem.getQQGameInstance().sendHttpMsg(msg);

    }

    /**
     * The body is the list length, then each command id with its stored stamp, then the proxy type
     * and byte 3. It is posted to FIRST_URL, because GAME_HALL_URL is only set by notifyStartResp
     * from the reply. cmdList and stampList must already be loaded.
     */
    public static void sendMsg_StartReq_V4()
    {
        System.out.println("sendMsg_StartReq_V4");
        BytesWriter instance = HttpCommunicatorCenter.getFixHeadWriter(MsgHandle.MSG_ID_START_V4_REQ);
        instance.writeShort((short) cmdList.length);
        for (int i = 0; i < cmdList.length; i++) {
            instance.writeShort(cmdList[i]);
            instance.writeInt(stampList[i]);
            System.out.println(cmdList[i] + ":" + stampList[i]);
        }
        instance.writeInt(HttpCommunicatorCenter.MProxyType);
        instance.writeByte((byte) 3);

        HttpMsg msg = new HttpMsg(MsgHandle.MSG_ID_START_V4_REQ, HttpCommunicatorCenter.FIRST_URL,
                instance.toMsgByteArray(), null);

        msg.setRequestMethod("POST");

        QQGameSystem.getQQGameInstance().sendHttpMsg(msg);

    }

    /**
     * Has the same body and address as sendMsg_StartReq_V4 and differs only in the message id.
     * handle_StartV5SC parses the reply and also reads an alternative address for each server.
     */
    public static void sendMsg_StartReq_V5()
    {
        System.out.println("sendMsg_StartReq_V5");
        BytesWriter instance = HttpCommunicatorCenter.getFixHeadWriter(MsgHandle.MSG_ID_START_V5_REQ);
        instance.writeShort((short) cmdList.length);
        for (int i = 0; i < cmdList.length; i++) {
            instance.writeShort(cmdList[i]);
            instance.writeInt(stampList[i]);
            System.out.println(cmdList[i] + ":" + stampList[i]);
        }
        instance.writeInt(HttpCommunicatorCenter.MProxyType);
        instance.writeByte((byte) 3);

        HttpMsg msg = new HttpMsg(MsgHandle.MSG_ID_START_V5_REQ, HttpCommunicatorCenter.FIRST_URL,
                instance.toMsgByteArray(), null);

        msg.setRequestMethod("POST");

        QQGameSystem.getQQGameInstance().sendHttpMsg(msg);
    }

    /**
     * Returns without sending when pskey, uin or pass is null. Otherwise it posts the pskey length
     * as a short, the pskey bytes, uin and pass written with writeUTF2, and byte 3 to
     * GAME_HALL_URL.
     */
    public static void sendMsg_getLoginKey(long gtk, byte[] pskey, String uin, String pass)
    {
        if (pskey == null || uin == null || pass == null) {
            return;
        }
        System.out.println("sendMsg_getLoginKey");
        BytesWriter instance = HttpCommunicatorCenter.getFixHeadWriter(MsgHandle.MSG_ID_LOGIN_KEY_REQ);
        instance.writeShort((short) pskey.length);
        instance.write(pskey);
        instance.writeUTF2(uin);
        instance.writeUTF2(pass);
        instance.writeByte((byte) 3);

        HttpMsg msg = new HttpMsg(MsgHandle.MSG_ID_LOGIN_KEY_REQ, HttpCommunicatorCenter.GAME_HALL_URL,
                instance.toMsgByteArray(), null);

        msg.setRequestMethod("POST");

        QQGameSystem.getQQGameInstance().sendHttpMsg(msg);
    }

    /**
     * Skips the two leading shorts, then reads key, session id and picture data as UTF2 strings.
     * Only a non-empty key is kept in Common.KEY. Any error is swallowed and leaves the previous
     * key in place.
     */
    public static void handle_LoginKey(Object obj)
    {
        try {
            BytesReader br = (BytesReader) obj;

            br.readShort();
            br.readShort();
            String key = br.readUTF2();
            String sid = br.readUTF2();
            String picData = br.readUTF2();
            // 密钥与会话ID不写入日志
            System.out.println("key=" + (key != null ? "***" : null) + ",Sid=" + (sid != null ? "***" : null)
                    + ",PicData=" + picData);
            if (key != null && key.length() > 0) {
                Common.KEY = key;
            }
        } catch (Exception ex) { }
    }

    /**
     * Parses the start response and forwards it to notifyStartResp. Any exception during reading
     * is caught and logged, and then notifyStartResp is not called at all.
     */
    public static void handle_StartV4SC(Object obj)
    {
        try {
            BytesReader br = (BytesReader) obj;
            short resultID = br.readShort();
            short subResultID = br.readShort();

            System.out.println("unpackage_StartV4SC. resultID=" + resultID + ",subResultID=" + subResultID);

            int MinVersion = br.readInt(); // 限制登录最小版本
            int MaxVersion = br.readInt(); // 限制最大登录版本
            String MgHallBaseUrl = br.readUTF2();
            String MgHallDownUrl = br.readUTF2();
            String ResBaseUrl = br.readUTF2();
            String InnerImageUrl = br.readUTF2();
            short count = br.readShort();
            System.out.println("ChangedCmdInfosLength=" + count + ",MgHallDownUrl=" + MgHallDownUrl);
            // A local stamp is raised only when the server's stamp is strictly newer. With 100
            // stored, a server stamp of 120 is stored and flags the command for
            // sendMsg_getOtherConfig, while 100 or 90 change nothing. Ids for which
            // findIndexInArray gives a negative index are skipped.
            for (int i = 0; i < count; i++) {
                short changedCmd = br.readShort();
                int Stamp = br.readInt();

                System.out.println("cmd=" + changedCmd + ",TimeStamp=" + Stamp);
                int cmdIndex = UtilTools.findIndexInArray(changedCmd, cmdList);
                if (cmdIndex >= 0 && stampList[cmdIndex] < Stamp) {
                    System.out.println("needSendReq " + cmdIndex + ",cmd = 0x" + Integer.toHexString(changedCmd)
                            + "," + stampList[cmdIndex] + "<" + Stamp);
                    stampList[cmdIndex] = Stamp;
                    needSendReq[cmdIndex] = true;
                }
            }
            short MProxyInfosLength = br.readShort(); // osp动态域名配置长度
            System.out.println("MProxyInfosLength=" + MProxyInfosLength);
            // Each server entry becomes one string of the form ip:port;type, so host H with port
            // 8000 and type 1 gives H:8000;1. The other fields are only logged.
            String[] TcpAddr = new String[MProxyInfosLength];
            for (int i = 0; i < MProxyInfosLength; i++)
            {
                int SvrID = br.readShort(); // SvrID
                String SvrIP = br.readUTF1(); // IP
                int SvrPort = br.readShort(); // Port
                int OnlineNum = br.readShort();
                int NetFlag = br.readByte();
                String SvrName = br.readUTF2();
                int SupportedType = br.readInt();
                TcpAddr[i] = SvrIP + ":" + SvrPort + ";" + SupportedType;
                System.out.println("SvrID =" + SvrID + ",SvrIP=" + SvrIP + ",SvrPort=" + SvrPort + ",OnlineNum="
                        + OnlineNum + ",NetFlag="
                        + NetFlag + ",SvrName=" + SvrName + ",SupportedType=" + SupportedType);
            }
            byte AccessType = br.readByte();
            int KeepAliveInterval = br.readInt();
            System.out.println("   >>>StartSC_V4:MinVersion=" + MinVersion + ",MaxVersion=" + MaxVersion
                    + ",MgHallBaseUrl=" + MgHallBaseUrl + ",MgHallDownUrl=" + MgHallDownUrl + ",ResBaseUrl="
                    + ResBaseUrl + ",InnerImageUrl=" + InnerImageUrl + ",AccessType=" + AccessType
                    + ",KeepAliveInterval="
                    + KeepAliveInterval);
            // The update mode comes from the version window. With MinVersion 6, hall version 5
            // forces an update. With MinVersion 3 and MaxVersion 8, version 5 gets a recommended
            // update, and version 8 or higher stays 0, meaning no prompt.
            int MType = 0;
            if (Common.hallVersion < MinVersion) {// 太旧
                MType = UpdateScene.UPDATE_MODE_FORCE;
            }
            else if (MinVersion <= Common.hallVersion && Common.hallVersion < MaxVersion) {
                MType = UpdateScene.UPDATE_MODE_RECOMMEND;
            }
            // V4 has no alternative address list, so null is passed in its place.
            notifyStartResp(MType, MgHallBaseUrl, MgHallDownUrl, ResBaseUrl, InnerImageUrl, TcpAddr, null, AccessType,
                    KeepAliveInterval);
        }
        catch (Exception ex) {
            System.out.println("  >>Err unpackage_StartSC:" + ex.toString());
        }
    }

    /**
     * Uses the same layout, stamp rule and version window as handle_StartV4SC. The difference is
     * that each server entry carries two more addresses after the port, and the online count is an
     * int rather than a short.
     */
    public static void handle_StartV5SC(Object obj)
    {
        try {
            BytesReader br = (BytesReader) obj;
            short resultID = br.readShort();
            short subResultID = br.readShort();

            System.out.println("unpackage_StartV5SC. resultID=" + resultID + ",subResultID=" + subResultID);

            int MinVersion = br.readInt(); // 限制登录最小版本
            int MaxVersion = br.readInt(); // 限制最大登录版本
            String MgHallBaseUrl = br.readUTF2();
            String MgHallDownUrl = br.readUTF2();
            String ResBaseUrl = br.readUTF2();
            String InnerImageUrl = br.readUTF2();

            short count = br.readShort();
            System.out.println("ChangedCmdInfosLength=" + count + ",MgHallDownUrl=" + MgHallDownUrl);
            for (int i = 0; i < count; i++) {
                short changedCmd = br.readShort();
                int Stamp = br.readInt();
                System.out.println("cmd=" + changedCmd + ",TimeStamp=" + Stamp);
                int cmdIndex = UtilTools.findIndexInArray(changedCmd, cmdList);
                if (cmdIndex >= 0) {
                    System.out.println("stampList," + stampList[cmdIndex] + "<" + Stamp);
                    if (stampList[cmdIndex] < Stamp) {
                        System.out.println("needSendReq " + cmdIndex + ",cmd = 0x" + Integer.toHexString(changedCmd));
                        stampList[cmdIndex] = Stamp;
                        needSendReq[cmdIndex] = true;
                    }
                }
            }

            short MProxyInfosLength = br.readShort(); // osp动态域名配置长度
            System.out.println("MProxyInfosLength=" + MProxyInfosLength);
            String[] TcpAddr;
            String[] CDMATCPAddr;
            TcpAddr = new String[MProxyInfosLength];
            CDMATCPAddr = new String[MProxyInfosLength];
            for (int i = 0; i < MProxyInfosLength; i++)
            {
                int SvrID = br.readShort(); // SvrID
                String SvrIP = br.readUTF1(); // IP
                int SvrPort = br.readShort(); // Port
                String CDMAIP = br.readUTF1();
                String UnicomGSMIP = br.readUTF1();
                int OnlineNum = br.readInt();
                int NetFlag = br.readByte();
                String SvrName = br.readUTF2();
                int SupportedType = br.readInt();
                TcpAddr[i] = SvrIP + ":" + SvrPort + ";" + SupportedType;
                // The alternative address reuses the main port and type. The third address is only
                // logged.
                CDMATCPAddr[i] = CDMAIP + ":" + SvrPort + ";" + SupportedType;
                System.out.println("SvrID =" + SvrID + ",SvrIP=" + SvrIP + ",SvrPort=" + SvrPort + ",CDMAIP="
                        + CDMAIP + ",UnicomGSMIP="
                        + UnicomGSMIP + ",OnlineNum=" + OnlineNum + ",NetFlag=" + NetFlag + ",SvrName=" + SvrName
                        + ",SupportedType="
                        + SupportedType);
            }
            byte AccessType = br.readByte();
            int KeepAliveInterval = br.readInt();
            System.out.println("   >>>StartSC_V5:MinVersion=" + MinVersion + ",MaxVersion=" + MaxVersion
                    + ",MgHallBaseUrl=" + MgHallBaseUrl + ",MgHallDownUrl=" + MgHallDownUrl + ",ResBaseUrl="
                    + ResBaseUrl + ",InnerImageUrl=" + InnerImageUrl + ",AccessType=" + AccessType
                    + ",KeepAliveInterval="
                    + KeepAliveInterval);
            int MType = 0;
            if (Common.hallVersion < MinVersion) {
                MType = UpdateScene.UPDATE_MODE_FORCE;
            }
            else if (MinVersion <= Common.hallVersion && Common.hallVersion < MaxVersion) {
                MType = UpdateScene.UPDATE_MODE_RECOMMEND;
            }
            notifyStartResp(MType, MgHallBaseUrl, MgHallDownUrl, ResBaseUrl, InnerImageUrl, TcpAddr, CDMATCPAddr,
                    AccessType,
                    KeepAliveInterval);
        }
        catch (Exception ex) {
            System.out.println("  >>Err unpackage_StartSC:" + ex.toString());
        }
    }

    public static void handle_SystemMsg(Object obj) {
        try {
            BytesReader br = (BytesReader) obj;
            // These two shorts are read only to advance the reader.
            short regID = br.readShort();
            short mid = br.readShort();
            short arrayLength = br.readShort(); // msgArrayLength
            short GHMsgInfosArray = arrayLength;
            // The message count is recorded in the report counters before the entries are parsed.
            Report.setItemCount(Report.recvMsgNum, GHMsgInfosArray);
            System.out.println("handle_SystemMsg,arrayLength=" + arrayLength);
            for (int i = 0; i < GHMsgInfosArray; i++)
            {
                MsgInfo item = new MsgInfo();
                item.ID = br.readInt();
                item.Type = br.readByte();
                item.Content = br.readUTF2();
                String tempUrl = br.readUTF2();
                // 'M'、'm' 类型保留原始地址
                if (item.Type != 77 && item.Type != 109) {
                    // For other types, getRealUrl strips any characters before the scheme.
                    item.Url = getRealUrl(tempUrl);
                }
                else {
                    item.Url = tempUrl;
                }
                item.LeftButton = br.readUTF2();
                item.DelaySecond = br.readInt();
                // Types 108, 109 and 116, which print as the letters l, m and t, get a fixed delay
                // of 2 regardless of the server value.
                if (item.Type == 108 || item.Type == 116 || item.Type == 109)
                {
                    item.DelaySecond = 2;
                }
                System.out.println("ID=" + item.ID + ",Type=" + (char) item.Type + "_" + item.Type
                        + ",Content=" + item.Content + ",Url=" + item.Url + ",LeftButton=" + item.LeftButton
                        + ",DelaySecond=" + item.DelaySecond);
                // Each entry is queued in MsgInfoItem as soon as it is read, so a failure part-way
                // keeps the entries read before it.
                MsgInfoItem.addsourceMsg(item);
            }
            // Stamps raised in memory by the start response are persisted here, and only after
            // every entry has been read. A parse error skips the save.
            saveStampInfoToRMS();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void handle_UUID(Object obj)
    {
        try {
            BytesReader br = (BytesReader) obj;
            br.readShort();
            br.readShort();
            String tmpUUID = br.readUTF2();
            // An empty UUID keeps the old one, but saveUUIDToRMS still runs and stores whatever is
            // current.
            if (tmpUUID != null && tmpUUID.length() > 0) {
                HttpCommunicatorCenter.UUID = tmpUUID;
            }
            System.out.println("handle_UUID UUID=" + tmpUUID);
            saveUUIDToRMS();
        } catch (Exception ex) { }
        // Placed outside the try so that the configuration requests go out even when the UUID
        // reply cannot be read.
        sendMsg_getOtherConfig();
    }

    public static void handle_TabMsg(Object obj)
    {}

    /**
     * Posts one request to GAME_HALL_URL for each flagged command, each body being only byte 3. A
     * null needSendReq gives size 0, so no request is sent, but the report is still sent.
     */
    public static void sendMsg_getOtherConfig() {
        System.out.println("sendMsg_getOtherConfig");

        int size = needSendReq != null ? needSendReq.length : 0;
        for (int i = 0; i < size; i++) {
            if (needSendReq[i]) {
                System.out.println("sendMsg_getOtherConfig cmd: 0x" + Integer.toHexString(cmdList[i]));
                BytesWriter instance = HttpCommunicatorCenter.getFixHeadWriter(cmdList[i]);
                instance.writeByte((byte) 3);
                HttpMsg msg = new HttpMsg(cmdList[i], HttpCommunicatorCenter.GAME_HALL_URL,
                        instance.toMsgByteArray(), null);

                msg.setRequestMethod("POST");

                QQGameSystem.getQQGameInstance().sendHttpMsg(msg);
            }
        }
        Report.sendReport();
    }

    /**
     * Posts a UUID request whose body is only byte 3. handle_UUID stores the reply and then calls
     * sendMsg_getOtherConfig.
     */
    public static void sendMsg_getUUID()
    {
        System.out.println("sendMsg_getUUID");
        BytesWriter instance = HttpCommunicatorCenter.getFixHeadWriter(MsgHandle.MSG_ID_UUID_REQ);
        instance.writeByte((byte) 3);

        HttpMsg msg = new HttpMsg(MsgHandle.MSG_ID_UUID_REQ, HttpCommunicatorCenter.GAME_HALL_URL,
                instance.toMsgByteArray(), null);

        msg.setRequestMethod("POST");

        QQGameSystem.getQQGameInstance().sendHttpMsg(msg);
    }

    /**
     * Records zoneID as selectZoneID before sending, so a retry from executeQuickPlayMsg reuses
     * the same zone. The body is the short 8, the condition, Common.iFlag as a byte, and the zone
     * id.
     */
    public static void sendQuickPlayMsg(short condition, short zoneID)
    {
        MsgHandle.selectZoneID = zoneID;
        BytesWriter writer = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_QUICK_PLAY, GameMsgData.MSG_TYPE_REQUEST);
        writer.writeShort((short) 8);
        writer.writeShort(condition); // condition
        writer.writeByte(Common.iFlag);// iFlag
        writer.writeShort(zoneID);
        byte[] bytes = writer.toSocketMsgByteArray();
        QQGameSystem.getQQGameInstance().sendSocketMsg(bytes);
        System.out.println("sendQuickPlayMsg condition:" + condition + ",mZoneID=" + zoneID);
    }

    /**
     * The body is the shorts 1 and 8 followed by the zone, server, room, table and seat ids.
     * parseReplayHall reads the answer.
     */
    public static void sendReplayHallData(short zoneID, short servarID, short brRID, short tid, short seatId)
    {
        System.out.println("isReplay. zoneID:" + zoneID + ";serverID:" + servarID + ";roomID:" + brRID
                + ";tableID:" + tid + ";seatID:" + seatId);
        BytesWriter writer = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_REPLAY, GameMsgData.MSG_TYPE_REQUEST);
        writer.writeShort((short) 1);
        writer.writeShort((short) 8);
        writer.writeShort(zoneID);
        writer.writeShort(servarID);
        writer.writeShort(brRID);
        writer.writeShort(tid);
        writer.writeShort(seatId);
        byte[] bytes = writer.toSocketMsgByteArray();
        QQGameSystem.getQQGameInstance().sendSocketMsg(bytes);
        System.out.println(" <<sendReplayHallData");
    }

    /**
     * Sent as a notify response rather than a request. It carries, in order, the server's sec and
     * usec, the local cost in ms, the access type and ipFlag.
     */
    public static void sendSpeedTestMsg(int sec, int usec, int termCost, byte accsessType, int ipFlag)
    {
        BytesWriter writer = SocketCommunicatorCenter.getFixHeadWriter(GameMsgData.MSG_ID_NOTIFY_SPEEDTEST, GameMsgData.MSG_TYPE_NOTIFY_RESP);
        writer.writeInt(sec); // seconds
        writer.writeInt(usec); // micro-seconds
        writer.writeInt(termCost); // Cost in ms
        writer.writeByte(accsessType);
        writer.writeInt(ipFlag);
        byte[] bytes = writer.toSocketMsgByteArray();
        QQGameSystem.getQQGameInstance().sendSocketMsg(bytes);
        System.out.println(" << sendSpeedTestMsg");
    }

    /**
     * Shows the zone list first, then the interrupted-game dialog.
     */
    public static void showReplayFailDialog()
    {
        Window zones = ZoneScene.createZoneListScene(true, null);
        QQGameSystem.show(zones);
        UtilTools.showComfirmDialogCloseAuth("您上一个游戏局意外中断,时间太久已不能继续游戏！");
    }

    /**
     * Closes every pop-up, then shows a yes/no dialog whose text depends on whether the update is
     * forced. Sprite 0 quits the app on a forced update and otherwise only closes the dialog.
     * Sprite 1 closes it, returns to the login scene if that is not the root, and shows an
     * UpdateScene for the download URL with the current root as its back UI.
     */
    public static void showUpdate(final String mgHallDownUrl, final int updateMode)
    {
        UtilTools.debug(TAG, "showUpdate MgHallDownUrl:" + mgHallDownUrl);
        QQGameSystem.getQQGameInstance().removeAllPopComponent();
        String info = "发现游戏新版本，是否立即更新？";
        if (updateMode == UpdateScene.UPDATE_MODE_FORCE) info = "您的版本过旧，是否立即更新？";
        StudioDialog sd = UtilTools.showYesAndNoDialog(info, QQGameSystem.getQQGameInstance(), null);
        sd.setCloseDialogKeyEventBack(false);
        // The first sprite of the dialog layout becomes the action sprite.
        sd.setActionSprite(sd.getSpriteInInLayout(0));
        sd.setActionListener(new Component()
        {
            @Override
            public boolean itemAction(Object source, Component component)
            {
                boolean flag = true;
                // The base component's handling comes first, and the sprite id is examined only
                // when it declines. Unknown ids and non-sprite sources return false.
                if (super.itemAction(source, component))
                {
                }
                else if (source instanceof Sprite) {
                    switch (((Sprite) source).id)
                    {
                        case 0: // 否
                        {
                            // A forced update cannot be declined: answering no ends the app
                            // through the activity's quitApp.
                            if (updateMode == UpdateScene.UPDATE_MODE_FORCE) {
                                ((QQGameActivity) QQGameSystem.getInstance().getActivity()).quitApp();
                            }
                            else {
                                ((StudioDialog) component).dispose();
                            }
                        }
                            break;
                        case 1: // 是
                        {
                            ((StudioDialog) component).dispose();
                            // The project and back UI of the update scene are read from the root
                            // after this possible switch.
                            if (!(SystemManager.getRoot() instanceof LoginGameScene))
                            {
                                backToLoginScene();
                            }
                            UpdateScene scene = new UpdateScene(((StudioWindow) QQGameSystem.getRoot()).getProject(),
                                    mgHallDownUrl, updateMode);
                            scene.setBackUI(QQGameSystem.getRoot());

                            QQGameSystem.show(scene);

                            flag = true;
                            break;
                        }
                        default:
                            flag = false;
                            break;
                    }
                }
                else
                {
                    flag = false;
                }
                return flag;
            }
        });
    }

    /**
     * Replays a prompt that notifyStartResp deferred during a game. It fires only when the flag is
     * set, the stored version equals the running hall version, the build tag matches, a URL exists
     * and the mode is not -1. It then shows the dialog, clears the record and returns true. A
     * record stored at version 10 while version 11 runs returns false and stays stored.
     */
    public static boolean showUpdate()
    {
        Context context = SystemManager.getInstance().getContext();
        SharedPreferences settings = context.getSharedPreferences(RMS_UPDATE_INFO, Context.MODE_PRIVATE);
        boolean updateFlag = settings.getBoolean("UpdateInfo_updateflag", false);
        if (updateFlag) {
            int version = settings.getInt("UpdateInfo_hallVersion", -1);
            String build = settings.getString("UpdateInfo_build", null);
            String mgHallDownUrl = settings.getString("UpdateInfo_MgHallDownUrl", null);
            int updateMode = settings.getInt("UpdateInfo_updateMode", -1);
            System.out.println("load update hallVersion:" + version + " build:" + build + " MgHallDownUrl:" + mgHallDownUrl);
            if ((Common.hallVersion == version) && ("build0006".equals(build))
                    && (mgHallDownUrl != null) && (updateMode != -1)) {
                showUpdate(mgHallDownUrl, updateMode);
                saveUpdateInfo(false, -1, null, null, -1);
                return true;
            }
        }
        return false;
    }
}
