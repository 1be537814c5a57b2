/*
 * TriggerExecuter runs trigger byte code, which is a tree of length-prefixed nodes: each node
 * holds a length byte, an op byte, then its operands, which are nested nodes or raw bytes. execute
 * handles control, logic, compare, arithmetic and timer ops and passes all other op bytes to
 * actionExecute, which reads raw operand bytes. handleEvent starts a run only when byte 1 of the
 * code equals the event id. Two static tables, flags and properties, are shared by all runs; they
 * are created on first write, grow on demand, and read as false or 0 when unset.
 */
package com.tencent.qqgame.studio;

/***
 * 触发器执行器，专用的执行以字节码形式保存的触发器内容。
 *
 */
public class TriggerExecuter {
    //事件
    public final static byte Event_NONE = 0x00; //无效事件
    /**
     * Event ids are compared with byte 1 of the code in handleEvent.
     */
    public final static byte Event_LoadScene = 0x01; //加载地图
    public final static byte Event_LeaveScene = 0x02;    //离开场景
    public final static byte Event_CreateNPC = 0x03;    //创建NPC
    public final static byte Event_NPCDeath = 0x04;    //NPCDeath
    public final static byte Event_NearNPC = 0x05;    //当角色靠近某一个NPC
    public final static byte Event_FarNPC = 0x06;    //当角色远离某一个NPC
    public final static byte Event_TouchNPC = 0x07;    //点击某一个NPC
    public final static byte Event_AttackNPC = 0x08;    //角色对某一个npc攻击
    public final static byte Event_Research = 0x09;    //资源交付
    public final static byte Event_Timer = 0x0a;    //定时器
    public final static byte Event_UserDefine1 = 0x0b;    //自定义事件1

    /**
     * Op bytes 0x20 to 0x30 are handled directly in execute.
     */
    private final static byte Control_Seq = 0x20;    //顺序结构
    private final static byte Control_If = 0x21;    //选择结构
    private final static byte Control_While = 0x22;//循环结构

    private final static byte Logic_No = 0x23;    //逻辑非
    private final static byte Logic_Or = 0x24;    //逻辑或
    private final static byte Logic_And = 0x25;    //逻辑与

    private final static byte Math_Great = 0x26;    //大于
    private final static byte Math_Less = 0x27;    //小于
    private final static byte Math_Equal = 0x28;    //等于
    private final static byte Math_GreatOrEqual = 0x29;    //大于等于
    private final static byte Math_LessOrEqual = 0x2a;    //小于等于

    private final static byte Math_Add = 0x2b;    //加
    private final static byte Math_Reduce = 0x2c;    //减
    private final static byte Math_Multiplication = 0x2d;    //乘
    private final static byte Math_Division = 0x2e;    //除

    private final static byte Timer_Delay = 0x2f;    //延迟
    private final static byte Timer_Frame = 0x30;    //周期

    //各类指令的起始值
    public final static int EventStartIndex = 0x00;
    /**
     * Op values below 0x20 are events, from 0x20 they are structure ops, and from 0x40 they are
     * actions.
     */
    public final static int ControlStartIndex = 0x20;
    public final static int ActionStartIndex = 0x40;

    /**
     * Static and shared by every trigger; the tables are created on the first set and enlarged
     * when an index is past the end.
     */
    private static boolean[] flagLib;//状态标识变量
    private static int[] propLib;    //属性变量


    /**
     * Four operand bytes are read big-endian into an Integer.
     */
    private final static byte Action_CreateInteger = 0x40;//创建一个数字，数据为4个字节
    private final static byte Action_SetState = 0x41;    //写true 或false到flag 中指定的位置上
    private final static byte Action_GetState = 0x42;    //读flag 中的值

    private final static byte Action_SwitchMap = 0x43;    //切换地图到指定的地图
    private final static byte Action_AddDelNPC = 0x44;    //添加或删除NPC
    private final static byte Action_AddDelObject = 0x45;    //向物品栏中添加减少物品

    private final static byte Action_ShowDialog = 0x46;    //显示对话框
    private final static byte Action_SetNPCPosiotion = 0x47;    //设置NPC的位置
    private final static byte Action_SetProp = 0x48;    //设置属性值
    private final static byte Action_GetProp = 0x49;    //得到属性值

