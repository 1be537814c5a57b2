/*
 * Trigger is a Base that carries a block of trigger byte code. It starts as an empty array, and
 * inputStream reads the Base fields first and then a byte array through Project.readArray.
 */
package com.tencent.qqgame.studio;

import java.io.DataInputStream;

/***
 * 事件触发器。描述一个事件触发的参数。事件的描述信息必须是强制使用数组形式。自定义伪汇编能用到的地方。
 *
 * # 事件
 * # 触发源
 * # 触发数据
 *
 */
public class Trigger extends Base {
    //事件
    private byte[] code = new byte[0];


    public Trigger() {
    }


    public Trigger(byte[] bytesCode) {
        this();
        setTriggerCode(bytesCode);
    }


    public byte[] getTriggerCode() {
        return code;
    }

    public void inputStream(DataInputStream in, int engine) throws Exception {
        super.inputStream(in, engine);
        setTriggerCode((byte[]) Project.readArray(in, -1, Project.TYPE_BYTE));
    }

    public void setTriggerCode(byte[] code) {
        this.code = code;
    }

}
