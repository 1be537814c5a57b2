/*
 * Data for one card: number, shape, kind and level, plus face-down, selection, touch, focus,
 * animation and offset state, all copied field by field in UPCards.CopyCard.
 */
package com.tencent.qqgame.client.game.up.hint;

/**
 * 升级中的牌
 * 
 * 
 */
public class UpCard {
    /**
     * Static but not final, so a changed value reaches only cards built afterward, whose offset
     * copies MIN_MARGIN_H.
     */
    public static byte MAX_MARGIN_H = 42;// 定义最大左右间距
    public static byte MIN_MARGIN_H = 16;// 定义最小左右间距

    /** 定义用来标识手牌,桌牌 */
    public byte m_Kind = 0;
    /** 定义本副牌的程度 */
    public byte m_Level = 0;
    /** 是否是同类型最后一张 */
    public boolean isTheLastOfOneKind = false;

    public byte m_Shape = 0;
    public byte m_Number = 0;

    /** 是否是盖牌 */
    public boolean isBackCard = false;
    /** 是否被选中 */
    public boolean bSelect = false; // 是否选取标志
    public boolean isForce = false; // 是否是2第二轮是2
    public boolean isTouched = false; // 是否被触摸

    /** 是否有被选中的状态 */
    public boolean isFocused = false;

    /** 牌的动画状态 */
    public byte anim_type = 0;
    /** 牌距左边的距离 */
    public byte offset = MIN_MARGIN_H;

    /** 垂直偏移量 */
    public byte offsetV = 0;

}