    private final static byte Action_AddDelSkil = 0x4a;    //增减技能
    private final static byte Action_PlayMusic = 0x4b;    //播放音乐


    /***
     * 方法功能:执行当前的动作
     *         该方法按照当前的控制码，执行指定的操作。
     *
     * @param methordID 方法的ID
     * @param code 代码的字节码列表
     * @param begin 参数的起始位置
     * @param end 参数的截至位置
     * @return Object 执行后的结果，如果没有结果则为null。
     */
    private static Object actionExecute(int methordID, byte[] code, int begin, int end) {
        // begin is the first operand byte after the length and op bytes. Ops not listed here
        // return null.
        switch (methordID) {

            //动作类指令
            case Action_SwitchMap:
                int index = code[begin] & 0xff;
                int tx = code[begin + 1] & 0xff;
                int ty = code[begin + 2] & 0xff;
                byte type = code[begin + 3];
                break;
            case Action_AddDelNPC:
                int npcId = code[begin] & 0xff;
                int posx = code[begin + 1] & 0xff;
                int posy = code[begin + 2] & 0xff;
                break;
            case Action_AddDelObject:
                int objectID = code[begin] & 0xff;
                byte count = code[begin + 1];
                System.out.println("add a Object " + objectID + ",count" + count);
                break;
            case Action_ShowDialog:
                int npcID = code[begin] & 0xff;
                break;
            case Action_CreateInteger:
                // Example: bytes 00 00 01 2C give 0x12C = 300.
                int data = ((code[begin] & 0xff) << 24) | ((code[begin + 1] & 0xff) << 16) | ((code[begin + 2] & 0xff) << 8) | ((code[begin + 3] & 0xff));
                return new Integer(data);
            case Action_SetState:
                int flagID = code[begin] & 0xff;
                // Any non-zero byte sets the flag to true.
                setState(flagID, code[begin + 1] != 0);//bool 值
                break;
            case Action_GetState:
                return (getState(code[begin] & 0xff)) ? new Boolean(true) : new Boolean(false);
            case Action_SetProp:
                int propID = code[begin] & 0xff;
                // The value is a signed byte, -128..127, stored as an int and also returned.
                byte value = code[begin + 1];
                setProp(propID, value);
                return new Integer(value);
            case Action_GetProp:
                // propID is reused to hold the value read, which is 0 for an unset index.
                propID = getProp(code[begin] & 0xff);
                return new Integer(propID);
        }
        return null; //对于没有返回值的指令返回null
    }

