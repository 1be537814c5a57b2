/*
 * Hands out one shared UpProtocolImp, tied to the callback it was built with. Asking with a
 * different callback replaces the shared instance, and clearObject drops both so the next request
 * builds a new one.
 */
package com.tencent.qqgame.client.game.up.outward;

import com.tencent.qqgame.client.game.up.protocol.UpProtocolImp;
import com.tencent.qqgame.ui.util.UtilTools;

/**
 * 升级协议代理
 * 
 */
public class OutwardProxy {
    /** 协议实现 */
    private static IUpProtocol upProtocol = null;

    /** 当前协议实现所用的回调 */
    private static IUpProtocol.ICallBack icallback = null;

    /**
     * 方法描述：获取协议实现，回调变化时重新创建
     * 
     * @param callback
     *            回调
     * @return 协议实现
     */
    public static IUpProtocol getProtocolImp(
            IUpProtocol.ICallBack callback) {

        if (upProtocol == null) {
            upProtocol = new UpProtocolImp(callback);
            icallback = callback;
        }
        // Compared by reference: passing callback B after A builds a new implementation for B, and
        // the one built for A is no longer returned.
        if(callback != icallback){
            UtilTools.debugFilterAfeng("callback != icallback");
            upProtocol = new UpProtocolImp(callback);
            icallback = callback;
        }
        return upProtocol;
    }
    /**
     * 清空保存的协议实现与回调
     * 
     * 
     */
    public static void clearObject() {
        upProtocol = null;
        icallback = null;
    }

}
