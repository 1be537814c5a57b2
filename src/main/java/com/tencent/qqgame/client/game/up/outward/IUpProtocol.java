package com.tencent.qqgame.client.game.up.outward;

import com.tencent.qqgame.ui.util.BytesWriter;

import java.io.IOException;

/**
 * 升级协议
 *
 */
public interface IUpProtocol {

    /**
     * 执行游戏消息
     * 
     * @param is
     *            总的输入流
     * @return 执行逻辑是否成功
     */
    public abstract boolean executeGameMsg(Object is) throws IOException;

    /**
     * 发送牌局信息命令
     * 
     * @param out
     *            写
     */
    public abstract void getGameInfo(BytesWriter out);

    /**
     * 发送开始命令
     * 
     * @param out
     *            写
     */
    public abstract void dealFinish(BytesWriter out);

    /**
     * 发送埋底命令
     * 
     * @param out
     *            写
     * @param beneathCards
     *            底牌
     * @param beneathtype
     *            2(崴底)、1(摸底)
     */
    public void setBeneath(BytesWriter out, byte[] beneathCards, int beneathtype);

    /**
     * 发送喊主信号
     * 
     * @param out
     *            写
     * @param type
     *            1(1 CALL 2 CALL 1, J)、2(1 CALL 2 CALL J, 1)
     * @param callerseat
     *            叫主
     * @param mainshape
     *            主花色
     */
    public void order(BytesWriter out, int type, int callerseat, int mainshape);

    /**
     * 自动出牌
     * 
     * @param out
     *            写
     */
    public void autoPlay(BytesWriter out);

    /**
     * 接续出牌
     * 
     * @param out
     *            out
     */
    public void continusPlay(BytesWriter out);

    /**
     * 发牌
     * 
     * @param out
     *            out
     * @param cards
     *            cards
     */
    public void giveCard(BytesWriter out, byte[] cards);

    /**
     * 发送坐下指令
     * 
     * @param out
     *            out
     */
    public void sendUpdateWacth(BytesWriter out, boolean isReady);

    /**
     * 回调处理接口
     * 
     */
    public interface ICallBack {

        /**
         * 开始游戏
         * 
         * @param cards
         *            牌
         * @param noMainCards
         *            数目
         * @param currentAnimState
         *            当前动画状态
         */
        public void dealCard_Up(byte[] cards, int noMainCards, int currentAnimState);

        /**
         * 显示底牌
         * 
         * @param userSeat
         *            用户座位号
         * @param mainShape
         *            主花色
         * @param beneathCards
         *            底牌显示
         */
        public void showBeneath(int userSeat, byte mainShape, int[] beneathCards);

        /**
         * 确认底牌信息
         * 
         * @param beneathCards_Down
         *            暗底牌
         * @param beneathCards_Up
         *            明底牌
         * @param beneathType
         *            底牌类型
         */
        public void confirmBeneath(int[] beneathCards_Down, int beneathCards_Up, int beneathType);

        /**
         * 叫地主或主
         * 
         * @param callerValue
         *            叫主值
         * @param NOTALLOWCALLER
         *            不允许叫主
         * @param calledshape
         *            叫主花色
         * @param changeNoTrumpToTrump
         *            是否由无主改为有主
         */
        public void call_Up(int callerValue, int NOTALLOWCALLER, int calledshape, boolean changeNoTrumpToTrump);

        /**
         * 出牌
         * 
         * @param playType
         *            牌型
         * @param handCard
         *            手牌
         * @param card_cardNum
         *            牌数目
         * @param cardsSeat
         *            桌牌位置
         * @param card_bottomNum
         *            底牌数目
         * @param needCallBackOutcard
         *            需要回调出牌
         * @param needSetAutoCard
         *            需要设置自动出牌
         * @param needSetbtnValid
         *            需要设置按钮可用
         */
        public void giveCard(int[] playType, int[][] handCard, int[] card_cardNum, int cardsSeat, int card_bottomNum,
                boolean needCallBackOutcard, boolean needSetAutoCard, boolean needSetbtnValid);

        /**
         * 游戏准备
         * 
         * @param isReady
         *            是否准备状态
         * @param userSeat
         *            用户座位号
         * @param userState
         *            用户状态
         */
        public void ready_Up(boolean isReady, byte userSeat, int userState);

        /**
         * 关闭房间设置界面
         * 
         * @param isTazhu
         *            是否炸柱
         * @param maxBout
         *            最大局数
         * @param isContinue
         *            是否接续出牌
         * @param deductPointsRule
         *            扣点规则
         * @param isThriceTributeState
         */
        public void roomSetting(boolean isTazhu, int maxBout, boolean isContinue, int deductPointsRule, byte isThriceTributeState);

        /**
         * 返回信息
         * 
         * @param defenseTeam
         *            防守团队
         * @param roundNum
         *            轮数
         */
        public void baseInfo_Up(int defenseTeam, int roundNum);

        /**
         * 结算
         * 
         * @param score
         *            分数
         */
        public void result_Up(int[] score);

        /**
         * 新一局
         * 
         * @param scores
         *            分数
         * @param banker
         *            庄家
         * @param round
         *            局
         * @param finishedSum
         *            已完成数
         * @param currentRound
         *            当前局
         * @param maxRound
         *            最大局数
         */
        public void newRound(int[] scores, int banker, int round, int finishedSum, int currentRound, int maxRound);

        /**
         * 解散游戏（是否托管）
         * 
         * @param isHosting
         *            ：解散游戏（是否托管）
         */
        public void disbandGame_Up(boolean isHosting);

        /**
         * 重现回合
         * 
         * @param dealFinish
         *            是否齐发完毕
         * @param playerCount
         *            玩家数目
         * @param maxTeamScores
         *            最大桌牌分数
         * @param minTeamScores_minPlayerHandCardsCount
         *            最小桌牌分数_最小玩家手牌数目
         * @param runTailCount
         *            跑跑尾巴数目
         * @param noPlayCount
         *            没出牌数目
         * @param paoTail
         *            毛是数目
         * @param tailCount
         *            尾巴数目
         * @param isNewRound
         *            ：是不是新一回合
         * @param overCount
         *            ：分数栏的一个参数，0-2的时候属于报状态，3的时候是悔牌状态
         * @param isPlaying
         *            是否在游戏中
         * @param defenseTeam
         *            防守团队
         * @param roundNum
         *            轮数
         * @param currentMax
         *            目前最大
         */
        public void replay_Up(boolean[] dealFinish, boolean isPlaying, int playerCount, boolean isNewRound, int maxTeamScores,
                int minTeamScores_minPlayerHandCardsCount, int runTailCount, boolean[] maxRound, int[] noPlayCount,
                int[] paoTail, int[] tailCount, int[][] tableCards, int[] tableScores, int[][] handCards, int[][] originhandCards,
                int currentMax, int currPlayer, int tableShape, int defenseTeam, int roundNum, int overCount, int mainShape, int mainValue,
                int firstShape);

    }

}