    /***
     * 方法功能:按照代码的顺序进行执行。
     *    递归结构，执行完返回上一层，执行上一层的其它动作.所有的指令都使用2或2+n(postion)+data
     *
     * @param code 执行的代码
     * @param startPostion 从代码的那个位置开始执行，第一个字节为代码
     * @return Object 每一步执行的结果，如果没有结果返回的为null
     */
    private static Object execute(byte[] code, int startPostion) {
        // A start position at or past the end of the code yields null.
        if (startPostion >= code.length) return null;

        // The unsigned length counts its own byte and the op byte, so the minimum is 2 and a node
        // spans at most 255 bytes.
        int len = code[startPostion] & 0xff;
        if (len < 2) return null;

        int end = startPostion + len;
        // mark points at the first operand node. For a node [06, 2B, ...] starting at 10, end is
        // 16 and mark is 12.
        int mark = startPostion + 2;
        int methordID = code[startPostion + 1] & 0xff;
        switch (methordID) {
            case Control_Seq: {//顺序执行
                int length = 0;
                // Each child runs in turn, and mark advances by that child's own length byte until
                // it reaches end.
                while (mark < end) {
                    length = code[mark] & 0xff;
                    execute(code, mark);
                    mark += length;
                }
                return null;
            }
            case Control_If: {//如果
                // Layout is condition node, then-node, else-node. Example: a node at 0 of length
                // 14 with a condition of length 5 at 2 puts the then-node at 7; if it has length
                // 4, the else-node starts at 11, and since 11 < 14 it exists.
                int statement = mark + (code[mark] & 0xff);// if的判定情况的长
                int elseCode = statement + (code[statement] & 0xff);    //else 中代码的长度
                // The condition node must yield a Boolean, such as a compare, logic op or
                // GetState; a null result would throw on unboxing.
                if (((Boolean) execute(code, mark)).booleanValue()) {
                    execute(code, statement);//条件成立
                } else if (elseCode < end) execute(code, elseCode);
                return null;
            }
            case Control_While: {    //当条件满足下执行
                int _do = mark + (code[mark] & 0xff); //条件的长
                // The condition is re-evaluated before each pass and the body runs synchronously,
                // so the loop ends only when the condition returns false.
                while (((Boolean) execute(code, mark)).booleanValue()) {
                    execute(code, _do);
                }
                return null;
            }

            case Logic_No: {
                // Inverts the Boolean that the single operand node returns.
                return ((Boolean) execute(code, mark)).booleanValue() ? Boolean.valueOf(false) : Boolean.valueOf(true);
            }
            case Logic_Or: {
                int statement = mark + (code[mark] & 0xff);// 或的第一逻辑的长
                // 两个操作数都会被执行
                Boolean left = (Boolean) execute(code, mark);
                Boolean right = (Boolean) execute(code, statement);
                return left.booleanValue() || right.booleanValue() ? Boolean.valueOf(true) : Boolean.valueOf(false);
            }
            case Logic_And: {
                int statement = mark + (code[mark] & 0xff);// 和的第一逻辑的长
                // 两个操作数都会被执行
                Boolean left = (Boolean) execute(code, mark);
                Boolean right = (Boolean) execute(code, statement);
                return left.booleanValue() && right.booleanValue() ? Boolean.valueOf(true) : Boolean.valueOf(false);
            }

            case Timer_Delay: {//等待
                int next = mark + (code[mark] & 0xff);
                // The operand must yield an Integer counted in units of 100 ms, so 5 waits 500 ms.
                // The next node then runs on a new thread while this call returns null at once, so
                // later sibling nodes do not wait for it.
                final Integer delay = (Integer) execute(code, mark);//得到等待的时间间隔
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(delay.intValue() * 100);
                        } catch (InterruptedException ex) {
                        }
                        execute(code, next);
                    }
                }.start();

