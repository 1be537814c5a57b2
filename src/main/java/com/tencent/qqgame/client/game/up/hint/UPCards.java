/*
 * Holds one player's hand as an ordered Vector of UpCard objects, plus a separate count,
 * m_CurrentLength, which every add, removal and clear updates together with the Vector. Cards come
 * in through AddCard, either built from number, shape and kind or passed in whole. They are read
 * back by index through GetCardbyIndex, with Length bounding the loops. CopyCard overwrites a
 * stored card's fields from another card, and Display prints each card's number and shape.
 */
package com.tencent.qqgame.client.game.up.hint;

import java.util.Vector;

/**
 * 集合类，用来记录当前玩家手牌中的各个牌
 *
 */
public class UPCards {
    /** 当前的牌数 */
    public int m_CurrentLength = 0;
    /** 第二次发牌 */
    private final int STATE_FROCE = 3;
    /** 游戏中一个人最多有多少张牌 */
    private final int MAX_CARDS_LEN = 33;
    /** 牌的集合 */
    Vector<UpCard> m_Cards = null;
    /**
     * 方法描述：构造方法
     */
    public UPCards() {
        // 存放牌的Vector对象
        m_Cards = new Vector<UpCard>();
        // 当前的牌为0
        m_CurrentLength = 0;
    }

    /**
     * 方法描述：集合类加一张牌，封装好的方法
     * 
     * @param number
     *            ：牌的牌号
     * @param shape
     *            ：牌的花色
     * @param kind
     *            ：牌的分类
     */
    public void AddCard(int number, int shape, int kind) {
        // Builds a fresh card with level 0 and every flag false; each int is narrowed to byte, so
        // a value outside -128..127 wraps (200 becomes -56).
        UpCard temp = new UpCard();
        temp.m_Kind = (byte) kind;
        temp.m_Number = (byte) number;
        temp.m_Shape = (byte) shape;
        temp.m_Level = 0;
        // 向集合类加一张牌（牌数在其中+1）
        AddCard(temp);
    }

    /**
     * 方法描述：集合类加一张牌
     * 
     * @param card：所加的卡牌
     */
    public void AddCard(UpCard card) {
        // At 33 cards any further add is ignored: the card is dropped, the count stays 33, and the
        // caller gets no signal.
        if (m_CurrentLength == MAX_CARDS_LEN) {
            return;
        }
        // 向集合类加一张牌
        m_Cards.addElement(card);
        // 当前牌数+1
        m_CurrentLength++;
    }

    /**
     * 方法描述：根据下标拷贝一张牌
     * 
     * @param index
     *            ：下标
     * @param card
     *            ：源card
     */
    public void CopyCard(int index, UpCard card) {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside the Vector,
        // so the index must already be valid. Fields are written into the stored object rather
        // than replacing it, so anything else holding that UpCard sees the new values.
        if (m_Cards.elementAt(index) == null || card == null) {
            return;
        }

        // 将源牌的各个参数拷贝给指定下标的牌
        m_Cards.elementAt(index).bSelect = card.bSelect;
        m_Cards.elementAt(index).isForce = card.isForce;
        m_Cards.elementAt(index).m_Kind = card.m_Kind;
        m_Cards.elementAt(index).isTheLastOfOneKind = card.isTheLastOfOneKind;
        m_Cards.elementAt(index).m_Level = card.m_Level;
        m_Cards.elementAt(index).m_Number = card.m_Number;
        m_Cards.elementAt(index).m_Shape = card.m_Shape;
        m_Cards.elementAt(index).isBackCard = card.isBackCard;
        m_Cards.elementAt(index).isTouched = card.isTouched;
        m_Cards.elementAt(index).isFocused = card.isFocused;
        m_Cards.elementAt(index).anim_type = card.anim_type;
        m_Cards.elementAt(index).offset = card.offset;
        m_Cards.elementAt(index).offsetV = card.offsetV;

    }

    /**
     * 方法描述：打印当前牌
     */
    public void Display() {
        // An empty hand prints nothing.
        if (m_CurrentLength == 0) {
            return;
        }
        int len = m_CurrentLength;
        for (int i = 0; i < len; i++) {
            UpCard m_card = m_Cards.elementAt(i);
            System.out.println("------************------");
            System.out.println("------card number------" + m_card.m_Number);
            System.out.println("------card shap------" + m_card.m_Shape);
            System.out.println("------************------");
        }
    }

    /**
     * 方法描述：根据下标获得卡牌
     * 
     * @param index
     *            ：下标
     * @return ：卡牌
     */
    public UpCard GetCardbyIndex(int index) {
        UpCard temp = null;
        // An index at or past the count gives null instead of throwing, so callers must check the
        // result.
        if (index < m_CurrentLength) {
            temp = m_Cards.elementAt(index);
        }

        return temp;
    }

    /** 获取集合容量 */
    public int Length() {
        // Returns the tracked count, which AddCard, RemoveAt and Clear keep equal to the Vector
        // size.
        return m_CurrentLength;
    }

    /** 根据下标移除一张牌 */
    public void RemoveAt(int index) {
        if (index < 0 || index >= m_CurrentLength) {
            return;
        }

        // Later cards shift down one place: removing index 1 of 3 cards moves the old index 2 to
        // index 1 and leaves the count at 2.
        m_Cards.removeElementAt(index);
        m_CurrentLength--;
    }

    /** 清空容器 */
    public void Clear() {
        // The Vector and the count are reset together so Length keeps matching the Vector size.
        m_Cards.removeAllElements();
        m_CurrentLength = 0;
    }

}