                return null;
            }
            case Timer_Frame: {//游戏帧
                int next = mark + (code[mark] & 0xff);
                // Same scheme as the delay: the count times 100 ms, then the next node on its own
                // thread.
                final Integer frames = (Integer) execute(code, mark);//得到等待的帧数
                new Thread() {
                    public void run() {
                        try {
                            Thread.sleep(frames.intValue() * 100);
                        } catch (InterruptedException ex) {
                        }
                        execute(code, next);
                    }
                }.start();
                return null;
            }
            case Math_Great: {
                // Binary ops take the left operand node at mark and the right one right after it.
                // Both must yield an Integer.
                int statement = mark + (code[mark] & 0xff);
                byte a = code[statement];
                Integer t1 = (Integer) execute(code, mark);
                Integer t2 = (Integer) execute(code, statement);
                return (t1.intValue() > t2.intValue()) ? Boolean.valueOf(true) : Boolean.valueOf(false);
            }
            case Math_Less: {
                int statement = mark + (code[mark] & 0xff);
                byte a = code[statement];
                Integer t1 = (Integer) execute(code, mark);
                Integer t2 = (Integer) execute(code, statement);
                return (t1.intValue() < t2.intValue()) ? Boolean.valueOf(true) : Boolean.valueOf(false);
            }
            case Math_Equal: {
                int statement = mark + (code[mark] & 0xff);
                byte a = code[statement];
                Integer t1 = (Integer) execute(code, mark);
                Integer t2 = (Integer) execute(code, statement);
                return (t1.intValue() == t2.intValue()) ? Boolean.valueOf(true) : Boolean.valueOf(false);
            }
            case Math_GreatOrEqual: {
                int statement = mark + (code[mark] & 0xff);
                byte a = code[statement];
                Integer t1 = (Integer) execute(code, mark);
                Integer t2 = (Integer) execute(code, statement);
                return (t1.intValue() >= t2.intValue()) ? Boolean.valueOf(true) : Boolean.valueOf(false);
            }
            case Math_LessOrEqual: {
                int statement = mark + (code[mark] & 0xff);
                byte a = code[statement];
                Integer t1 = (Integer) execute(code, mark);
                Integer t2 = (Integer) execute(code, statement);
                return (t1.intValue() <= t2.intValue()) ? Boolean.valueOf(true) : Boolean.valueOf(false);
            }
            case Math_Add: {
                int statement = mark + (code[mark] & 0xff);
                byte a = code[statement];
                Integer t1 = (Integer) execute(code, mark);
                Integer t2 = (Integer) execute(code, statement);
                return new Integer(t1.intValue() + t2.intValue());
            }
            case Math_Reduce: {
                int statement = mark + (code[mark] & 0xff);
                byte a = code[statement];
                Integer t1 = (Integer) execute(code, mark);
                Integer t2 = (Integer) execute(code, statement);
                return new Integer(t1.intValue() - t2.intValue());
            }
            case Math_Multiplication: {
                int statement = mark + (code[mark] & 0xff);
                byte a = code[statement];
                Integer t1 = (Integer) execute(code, mark);
                Integer t2 = (Integer) execute(code, statement);
                return new Integer(t1.intValue() * t2.intValue());
            }
            case Math_Division: {
                int statement = mark + (code[mark] & 0xff);
                byte a = code[statement];
                Integer t1 = (Integer) execute(code, mark);
                Integer t2 = (Integer) execute(code, statement);
                // Java integer division truncates toward zero, so -7 / 2 gives -3, and a zero
                // divisor throws ArithmeticException.
                return new Integer(t1.intValue() / t2.intValue());
            }
        }
        // Any op byte not matched above is treated as an action, reading its raw operands from
        // mark.
        return actionExecute(methordID, code, mark, end);
    }

    /***
     * 方法功能:获取指定下标的自由属性.
     *
     * @param index 指定下标
     * @return int   属性值
     */
    public static int getProp(int index) {
        // An index that was never set, or lies past the end, reads as 0.
        if (propLib == null || index >= propLib.length) return 0;
        return propLib[index];
    }

    /***
     * 方法功能:获取指定下标的自由状态标识.
     *
     * @param index 指定下标
     * @return boolean
     */
    public static boolean getState(int index) {
        // An unset or out-of-range flag reads as false.
        if (flagLib == null || index >= flagLib.length) return false;
        else return flagLib[index];
    }

    /***
     * 方法功能:处理外部事件事件
     *          该方法用于处理外部发来的事件，事件标识与代码中的事件一致时执行代码。
     *
     * @param eventId 事件的标识，方便事件触发器进行选择。
     * @param code 事件触发的伪汇编代码
     */
    public static void handleEvent(byte eventId, byte[] code) {
        // The code must be longer than 2 bytes with byte 1 equal to eventId; the root node begins
        // at byte 2.
        if (code == null || code.length <= 2 || code[1] != eventId) return;
        execute(code, 2);
    }

    /***
     * 方法功能:设置指定下标的自由属性.
     *
     * @param index 指定下标
     * @param value   属性值
     */
    public static synchronized void setProp(int index, int value) {
        if (propLib == null) {
            // The table starts with 32 slots. A larger index grows it to index + 5, so setting
            // index 40 on 32 slots gives 45, with old values copied over.
            propLib = new int[32];
        }
        if (index >= propLib.length) {
            int[] temp = new int[index + 5];
            System.arraycopy(propLib, 0, temp, 0, propLib.length);
            propLib = temp;
        }
        propLib[index] = value;
    }

    /***
     * 方法功能:设置对应下标的自由状态标识
     *          该方法能够根据自由状态标识的ID和值进行设置。
     *
     * @param index 标识的ID
     * @param value    标识的值
     */
    public static synchronized void setState(int index, boolean value) {
        if (flagLib == null) {
            // Flags grow the same way: 32 slots at first, then index + 5 when needed.
            flagLib = new boolean[32];
        }
        if (index >= flagLib.length) {
            boolean[] temp = new boolean[index + 5];
            System.arraycopy(flagLib, 0, temp, 0, flagLib.length);
            flagLib = temp;
        }
        flagLib[index] = value;
    }

}
