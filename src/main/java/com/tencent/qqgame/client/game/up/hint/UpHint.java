/*
 * Suggests which cards a player should follow with in a trick, for a card game played with two
 * copies of each card, and builds an eight-card selection in AutoSetBelow. SearchHint and
 * SearchHintUpdate turn UPCards into CBitCards bit masks through GenerateBitCards, with one mask
 * pair per deck: deck 0 is trumps and decks 1 to 4 are the other shapes. OnTurn uses
 * CatograyCardsCompare2 or CatograyCardsCompare3 to find which played hand is winning, picks a
 * strategy code, and calls DealOutStrategy, DealOutTypeStratage or DealOutMyKind. Those methods
 * move cards from a working hand into a target through the CardsDealOut* primitives. Each
 * primitive that removes cards calls GenerateLevel afterwards, because the level masks read by
 * every type and run query are derived from the number masks and would otherwise be stale.
 * GenerateUPCards turns the target back into UPCards.
 */
package com.tencent.qqgame.client.game.up.hint;

public class UpHint
{
  /**
   * The cardType argument used throughout follows these values: 0 is a single and 1 is a pair. Any
   * n of 2 or more is a sister of n pairs on consecutive levels, so TYPE_SISTER names only the
   * shortest sister.
   */
  private final byte TYPE_SINGLE = 0;
  private final byte TYPE_PAIR = 1;
  private final byte TYPE_SISTER = 2;
  /**
   * Codes for the condition or strategy argument that DealOutByType and the DealOut* strategy
   * methods switch on as bare numbers. 13 is shared by two names and is handled together with 2. 3
   * also marks the dealt cards as forced in isForce.
   */
  private final byte STRATEGY_GEIFEN = 0;
  private final byte STRATEGY_KEEP_SCORE_LEVEL = 1;
  private final byte STRATEGY_CHIFEN = 2;
  private final byte STRATEGY_FORCE = 3;
  private final byte STRATEGY_LEVEL = 4;
  private final byte STRATEGY_USER = 5;
  private final byte STRATEGY_UNDO = 6;
  private final byte STRATEGY_WANT_GEIFEN = 8;
  private final byte STRATEGY_TILL_SCORE_LEVEL = 7;
  private final byte STRATEGY_MINUS_SCORE_LEVEL = 13;
  private final byte STRATEGY_SKIP_SCORE_LEVEL = 10;
  private final byte STRATEGY_LIUFEN = 11;
  private final byte STRATEGY_TEAR = 12;
  private final byte STRATEGY_LEAST_WITH_SCORE = 13;
  private final byte STRATEGY_DEAL_LEVEL = 14;
  private final byte STRATEGY_DEAL_LEVEL_REVERSE = 15;
  private final byte STRAGE_MINSCORE = 9;
  /**
   * Five decks are indexed 0 to 4, 0 for trumps and 1 to 4 for the card shapes, and each deck
   * holds two copies of a card; this is why CBitCards arrays are sized [5][2].
   */
  private final byte SHAPE = 5;
  private final byte DECK = 2;
  /**
   * Card number bits inside a deck mask. Ranks 2 through A take bits 1 to 4096 in rank order.
   * CARD_VTS to CARD_VTD are the trump-rank cards of shapes 1 to 4 filed under deck 0, CARD_TT is
   * the trump-rank card of the trump shape, and then come the two jokers. Only deck 0 uses bits
   * above 4096.
   */
  private final int CARD_2 = 1;
  private final int CARD_3 = 2;
  private final int CARD_4 = 4;
  private final int CARD_5 = 8;
  private final int CARD_6 = 16;
  private final int CARD_7 = 32;
  private final int CARD_8 = 64;
  private final int CARD_9 = 128;
  private final int CARD_10 = 256;
  private final int CARD_J = 512;
  private final int CARD_Q = 1024;
  private final int CARD_K = 2048;
  private final int CARD_A = 4096;
  private final int CARD_VTS = 8192;
  private final int CARD_VTH = 16384;
  private final int CARD_VTC = 32768;
  private final int CARD_VTD = 65536;
  private final int CARD_TT = 131072;
  private final int CARD_SJOKER = 262144;
  private final int CARD_LJOKER = 524288;
  /**
   * Same bit values as the CARD_* constants; GenerateLevel and the level-to-number conversions
   * read NUMBER_TT and the two joker values.
   */
  private final int NUMBER_2 = 1;
  private final int NUMBER_3 = 2;
  private final int NUMBER_4 = 4;
  private final int NUMBER_5 = 8;
  private final int NUMBER_6 = 16;
  private final int NUMBER_7 = 32;
  private final int NUMBER_8 = 64;
  private final int NUMBER_9 = 128;
  private final int NUMBER_10 = 256;
  private final int NUMBER_J = 512;
  private final int NUMBER_Q = 1024;
  private final int NUMBER_K = 2048;
  private final int NUMBER_A = 4096;
  private final int NUMBER_VTS = 8192;
  private final int NUMBER_VTH = 16384;
  private final int NUMBER_VTC = 32768;
  private final int NUMBER_VTD = 65536;
  private final int NUMBER_TT = 131072;
  private final int NUMBER_SJOKER = 262144;
  private final int NUMBER_LJOKER = 524288;
  /**
   * CARD_SCORE_MASK is CARD_5 | CARD_10 | CARD_K, the three ranks every score query tests.
   * CARD_VT_MASK joins the four CARD_VT* bits, and CARD_T_MASK adds CARD_TT to them, so it covers
   * every trump-rank card in deck 0.
   */
  private final int CARD_SCORE_MASK = 2312;
  private final int CARD_VT_MASK = 122880;
  private final int CARD_T_MASK = 253952;
  private final int CARD_MAKS_KEEP = 1042696;
  private final int NUMBER_SCORE_MASK = 2312;
  private final int NUMBER_VT_MASK = 122880;
  private final int NUMBER_T_MASK = 253952;
  /**
   * This is 1 << 30, the bit from which the downward level scans start; those scans use the
   * literal value.
   */
  private final int LEVEL_MASK_H = 1073741824;
  private final int LEVEL_MASK_L = 1;
  /**
   * Maps a card's m_Number to its number bit. Index 1 gives CARD_A, 2 to 13 give CARD_2 to CARD_K,
   * and 14 and 15 give the small and large joker. SearchHint and AutoSetBelow also use it to turn
   * the trump rank index into a bit.
   */
  private final int[] cardmap = { 0, 4096, 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 262144, 524288 };

  /**
   * Scan order that puts 10, K and 5 first, then the other ranks from low to high, then trump-rank
   * cards and jokers. DealOutByType uses it for condition 0, so score cards are tried first.
   */
  private final int[] SCF_order = { 256, 2048, 8, 1, 2, 4, 16, 32, 64, 128, 512, 1024, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288 };

  /**
   * Scan order with the non-score ranks from low to high first, then 5, 10 and K, then trump-rank
   * cards and jokers. It is used for forced deals, for matching against a remembered hand and for
   * condition 11, so the cheapest non-score card is reached first.
   */
  private final int[] SCL_order = { 1, 2, 4, 16, 32, 64, 128, 512, 1024, 4096, 8, 256, 2048, 8192, 16384, 32768, 65536, 131072, 262144, 524288 };

  /**
   * Every card bit from CARD_2 up to the large joker in plain ascending order.
   */
  private final int[] NUM_order = { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288 };

  private final int[] NSC_order = { 1, 2, 4, 16, 32, 64, 128, 512, 1024, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288 };

  /**
   * Level bits of deck 0 above the rank levels: 4096 for any off-shape trump-rank card, 8192 for
   * the trump-shape one, then the jokers. When trumpKind is 0 the jokers take the _NOTT values,
   * one bit lower.
   */
  private final int LEVEL_VT_MASK = 4096;
  private final int LEVEL_TT_MASK = 8192;
  private final int LEVEL_SJ_MASK = 16384;
  private final int LEVEL_LJ_MASK = 32768;
  private final int LEVEL_SJ_MASK_NOTT = 8192;
  private final int LEVEL_LJ_MASK_NOTT = 16384;
  private final int LEVEL_LEAST = 0;
  private final int LEVEL_COMPARE_H = 8192;
  /**
   * Shape values of UpCard.m_Shape. Trumps live in deck 0 of CBitCards, and shapes 1 to 4 double
   * as deck indices for the other cards.
   */
  private final byte trump = 0;
  private final byte spade = 1;
  private final byte heart = 2;
  private final byte club = 3;
  private final byte diamond = 4;
  /**
   * Entry k has the lowest k+1 bits set. Sister_Player_Selected2 takes entry sisterLength-1 as a
   * window of that many consecutive levels; for example, index 2 gives 7, which covers levels 1, 2
   * and 4.
   */
  final int[] SCAN_MASKS = new int[] { 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535 };

  private final byte Option = 3;
  private final byte ChiFen = 2;
  private final byte DianPai = 1;
  private final byte GeiFen = 0;
  private final byte UnKnow = -1;

  /**
   * Builds exactly eight cards into aisoutcards and returns 8, or returns 0 and writes nothing.
   * Lead cards come first. With fewer than eight, all of them go in and the lowest side-shape
   * cards left in underCards fill the rest. With more than eight, the lowest side-shape lead cards
   * are chosen first, then the lowest trumps. trumpNumber is a rank index here and is turned into
   * a bit through cardmap.
   */
  int AutoSetBelow(UPCards underCards, UPCards leadCards, UPCards aisoutcards, int trumpKind, int trumpNumber)
  {
    CBitCards oldCards = new CBitCards();
    CBitCards leadBitCards = new CBitCards();
    CBitCards tmpCards = new CBitCards();

    // The target size; both branches stop as soon as the count reaches it.
    int maxCount = 8;
    int trumpNumberBit = this.cardmap[trumpNumber];
    GenerateBitCards(underCards, oldCards, trumpKind, trumpNumberBit);
    GenerateBitCards(leadCards, leadBitCards, trumpKind, trumpNumberBit);
    // tmpCards takes the trump settings so GenerateUPCards can write deck 0 cards back under the
    // trump shape.
    tmpCards.trumpKind = trumpKind;
    tmpCards.trumpNumber = trumpNumberBit;
    int count = CardsCountLength(leadBitCards);
    if (count < maxCount)
    {
      for (int i = 0; i < 5; ++i)
      {
        // Drop the lead cards from the pool of fill candidates so that no card is counted twice.
        oldCards.number[i][0] &= ~leadBitCards.number[i][0];
        oldCards.number[i][1] &= ~leadBitCards.number[i][1];
        tmpCards.number[i][0] |= leadBitCards.number[i][0];
        tmpCards.number[i][1] |= leadBitCards.number[i][1];
      }
      // fill up with the lowest side-suit cards left in the old cards
      for (int i = 1; i != 0; i <<= 1)
      {
        // Rank bit i is the outer loop and shape j the inner one, so every shape's 2s are taken
        // before any 3. Deck 0 is never scanned here, which keeps trumps out of the fill. The
        // outer loop runs over all 32 bits until the shift overflows to 0.
        for (int j = 1; j < 5; ++j)
        {
          if ((oldCards.number[j][0] & i) != 0)
          {
            // A second copy of a card goes to slot 1 only when slot 0 already holds it. This keeps
            // slot 1 a subset of slot 0, which GenerateLevel relies on.
            if ((tmpCards.number[j][0] & i) == 0)
              tmpCards.number[j][0] |= i;
            else
              tmpCards.number[j][1] |= i;

            // Stops at the eighth card. For example, a lead of 5 cards needs three more, and the
            // third card added returns 8.
            if (++count == maxCount)
            {
              GenerateUPCards(aisoutcards, tmpCards);
              return maxCount;
            }
          }

          if ((oldCards.number[j][1] & i) != 0)
          {
            if ((tmpCards.number[j][0] & i) == 0)
              tmpCards.number[j][0] |= i;
            else
              tmpCards.number[j][1] |= i;

            if (++count == maxCount)
            {
              GenerateUPCards(aisoutcards, tmpCards);
              return maxCount;
            }
          }
        }
      }
    }
    else if (count > maxCount)
    {
      // The count restarts at zero because the lead cards are now chosen one by one instead of all
      // being taken.
      count = 0;
      for (int i = 1; i != 0; i <<= 1)
      {
        for (int j = 1; j < 5; ++j)
        {
          if ((leadBitCards.number[j][0] & i) != 0)
          {
            if ((tmpCards.number[j][0] & i) == 0)
              tmpCards.number[j][0] |= i;
            else
              tmpCards.number[j][1] |= i;

            if (++count == maxCount)
            {
              GenerateUPCards(aisoutcards, tmpCards);
              return maxCount;
            }
          }

          if ((leadBitCards.number[j][1] & i) != 0)
          {
            if ((tmpCards.number[j][0] & i) == 0)
              tmpCards.number[j][0] |= i;
            else
              tmpCards.number[j][1] |= i;

            if (++count == maxCount)
            {
              GenerateUPCards(aisoutcards, tmpCards);
              return maxCount;
            }
          }
        }
      }
      // Trumps are taken only after every side-shape lead card has been used, again from the
      // lowest bit up: trump-shape ranks first, then trump-rank cards and jokers, whose bits are
      // higher.
      for (int i = 1; i != 0; i <<= 1)
      {
        if ((leadBitCards.number[0][0] & i) != 0)
        {
          if ((tmpCards.number[0][0] & i) == 0)
            tmpCards.number[0][0] |= i;
          else
            tmpCards.number[0][1] |= i;

          if (++count == maxCount)
          {
            GenerateUPCards(aisoutcards, tmpCards);
            return maxCount;
          }
        }

        if ((leadBitCards.number[0][1] & i) != 0)
        {
          if ((tmpCards.number[0][0] & i) == 0)
            tmpCards.number[0][0] |= i;
          else
            tmpCards.number[0][1] |= i;

          if (++count == maxCount)
          {
            GenerateUPCards(aisoutcards, tmpCards);
            return maxCount;
          }
        }
      }
    }

    // Reached when the lead has exactly eight cards, or when the candidates run out before eight;
    // aisoutcards is then left as it was.
    return 0;
  }

  /**
   * Turns a level mask into the card bits of deck that are held exactly once, so a paired rank
   * gives 0. Levels below the trump rank keep their bit, and the rest shift up one to skip the
   * trump-rank bit. For example, with trumpNumber 16 (CARD_6), level 16 maps to 32 (CARD_7). In
   * deck 0 the level bits above 4096 map to the trump-shape trump-rank card and the jokers, in an
   * order that depends on trumpKind.
   */
  int CardSingalLevelsToNumber(CBitCards hands, int deck, int cardLevel)
  {
    int number = 0;
    for (int i = 1; i != 4096; i <<= 1)
    {
      // Only level bits 1 to 2048 go through this mapping; the loop stops before 4096.
      if (i < hands.trumpNumber)
        number |= cardLevel & i;
      else
        number |= (cardLevel & i) << 1;
    }

    if (deck == 0)
    {
      if (hands.trumpKind != 0)
      {
        if ((cardLevel & 0x2000) != 0)
          number |= NUMBER_TT;
        if ((cardLevel & 0x8000) != 0)
          number |= NUMBER_LJOKER;
        if ((cardLevel & 0x4000) != 0)
          number |= NUMBER_SJOKER;
      }
      else
      {
        if ((cardLevel & 0x4000) != 0)
          number |= NUMBER_LJOKER;
        if ((cardLevel & 0x2000) != 0)
          number |= NUMBER_SJOKER;
      }
      // Level 4096 stands for all off-shape trump-rank cards at once, so every held one is
      // included before the single-copy filter is applied.
      if ((cardLevel & 0x1000) != 0)
        number |= (hands.number[0][0] | hands.number[0][1]) & CARD_VT_MASK;
    }

    // XOR of the two copy slots leaves exactly the ranks held once, because slot 1 only ever holds
    // bits that slot 0 also has.
    return number & (hands.number[deck][0] ^ hands.number[deck][1]);
  }

  /**
   * Only singles and pairs are converted here; any sister type gives 0.
   */
  int CardTypeLevelsToNumber(CBitCards hands, int deck, int cardType, int cardLevel)
  {
    int number = 0;
    switch (cardType)
    {
    case 0:
      number = CardSingalLevelsToNumber(hands, deck, cardLevel);
      break;
    case 1:
      number = CardsPairLevelstoNumber(hands, deck, cardLevel);
      break;
    default:
      number = 0;
      break;
    }

    return number;
  }

  /**
   * Adds both copies of every bit in number to deck, then refreshes that deck's levels. The cards
   * must not already be held, because ORing into both slots cannot record a third copy.
   */
  void CardsAddPairCard(CBitCards hands, int deck, int number)
  {
    hands.number[deck][0] |= number;
    hands.number[deck][1] |= number;
    GenerateLevel(hands, deck);
  }

  /**
   * Converts a pair level to card bits and adds both copies. For level 4096, CardsLevelsToNumber
   * with type 1 only picks a trump-rank card whose two copies are already held.
   */
  void CardsAddPairLevel(CBitCards hands, int deck, int cardLevel)
  {
    CardsAddPairCard(hands, deck, CardsLevelsToNumber(hands, deck, 1, cardLevel));
  }

  /**
   * Adds one copy: into slot 1 if slot 0 already has the card, otherwise into slot 0, then
   * refreshes the levels.
   */
  void CardsAddSingalCard(CBitCards hands, int deck, int number)
  {
    if ((hands.number[deck][0] & number) != 0)
      hands.number[deck][1] |= number;
    else
      hands.number[deck][0] |= number;
    GenerateLevel(hands, deck);
  }

  void CardsAddSingalLevel(CBitCards hands, int deck, int cardLevel)
  {
    CardsAddSingalCard(hands, deck, CardsLevelsToNumber(hands, deck, 0, cardLevel));
  }

  /**
   * Despite its name, this adds the converted cards as a pair through CardsAddPairCard.
   */
  void CardsAddSisterLevel(CBitCards hands, int deck, int cardLevel, int cardType)
  {
    CardsAddPairCard(hands, deck, CardsLevelsToNumber(hands, deck, cardType, cardLevel));
  }

  /**
   * Maps one card bit to its level. The second argument is compared with hands.trumpKind only when
   * number is the trump rank: equal gives the trump-shape level 8192, otherwise the result is
   * 4096; callers pass a deck index there. Off-shape trump-rank bits give 4096. Bits above
   * CARD_VTD shift right by 4, or by 5 when trumpKind is 0, onto the joker levels. Ranks above the
   * trump rank move down one bit. Example: CARD_LJOKER 524288 >> 4 gives 32768, which is
   * LEVEL_LJ_MASK.
   */
  int CardsCardToLevel(CBitCards hands, int trumpKind, int number)
  {
    int level = 0;

    if (hands.trumpNumber == number)
    {
      if (hands.trumpKind == trumpKind)
        level = 8192;
      else
        level = 4096;
    }
    else if ((number >= 8192) && (number <= 65536))
    {
      level = 4096;
    }
    else if (number > 65536)
    {
      if (hands.trumpKind == 0)
        level = number >> 5;
      else
        level = number >> 4;
    }
    else if (number > hands.trumpNumber)
      level = number >> 1;
    else {
      level = number;
    }

    return level;
  }

  /**
   * Copies the numbers, force marks and levels of all five decks into dest; dest keeps its own
   * trumpNumber and trumpKind.
   */
  void CardsCopy(CBitCards dest, CBitCards source)
  {
    CBitCards tmp = dest;
    for (int i = 0; i < 5; ++i)
    {
      for (int j = 0; j < 2; ++j)
      {
        tmp.number[i][j] = source.number[i][j];
        tmp.isForce[i][j] = source.isForce[i][j];
      }
      tmp.levelPair[i] = source.levelPair[i];
      tmp.levelSingal[i] = source.levelSingal[i];
    }
  }

  /**
   * Total cards across the five decks, counting both copies.
   */
  int CardsCountLength(CBitCards hands)
  {
    int length = 0;
    for (int i = 0; i < 5; ++i)
      length += CardsCountLength(hands, i);

    return length;
  }

  /**
   * Counts the set bits of both slots with the clear-lowest-bit trick, so a pair counts as two
   * cards.
   */
  int CardsCountLength(CBitCards hands, int deck)
  {
    int number = hands.number[deck][0];
    int count = 0;
    while (number != 0)
    {
      ++count;
      number &= (number - 1);
    }

    int tmp = hands.number[deck][1];
    while (tmp != 0)
    {
      ++count;
      tmp &= (tmp - 1);
    }

    return count;
  }

  /**
   * Card count of a type breakdown: typelevel[i] sisters of i pairs hold 2*i cards each, and
   * typelevel[0] holds the singles. Example: {2, 1, 1} with maxSisterLength 2 gives 1*4 + 1*2 + 2
   * = 8.
   */
  int CardsCountLengthByTypeLevel(int[] typelevel, int maxSisterLength)
  {
    int length = 0;
    for (int i = maxSisterLength; i > 0; --i)
      length += typelevel[i] * 2 * i;

    return (length + typelevel[0]);
  }

  /**
   * Counts non-score cards held once whose number bit lies strictly above cardLevelLow and below
   * cardLevelHigh; the bounds are compared with number bits, not levels. A cardLevelLow of 1 << 30
   * shifts to a negative start, so nothing is counted.
   */
  int CardsCountNonScoreSingalLevelBetweenLength(CBitCards hands, int deck, int cardLevelLow, int cardLevelHigh)
  {
    int bits = hands.number[deck][0] ^ hands.number[deck][1];
    int countNonScore = bits & ~CardsGetScoreNumberMask(hands, deck);
    int count = 0;
    for (int i = cardLevelLow << 1; (i > 0) && (i < cardLevelHigh); i <<= 1)
      if ((i & countNonScore) != 0) {
        ++count;
      }
    return count;
  }

  /**
   * Counts non-score single cards whose bit is above level, testing every higher bit until the
   * shift overflows to 0.
   */
  int CardsCountNonScoreSingalLevelHigherLength(CBitCards hands, int deck, int level)
  {
    int bits = hands.number[deck][0] ^ hands.number[deck][1];
    int countNonScore = bits & ~CardsGetScoreNumberMask(hands, deck);
    int count = 0;
    for (int i = level << 1; i != 0; i <<= 1)
      if ((i & countNonScore) != 0) {
        ++count;
      }
    return count;
  }

  /**
   * Pairs of score ranks in deck. In deck 0, the trump-rank cards also count when the trump rank
   * itself is 5, 10 or K.
   */
  int CardsCountPairScoreLength(CBitCards hands, int deck)
  {
    int mask = ((deck == 0) && (IsNumberTrumpScore(hands))) ? (CARD_SCORE_MASK | CARD_T_MASK) : CARD_SCORE_MASK;
    return bitsOfInt(hands.number[deck][0] & hands.number[deck][1] & mask);
  }

  /**
   * Number of ranks held twice in deck.
   */
  int CardsCountPairsLength(CBitCards hands, int deck)
  {
    int length = 0;
    length = hands.number[deck][0];
    length &= hands.number[deck][1];

    int count = 0;

    while (length != 0)
    {
      ++count;
      length &= (length - 1);
    }

    return count;
  }

  /**
   * Score cards in deck with both copies counted, using the same deck 0 trump-rank rule as
   * CardsCountPairScoreLength.
   */
  int CardsCountScoreLength(CBitCards hands, int deck)
  {
    int length = 0;
    if ((deck == 0) && (IsNumberTrumpScore(hands)))
      length = bitsOfInt(hands.number[deck][0] & (CARD_SCORE_MASK | CARD_T_MASK)) + bitsOfInt(hands.number[deck][1] & (CARD_SCORE_MASK | CARD_T_MASK));
    else
      length = bitsOfInt(hands.number[deck][0] & CARD_SCORE_MASK) + bitsOfInt(hands.number[deck][1] & CARD_SCORE_MASK);

    return length;
  }

  /**
   * Number of ranks held exactly once.
   */
  int CardsCountSingalLength(CBitCards hands, int deck)
  {
    int number = hands.number[deck][0] ^ hands.number[deck][1];
    int count = 0;
    while (number != 0)
    {
      ++count;
      number &= (number - 1);
    }
    return count;
  }

  /**
   * Counts single cards from the bit for level << 1 upward. The converted bits are shifted left
   * until they fall off the top, so every higher bit is tested.
   */
  int CardsCountSingalLevelHigherLength(CBitCards hands, int deck, int level)
  {
    int singal = hands.number[deck][0] ^ hands.number[deck][1];
    int number = CardsLevelsToNumber(hands, deck, 0, level << 1);
    int count = 0;
    while (number != 0)
    {
      if ((singal & number) != 0)
        ++count;

      number <<= 1;
    }

    return count;
  }

  /**
   * Counts runs of sisterLength consecutive pair levels. Each AND with the mask shifted left keeps
   * a level only if the level below it was also kept, so after sisterLength-1 rounds the set bits
   * are the run tops. Runs overlap: pairs on levels 1, 2 and 4 give 2 for length 2 and 1 for
   * length 3.
   */
  int CardsCountSistersLength(CBitCards hands, int deck, int sisterLength)
  {
    int pairCardLevel = hands.levelPair[deck];
    for (int i = sisterLength - 1; i > 0; --i)
      pairCardLevel &= (pairCardLevel << 1);
    int count = 0;
    while (pairCardLevel != 0)
    {
      ++count;
      pairCardLevel &= (pairCardLevel - 1);
    }
    return count;
  }

  /**
   * Singles count every card held once, pairs count ranks held twice, and longer types count run
   * tops as CardsCountSistersLength does.
   */
  int CardsCountTypeLength(CBitCards hands, int deck, int cardType)
  {
    int length = 0;
    switch (cardType)
    {
    case 0:
      length = CardsCountSingalLength(hands, deck);
      break;
    case 1:
      length = CardsCountPairsLength(hands, deck);
      break;
    default:
      length = CardsCountSistersLength(hands, deck, cardType);
    }

    return length;
  }

  /**
   * Moves one card of the given level from hands to target and returns 1, or returns 0 when no
   * card of that level is held. Taking from slot 1 first keeps slot 1 a subset of slot 0 in hands.
   * target may be null to simply drop the card. Condition 3 also marks the moved card as forced.
   */
  int CardsDealOutCardLevel(CBitCards hands, CBitCards target, int deck, int dealcardLevel, int condition)
  {
    boolean isForce = condition == 3;
    int outnumber = CardsLevelsToNumber(hands, deck, 0, dealcardLevel);
    if ((hands.number[deck][1] & outnumber) != 0)
    {
      hands.number[deck][1] &= ~outnumber;
      if (target != null)
      {
        target.number[deck][0] |= outnumber;
        if (isForce)
          target.isForce[deck][0] |= outnumber;
      }
      GenerateLevel(hands, deck);
      return 1;
    }
    if ((hands.number[deck][0] & outnumber) != 0)
    {
      hands.number[deck][0] &= ~outnumber;
      if (target != null)
        if ((target.number[deck][0] & outnumber) != 0)
        {
          // The target already holds one copy, so this one becomes its second copy.
          target.number[deck][1] |= outnumber;
          if (isForce)
            target.isForce[deck][1] |= outnumber;

        }
        else
        {
          target.number[deck][0] |= outnumber;
          if (isForce)
            target.isForce[deck][0] |= outnumber;
        }
      GenerateLevel(hands, deck);
      return 1;
    }
    return 0;
  }

  /**
   * Moves one copy of dealNumber from hands to target, taking from slot 1 first, and refreshes the
   * levels. The result is 0 only for a dealNumber of 0; any other value returns 1 whether or not
   * hands held the card.
   */
  int CardsDealOutNumber(CBitCards hands, CBitCards target, int deck, int dealNumber, int condition)
  {
    boolean isForce = condition == 3;

    if (dealNumber == 0)
      return 0;

    if ((hands.number[deck][1] & dealNumber) != 0)
    {
      hands.number[deck][1] &= ~dealNumber;
      if (target != null)
      {
        target.number[deck][0] |= dealNumber;
        if (isForce)
          target.isForce[deck][0] |= dealNumber;
      }
    }
    else if ((hands.number[deck][0] & dealNumber) != 0)
    {
      hands.number[deck][0] &= ~dealNumber;
      if (target != null)
        if ((target.number[deck][0] & dealNumber) == 0)
        {
          target.number[deck][0] |= dealNumber;
          if (isForce)
            target.isForce[deck][0] |= dealNumber;
        }
        else
        {
          target.number[deck][1] |= dealNumber;
          if (isForce)
            target.isForce[deck][1] |= dealNumber;
        }
    }
    GenerateLevel(hands, deck);
    return 1;
  }

  /**
   * Moves both copies of the rank at dealcardLevel and returns 2. It returns 0 when that level is
   * not a pair or its cards are not in both slots.
   */
  int CardsDealOutPairLevel(CBitCards hands, CBitCards target, int deck, int dealcardLevel, int condition)
  {
    int length = 0;
    if ((hands.levelPair[deck] & dealcardLevel) == 0)
      return 0;
    int outnumber = CardsLevelsToNumber(hands, deck, 1, dealcardLevel);
    if ((hands.number[deck][1] & hands.number[deck][0] & outnumber) == 0)
    {
      length = 0;
    }
    else length = CardsDealOutPairNumbers(hands, target, deck, outnumber, condition);

    return length;
  }

  /**
   * Moves both copies of every bit in dealNumber and returns 2 whatever the number of bits, so a
   * call covering several ranks still reports the size of one pair.
   */
  int CardsDealOutPairNumbers(CBitCards hands, CBitCards target, int deck, int dealNumber, int condition)
  {
    boolean isForce = condition == 3;
    if (target != null)
    {
      target.number[deck][0] |= dealNumber;
      target.number[deck][1] |= dealNumber;
      if (isForce)
      {
        target.isForce[deck][0] |= dealNumber;
        target.isForce[deck][1] |= dealNumber;
      }
    }
    hands.number[deck][0] &= ~dealNumber;
    hands.number[deck][1] &= ~dealNumber;
    GenerateLevel(hands, deck);
    return 2;
  }

  /**
   * Moves every pair in deck to target and returns the number of pairs moved, not the number of
   * cards. The levels of hands are not refreshed here; the DealOutToKeep* callers follow this with
   * CardsAddPairCard, which regenerates them.
   */
  int CardsDealOutPairsToCards(CBitCards hands, CBitCards target, int deck)
  {
    int number = hands.number[deck][0] & hands.number[deck][1];
    target.number[deck][1] |= number;
    target.number[deck][0] |= number;
    hands.number[deck][0] &= ~number;
    hands.number[deck][1] &= ~number;
    int count = 0;
    while (number != 0)
    {
      ++count;
      number &= (number - 1);
    }
    return count;
  }

  /**
   * Deals a sister of sisterLength pairs whose top level is levels. It first walks down from the
   * top while the levels are pairs; if that finds fewer than sisterLength pairs, it walks up from
   * just above the top. Example: pairs on 2, 4 and 8, with levels 4 and length 3, deal 4 and 2,
   * stop at 1, then deal 8 and return 6. pairCardLevel is read once before any dealing, so the
   * walk follows the starting pairs.
   */
  int CardsDealOutSisterLevel(CBitCards hands, CBitCards target, int deck, int levels, int sisterLength, int condition)
  {
    int length = 0;
    int smallLevels = levels << 1;
    int sisterCount = sisterLength * 2;
    int pairCardLevel = hands.levelPair[deck];
    if (levels == 0) {
      return 0;
    }
    for (int i = 0; (i < sisterLength) && ((pairCardLevel & levels) != 0); levels >>= 1) {
      CardsDealOutPairLevel(hands, target, deck, levels, condition);
      ++i;
      length += 2;
    }
    for (int j = 0; (j < sisterLength) && (length < sisterCount); ++j)
    {
      if ((pairCardLevel & smallLevels) != 0)
      {
        CardsDealOutPairLevel(hands, target, deck, smallLevels, condition);
        length += 2;
        smallLevels <<= 1;
      }
    }
    return length;
  }

  /**
   * Deals all the pair levels in levels at once. Every level must be a pair; otherwise nothing
   * moves and 0 is returned. The result comes from CardsDealOutPairNumbers, so it is 2 for any
   * length.
   */
  int CardsDealOutSisterLevels(CBitCards hands, CBitCards target, int deck, int levels, int condition)
  {
    int length = 0;
    if ((hands.levelPair[deck] & levels) != levels)
      return 0;
    int outnumber = CardsLevelsToNumber(hands, deck, 1, levels);
    if ((hands.number[deck][0] & hands.number[deck][0] & outnumber) != outnumber)
    {
      length = 0;
    }
    else length = CardsDealOutPairNumbers(hands, target, deck, outnumber, condition);

    return length;
  }

  /**
   * Moves every card of deck from source to target one copy at a time and returns the card count.
   * Source's deck is cleared outright, levels included, so it needs no GenerateLevel call.
   */
  int CardsDealOutToCards(CBitCards source, CBitCards target, int deck)
  {
    int length = 0;
    for (int i = 1; i != 0; i <<= 1)
    {
      if ((source.number[deck][0] & i) != 0)
      {
        if ((target.number[deck][0] & i) == 0)
        {
          target.number[deck][0] |= i;
          ++length;
        }
        else
        {
          target.number[deck][1] |= i;
          ++length;
        }
      }
      if ((source.number[deck][1] & i) != 0)
      {
        if ((target.number[deck][0] & i) == 0)
        {
          target.number[deck][0] |= i;
          ++length;
        }
        else
        {
          target.number[deck][1] |= i;
          ++length;
        }
      }
    }
    source.levelPair[deck] = 0;
    source.levelSingal[deck] = 0;
    source.number[deck][0] = 0;
    source.number[deck][1] = 0;
    return length;
  }

  /**
   * Types 0 and 1 deal one card or one pair at the level; larger types treat dealcardLevel as a
   * run top and use CardsDealOutSisterLevel.
   */
  int CardsDealOutTypeLevel(CBitCards hands, CBitCards target, int deck, int dealcardLevel, int cardType, int condition)
  {
    int length = 0;
    switch (cardType)
    {
    case 0:
      length = CardsDealOutCardLevel(hands, target, deck, dealcardLevel, condition);
      break;
    case 1:
      length = CardsDealOutPairLevel(hands, target, deck, dealcardLevel, condition);
      break;
    default:
      length = CardsDealOutSisterLevel(hands, target, deck, dealcardLevel, cardType, condition);
    }

    return length;
  }

  /**
   * Moves forceNumber's cards to target with force marks and returns the card count, or -1 for a
   * negative deck. Pair and sister types move both copies of each bit, so the count is doubled. A
   * single moves one copy, taken from slot 1 when it is held there. The levels of both hands are
   * rebuilt for all decks. Example: forceNumber 0x30 as type 1 moves two pairs and returns 4.
   */
  int CardsForceDealOut(CBitCards hands, CBitCards target, int restDeck, int forceNumber, int cardType)
  {
    if (restDeck < 0)
      return -1;
    int length = bitsOfInt(forceNumber);
    if (cardType >= 1)
    {
      length *= 2;
      hands.number[restDeck][0] &= ~forceNumber;
      hands.number[restDeck][1] &= ~forceNumber;
      target.number[restDeck][0] |= forceNumber;
      target.number[restDeck][1] |= forceNumber;
      target.isForce[restDeck][0] |= forceNumber;
      target.isForce[restDeck][1] |= forceNumber;
    }
    else
    {
      if ((hands.number[restDeck][1] & forceNumber) != 0)
        hands.number[restDeck][1] &= ~forceNumber;
      else
        hands.number[restDeck][0] &= ~forceNumber;

      if ((target.number[restDeck][0] & forceNumber) == 0)
      {
        target.number[restDeck][0] |= forceNumber;
        target.isForce[restDeck][0] |= forceNumber;
      }
      else
      {
        target.number[restDeck][1] |= forceNumber;
        target.isForce[restDeck][1] |= forceNumber;
      }
    }
    GenerateLevel(hands);
    GenerateLevel(target);
    return length;
  }

  /**
   * Returns the lowest held card bit in NUM_order when exceptNumberIndex is 0. Any other index
   * returns -1, as does an empty deck.
   */
  int CardsGetCard(CBitCards hands, int deck, int exceptNumberIndex)
  {
    int outcard = hands.number[deck][0] | hands.number[deck][1];
    for (int i = 0; i < NUM_order.length; ++i)
      if (((NUM_order[i] & outcard) != 0) && (0 == exceptNumberIndex))
        return NUM_order[i];

    return -1;
  }

  int CardsGetCardLevel(CBitCards hands, int deck)
  {
    return (hands.levelPair[deck] | hands.levelSingal[deck]);
  }

  /**
   * Returns the exceptLevelIndex-th lowest level held as a single or a pair, counting from 0, or
   * -1 if there are not that many.
   */
  int CardsGetCardLevel(CBitCards hands, int deck, int exceptLevelIndex)
  {
    int outcard = hands.levelPair[deck] | hands.levelSingal[deck];
    for (int i = 1; i != 0; i <<= 1)
      if ((i & outcard) != 0)
      {
        if (exceptLevelIndex == 0)
          return i;

        --exceptLevelIndex;
      }

    return -1;
  }

  /**
   * index is not read: each branch asks for the lowest unit of the type, and for sisters that is
   * the lowest run mask from CardsGetSisterLevel.
   */
  int CardsGetLevel(CBitCards hands, int deck, int cardType, int index)
  {
    int level = 0;
    switch (cardType)
    {
    case 0:
      level = CardsGetCardLevel(hands, deck, 0);
      break;
    case 1:
      level = CardsGetPairLevel(hands, deck, 0);
      break;
    default:
      level = CardsGetSisterLevel(hands, deck, cardType, 0);
    }

    return level;
  }

  /**
   * Highest level present, scanning down from 1 << 30; returns 0 for an empty deck. The pair and
   * single variants below work the same way.
   */
  int CardsGetMaxLevel(CBitCards hands, int deck)
  {
    int allLevel = hands.levelSingal[deck] | hands.levelPair[deck];
    for (int i = 1073741824; i != 0; i >>= 1)
      if ((allLevel & i) != 0)
        return i;

    return 0;
  }

  int CardsGetMaxPairLevel(CBitCards hands, int deck)
  {
    int pairLevel = hands.levelPair[deck];
    for (int i = 1073741824; i != 0; i >>= 1)
      if ((pairLevel & i) != 0)
        return i;

    return 0;
  }

  /**
   * Highest score rank held as a pair, returned as its card bit. In deck 0, when the trump rank is
   * a score rank, only trump-rank pairs are tested and trumpNumber is returned. Otherwise K, 10
   * and 5 are tried in that order. 0 means there is no such pair.
   */
  int CardsGetMaxPairScore(CBitCards hands, int deck)
  {
    if ((deck == 0) && (IsNumberScore(hands, deck, hands.trumpNumber)))
    {
      if ((hands.number[0][0] & hands.number[0][1] & CARD_T_MASK) != 0)
        return hands.trumpNumber;
    }
    else {
      if (CardsHavePairCard(hands, deck, 2048))
        return 2048;
      if (CardsHavePairCard(hands, deck, 256))
        return 256;
      if (CardsHavePairCard(hands, deck, 8)) {
        return 8;
      }
    }
    return 0;
  }

  /**
   * Same search order for any held copy. In deck 0 with a scoring trump rank, the answer is
   * trumpNumber straight away.
   */
  int CardsGetMaxScore(CBitCards hands, int deck)
  {
    if ((deck == 0) && (IsNumberScore(hands, deck, hands.trumpNumber)))
      return hands.trumpNumber;
    if (CardsHaveNumber(hands, deck, 2048))
      return 2048;
    if (CardsHaveNumber(hands, deck, 256))
      return 256;
    if (CardsHaveNumber(hands, deck, 8)) {
      return 8;
    }

    return 0;
  }

  int CardsGetMaxSingalLevel(CBitCards hands, int deck)
  {
    int singalLevel = hands.levelSingal[deck];
    for (int i = 1073741824; i != 0; i >>= 1)
      if ((singalLevel & i) != 0) {
        return i;
      }
    return 0;
  }

  /**
   * Top level of the highest run of lengthOrdeck consecutive pairs, found with the same AND-shift
   * as CardsCountSistersLength; returns 0 when there is no such run.
   */
  int CardsGetMaxSisterLevel(CBitCards hands, int deck, int lengthOrdeck)
  {
    int pairLevel = hands.levelPair[deck];
    for (int i = lengthOrdeck - 1; i > 0; --i)
      pairLevel &= (pairLevel << 1);
    for (int i = 1073741824; i != 0; i >>= 1)
      if ((pairLevel & i) != 0) {
        return i;
      }
    return 0;
  }

  int CardsGetMaxTypeLevel(CBitCards hands, int deck, int cardType)
  {
    int maxLevel = 0;
    switch (cardType)
    {
    case 0:
      maxLevel = CardsGetMaxSingalLevel(hands, deck);
      break;
    case 1:
      maxLevel = CardsGetMaxPairLevel(hands, deck);
      break;
    default:
      maxLevel = CardsGetMaxSisterLevel(hands, deck, cardType);
    }

    return maxLevel;
  }

  /**
   * Lowest level present, scanning upward and stopping before 1 << 30; the variants below follow
   * the same pattern.
   */
  int CardsGetMinLevel(CBitCards hands, int deck)
  {
    int allLevel = hands.levelSingal[deck] | hands.levelPair[deck];
    for (int i = 1; i != 1073741824; i <<= 1)
      if ((allLevel & i) != 0)
        return i;

    return 0;
  }

  int CardsGetMinPairLevel(CBitCards hands, int deck)
  {
    int pairLevel = hands.levelPair[deck];
    for (int i = 1; i != 1073741824; i <<= 1)
      if ((pairLevel & i) != 0)
        return i;

    return 0;
  }

  int CardsGetMinSingalLevel(CBitCards hands, int deck)
  {
    int singalLevel = hands.levelSingal[deck];
    for (int i = 1; i != 1073741824; i <<= 1)
      if ((singalLevel & i) != 0)
        return i;

    return 0;
  }

  /**
   * Returns the top level of the lowest run, because the AND-shift leaves only run tops set.
   */
  int CardsGetMinSisterLevel(CBitCards hands, int deck, int lengthOrdeck)
  {
    int pairLevel = hands.levelPair[deck];
    for (int i = lengthOrdeck - 1; i > 0; --i)
      pairLevel &= (pairLevel << 1);
    for (int i = 1; i != 1073741824; i <<= 1)
      if ((pairLevel & i) != 0)
        return i;

    return 0;
  }

  int CardsGetMinTypeLevel(CBitCards hands, int deck, int cardType)
  {
    int minLevel = 0;
    switch (cardType)
    {
    case 0:
      minLevel = CardsGetMinSingalLevel(hands, deck);
      break;
    case 1:
      minLevel = CardsGetMinPairLevel(hands, deck);
      break;
    default:
      minLevel = CardsGetMinSisterLevel(hands, deck, cardType);
    }

    return minLevel;
  }

  /**
   * The exceptCardLevelIndex-th lowest pair level, or -1.
   */
  int CardsGetPairLevel(CBitCards hands, int deck, int exceptCardLevelIndex)
  {
    int bits = hands.levelPair[deck];
    for (int i = 1; i != 0; i <<= 1)
      if ((i & bits) != 0)
      {
        if (exceptCardLevelIndex == 0)
          return i;

        --exceptCardLevelIndex;
      }

    return -1;
  }

  /**
   * OR of the levels of K, 10 and 5 through CardsCardToLevel, with deck passed where that method
   * compares against trumpKind. When one of them is the trump rank, its level becomes 8192 or 4096
   * instead. The result is used to mask score levels out of level comparisons.
   */
  int CardsGetScoreLevels(CBitCards hands, int deck)
  {
    int number = 0;
    number |= CardsCardToLevel(hands, deck, 2048) | CardsCardToLevel(hands, deck, 256) | CardsCardToLevel(hands, deck, 8);

    return number;
  }

  /**
   * Card bits that count as score in deck: 5, 10 and K, plus all trump-rank cards in deck 0 when
   * the trump rank is one of those three.
   */
  int CardsGetScoreNumberMask(CBitCards hands, int deck)
  {
    int number = CARD_SCORE_MASK;
    if ((deck == 0) && (IsNumberTrumpScore(hands)))
      number |= CARD_T_MASK;

    return number;
  }

  /**
   * Returns the full level mask of the except-th lowest run of lengthOrdeck pairs, or -1. Run tops
   * are found by AND-shifting, then the chosen top is widened downward by OR-ing right shifts.
   * Example: length 3 with top 8 gives 8 | 4 | 2 = 14.
   */
  int CardsGetSisterLevel(CBitCards hands, int deck, int lengthOrdeck, int except)
  {
    int pairLevel = hands.levelPair[deck];
    for (int j = lengthOrdeck; j > 1; --j)
      pairLevel &= (pairLevel << 1);
    for (int i = 1; i != 0; i <<= 1)
      if ((i & pairLevel) != 0)
      {
        if (except == 0)
        {
          int levels = i;
          for (int j = lengthOrdeck; j > 1; --j)
            levels |= levels >> 1;
          return levels;
        }
        --except;
      }
    return -1;
  }

  /**
   * Extends from levels down, then up, while the levels are pairs, and returns the whole covered
   * mask. levels should be one bit that is itself a pair; otherwise the result is 0.
   */
  int CardsGetSisterLevelsFromLevel(CBitCards hands, int deck, int levels)
  {
    int number = 0;

    for (int i = levels; (i != 0) && ((hands.levelPair[deck] & i) != 0); i >>= 1)
      number |= i;
    for (int j = levels; (j != 0) && ((hands.levelPair[deck] & j) != 0); j <<= 1)
      number |= j;

    return number;
  }

  /**
   * Converts the card to its level and, if that level is a pair, looks for sisterLength
   * consecutive pairs. Counting down first, it returns the card's own level once enough pairs lie
   * below it; otherwise it counts up and returns the level where the run reaches sisterLength.
   * Example: pairs on 2, 4 and 8, a card at level 4 and length 3 give one pair below (count 2),
   * then 8 makes 3, so 8 is returned. Short runs and unpaired cards return the card's own level.
   */
  int CardsGetSisterLevelsFromNumber(CBitCards hands, int deck, int exceptnumber, int sisterLength)
  {
    int sisterLevel = CardsNumberToLevel(hands, deck, exceptnumber);
    int pairSisterLevel = hands.levelPair[deck];
    if ((sisterLevel & pairSisterLevel) != 0)
    {
      int count = 1;
      for (int i = sisterLevel >> 1; (i & pairSisterLevel) != 0; i >>= 1)
      {
        if (++count == sisterLength)
          return sisterLevel;
      }
      for (int i = sisterLevel << 1; (i & pairSisterLevel) != 0; i <<= 1)
      {
        if (++count == sisterLength)
          return i;
      }
      return sisterLevel;
    }

    return sisterLevel;
  }

  /**
   * True if deck holds the card bit, or, in deck 0, if number is the trump rank and any trump-rank
   * card of any shape is held.
   */
  boolean CardsHaveCard(CBitCards hands, int deck, int number)
  {
    if (deck < 0)
      return false;
    int bits = hands.number[deck][0] | hands.number[deck][1];
    if ((bits & number) != 0) {
      return true;
    }
    if ((deck == 0) && (hands.trumpNumber == number))
    {
      return (bits & CARD_T_MASK) != 0;
    }
    return false;
  }

  /**
   * True if deck holds any card. A negative deck, which GetCardsKind returns for a mixed or empty
   * hand, gives false.
   */
  boolean CardsHaveKind(CBitCards hands, int deck)
  {
    if (deck < 0)
      return false;
    return ((hands.number[deck][0] | hands.number[deck][1]) != 0);
  }

  /**
   * Subtracting level << 1 from the level mask gives a non-negative value exactly when some
   * present level is above level, because all lower bits together stay below level << 1. Example:
   * mask 0b0110 and level 2 give 6 - 4 >= 0, true thanks to level 4. A level of 0 always gives
   * true, even for an empty deck.
   */
  boolean CardsHaveLevelHeigher(CBitCards hands, int deck, int level)
  {
    return ((hands.levelSingal[deck] | hands.levelPair[deck]) - (level << 1) >= 0);
  }

  /**
   * Checks on a copy whether the hand can supply typeCount[n] runs of n pairs for every n from
   * sisterLength down to 1, longest first, removing each run it supplies. Singles in typeCount[0]
   * are not checked. It fails as soon as the longest remaining run is shorter than the one needed.
   */
  boolean CardsHaveMatchedType(CBitCards hands, int deck, int[] typeCount, int sisterLength)
  {
    CBitCards tmp = new CBitCards(hands);
    int[] level = { 0 };

    while (sisterLength != 0)
    {
      int i = typeCount[sisterLength];
      while (i != 0)
      {
        if (GetMaxTypeFrom(tmp, deck, level) < sisterLength)
          return false;

        CardsDealOutTypeLevel(tmp, null, deck, level[0], sisterLength, 3);
        --i;
      }
      --sisterLength;
    }

    return true;
  }

  /**
   * Same comparison as CardsHaveLevelHeigher after the score levels are removed from the mask; the
   * pair and single variants below do the same with their own masks.
   */
  boolean CardsHaveNonScoreLevelHeigher(CBitCards hands, int deck, int level)
  {
    return ((((hands.levelSingal[deck] | hands.levelPair[deck]) & ~CardsGetScoreLevels(hands, deck)) - (level << 1) >= 0));
  }

  boolean CardsHaveNonScorePairLevelHeigher(CBitCards hands, int deck, int level)
  {
    return (((hands.levelPair[deck] & ~CardsGetScoreLevels(hands, deck)) - (level << 1) >= 0));
  }

  boolean CardsHaveNonScoreSingalLevelHeigher(CBitCards hands, int deck, int level)
  {
    return (((hands.levelSingal[deck] & ~CardsGetScoreLevels(hands, deck)) - (level << 1) >= 0));
  }

  /**
   * Run tops of lengthOrdeck non-score pairs, compared with level in the same way.
   */
  boolean CardsHaveNonScoreSisterLevelHigher(CBitCards hands, int deck, int level, int lengthOrdeck)
  {
    int sisterLevel = hands.levelPair[deck] & ~CardsGetScoreLevels(hands, deck);
    for (int i = 0; i < lengthOrdeck - 1; ++i)
      sisterLevel &= (sisterLevel << 1);
    return (sisterLevel - (level << 1) >= 0);
  }

  boolean CardsHaveNonScoreTypeLevelHigher(CBitCards hands, int deck, int level, int cardType)
  {
    boolean have = false;
    switch (cardType)
    {
    case 0:
      have = CardsHaveNonScoreLevelHeigher(hands, deck, level);
      break;
    case 1:
      have = CardsHaveNonScorePairLevelHeigher(hands, deck, level);
      break;
    default:
      have = CardsHaveNonScoreSisterLevelHigher(hands, deck, level, cardType);
    }

    return have;
  }

  boolean CardsHaveNumber(CBitCards hands, int deck, int Number)
  {
    if (deck < 0)
      return false;

    return (((hands.number[deck][0] | hands.number[deck][1]) & Number) != 0);
  }

  boolean CardsHavePair(CBitCards hands, int deck)
  {
    if (deck < 0)
      return false;

    return (hands.levelPair[deck] != 0);
  }

  /**
   * Like CardsHaveCard, but both copies must be held.
   */
  boolean CardsHavePairCard(CBitCards hands, int deck, int number)
  {
    if (deck < 0)
      return false;
    int bits = hands.number[deck][0] & hands.number[deck][1];
    if ((bits & number) != 0)
      return true;
    if ((deck == 0) && (hands.trumpNumber == number))
      return ((bits & CARD_T_MASK) != 0);

    return false;
  }

  boolean CardsHavePairLevelHeigher(CBitCards hands, int deck, int level)
  {
    return (hands.levelPair[deck] - (level << 1) >= 0);
  }

  boolean CardsHavePairNumber(CBitCards hands, int deck, int checkCard)
  {
    if (deck < 0)
      return false;
    return ((hands.number[deck][0] & hands.number[deck][1] & checkCard) != 0);
  }

  /**
   * True for any score rank held twice. In deck 0 with a scoring trump rank, the trumpNumber bit
   * is also tested.
   */
  boolean CardsHavePairScore(CBitCards hands, int deck)
  {
    if (deck < 0)
      return false;
    int bits = hands.number[deck][0] & hands.number[deck][1];
    if ((bits & CARD_SCORE_MASK) != 0)
      return true;
    if ((deck == 0) && (IsNumberTrumpScore(hands)))
      return ((bits & hands.trumpNumber) != 0);

    return false;
  }

  /**
   * Checks K, then 10, then 5 for a pair whose level from CardsCardToLevel is above level.
   */
  boolean CardsHavePairScoreLevelHigher(CBitCards hands, int deck, int level)
  {
    if ((IsNumberPair(hands, deck, 2048)) && (IsLevelHigher(CardsCardToLevel(hands, deck, 2048), level)))
      return true;

    if ((IsNumberPair(hands, deck, 256)) && (IsLevelHigher(CardsCardToLevel(hands, deck, 256), level)))
      return true;

    return (IsNumberPair(hands, deck, 8)) && (IsLevelHigher(CardsCardToLevel(hands, deck, 8), level));
  }

  boolean CardsHaveScore(CBitCards hands)
  {
    for (int i = 0; i < 5; ++i)
      if (CardsHaveScore(hands, i)) {
        return true;
      }
    return false;
  }

  /**
   * True for any score card in deck. The trump-rank bits join the mask whenever the trump rank
   * scores, whatever the deck.
   */
  boolean CardsHaveScore(CBitCards hands, int deck)
  {
    if (deck < 0)
      return false;
    int bits = hands.number[deck][0] | hands.number[deck][1];
    int tmpnumber = CARD_SCORE_MASK;
    if ((hands.trumpNumber & tmpnumber) != 0)
      tmpnumber |= CARD_T_MASK;

    return ((bits & tmpnumber) != 0);
  }

  /**
   * True for any held K, 10 or 5 whose level is above level. CardsHaveCard also accepts a
   * trump-rank card in deck 0 when the rank asked for is the trump rank.
   */
  boolean CardsHaveScoreLevelHigher(CBitCards hands, int deck, int level)
  {
    if ((CardsHaveCard(hands, deck, 2048)) && (IsLevelHigher(CardsCardToLevel(hands, deck, 2048), level)))
      return true;

    if ((CardsHaveCard(hands, deck, 256)) && (IsLevelHigher(CardsCardToLevel(hands, deck, 256), level)))
      return true;

    return (CardsHaveCard(hands, deck, 8)) && (IsLevelHigher(CardsCardToLevel(hands, deck, 8), level));
  }

  boolean CardsHaveSingalScore(CBitCards hands, int deck)
  {
    if (deck < 0)
      return false;
    int bits = hands.number[deck][0] ^ hands.number[deck][1];
    if ((bits & CARD_SCORE_MASK) != 0)
      return true;
    if ((deck == 0) && (IsNumberTrumpScore(hands)))
      return ((bits & hands.trumpNumber) != 0);

    return false;
  }

  boolean CardsHaveSingalScoreLevelHigher(CBitCards hands, int deck, int level)
  {
    return CardsHaveScoreLevelHigher(hands, deck, level);
  }

  boolean CardsHaveSister(CBitCards hands, int deck, int cardType)
  {
    return CardsCountSistersLength(hands, deck, cardType) != 0;
  }

  /**
   * Compares run tops of lengthOrdeck pairs with level; a run whose top is above level is enough,
   * even if its lower pairs are not.
   */
  boolean CardsHaveSisterLevelHigher(CBitCards hands, int deck, int level, int lengthOrdeck)
  {
    int pairLevel = hands.levelPair[deck];
    for (int i = 0; i < lengthOrdeck - 1; ++i)
      pairLevel &= (pairLevel << 1);
    return (pairLevel - (level << 1) >= 0);
  }

  /**
   * True if K, 10 or 5 is held and its level belongs to some run of lengthOrdeck pairs, as tested
   * by IsNumberSister.
   */
  boolean CardsHaveSisterScore(CBitCards hands, int deck, int lengthOrdeck)
  {
    if ((CardsHaveCard(hands, deck, 2048)) && (IsNumberSister(hands, deck, 2048, lengthOrdeck)))
      return true;

    if ((CardsHaveCard(hands, deck, 256)) && (IsNumberSister(hands, deck, 256, lengthOrdeck)))
      return true;

    return (CardsHaveCard(hands, deck, 8)) && (IsNumberSister(hands, deck, 8, lengthOrdeck));
  }

  boolean CardsHaveSisterScoreLevelHigher(CBitCards hands, int deck, int level, int lengthOrdeck)
  {
    return false;
  }

  /**
   * Singles need any card of the kind, pairs any pair level, and longer types at least one run of
   * that length.
   */
  boolean CardsHaveType(CBitCards hands, int deck, int cardType)
  {
    boolean have = false;
    switch (cardType)
    {
    case 0:
      have = CardsHaveKind(hands, deck);
      break;
    case 1:
      have = CardsHavePair(hands, deck);
      break;
    default:
      have = CardsHaveSister(hands, deck, cardType);
    }

    return have;
  }

  /**
   * Dispatches the "some unit higher than level" test by type; sisters compare their run tops.
   */
  boolean CardsHaveTypeLevelHigher(CBitCards hands, int deck, int level, int cardType)
  {
    boolean have = false;
    switch (cardType)
    {
    case 0:
      have = CardsHaveLevelHeigher(hands, deck, level);
      break;
    case 1:
      have = CardsHavePairLevelHeigher(hands, deck, level);
      break;
    default:
      have = CardsHaveSisterLevelHigher(hands, deck, level, cardType);
    }

    return have;
  }

  boolean CardsHaveTypeScore(CBitCards hands, int deck, int cardType)
  {
    boolean have = false;
    switch (cardType)
    {
    case 0:
      have = CardsHaveSingalScore(hands, deck);
      break;
    case 1:
      have = CardsHavePairScore(hands, deck);
      break;
    default:
      have = CardsHaveSisterScore(hands, deck, cardType);
    }

    return have;
  }

  boolean CardsHaveTypeScoreLevelHigher(CBitCards hands, int deck, int level, int cardType)
  {
    boolean have = false;
    switch (cardType)
    {
    case 0:
      have = CardsHaveSingalScoreLevelHigher(hands, deck, level);
      break;
    case 1:
      have = CardsHavePairScoreLevelHigher(hands, deck, level);
      break;
    default:
      have = CardsHaveSisterScoreLevelHigher(hands, deck, level, cardType);
    }

    return have;
  }

  /**
   * Main level-to-card conversion. Level bits 1 to 2048 map back to rank bits, skipping the
   * trump-rank bit. Deck 0 adds the trump-shape trump-rank card and the jokers by their
   * trumpKind-dependent level bits. Level 4096 picks just one off-shape trump-rank card: one held
   * once for type 0, or one held twice for other types. Unlike CardSingalLevelsToNumber, the rank
   * bits are not filtered by holding, so they may name cards that are not in the hand.
   */
  int CardsLevelsToNumber(CBitCards hands, int deck, int cardType, int cardLevel)
  {
    int number = 0;
    for (int i = 1; i != 4096; i <<= 1)
    {
      // Example with trumpNumber 8 (CARD_5): level 4 stays CARD_4, and level 8 becomes 16, which
      // is CARD_6.
      if (i < hands.trumpNumber)
        number |= cardLevel & i;
      else
        number |= (cardLevel & i) << 1;
    }

    if (deck == 0)
    {
      if (hands.trumpKind != 0)
      {
        if ((cardLevel & 0x2000) != 0)
          number |= NUMBER_TT;
        if ((cardLevel & 0x8000) != 0)
          number |= NUMBER_LJOKER;
        if ((cardLevel & 0x4000) != 0)
          number |= NUMBER_SJOKER;
      }
      else
      {
        if ((cardLevel & 0x4000) != 0)
          number |= NUMBER_LJOKER;
        if ((cardLevel & 0x2000) != 0)
          number |= NUMBER_SJOKER;
      }
      // the level of the trump rank in side suits stands for one of those cards
      if ((cardLevel & 0x1000) != 0)
      {
        int tmp = 0;
        if (cardType == 0)
          tmp = (hands.number[0][0] | hands.number[0][1]) & CARD_VT_MASK;
        else
          tmp = hands.number[0][0] & hands.number[0][1] & CARD_VT_MASK;
        // The off-shape trump-rank cards are tried in the order shape 1, 3, 4, then 2.
        if ((tmp & 0x2000) != 0)
          number |= 0x2000;
        else if ((tmp & 0x8000) != 0)
          number |= 0x8000;
        else if ((tmp & 0x10000) != 0)
          number |= 0x10000;
        else if ((tmp & 0x4000) != 0)
          number |= 0x4000;
      }

    }

    return number;
  }

  /**
   * Level of a card bit without CardsCardToLevel's trump-rank check. Off-shape trump-rank bits
   * give 4096, bits above CARD_VTD shift onto the joker levels, ranks above the trump rank move
   * down one bit, and the rest keep their bit.
   */
  int CardsNumberToLevel(CBitCards hands, int deck, int cardNumber)
  {
    int level = 0;
    if ((cardNumber >= 8192) && (cardNumber <= 65536))
    {
      return 4096;
    }
    if (cardNumber > 65536)
    {
      if (hands.trumpKind == 0)
        level = cardNumber >> 5;
      else
        level = cardNumber >> 4;
    }
    else if (cardNumber > hands.trumpNumber)
      level = cardNumber >> 1;
    else
      level = cardNumber;

    return level;
  }

  /**
   * Like CardSingalLevelsToNumber, but keeps only ranks held twice, so a single gives 0.
   */
  int CardsPairLevelstoNumber(CBitCards hands, int deck, int cardLevel)
  {
    int number = 0;
    for (int i = 1; i != 4096; i <<= 1)
    {
      if (i < hands.trumpNumber)
        number |= cardLevel & i;
      else
        number |= (cardLevel & i) << 1;
    }

    if (deck == 0)
    {
      if (hands.trumpKind != 0)
      {
        if ((cardLevel & 0x2000) != 0)
          number |= NUMBER_TT;
        if ((cardLevel & 0x8000) != 0)
          number |= NUMBER_LJOKER;
        if ((cardLevel & 0x4000) != 0)
          number |= NUMBER_SJOKER;
      }
      else
      {
        if ((cardLevel & 0x4000) != 0)
          number |= NUMBER_LJOKER;
        if ((cardLevel & 0x2000) != 0)
          number |= NUMBER_SJOKER;
      }
      if ((cardLevel & 0x1000) != 0)
        number |= CARD_VT_MASK & (hands.number[0][0] | hands.number[0][1]);

    }

    return number & hands.number[deck][0] & hands.number[deck][1];
  }

  /**
   * Removes the cards of level from hands into a new set that is not kept, and returns the count
   * that CardsForceDealOut reports.
   */
  int CardsReleaseTypeLevel(CBitCards hands, int deck, int level, int sisterLengthOrdeck)
  {
    int ReleaseNumber = CardsLevelsToNumber(hands, deck, sisterLengthOrdeck, level);
    return CardsForceDealOut(hands, new CBitCards(), deck, ReleaseNumber, sisterLengthOrdeck);
  }

  /**
   * Decides which of two played hands is winning, with king played first and advisor second. With
   * the same kind, advisor wins only if its longest type is at least king's and its top level is
   * strictly higher. If advisor played only trumps against a side-shape king, copies of both are
   * reduced type by type, as below. In any other case king wins. kind and type receive king's kind
   * and longest type, and bigLevel receives the winning level.
   */
  CBitCards CatograyCardsCompare2(CBitCards king, CBitCards advisor, int[] kind, int[] type, int[] bigLevel, boolean[] release)
  {
    CBitCards target = new CBitCards();
    int[] hisLevel = new int[1];
    int[] myLevel = new int[1];
    int kingkind = GetCardsKind(king);
    int advisorkind = GetCardsKind(advisor);
    kind[0] = kingkind;
    int kingMaxType = GetMaxTypeFrom(king, kingkind, hisLevel);
    int bigtmp = hisLevel[0];
    type[0] = kingMaxType;
    if (advisorkind == kingkind)
    {
      if (GetMaxTypeFrom(king, kingkind, hisLevel) <= GetMaxTypeFrom(advisor, advisorkind, myLevel))
      {
        target = bigtmp >= myLevel[0] ? king : advisor;

        bigtmp = bigtmp < myLevel[0] ? myLevel[0] : bigtmp;
      }
      else
      {
        target = king;
      }
    }
    else if (advisorkind == 0)
    {
      CBitCards kingcards = new CBitCards(king);
      CBitCards advisorCards = new CBitCards(advisor);
      while (true)
      {
        int mymax = GetMaxTypeFrom(kingcards, kingkind, hisLevel);
        GetMaxTypeFrom(advisorCards, advisorkind, myLevel);
        if (mymax < 0)
        {
          bigtmp = myLevel[0];
          release[0] = true;
          target = advisor;

          break;
        }
        if (CardsCountTypeLength(kingcards, kingkind, mymax) > CardsCountTypeLength(advisorCards, advisorkind, mymax))
        {
          target = king;
          break;
        }
        // Both copies shed the lowest unit of king's current type into target, a scratch set at
        // this point, so the next round compares the following type. King winning there still
        // returns king itself.
        ForceDealOut(kingcards, target, kingkind, mymax, null);
        ForceDealOut(advisorCards, target, advisorkind, mymax, null);
      }
    }
    else
    {
      target = king;
    }
    bigLevel[0] = bigtmp;

    return target;
  }

  /**
   * Decides which of three played hands is winning: hN led, then hisLeft and hisRight followed.
   * When hN is a side shape and a follower played only trumps, the trump hands are compared with
   * the leader type by type on copies, as in CatograyCardsCompare2, and hisNeedFresh[0] is set
   * when a trump hand takes over. Otherwise each follower's longest type and level are read in
   * hN's kind, and a follower wins only with a type at least as long and a strictly higher level.
   * hisKind, hisPlaySecond and hisBid receive the led kind, the leader's type from the last
   * comparison and the winning level.
   */
  CBitCards CatograyCardsCompare3(CBitCards hN, CBitCards hisLeft, CBitCards hisRight, int[] hisKind, int[] hisPlaySecond, int[] hisBid, boolean[] hisNeedFresh)
  {
    int[] kingAlevel = new int[1];
    int[] kingBlevel = new int[1];
    int[] kingClevel = new int[1];
    int kingA = GetCardsKind(hN);
    int kingB = GetCardsKind(hisLeft);
    int kingC = GetCardsKind(hisRight);
    int ALength = GetMaxTypeFrom(hN, kingA, kingAlevel);
    int BigLevel = kingAlevel[0];
    hisKind[0] = kingA;
    CBitCards hisBidAD;
    // Holds when hN is not trumps and at least one follower played only trumps.
    if ((kingA != 0) && ((kingA == 0) || (kingB == 0) || (kingC == 0)))
    {
      hisNeedFresh[0] = false;
      boolean leftBigger;
      if (kingB == 0)
      {
        CBitCards kings = new CBitCards(hN);
        CBitCards kingBs = new CBitCards(hisLeft);
        while (true)
        {
          ALength = GetMaxTypeFrom(kings, kingA, kingAlevel);
          GetMaxTypeFrom(kingBs, kingB, kingBlevel);
          if (ALength < 0)
          {
            leftBigger = true;
            hisNeedFresh[0] = true;
            BigLevel = kingBlevel[0];
            hisBidAD = hisLeft;
            break;
          }
          if (CardsCountTypeLength(kings, kingA, ALength) > CardsCountTypeLength(kingBs, kingB, ALength))
          {
            leftBigger = false;
            hisBidAD = hN;
            break;
          }
          CardsDealOutTypeLevel(kings, null, kingA, kingAlevel[0], ALength, 3);
          CardsDealOutTypeLevel(kingBs, null, kingB, kingBlevel[0], ALength, 3);
        }
      }
      else
      {
        hisBidAD = hN;
        leftBigger = false;
      }

      if (kingC == 0)
      {
        if (leftBigger)
        {
          CBitCards kings = new CBitCards(hN);
          CBitCards kingCs = new CBitCards(hisRight);
          CBitCards kingBs = new CBitCards(hisLeft);
          while (true)
          {
            ALength = GetMaxTypeFrom(kings, kingA, kingAlevel);
            GetMaxTypeFrom(kingBs, kingB, kingBlevel);
            int ClLength = GetMaxTypeFrom(kingCs, kingC, kingClevel);
            if (ALength < 0)
            {
              hisNeedFresh[0] = true;
              BigLevel = kingClevel[0];
              hisBidAD = hisRight;
              break;
            }
            // Stops when the left hand's level is at least the right hand's, or when the leader
            // still holds a longer type; the left hand then stays the winner.
            if ((kingBlevel[0] >= kingClevel[0]) || (ALength > ClLength))
              break;
            CardsDealOutTypeLevel(kings, null, kingA, kingAlevel[0], ALength, 3);
            CardsDealOutTypeLevel(kingBs, null, kingB, kingBlevel[0], ALength, 3);
            CardsDealOutTypeLevel(kingCs, null, kingB, kingClevel[0], ALength, 3);
          }
        }
        else
        {
          CBitCards kings = new CBitCards(hN);
          CBitCards kingCs = new CBitCards(hisRight);
          while (true)
          {
            ALength = GetMaxTypeFrom(kings, kingA, kingAlevel);
            int ClLength = GetMaxTypeFrom(kingCs, kingC, kingClevel);
            if (ALength < 0)
            {
              hisNeedFresh[0] = true;
              BigLevel = kingClevel[0];
              break;
            }
            if (CardsCountTypeLength(kings, kingA, ALength) > CardsCountTypeLength(kingCs, kingC, ClLength))
              break;
            CardsDealOutTypeLevel(kings, null, kingA, kingAlevel[0], ALength, 3);
            CardsDealOutTypeLevel(kingCs, null, kingC, kingClevel[0], ClLength, 3);
          }
        }
      }
    }
    else
    {
      int king_b_type = GetMaxTypeFrom(hisLeft, kingA, kingBlevel);
      int king_c_type = GetMaxTypeFrom(hisRight, kingA, kingClevel);
      BigLevel = kingAlevel[0];
      if (ALength <= king_b_type)
      {
        hisBidAD = BigLevel >= kingBlevel[0] ? hN : hisLeft;
        BigLevel = BigLevel < kingBlevel[0] ? kingBlevel[0] : BigLevel;
      }
      else
      {
        hisBidAD = hN;
      }
      if (ALength <= king_c_type)
      {
        hisBidAD = BigLevel >= kingClevel[0] ? hisBidAD : hisRight;
        BigLevel = BigLevel < kingClevel[0] ? kingClevel[0] : BigLevel;
      }
    }
    hisPlaySecond[0] = ALength;
    hisBid[0] = BigLevel;
    return hisBidAD;
  }

  /**
   * Deals one card, pair or sister from deck according to condition and returns the card count, or
   * 0 when the rule declines. Singles (cardType 0) generally refuse to break a pair, and pairs or
   * sisters refuse to break a longer run; in those cases the method returns 0 instead of trying
   * the next candidate. rate is a level bound for some conditions. topRestNumber is the condition
   * 1 allowance for passing over cards. Level scans over all 32 bits end when the shift overflows
   * to 0.
   */
  int DealOutByType(CBitCards hands, CBitCards hisTarget, int deck, int cardType, int rate, int condition, int topRestNumber)
  {
    int tmp = 0;
    if (cardType == 0)
    {
      switch (condition)
      {
      case 0:
        // Condition 0 tries score ranks first, in SCF_order; the first held card is dealt unless
        // it is paired.
        for (int i = 0; i < SCF_order.length; ++i)
        {
          if (!CardsHaveNumber(hands, deck, SCF_order[i]))
            continue;
          if (IsNumberPair(hands, deck, SCF_order[i]))
            return 0;
          return CardsDealOutTypeLevel(hands, hisTarget, deck, CardsCardToLevel(hands, deck, SCF_order[i]), cardType, condition);
        }
        break;
      case 1:
        // Condition 1 goes lowest level first. A score single is passed over at no cost while at
        // least two non-score singles lie above it, and at a cost of one unit of topRestNumber
        // while any higher non-score card exists. A pair costs two units when fewer than two
        // non-score singles lie above it. Running out of topRestNumber returns 0.
        for (int i = 1; i != 0; i <<= 1)
        {
          tmp = CardsLevelsToNumber(hands, deck, cardType, i);
          if (!CardsHaveNumber(hands, deck, tmp))
            continue;
          if (!IsNumberPair(hands, deck, tmp))
          {
            if (IsNumberScore(hands, deck, tmp))
            {
              if (CardsCountNonScoreSingalLevelBetweenLength(hands, deck, i, 8192) >= 2)
                continue;
              if (CardsHaveNonScoreTypeLevelHigher(hands, deck, i, cardType))
              {
                if (--topRestNumber <= 0)
                  return 0;
                continue;
              }
            }
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
          }
          if (CardsCountNonScoreSingalLevelBetweenLength(hands, deck, i, 8192) < 2)
          {
            topRestNumber -= 2;
            if (topRestNumber <= 0)
              return 0;
          }
        }
        break;
      case 2:
      case 13:
        // Conditions 2 and 13 deal the lowest held level above rate. A pair met first, even below
        // rate, ends the search, and a non-score card is refused when a higher score card is held.
        for (int i = 1; i != 0; i <<= 1)
        {
          tmp = CardsLevelsToNumber(hands, deck, 0, i);
          if (!CardsHaveNumber(hands, deck, tmp))
            continue;
          if (IsNumberPair(hands, deck, tmp))
            return 0;
          if (IsLevelHigher(i, rate))
          {
            if ((!IsNumberScore(hands, deck, tmp)) && (CardsHaveScoreLevelHigher(hands, deck, i)))
              return 0;
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
          }
        }
        break;
      case 3:
        // Condition 3 deals the first held card in SCL_order, paired or not.
        for (int i = 0; i < SCL_order.length; ++i)
        {
          if (CardsHaveNumber(hands, deck, SCL_order[i]))
            return CardsDealOutTypeLevel(hands, hisTarget, deck, CardsCardToLevel(hands, deck, SCL_order[i]), cardType, condition);
        }
        break;
      case 7:
        // Condition 7 considers only the lowest held level and refuses it if it scores or is
        // paired.
        for (int i = 1; i != 0; i <<= 1)
        {
          tmp = CardsLevelsToNumber(hands, deck, cardType, i);
          if (CardsHaveNumber(hands, deck, tmp))
          {
            if (IsNumberScore(hands, deck, tmp))
              return 0;
            if (IsNumberPair(hands, deck, tmp))
              return 0;
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
          }
        }
        break;
      case 8:
        // Condition 8 takes the lowest held level, refusing it if it is paired, or if it is
        // non-score while a score card above rate is held.
        for (int i = 1; i != 0; i <<= 1)
        {
          tmp = CardsLevelsToNumber(hands, deck, cardType, i);
          if (CardsHaveNumber(hands, deck, tmp))
          {
            if (IsNumberPair(hands, deck, tmp))
              return 0;
            if ((!IsNumberScore(hands, deck, tmp)) && (CardsHaveScoreLevelHigher(hands, deck, rate)))
              return 0;
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
          }
        }
        break;
      case 10:
        // Condition 10 takes the lowest non-score level and refuses it if it is paired.
        for (int i = 1; i != 0; i <<= 1)
        {
          tmp = CardsLevelsToNumber(hands, deck, cardType, i);
          if ((CardsHaveNumber(hands, deck, tmp)) && (!IsNumberScore(hands, deck, tmp)))
          {
            if (IsNumberPair(hands, deck, tmp))
              return 0;
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
          }
        }
        break;
      case 11:
        // Condition 11 takes the first held card in SCL_order and refuses it if it is paired or a
        // score card.
        for (int i = 0; i < SCL_order.length; ++i)
        {
          if (!CardsHaveNumber(hands, deck, SCL_order[i]))
            continue;
          if (IsNumberPair(hands, deck, SCL_order[i]))
            return 0;
          if (IsNumberScore(hands, deck, SCL_order[i]))
            return 0;
          return CardsDealOutTypeLevel(hands, hisTarget, deck, CardsCardToLevel(hands, deck, SCL_order[i]), cardType, condition);
        }
        break;
      case 12:
      {
        // Condition 12 deals one card of level rate, preferring a copy held once. number & -number
        // keeps only the lowest bit; for example 0x6000 becomes 0x2000 when level 4096 covers two
        // trump-rank cards.
        int number = CardSingalLevelsToNumber(hands, deck, rate);
        if (number == 0)
          number = CardsPairLevelstoNumber(hands, deck, rate);
        if (number == 0)
          return 0;
        return CardsDealOutNumber(hands, hisTarget, deck, number & -number, condition);
      }
      case 14:
        // Condition 14 deals the lowest held level and condition 15 the highest.
        for (int i = 1; i != 0; i <<= 1)
        {
          if (CardsHaveNumber(hands, deck, CardsLevelsToNumber(hands, deck, cardType, i)))
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
        }
        break;
      case 15:
        for (int i = 1073741824; i != 0; i >>= 1)
        {
          if (CardsHaveNumber(hands, deck, CardsLevelsToNumber(hands, deck, cardType, i)))
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
        }
        break;
      default:
        break;
      }
    }
    else
    {
      switch (condition)
      {
      case 0:
        // For pairs and sisters, cardType is the run length. Each rule skips candidates that are
        // not in such a run, and returns 0 when the candidate sits in a run one pair longer.
        // Condition 0 again tries score ranks first.
        for (int i = 0; i < SCF_order.length; ++i)
        {
          if ((!CardsHaveNumber(hands, deck, SCF_order[i])) || (!IsNumberSister(hands, deck, SCF_order[i], cardType)))
            continue;
          if (IsNumberSister(hands, deck, SCF_order[i], cardType + 1))
            return 0;
          return CardsDealOutTypeLevel(hands, hisTarget, deck, CardsCardToLevel(hands, deck, SCF_order[i]), cardType, condition);
        }
        return 0;
      case 1:
        // Condition 1 follows SCL_order and refuses a score candidate when a non-score run of the
        // type sits higher.
        for (int i = 0; i < SCL_order.length; ++i)
        {
          int num = SCL_order[i];
          if ((!CardsHaveNumber(hands, deck, num)) || (!IsNumberSister(hands, deck, num, cardType)))
            continue;
          if (IsNumberSister(hands, deck, num, cardType + 1))
            return 0;
          if ((IsNumberScore(hands, deck, num)) && (CardsHaveNonScoreTypeLevelHigher(hands, deck, CardsCardToLevel(hands, deck, num), cardType)))
            return 0;
          return CardsDealOutTypeLevel(hands, hisTarget, deck, CardsCardToLevel(hands, deck, num), cardType, condition);
        }
        return 0;
      case 2:
      case 13:
        // Conditions 2 and 13 take the first run level above rate, refusing a non-score one when a
        // higher scoring unit of the type is held.
        for (int i = 1; i != 0; i <<= 1)
        {
          tmp = CardsLevelsToNumber(hands, deck, 0, i);
          if ((!CardsHaveNumber(hands, deck, tmp)) || (!IsNumberSister(hands, deck, tmp, cardType)))
            continue;
          if (IsNumberSister(hands, deck, tmp, cardType + 1))
            return 0;
          if (IsLevelHigher(i, rate))
          {
            if ((!IsNumberScore(hands, deck, tmp)) && (CardsHaveTypeScoreLevelHigher(hands, deck, i, cardType)))
              return 0;
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
          }
        }
        return 0;
      case 3:
        // Condition 3 takes the highest level that belongs to a run and lets
        // CardsDealOutSisterLevel deal the run around it.
        for (int i = 1073741824; i != 0; i >>= 1)
        {
          if (IsLevelSister(hands, deck, i, cardType))
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
        }
        return 0;
      case 7:
        break;
      case 8:
        // Condition 8 takes the lowest run level, refusing a non-score one when a scoring unit
        // above rate is held.
        for (int i = 1; i != 0; i <<= 1)
        {
          tmp = CardsLevelsToNumber(hands, deck, 0, i);
          if ((!CardsHaveNumber(hands, deck, tmp)) || (!IsNumberSister(hands, deck, tmp, cardType)))
            continue;
          if (IsNumberSister(hands, deck, tmp, cardType + 1))
            return 0;
          if ((!IsNumberScore(hands, deck, tmp)) && (CardsHaveTypeScoreLevelHigher(hands, deck, rate, cardType)))
            return 0;
          return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
        }
        return 0;
      case 10:
        // Condition 10 takes the lowest non-score run level.
        for (int i = 1; i != 0; i <<= 1)
        {
          tmp = CardsLevelsToNumber(hands, deck, 0, i);
          if ((!CardsHaveNumber(hands, deck, tmp)) || (IsNumberScore(hands, deck, tmp)) || (!IsNumberSister(hands, deck, tmp, cardType)))
            continue;
          if (IsNumberSister(hands, deck, tmp, cardType + 1))
            return 0;
          // A non-score level can still pull score pairs into the dealt run, so the walk is
          // checked before dealing.
          if (IsSisterHaveScore(hands, deck, cardType, i))
            return 0;
          return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
        }
        break;
      case 11:
        // Condition 11 takes the first run in SCL_order.
        for (int i = 0; i < SCL_order.length; ++i)
        {
          if ((!CardsHaveNumber(hands, deck, SCL_order[i])) || (!IsNumberSister(hands, deck, SCL_order[i], cardType)))
            continue;
          if (IsNumberSister(hands, deck, SCL_order[i], cardType + 1))
            return 0;
          return CardsDealOutTypeLevel(hands, hisTarget, deck, CardsCardToLevel(hands, deck, SCL_order[i]), cardType, condition);
        }
        return 0;
      case 14:
        // Conditions 14 and 15 deal the lowest or the highest level that sits in a run of the
        // type.
        for (int i = 1; i != 0; i <<= 1)
        {
          if (IsNumberSister(hands, deck, CardsLevelsToNumber(hands, deck, cardType, i), cardType))
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
        }
        return 0;
      case 15:
        for (int i = 1073741824; i != 0; i >>= 1)
        {
          if (IsNumberSister(hands, deck, CardsLevelsToNumber(hands, deck, cardType, i), cardType))
            return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
        }
        return 0;
      default:
        return 0;
      }

      // strategies 7 and 10 fall back to the lowest sister below any score card
      for (int i = 1; i != 0; i <<= 1)
      {
        tmp = CardsLevelsToNumber(hands, deck, 0, i);
        if (!CardsHaveNumber(hands, deck, tmp))
          continue;
        if (IsNumberScore(hands, deck, tmp))
          return 0;
        if (IsNumberSister(hands, deck, tmp, cardType))
        {
          if (IsNumberSister(hands, deck, tmp, cardType + 1))
            return 0;
          return CardsDealOutTypeLevel(hands, hisTarget, deck, i, cardType, condition);
        }
      }
    }
    return 0;
  }

  /**
   * Deals condition cards of level Level, one per call through condition 12. Callers pass 4096,
   * the level shared by the off-shape trump-rank cards. Example: a condition of 2 tears two such
   * cards.
   */
  int DealOutLevelCards(CBitCards hands, CBitCards hisTarget, int deck, int Level, int condition)
  {
    int length = 0;

    while (condition > 0)
    {
      length += DealOutByType(hands, hisTarget, deck, 0, Level, 12, 0);

      --condition;
    }
    return length;
  }

  /**
   * Used when the player has none of the led kind but all their cards are in one other kind; it
   * deals as many cards as the led hand holds. The wanted count is the singles in hisLevel[0] plus
   * 2*i cards per run of i pairs; for example, {1, 2} with length 1 wants 2*2 + 1 = 5. Cards
   * matching hisRest go first, then strategy picks the rest. With strategy 10, dealing stops once
   * the count reaches the wanted number minus the score cards held.
   */
  int DealOutMyKind(CBitCards hands, CBitCards hisTarget, CBitCards hisRest, int[] hisLevel, int sisterLengthOrdeck, int kind, int strategy)
  {
    int length = 0; int tmp = 0;

    int usedSpaceAfterAdd = 0; int wantMatched = 0;

    int sumBiger = 0;

    int myCardLength = CardsCountLength(hands, kind);
    if (strategy == 10)
      usedSpaceAfterAdd = CardsCountLengthByTypeLevel(hisLevel, sisterLengthOrdeck) - CardsCountScoreLength(hands, kind);

    for (int i = sisterLengthOrdeck; i != 0; --i)
    {
      sumBiger += hisLevel[i] * 2 * i;
    }
    wantMatched = sumBiger + hisLevel[0];

    tmp = 0;
    // Type_Player_Selected with type 0 deals one card per call, so this repeats until no more
    // cards match hisRest.
    do
    {
      length = Type_Player_Selected(hands, hisTarget, hisRest, kind, 0, 5);
      tmp += length;
    }
    while (length != 0);

    if (tmp < wantMatched)
    {
      do
      {
        if (strategy == 10)
        {
          if (usedSpaceAfterAdd - tmp <= 0)
            break;

        }
        length = DealOutByType(hands, hisTarget, kind, 0, 0, strategy, 0);
        tmp += length;
      }
      while ((length != 0) && (tmp != wantMatched));

    }

    if ((tmp < wantMatched) && (wantMatched + 1 == myCardLength))
    {
      tmp += DealOutToKeepSingalCards(hands, hisTarget, kind, 1, 1, strategy);
    }
    return tmp;
  }

  /**
   * Deals up to hisLevel single cards of kind and returns how many. Each round first tries a card
   * still in hisDeck. Otherwise a player whose CardLength is no more than hisLevel deals by force,
   * strategy 6 deals nothing, strategy 10 deals only while its score-free budget lasts, and other
   * strategies go through DealOutByType; strategy 1 gets the remaining count as its allowance. It
   * returns early once the player's cards are used up.
   */
  int DealOutSingalStratage(CBitCards hands, CBitCards hisTarget, CBitCards hisDeck, int kind, int hisLevel, int strategy, int CardLength)
  {
    int length = 0; int i = 0;

    int restCardCount = CardsCountLength(hisDeck, kind);
    int restSpaceAfterAdd = 0;
    if (strategy == 10)
      restSpaceAfterAdd = hisLevel - CardsCountScoreLength(hands, kind);
    int restCardNumber = CardLength;
    for (int n = 0; n < hisLevel; ++n)
    {
      i = 0;
      if (restCardCount != 0)
      {
        if (CardLength <= hisLevel)
        {
          i = Type_Player_Selected(hands, hisTarget, hisDeck, kind, 0, 3);
        }
        else
        {
          i = Type_Player_Selected(hands, hisTarget, hisDeck, kind, 0, 5);
        }

        restCardCount -= i;
        restSpaceAfterAdd -= i;
      }

      if (i == 0)
      {
        if (CardLength <= hisLevel)
        {
          i = DealOutByType(hands, hisTarget, kind, 0, 0, 3, 0);
        }
        else if (strategy == 6)
        {
          i = 0;
        }
        else if (strategy == 10)
        {
          if (restSpaceAfterAdd > 0)
          {
            i = DealOutByType(hands, hisTarget, kind, 0, 0, strategy, 0);
            restSpaceAfterAdd -= i;
          }
        }
        else
        {
          if (strategy == 1)
          {
            i = DealOutByType(hands, hisTarget, kind, 0, 0, strategy, hisLevel - length);
          }
          else
          {
            if (strategy == 7)
              i = DealOutByType(hands, hisTarget, kind, 0, 0, strategy, 0);
            else
              i = DealOutByType(hands, hisTarget, kind, 0, 0, strategy, 0);

          }

        }

      }

      restCardNumber -= i;

      length += i;
      if (restCardNumber <= 0)
        return length;
    }
    int[] kindLevel = { 0 };

    // only pairs left and none of them score: break them from the top
    if ((GetMaxTypeFrom(hands, kind, kindLevel) * 2 == CardsCountLength(hands, kind)) && (!CardsHaveScore(hands, kind)))
    {
      for (int j = length; j < hisLevel; ++j)
      {
        int shift = CardsCountPairsLength(hands, kind) - 1;
        // Example: a run on levels 16 and 32 with kindLevel 32. Two pairs give a shift of 1, so
        // level 16 is torn; one pair is then left, the shift becomes 0, and the next round tears
        // level 32.
        length += DealOutByType(hands, hisTarget, kind, 0, kindLevel[0] >> shift, 12, 0);
      }
    }
    return length;
  }

  /**
   * Deals hisLevel[n] runs of n pairs, where n is sisterLengthOrdeck, and returns the card count.
   * It decrements hisLevel[n] for each run dealt, so the caller's array changes. Each round
   * matches hisDeck first. Failing that, a hand holding no more such runs than wanted deals by
   * force, and strategies other than 6 go through DealOutByType. For pairs, strategy 10 is limited
   * by the score-free budget and runs only once hisDeck has no pairs left to match.
   */
  int DealOutSisterStratage(CBitCards hands, CBitCards hisTarget, CBitCards hisDeck, int kind, int[] hisLevel, int sisterLengthOrdeck, int strategy, int CardLength)
  {
    int length = 0;
    int count = hisLevel[sisterLengthOrdeck];
    int kindLevel = 0;
    int restPairCardCount = 0;
    int restSpaceAfterAdd = 0;
    if ((strategy == 10) && (sisterLengthOrdeck == 1))
    {
      restPairCardCount = CardsCountTypeLength(hisDeck, kind, sisterLengthOrdeck);
      restSpaceAfterAdd = hisLevel[sisterLengthOrdeck] - CardsCountPairScoreLength(hands, kind);
    }
    for (; count > 0; --count)
    {
      kindLevel = GetMaxTypeFrom(hands, kind, new int[] { 0 });
      // kindLevel holds the longest run length the hand has, not a level.
      if (kindLevel >= sisterLengthOrdeck)
      {
        int dealt = 0;
        int i = CardsCountTypeLength(hands, kind, sisterLengthOrdeck);
        if (CardsCountLength(hisDeck, kind) != 0)
        {
          if ((i <= count) && (i != 0))
          {
            dealt = Type_Player_Selected(hands, hisTarget, hisDeck, kind, sisterLengthOrdeck, 3);
          }
          else
          {
            dealt = Type_Player_Selected(hands, hisTarget, hisDeck, kind, sisterLengthOrdeck, 5);
          }
          restPairCardCount -= dealt;
        }

        if (dealt == 0)
        {
          if (i <= count)
          {
            dealt = DealOutByType(hands, hisTarget, kind, sisterLengthOrdeck, 0, 3, 0);
          }
          else if (strategy != 6)
          {
            if (strategy == 10)
            {
              if (sisterLengthOrdeck == 1)
              {
                if ((restSpaceAfterAdd > 0) && (restPairCardCount == 0))
                {
                  dealt = DealOutByType(hands, hisTarget, kind, sisterLengthOrdeck, 0, 10, 0);
                  restSpaceAfterAdd -= dealt / 2;
                }
              }
              else
              {
                dealt = DealOutByType(hands, hisTarget, kind, sisterLengthOrdeck, 0, 10, 0);
              }
            }
            else if (strategy == 7)
              dealt = DealOutByType(hands, hisTarget, kind, sisterLengthOrdeck, 0, 7, 0);
            else
              dealt = DealOutByType(hands, hisTarget, kind, sisterLengthOrdeck, 0, strategy, 0);
          }
        }

        if (dealt != 0) {
          --hisLevel[sisterLengthOrdeck];
        }
        CardLength -= dealt;

        length += dealt;

        if (CardLength <= 0)
          return length;
      }
      else if (kindLevel >= 1)
      {
        // no sister that long: split the wanted sister into shorter ones
        ++hisLevel[(sisterLengthOrdeck - kindLevel)];
        // Example: a wanted run of 3 against a longest run of 2 becomes one run of 2 and one pair.
        // The shorter entries are served when the caller moves on to smaller lengths.
        ++hisLevel[kindLevel];
        --hisLevel[sisterLengthOrdeck];
      }
    }

    return length;
  }

  /**
   * Follows a led hand whose shape is given by hisLevel: singles in hisLevel[0] and runs of i
   * pairs in hisLevel[i]. Runs are dealt from the longest down to pairs, then singles. When the
   * player has no pairs left, each wanted pair they could not match turns into two wanted singles.
   * The last steps handle hands left with only the shared trump-rank level, or with one card too
   * many. Returns the number of cards dealt into hisTarget.
   */
  int DealOutStrategy(CBitCards hands, CBitCards hisTarget, CBitCards hisDeck, int[] hisLevel, int sisterLengthOrdeck, int kind, int strategy)
  {
    int length = 0; int i = 0;

    int smallerCount = 0; int biggerCount = 0;
    int restSingalCount = 0;

    int restCardNumber = 0;

    int myPairCardNumber = 0; int myPairCount1 = CardsCountTypeLength(hands, kind, 1);
    int myCardCount = CardsCountLength(hands, kind);
    int CardLength = 0;
    restSingalCount = hisLevel[0];
    // smallerCount counts the cards in wanted runs and pairs, and biggerCount the pairs. A pair
    // plus a single, hisLevel {1, 1}, gives 2, 1 and three wanted cards in all.
    for (i = sisterLengthOrdeck; i != 0; --i)
    {
      smallerCount += hisLevel[i] * 2 * i;
      biggerCount += hisLevel[i] * i;
    }
    restCardNumber = smallerCount + hisLevel[0];
    CardLength = CardsCountLength(hands, kind);

    while (sisterLengthOrdeck != 0)
    {
      i = DealOutSisterStratage(hands, hisTarget, hisDeck, kind, hisLevel, sisterLengthOrdeck, strategy, CardLength);

      myPairCardNumber += i / 2;

      CardLength -= i;

      length += i;

      --sisterLengthOrdeck;
    }

    // The hand holds exactly one pair more than the lead and some wanted pair was not given, so
    // the best pair is kept and the others are dealt.
    if ((biggerCount + 1 == myPairCount1) && (myPairCardNumber < biggerCount))
    {
      i = DealOutToKeepPairCards(hands, hisTarget, kind, 2, 1, 1, strategy);
      myPairCardNumber += i / 2;

      length += i;
    }

    if (length != myCardCount)
    {
      CardLength = CardsCountLength(hands, kind);
      if (myPairCount1 - myPairCardNumber == 0)
      {
        // Each wanted pair not met becomes two singles. Example: the lead wanted 2 pairs and 1
        // single, and the player gave 1 pair and has none left, so 1 + (2 - 1) * 2 = 3 singles are
        // asked for.
        i = DealOutSingalStratage(hands, hisTarget, hisDeck, kind, restSingalCount + (biggerCount - myPairCardNumber) * 2, strategy, CardLength);

        length += i;
      }
      else if (restCardNumber > length)
      {
        i = DealOutSingalStratage(hands, hisTarget, hisDeck, kind, restSingalCount, strategy, CardLength);

        length += i;
      }

      // A hand reduced to the shared 4096 level, which holds only off-shape trump-rank cards, is
      // torn card by card.
      if ((strategy != 6) && (strategy != 10) && (restCardNumber > length) && (CardsGetCardLevel(hands, kind) == 4096))
      {
        length += DealOutLevelCards(hands, hisTarget, kind, 4096, restCardNumber - length);
      }

      if ((strategy != 6) && (restCardNumber > length) && (restCardNumber + 1 == myCardCount) && ((myPairCardNumber - biggerCount == 0) || (myPairCount1 - myPairCardNumber == 0)))
      {
        length += DealOutToKeepSingalCards(hands, hisTarget, kind, 1, 1, strategy);
      }
    }

    return length;
  }

  /**
   * Deals all pairs of kind except one or two kept ones and returns the cards dealt; only type 1
   * is handled, and logicStrategy is compared as a level. The highest pair is kept when the hand
   * has exactly keeplength pairs or no score pair. With a score pair, strategy 6 deals nothing. If
   * the top pair scores, strategy 0 gives it, and other strategies give the lowest pairs. Strategy
   * 2 keeps a score pair above logicStrategy, 0 and 13 keep the top pair, and a K or 10 pair, or a
   * 5 pair without K or 10, is kept alongside the top pair.
   */
  int DealOutToKeepPairCards(CBitCards hands, CBitCards hisTarget, int kind, int keeplength, int type, int logicStrategy, int strategy)
  {
    int number = 0; int maxScore = 0; int maxLevel = 0;
    int pairLength = CardsCountPairsLength(hands, kind);
    if (type != 1)
      return 0;

    boolean haveScore = CardsHaveTypeScore(hands, kind, type);
    maxLevel = CardsGetMaxTypeLevel(hands, kind, type);
    number = CardsLevelsToNumber(hands, kind, type, maxLevel);
    if (keeplength == CardsCountPairsLength(hands, kind))
    {
      // The kept pair is lifted out into null first, so CardsDealOutPairsToCards moves only the
      // others; CardsAddPairCard then restores it and refreshes the levels. Example: with two
      // pairs the higher is kept and (2 - 1) * 2 = 2 cards go.
      CardsDealOutTypeLevel(hands, null, kind, maxLevel, type, 3);
      CardsDealOutPairsToCards(hands, hisTarget, kind);
      CardsAddPairCard(hands, kind, number);
      return (pairLength - 1) * 2;
    }
    if (keeplength != 2)
      return 0;

    if (!haveScore)
    {
      if (strategy == 6)
        return 0;
      CardsDealOutTypeLevel(hands, null, kind, maxLevel, type, 3);
      CardsDealOutPairsToCards(hands, hisTarget, kind);
      CardsAddPairCard(hands, kind, number);
      return (pairLength - 1) * 2;
    }
    if (strategy == 6)
      return 0;
    if (IsNumberScore(hands, kind, number))
    {
      if (strategy != 0)
      {
        for (int i = 0; i < pairLength - 1; ++i)
          DealOutByType(hands, hisTarget, kind, type, 0, 14, 0);
      }
      else
      {
        DealOutByType(hands, hisTarget, kind, type, 0, 15, 0);
        if (strategy != 0)
        {
          for (int i = 0; i < pairLength - 2; ++i)
            DealOutByType(hands, hisTarget, kind, type, 0, 14, 0);
        }
      }
      return (pairLength - 1) * 2;
    }

    maxScore = CardsGetMaxPairScore(hands, kind);
    if ((IsLevelHigher(CardsCardToLevel(hands, kind, maxScore), logicStrategy)) && (strategy == 2) && (CardsCountPairsLength(hands, kind) == 2))
    {
      CardsDealOutPairNumbers(hands, null, kind, maxScore, 3);
      CardsDealOutPairsToCards(hands, hisTarget, kind);
      CardsAddPairCard(hands, kind, maxScore);
      return (pairLength - 1) * 2;
    }
    if (((strategy == 0) || (strategy == 13)) && (CardsCountPairsLength(hands, kind) == 2))
    {
      CardsDealOutPairNumbers(hands, null, kind, number, 3);
      CardsDealOutPairsToCards(hands, hisTarget, kind);
      CardsAddPairCard(hands, kind, number);
      return (pairLength - 1) * 2;
    }
    if ((maxScore == 2048) || (maxScore == 256) || ((maxScore == 8) && (!CardsHaveCard(hands, kind, 256)) && (!CardsHaveCard(hands, kind, 2048))))
    {
      CardsDealOutPairNumbers(hands, null, kind, maxScore, 3);
      CardsDealOutPairNumbers(hands, null, kind, number, 3);
      CardsDealOutPairsToCards(hands, hisTarget, kind);
      CardsAddPairCard(hands, kind, number);
      CardsAddPairCard(hands, kind, maxScore);
      return (pairLength - 2) * 2;
    }
    return 0;
  }

  /**
   * Deals every card of kind except one or two kept ones; only type 1 with keeplength 1 does
   * anything. Without score, the highest card is kept. With a score top card, strategy 10 keeps
   * the best of K, 10 and 5 when a 5 is held, unless kind is trumps with a scoring trump rank;
   * other strategies keep the top card. With a non-score top card and a usable score card, both
   * are kept. Example: five cards keeping one return 4.
   */
  int DealOutToKeepSingalCards(CBitCards hands, CBitCards hisTarget, int kind, int keeplength, int type, int strategy)
  {
    int length = 0;
    int maxScore = 0;
    int SingalLength = CardsCountLength(hands, kind);
    if ((type != 1) || (keeplength != 1))
      return length;

    if (!CardsHaveScore(hands, kind))
    {
      int maxLevel = CardsGetMaxLevel(hands, kind);
      int maxNumber = CardsLevelsToNumber(hands, kind, 0, maxLevel);
      // Only one copy is lifted out, so when the top card is paired its other copy is dealt with
      // the rest.
      CardsDealOutNumber(hands, null, kind, maxNumber, 3);
      CardsDealOutToCards(hands, hisTarget, kind);
      CardsAddSingalCard(hands, kind, maxNumber);
      return SingalLength - 1;
    }
    int maxLevel = CardsGetMaxLevel(hands, kind);
    int maxNumber = CardsLevelsToNumber(hands, kind, 0, maxLevel);
    if (IsNumberScore(hands, kind, maxNumber))
    {
      if (strategy == 10)
      {
        if (((kind != 0) || (!IsNumberTrumpScore(hands))) && (CardsHaveCard(hands, kind, 8)))
        {
          maxScore = 8;
          if (CardsHaveCard(hands, kind, 2048))
            maxScore = 2048;
          else if (CardsHaveCard(hands, kind, 256))
            maxScore = 256;
          CardsDealOutNumber(hands, null, kind, maxScore, 3);
          CardsDealOutToCards(hands, hisTarget, kind);
          CardsAddSingalCard(hands, kind, maxScore);
          return SingalLength - 1;
        }
      }
      else
      {
        CardsDealOutNumber(hands, null, kind, maxNumber, 3);
        CardsDealOutToCards(hands, hisTarget, kind);
        CardsAddSingalCard(hands, kind, maxNumber);
        return SingalLength - 1;
      }
    }
    else if ((CardsHaveScore(hands, kind)) && (!IsNumberScore(hands, kind, maxNumber)))
    {
      maxScore = CardsGetMaxScore(hands, kind);
      if ((maxScore == 2048) || (maxScore == 256) || ((maxScore == 8) && (!CardsHaveCard(hands, kind, 256)) && (!CardsHaveCard(hands, kind, 2048))))
      {
        CardsDealOutNumber(hands, null, kind, maxNumber, 3);
        CardsDealOutNumber(hands, null, kind, maxScore, 3);
        CardsDealOutToCards(hands, hisTarget, kind);
        CardsAddSingalCard(hands, kind, maxNumber);
        CardsAddSingalCard(hands, kind, maxScore);
        return SingalLength - 2;
      }
    }
    return length;
  }

  /**
   * Follows with one unit of the led type. In OnTurn's calls, rkindBigLevel receives the led type
   * (its run length, 0 for singles) and rkindBigType the winning level. A card still in hisDeck is
   * matched first. Otherwise a lone unit of the type is forced out, and any strategy except 6 goes
   * through DealOutByType. When nothing was dealt, the fallbacks below split a longer run, keep
   * the best pair or card, or tear the shared trump-rank level.
   */
  int DealOutTypeStratage(CBitCards hands, CBitCards hisTarget, CBitCards hisDeck, int kind, int rkindBigLevel, int rkindBigType, int logicStrategy)
  {
    int length = 0;
    int playedNumber = 0;
    int playerCardLength = 0;
    if (rkindBigLevel == 0)
    {
      playerCardLength = CardsCountLength(hands, kind);
    }
    else
    {
      playerCardLength = CardsCountTypeLength(hands, kind, rkindBigLevel);
    }

    if (CardsCountLength(hisDeck, kind) != 0)
    {
      if (playerCardLength == 1)
      {
        playedNumber = Type_Player_Selected(hands, hisTarget, hisDeck, kind, rkindBigLevel, 3);
      }
      else
      {
        playedNumber = Type_Player_Selected(hands, hisTarget, hisDeck, kind, rkindBigLevel, 5);
      }

    }

    if (playedNumber == 0)
    {
      if (playerCardLength == 1)
      {
        playedNumber = DealOutByType(hands, hisTarget, kind, rkindBigLevel, 0, 3, 0);
      }
      else if (logicStrategy != 6)
      {
        playedNumber = DealOutByType(hands, hisTarget, kind, rkindBigLevel, rkindBigType, logicStrategy, 0);
      }

    }

    length += playedNumber;

    if (length == 0)
    {
      int[] CardsMax = { 0 };
      // Applies when the hand's pairs form exactly one run, one pair longer than the led type, and
      // neither end scores. Condition 14 then gives the lowest run of the led length from it; for
      // example, pairs on 4, 8 and 16 after a two-pair lead give 4 and 8.
      if ((rkindBigLevel + 1 == GetMaxTypeFrom(hands, kind, CardsMax)) && (1 == CardsCountTypeLength(hands, kind, rkindBigLevel + 1)) && (2 == CardsCountTypeLength(hands, kind, rkindBigLevel)) && (IsLevelSister(hands, kind, CardsMax[0], 2)) && (rkindBigLevel + 1 == CardsCountPairsLength(hands, kind))
          && (!IsNumberScore(hands, kind, CardsLevelsToNumber(hands, kind, 1, CardsMax[0])))
          && (!IsNumberScore(hands, kind, CardsLevelsToNumber(hands, kind, 1, CardsMax[0] >> rkindBigLevel))))
      {
        length += DealOutByType(hands, hisTarget, kind, rkindBigLevel, CardsMax[0] >> rkindBigLevel + 1, 14, 0);
      }

      // With two pairs left after a pair lead, the better one is kept.
      if ((rkindBigLevel == 1) && (CardsCountTypeLength(hands, kind, 1) == 2) && (logicStrategy != 6))
      {
        length += DealOutToKeepPairCards(hands, hisTarget, kind, 2, 1, rkindBigType, logicStrategy);
      }

      // When the only two cards are one pair and a single was led, DealOutToKeepSingalCards keeps
      // one copy and gives the other.
      if ((rkindBigLevel == 0) && (CardsCountLength(hands, kind) == 2) && (CardsCountPairsLength(hands, kind) == 1))
      {
        length += DealOutToKeepSingalCards(hands, hisTarget, kind, 1, 1, logicStrategy);
      }

      // A hand whose only level is 4096 tears one card for a single lead and two for a pair lead.
      if ((length == 0) && (CardsGetCardLevel(hands, kind) == 4096))
      {
        if (rkindBigLevel == 0)
          length += DealOutLevelCards(hands, hisTarget, kind, 4096, 1);
        else if (rkindBigLevel == 1)
          length += DealOutLevelCards(hands, hisTarget, kind, 4096, 2);
      }
    }

    return length;
  }

  /**
   * Force-deals the lowest unit of type from kind. The lowest level of that type is converted to
   * card bits and moved with CardsForceDealOut, so the return value is a card count. bigType[0] is
   * set to type only when it was already non-zero.
   */
  int ForceDealOut(CBitCards hands, CBitCards target, int kind, int type, int[] bigType)
  {
    int result = CardsForceDealOut(hands, target, kind, CardsLevelsToNumber(hands, kind, type, CardsGetLevel(hands, kind, type, 0)), type);

    if ((bigType != null) && (bigType[0] != 0))
      bigType[0] = type;

    return result;
  }

  /**
   * Moves cards from rkindCards into myCards by force, shaped after hisCards. If rkindCards holds
   * no more cards of kind than hisCards, all of them go as forced singles. Otherwise, if it has no
   * more pairs than the lead, all its pairs go. Otherwise its runs of the lead's longest type go.
   * When myRest is given, each forced unit is mirrored by one of the same type taken from myRest
   * into a scratch set.
   */
  int ForceDealOutType(CBitCards hisCards, CBitCards rkindCards, int kind, CBitCards myCards, CBitCards myRest)
  {
    int i = 0;
    int[] hisBig = { -1 };
    CBitCards CookData = new CBitCards();
    int length = CardsCountLength(hisCards, kind);
    int rkindLength = CardsCountLength(rkindCards, kind);
    if (rkindLength <= length)
    {
      while (i < rkindLength)
      {
        i += ForceDealOut(rkindCards, myCards, kind, 0, null);
        if (myRest != null)
          ForceDealOut(myRest, CookData, kind, 0, null);
      }
      return i;
    }

    int pairLength = CardsCountPairsLength(hisCards, kind);
    int rkindPairLength = CardsCountPairsLength(rkindCards, kind);
    if ((rkindPairLength > 0) && (rkindPairLength <= pairLength))
    {
      while (i < rkindPairLength * 2)
      {
        i += ForceDealOut(rkindCards, myCards, kind, 1, null);
        if (myRest != null)
          ForceDealOut(myRest, CookData, kind, 1, null);
      }
      return i;
    }

    int maxType = GetMaxTypeFrom(hisCards, kind, hisBig);
    int sisterLength = CardsCountSistersLength(hisCards, kind, maxType);
    int rkindSisterLength = CardsCountSistersLength(rkindCards, kind, maxType);
    if ((rkindSisterLength > 0) && (rkindSisterLength <= sisterLength))
    {
      while (i < rkindSisterLength * 2)
      {
        i += ForceDealOut(rkindCards, myCards, kind, maxType, null);
        if (myRest != null)
          ForceDealOut(myRest, CookData, kind, maxType, null);
      }
    }
    return i;
  }

  /**
   * Fills out from UPCards; trumpNumber must already be a bit. Trump-rank cards go to deck 0: the
   * trump shape as CARD_TT, the others by shape onto the CARD_VT* bits. Jokers and trump-shape
   * cards also go to deck 0, by bit, and all other cards go to deck m_Shape. A second copy of a
   * card lands in slot 1. Levels are rebuilt once at the end. A null inCards leaves out unchanged,
   * trump settings included.
   */
  void GenerateBitCards(UPCards inCards, CBitCards out, int trumpKind, int trumpNumber)
  {
    if (inCards == null)
      return;

    out.trumpNumber = trumpNumber;
    out.trumpKind = trumpKind;
    for (int i = 0; i < inCards.m_CurrentLength; ++i)
    {
      UpCard card = inCards.GetCardbyIndex(i);
      byte deck = 0;
      int number = 0;
      if (this.cardmap[card.m_Number] == trumpNumber)
      {
        if (card.m_Shape == trumpKind)
        {
          deck = 0;
          number = 131072;
        }
        else
        {
          switch (card.m_Shape)
          {
          case 2:
            number = 16384;
            deck = 0;
            break;
          case 1:
            number = 8192;
            deck = 0;
            break;
          case 3:
            number = 32768;
            deck = 0;
            break;
          case 4:
            number = 65536;
            deck = 0;
            break;
          default:
            number = 131072;
            deck = 0;
          }
        }
      }
      else {
        if (card.m_Number == 14)
        {
          number = 262144;
          deck = 0;
        }
        else if (card.m_Number == 15)
        {
          number = 524288;
          deck = 0;
        }
        else if (card.m_Shape == trumpKind)
        {
          deck = 0;
          number = this.cardmap[card.m_Number];
        }
        else
        {
          deck = card.m_Shape;
          number = this.cardmap[card.m_Number];
        }
      }
      if ((out.number[deck][0] & number) == 0)
        out.number[deck][0] |= number;
      else {
        out.number[deck][1] |= number;
      }
    }
    GenerateLevel(out);
  }

  /**
   * Rebuilds levelSingal and levelPair for all decks from the number masks. Ranks 2 to A become
   * consecutive level bits with the trump rank skipped, so when the trump rank is one of them the
   * other 12 ranks use levels 1 to 2048. Deck 0 then adds the trump-shape trump-rank card at 8192,
   * any off-shape ones at 4096, and the jokers at their trumpKind-dependent bits.
   */
  void GenerateLevel(CBitCards hands)
  {
    int trumpNumber = hands.trumpNumber;

    for (int deck = 0; deck < 5; ++deck)
    {
      // ranks get consecutive level bits, the trump rank is left out
      int levelBit = 1;
      int levelPair = 0;
      int levelSingal = 0;
      for (int i = 1; i != 8192; i <<= 1)
      {
        if (i == trumpNumber)
          continue;
        if ((hands.number[deck][0] & i) != 0)
          levelSingal |= levelBit;
        if ((hands.number[deck][1] & i) != 0)
          levelPair |= levelBit;
        levelBit <<= 1;
      }
      hands.levelPair[deck] = levelPair;
      // Slot 1 is a subset of slot 0, so subtracting works as set difference: a rank held twice
      // sets the bit in both masks and ends up only in levelPair.
      hands.levelSingal[deck] = (levelSingal - levelPair);
    }

    int levelSingal = 0;
    int levelPair = 0;
    if ((hands.number[0][0] & NUMBER_TT) != 0)
    {
      if ((hands.number[0][1] & NUMBER_TT) != 0)
        levelPair = LEVEL_TT_MASK;
      else
        levelSingal = LEVEL_TT_MASK;
    }
    hands.levelPair[0] |= levelPair;
    hands.levelSingal[0] |= levelSingal;
    int i = 8192;
    while (true)
    {
      // All four off-shape trump-rank cards share level 4096. Any held card sets it as a single,
      // and a held pair moves it to levelPair.
      if ((hands.number[0][0] & i) != 0)
      {
        levelSingal |= LEVEL_VT_MASK;
        if ((hands.number[0][1] & i) != 0)
        {
          levelSingal -= LEVEL_VT_MASK;
          hands.levelPair[0] |= LEVEL_VT_MASK;
        }

        hands.levelSingal[0] |= levelSingal;
      }
      if (i >= 65536)
        break;
      i <<= 1;
    }

    if ((hands.number[0][0] & NUMBER_SJOKER) != 0)
    {
      int jokerLevel;
      if (hands.trumpKind == 0)
        jokerLevel = LEVEL_SJ_MASK_NOTT;
      else {
        jokerLevel = LEVEL_SJ_MASK;
      }

      if ((hands.number[0][1] & NUMBER_SJOKER) != 0)
      {
        hands.levelPair[0] |= jokerLevel;
      }
      else {
        hands.levelSingal[0] |= jokerLevel;
      }
    }

    if ((hands.number[0][0] & NUMBER_LJOKER) != 0)
    {
      int jokerLevel;
      if (hands.trumpKind == 0)
        jokerLevel = LEVEL_LJ_MASK_NOTT;
      else {
        jokerLevel = LEVEL_LJ_MASK;
      }
      if ((hands.number[0][1] & NUMBER_LJOKER) != 0)
        hands.levelPair[0] |= jokerLevel;
      else
        hands.levelSingal[0] |= jokerLevel;
    }
  }

  /**
   * Single-deck version of GenerateLevel, called after each deal; a negative kind does nothing.
   * Its rank loop runs 14 bits, so in deck 0 CARD_VTS also lands on the next level bit. When the
   * trump rank is among the 13 ranks, that bit is 4096, the same level the off-shape trump-rank
   * cards receive below.
   */
  void GenerateLevel(CBitCards hands, int kind)
  {
    if (kind < 0)
      return;
    int trumpNumber = hands.trumpNumber;

    int x = 1;
    int levelBit = 1;
    int levelSingal = 0; int levelPair = 0;
    for (int j = 0; j < 14; ++j)
    {
      if (x != trumpNumber)
      {
        if ((hands.number[kind][0] & x) != 0)
          levelSingal |= levelBit;
        if ((hands.number[kind][1] & x) != 0)
          levelPair |= levelBit;
        levelBit <<= 1;
      }
      x <<= 1;
    }
    hands.levelSingal[kind] = (levelSingal - levelPair);
    hands.levelPair[kind] = levelPair;

    if (kind != 0)
      return;
    levelSingal = 0;
    levelPair = 0;
    if ((hands.number[0][0] & NUMBER_TT) != 0)
    {
      if ((hands.number[0][1] & NUMBER_TT) != 0)
        levelPair = LEVEL_TT_MASK;
      else
        levelSingal = LEVEL_TT_MASK;
    }
    hands.levelPair[0] |= levelPair;
    hands.levelSingal[0] |= levelSingal;
    int i = 8192;
    while (true)
    {
      if ((hands.number[0][0] & i) != 0)
      {
        levelSingal |= LEVEL_VT_MASK;
        if ((hands.number[0][1] & i) != 0)
        {
          levelSingal -= LEVEL_VT_MASK;
          hands.levelPair[0] |= LEVEL_VT_MASK;
        }

        hands.levelSingal[0] |= levelSingal;
      }
      if (i >= 65536) {
        break;
      }
      i <<= 1;
    }

    if ((hands.number[0][0] & NUMBER_SJOKER) != 0)
    {
      int jokerLevel;
      if (hands.trumpKind == 0)
        jokerLevel = LEVEL_SJ_MASK_NOTT;
      else {
        jokerLevel = LEVEL_SJ_MASK;
      }

      if ((hands.number[0][1] & NUMBER_SJOKER) != 0)
      {
        hands.levelPair[0] |= jokerLevel;
      }
      else {
        hands.levelSingal[0] |= jokerLevel;
      }
    }

    if ((hands.number[0][0] & NUMBER_LJOKER) != 0)
    {
      int jokerLevel;
      if (hands.trumpKind == 0)
        jokerLevel = LEVEL_LJ_MASK_NOTT;
      else {
        jokerLevel = LEVEL_LJ_MASK;
      }
      if ((hands.number[0][1] & NUMBER_LJOKER) != 0)
        hands.levelPair[0] |= jokerLevel;
      else
        hands.levelSingal[0] |= jokerLevel;
    }
  }

  /**
   * Splits a hand into types by repeatedly taking the longest run from a copy, or the highest
   * single once no pairs remain, and counting it in typeCount; typeCount must start zeroed and be
   * long enough for the longest run. Returns the longest type found, which is 0 for singles only
   * or an empty kind. Example: pairs of 7 and 8 on adjacent levels plus a single 3 give
   * typeCount[2] = 1 and typeCount[0] = 1, and the method returns 2.
   */
  int GenerateTypeLevel(CBitCards myCards, int kind, int[] typeCount)
  {
    CBitCards tmp = new CBitCards(myCards);
    int[] level = { 0 };
    int kindType = 0;
    int maxType = 0;

    while (true)
    {
      kindType = GetMaxTypeFrom(tmp, kind, level);
      if (kindType == -1)
      {
        return maxType;
      }
      ++typeCount[kindType];

      maxType = maxType >= kindType ? maxType : kindType;
      CardsDealOutTypeLevel(tmp, null, kind, level[0], kindType, 0);

      GenerateLevel(tmp);
    }
  }

  /**
   * Adds every card of hands to outCards through UpCardAdd and returns the count, or -1 when the
   * count written differs from the bits counted. Ranks go out deck by deck from 2 to A, with deck
   * 0 written under the trump shape. Then come the off-shape trump-rank cards under shapes 1 to 4,
   * the trump-shape trump-rank card, and the jokers. Force marks are carried into UpCard.isForce,
   * and m_Kind gets the display slot from TypeCard.
   */
  int GenerateUPCards(UPCards outCards, CBitCards hands)
  {
    int playerCardCount = 0; int myCardCount = 0;

    int number = 1;
    boolean isForce = false;
    int deck = 0;
    int[] TypeCard = { 0, 1, 2, 3, 4 };
    int i;
    // display order of the suits, starting with the trump suit
    if ((hands.trumpKind == 2) || (hands.trumpKind == 3) || (hands.trumpKind == 4))
    {
      TypeCard[hands.trumpKind] = 1;

      // Example with trumpKind 3: shape 3 gets slot 1 and shape 4 slot 2; counting down from 4,
      // shape 2 gets 4 and shape 1 gets 3, which gives the order 3, 4, 1, 2. Trump kinds 0 and 1
      // keep the identity order.
      int j = hands.trumpKind + 1;
      int k = 2;
      while (true)
      {
        if (j > 4)
          break;
        TypeCard[j] = k;
        ++j; ++k;
      }

      j = hands.trumpKind - 1;
      k = 4;
      while (true)
      {
        if (j < 1)
          break;
        TypeCard[j] = k;
        --j; --k;
      }
    }
    for (int j = 0; j < 5; ++j)
    {
      myCardCount += bitsOfInt(hands.number[j][0]) + bitsOfInt(hands.number[j][1]);

      // number tracks the rank of bit i: bit 1 is rank 2, and bit 4096 is number 14, which is
      // written out as 1, the ace index cardmap uses.
      i = 1; for (number = 2; i != 8192; ++number)
      {
        if ((hands.number[j][0] & i) != 0)
        {
          isForce = (hands.isForce[j][0] & i) != 0;
          deck = j == 0 ? hands.trumpKind : j;
          if (number == 14)
            UpCardAdd(outCards, 1, deck, TypeCard[deck], isForce);

          else
            UpCardAdd(outCards, number, deck, TypeCard[deck], isForce);

          ++playerCardCount;
        }
        if ((hands.number[j][1] & i) != 0)
        {
          isForce = (hands.isForce[j][1] & i) != 0;
          deck = j == 0 ? hands.trumpKind : j;
          if (number == 14)
            UpCardAdd(outCards, 1, deck, TypeCard[deck], isForce);

          else
            UpCardAdd(outCards, number, deck, TypeCard[deck], isForce);

          ++playerCardCount;
        }
        i <<= 1;
      }
    }
    // Bits 8192 to 65536 of deck 0 belong to shapes 1 to 4 in turn, and each takes the trump
    // rank's card number.
    i = 8192; for (int j = 1; j <= 4; ++j)
    {
      for (int k = 0; k <= 1; ++k)
      {
        if ((hands.number[0][k] & i) == 0)
          continue;
        isForce = (hands.isForce[0][k] & i) != 0;
        UpCardAdd(outCards, NumberToUpCardNumber(hands.trumpNumber), j, TypeCard[j], isForce);

        ++playerCardCount;
      }

      i <<= 1;
    }

    for (int k = 0; k <= 1; ++k)
    {
      if ((hands.number[0][k] & 0x20000) != 0)
      {
        isForce = (hands.isForce[0][k] & 0x20000) != 0;
        UpCardAdd(outCards, NumberToUpCardNumber(hands.trumpNumber), hands.trumpKind, TypeCard[hands.trumpKind], isForce);

        ++playerCardCount;
      }

      if ((hands.number[0][k] & 0x40000) != 0)
      {
        isForce = (hands.isForce[0][k] & 0x40000) != 0;
        UpCardAdd(outCards, NumberToUpCardNumber(262144), 0, 0, isForce);

        ++playerCardCount;
      }

      if ((hands.number[0][k] & 0x80000) == 0)
        continue;
      isForce = (hands.isForce[0][k] & 0x80000) != 0;
      UpCardAdd(outCards, NumberToUpCardNumber(524288), 0, 0, isForce);

      ++playerCardCount;
    }

    // m_CurrentLength is overwritten with the count added in this call.
    outCards.m_CurrentLength = playerCardCount;

    return (playerCardCount != myCardCount) ? -1 : playerCardCount;
  }

  /**
   * Returns the one deck that holds cards, or -1 for a null, empty or mixed set.
   */
  int GetCardsKind(CBitCards hands)
  {
    int kindIndex = -1;
    int kindCount = 0;
    int i = 0;
    if (hands != null)
    {
      for (i = 0; i < 5; ++i)
        if ((hands.number[i][0] | hands.number[i][1]) != 0)
        {
          ++kindCount;
          kindIndex = i;
        }

    }

    return ((kindCount == 1) ? kindIndex : -1);
  }

  /**
   * Returns the longest type in kind and puts its top level in bigLevel[0]. It returns -1 for a
   * negative or empty kind, 0 with the highest single level when there are no pairs, and otherwise
   * the length of the longest run of consecutive pair levels. type[j] ends up as the length of the
   * run ending at level bit j. Example: pairs on levels 1, 2, 16 and 32 give type {1, 2, 0, 0, 1,
   * 2}, a length of 2 and bigLevel 32.
   */
  int GetMaxTypeFrom(CBitCards hands, int kind, int[] bigLevel)
  {
    int[] type = new int[32];
    int maxType = 0;
    if (kind < 0)
      return -1;
    int pairLevel = hands.levelPair[kind];
    int singalLevel = hands.levelSingal[kind];
    if ((pairLevel == 0) && (singalLevel == 0))
      return -1;
    int i;
    int j;
    if (pairLevel == 0)
      for (i = 1073741824; i != 0; i >>= 1)
      {
        if ((singalLevel & i) == 0)
          continue;
        bigLevel[0] = i;
        return 0;
      }

    i = 1;
    for (j = 0; j < type.length; j++) {
      if ((pairLevel & i) != 0)
      {
        bigLevel[0] = (1 << j);
        type[j] = 1;
      }
      i <<= 1;
    }
    // longest run of consecutive pair levels, highest one wins on ties
    maxType = 1;
    for (j = 0; j < type.length - 1; ++j)
    {
      if ((type[j] != 0) && (type[(j + 1)] != 0))
        type[(j + 1)] += type[j];
      if (type[(j + 1)] < maxType)
        continue;
      maxType = type[(j + 1)];
      bigLevel[0] = (1 << j + 1);
    }

    return maxType;
  }

  /**
   * Card count of a type: 1 for a single, otherwise two per pair, so type 3 gives 6. level is not
   * read.
   */
  int GetTypeLevelNumber(int TypeType, int level)
  {
    int levelNumber = 0;
    levelNumber = TypeType == 0 ? 1 : TypeType * 2;

    return levelNumber;
  }

  /**
   * True if the hand holds the highest card of its kind: the large joker for trumps, otherwise the
   * ace, or the king when the ace is the trump rank. The type argument does not change the answer.
   */
  boolean IsCardsAbsBig(CBitCards hisCards, int kind, int rkindBigType, int trumpKind, int trumpNumber)
  {
    boolean isAbsBig = false;
    int absBigNumber = 0;
    if (kind == 0)
    {
      if (rkindBigType == 0)
        isAbsBig = CardsHaveNumber(hisCards, kind, 524288);
      else if (rkindBigType == 1)
        isAbsBig = CardsHaveNumber(hisCards, kind, 524288);
      else
        isAbsBig = CardsHaveNumber(hisCards, kind, 524288);

    }
    else
    {
      if (trumpNumber == 4096)
        absBigNumber = 2048;
      else
        absBigNumber = 4096;
      if (rkindBigType == 0)
        isAbsBig = CardsHaveNumber(hisCards, kind, absBigNumber);
      else if (rkindBigType == 1)
        isAbsBig = CardsHaveNumber(hisCards, kind, absBigNumber);
      else {
        isAbsBig = CardsHaveNumber(hisCards, kind, absBigNumber);
      }
    }

    return isAbsBig;
  }

  /**
   * Levels are compared as plain integers; because higher levels are higher bits, one-bit levels
   * compare by rank.
   */
  boolean IsLevelHigher(int level1, int level2)
  {
    return (level1 > level2);
  }

  /**
   * True if level belongs to some run of rkindBigType consecutive pairs. Run tops are found by
   * AND-shifting, then each top is widened downward by OR-ing right shifts to cover its whole run;
   * with type 1 this is just a pair test. Example: pairs on 2, 4 and 8 with type 2 give tops 4 and
   * 8, widened to 2 | 4 | 8.
   */
  boolean IsLevelSister(CBitCards hands, int kind, int level, int rkindBigType)
  {
    int pairLevel = hands.levelPair[kind];
    for (int i = rkindBigType - 1; i > 0; --i)
      pairLevel &= (pairLevel << 1);
    for (int i = rkindBigType - 1; i > 0; --i)
      pairLevel |= pairLevel >> 1;
    return ((level & pairLevel) != 0);
  }

  boolean IsNumberPair(CBitCards hands, int kind, int number)
  {
    return ((hands.number[kind][0] & hands.number[kind][1] & number) != 0);
  }

  boolean IsNumberPairScore(CBitCards hands, int kind, int number)
  {
    if (!IsNumberPair(hands, kind, number))
      return false;

    return IsNumberScore(hands, kind, number);
  }

  /**
   * True when number is the trump rank and that rank scores, whether or not it is held; otherwise
   * true when a held card of deck matches number inside the score mask.
   */
  boolean IsNumberScore(CBitCards hands, int kind, int number)
  {
    if ((IsNumberTrumpScore(hands)) && (hands.trumpNumber == number))
      return true;

    return (((hands.number[kind][0] | hands.number[kind][1]) & CARD_SCORE_MASK & number) != 0);
  }

  boolean IsNumberSingal(CBitCards hands, int kind, int number)
  {
    return (((hands.number[kind][0] ^ hands.number[kind][1]) & number) != 0);
  }

  /**
   * Converts the card to its level with CardsNumberToLevel before the run test.
   */
  boolean IsNumberSister(CBitCards hands, int kind, int number, int rkindBigType)
  {
    int level = CardsNumberToLevel(hands, kind, number);
    return IsLevelSister(hands, kind, level, rkindBigType);
  }

  /**
   * True when neither levels nor cardLevel touches any run of rkindBigType pairs, with runs
   * widened as in IsLevelSister.
   */
  boolean IsNumberSyster(CBitCards hands, int kind, int levels, int rkindBigType, int cardLevel)
  {
    int pairLevel = hands.levelPair[kind];
    for (int i = rkindBigType - 1; i > 0; --i)
      pairLevel &= (pairLevel << 1);
    for (int i = rkindBigType - 1; i > 0; --i)
      pairLevel |= pairLevel >> 1;
    return ((levels & pairLevel) == 0) && ((pairLevel & cardLevel) == 0);
  }

  /**
   * The trump rank scores when trumpNumber is the bit of 5, 10 or K.
   */
  boolean IsNumberTrumpScore(CBitCards hands)
  {
    return ((hands.trumpNumber & CARD_SCORE_MASK) != 0);
  }

  boolean IsNumberType(CBitCards hands, int kind, int number, int type)
  {
    boolean is = false;
    switch (type)
    {
    case 0:
      is = IsNumberSingal(hands, kind, number);
      break;
    case 1:
      is = IsNumberPair(hands, kind, number);
      break;
    default:
      is = IsNumberSister(hands, kind, number, type);
    }

    return is;
  }

  /**
   * Repeats the walk that CardsDealOutSisterLevel makes from the top level singalBigLevel, first
   * down and then up, and reports whether any pair on it is a score rank, without dealing
   * anything.
   */
  boolean IsSisterHaveScore(CBitCards hands, int kind, int sisterLengthOrdeck, int singalBigLevel)
  {
    int smallLevels = singalBigLevel << 1;

    int length = 0;

    int hyerIndex = sisterLengthOrdeck;
    int pairCardLevel = hands.levelPair[kind];
    if (singalBigLevel == 0) {
      return false;
    }
    for (int i = 0; (i < hyerIndex) && ((pairCardLevel & singalBigLevel) != 0); singalBigLevel >>= 1)
    {
      length += 2;
      if (IsNumberScore(hands, kind, CardsLevelsToNumber(hands, kind, 1, singalBigLevel)))
        return true;

      ++i;
    }

    for (int j = 0; (j < hyerIndex) && ((length < sisterLengthOrdeck * 2)); ++j)
    {
      if ((pairCardLevel & smallLevels) != 0)
      {
        length += 2;
        if (IsNumberScore(hands, kind, CardsLevelsToNumber(hands, kind, 1, smallLevels)))
          return true;

        smallLevels <<= 1;
      }
    }

    return false;
  }

  /**
   * Inverse of cardmap for rank and joker bits. Trump-rank bits above 4096 map to 0, so callers
   * pass hands.trumpNumber to name those cards' rank.
   */
  int NumberToUpCardNumber(int number)
  {
    int upcardNumber = 0;
    switch (number)
    {
    case 1:
      upcardNumber = 2;
      break;
    case 2:
      upcardNumber = 3;
      break;
    case 4:
      upcardNumber = 4;
      break;
    case 8:
      upcardNumber = 5;
      break;
    case 16:
      upcardNumber = 6;
      break;
    case 32:
      upcardNumber = 7;
      break;
    case 64:
      upcardNumber = 8;
      break;
    case 128:
      upcardNumber = 9;
      break;
    case 256:
      upcardNumber = 10;
      break;
    case 512:
      upcardNumber = 11;
      break;
    case 1024:
      upcardNumber = 12;
      break;
    case 2048:
      upcardNumber = 13;
      break;
    case 4096:
      upcardNumber = 1;
      break;
    case 262144:
      upcardNumber = 14;
      break;
    case 524288:
      upcardNumber = 15;
      break;
    default:
      upcardNumber = 0;
      break;
    }

    return upcardNumber;
  }

  /**
   * Chooses the hint cards and writes them into mydata, returning their count, or 0 for no hint.
   * who is the number of hands already played: 1 reads the lead from rightCards; 2 reads it from
   * leftCards, with rightCards following; 3 reads it from outcards, with leftCards and rightCards
   * following. who 0 gives no hint. The player's hand comes from myCards. If the player holds the
   * led kind, the strategy depends on who is winning and whether the player can beat it.
   * Otherwise, a player whose cards are all one kind discards through DealOutMyKind.
   */
  int OnTurn(int who, UPCards outcards, UPCards leftCards, UPCards rightCards, UPCards myCards, UPCards myRest, int trumpKind, int trumpNumber, int lastKoudaoLength, byte nodding, CBitCards mydata)
  {
    boolean needFMM = false;
    int[] kindcount = new int[15];
    CBitCards rightBit = new CBitCards();
    CBitCards leftBit = new CBitCards();
    CBitCards myBit = new CBitCards();
    CBitCards targBit = new CBitCards();
    CBitCards restBit = new CBitCards();

    GenerateUPCards(new UPCards(), mydata);
    int myDealNumber = 0;

    System.out.println("-------------trumpSuit----------:" + trumpKind);
    System.out.println("-------------trumpNumber----------:" + trumpNumber);
    int[] rkindbig = { -1 };
    int[] BigType = { -1 };
    int[] bigLevel = { -1 };

    boolean[] needfresh = { false };

    mydata.trumpNumber = trumpNumber;
    mydata.trumpKind = trumpKind;

    if (who == 0)
    {
      return 0;
    }

    if (who == 1)
    {
      GenerateBitCards(rightCards, rightBit, trumpKind, trumpNumber);
      GenerateBitCards(myCards, myBit, trumpKind, trumpNumber);

      rkindbig[0] = GetCardsKind(rightBit);
      BigType[0] = GetMaxTypeFrom(rightBit, rkindbig[0], bigLevel);
      int rkindMaxSisterLength = GenerateTypeLevel(rightBit, rkindbig[0], kindcount);
      int rkindLength = CardsCountLength(rightBit, rkindbig[0]);

      // For a non-trump lead with nodding 5, the top-card check is skipped and needFMM stays
      // false.
      if ((nodding != 5) || (rkindbig[0] == 0))
      {
        needFMM = IsCardsAbsBig(rightBit, rkindbig[0], BigType[0], trumpKind, trumpNumber);
      }

      if (CardsHaveKind(myBit, rkindbig[0]))
      {
        // If the lead holds its kind's top card, the player is not treated as able to beat it.
        boolean canBeat = !needFMM ? CardsHaveTypeLevelHigher(myBit, rkindbig[0], bigLevel[0], BigType[0]) : false;
        int myDealType;

        if (needFMM)
        {
          // The lead holds the top card, so the player follows with strategy 1.
          myDealNumber += DealOutStrategy(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, rkindbig[0], 1);

          myDealType = 1;
        }
        else if (canBeat)
        {
          // The player can beat the lead and plays one unit of the led type with code 6, which
          // deals only matched or forced cards.
          myDealNumber += DealOutTypeStratage(myBit, mydata, restBit, rkindbig[0], BigType[0], bigLevel[0], 6);

          myDealType = 6;
        }
        else if (!CardsHaveScore(myBit, rkindbig[0]))
        {
          myDealNumber += DealOutStrategy(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, rkindbig[0], 1);

          myDealType = 1;
        }
        else {
          myDealNumber += DealOutStrategy(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, rkindbig[0], 10);

          myDealType = 10;
        }
        // When fewer cards were dealt than the lead holds, SpecialTypeLevel may add one more; with
        // type 6 the shortfall is left as it is.
        if ((rkindLength > myDealNumber) && (myDealType != 6) && (CardsCountLength(myBit, rkindbig[0]) != 0))
        {
          return SpecialTypeLevel(who, targBit, leftBit, rightBit, myBit, rkindbig[0], rkindLength - myDealNumber, mydata) + myDealNumber;
        }
        return myDealNumber;
      }

      int MyKind = GetCardsKind(myBit);
      if (MyKind != -1)
      {
        // All the player's cards are in one side kind: strategy 1 when trumps were led and hold
        // their top card, otherwise 10.
        if (MyKind != 0)
        {
          if ((rkindbig[0] == 0) && (needFMM))
            return DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 1);
          if (!CardsHaveScore(myBit, MyKind))
            return DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 10);
          return DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 10);
        }
        // All the player's cards are trumps: discard with 10 only when they cannot match the
        // lead's run structure; otherwise no hint is given.
        if (!CardsHaveMatchedType(myBit, MyKind, kindcount, rkindMaxSisterLength))
        {
          return DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 10);
        }
      }

    }
    else if (who == 2)
    {
      boolean canBeat = false;
      GenerateBitCards(rightCards, rightBit, trumpKind, trumpNumber);
      GenerateBitCards(leftCards, leftBit, trumpKind, trumpNumber);
      GenerateBitCards(myCards, myBit, trumpKind, trumpNumber);

      rkindbig[0] = GetCardsKind(leftBit);
      BigType[0] = GetMaxTypeFrom(leftBit, rkindbig[0], bigLevel);
      int rkindMaxSisterLength = GenerateTypeLevel(leftBit, rkindbig[0], kindcount);
      int rkindLength = CardsCountLength(leftBit, rkindbig[0]);

      // Finds whether the leader or the second hand is winning. rkindbig and BigType get the
      // leader's kind and type, and bigLevel gets the winning level.
      CBitCards rkindWhoDataCalc = CatograyCardsCompare2(leftBit, rightBit, rkindbig, BigType, bigLevel, needfresh);

      if ((nodding != 5) || (rkindbig[0] == 0))
      {
        needFMM = IsCardsAbsBig(rkindWhoDataCalc, rkindbig[0], BigType[0], trumpKind, trumpNumber);
      }

      if (CardsHaveKind(myBit, rkindbig[0]))
      {
        // A trump takeover (needfresh) or the top card in the lead rules out beating it.
        if ((!needFMM) && (!needfresh[0]))
        {
          canBeat = CardsHaveTypeLevelHigher(myBit, rkindbig[0], bigLevel[0], BigType[0]);
        }

        int myDealType;
        // Equal compares contents, so this asks whether the leader is still winning.
        if (rkindWhoDataCalc.Equal(leftBit))
        {
          if (canBeat)
          {
            myDealNumber += DealOutTypeStratage(myBit, mydata, restBit, rkindbig[0], BigType[0], bigLevel[0], 6);

            myDealType = 6;
          }
          else if (needFMM)
          {
            // The leader is winning and holds its kind's top card: strategy 0.
            myDealNumber += DealOutStrategy(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, rkindbig[0], 0);

            myDealType = 0;
          }
          else {
            myDealNumber += DealOutStrategy(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, rkindbig[0], 10);

            myDealType = 10;
          }
        }
        else if (canBeat)
        {
          myDealNumber += DealOutTypeStratage(myBit, mydata, restBit, rkindbig[0], BigType[0], bigLevel[0], 6);

          myDealType = 6;
        }
        else
        {
          // The second hand is winning and cannot be beaten: strategy 1.
          myDealNumber += DealOutStrategy(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, rkindbig[0], 1);

          myDealType = 1;
        }

        if ((rkindLength > myDealNumber) && (myDealType != 6) && (CardsCountLength(myBit, rkindbig[0]) != 0))
        {
          return SpecialTypeLevel(who, targBit, leftBit, rightBit, myBit, rkindbig[0], rkindLength - myDealNumber, mydata) + myDealNumber;
        }
        return myDealNumber;
      }

      int MyKind = GetCardsKind(myBit);
      if (MyKind != -1)
      {
        // Trumps were led: strategy 1 when the second hand is winning, 0 when the leader wins with
        // the top card, otherwise nothing.
        if (rkindbig[0] == 0)
        {
          if (!rkindWhoDataCalc.Equal(leftBit))
            myDealNumber = DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 1);
          else if (needFMM)
            myDealNumber = DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 0);
          else
            myDealNumber = 0;
        }
        else if (MyKind != 0)
        {
          // A side kind was led and the player's cards are all in another side kind: strategy 1
          // when the second hand wins, otherwise 7.
          if (!rkindWhoDataCalc.Equal(leftBit))
            myDealNumber = DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 1);
          else
            myDealNumber = DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 7);
        }
        else if (!rkindWhoDataCalc.Equal(leftBit))
        {
          if (!CardsHaveMatchedType(myBit, MyKind, kindcount, rkindMaxSisterLength))
            myDealNumber = DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 1);
          else
            myDealNumber = 0;
        }
        else if (!CardsHaveMatchedType(myBit, MyKind, kindcount, rkindMaxSisterLength))
        {
          myDealNumber = DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 10);
        }
        else {
          myDealNumber = 0;
        }

        if ((rkindLength > myDealNumber) && (CardsCountLength(myBit, rkindbig[0]) != 0))
        {
          myDealNumber += SpecialTypeLevel(who, targBit, leftBit, rightBit, myBit, rkindbig[0], rkindLength - myDealNumber, mydata);
        }
        return myDealNumber;
      }

    }
    else if (who == 3)
    {
      GenerateBitCards(rightCards, rightBit, trumpKind, trumpNumber);
      GenerateBitCards(leftCards, leftBit, trumpKind, trumpNumber);
      GenerateBitCards(myCards, myBit, trumpKind, trumpNumber);
      GenerateBitCards(outcards, targBit, trumpKind, trumpNumber);

      rkindbig[0] = GetCardsKind(targBit);
      BigType[0] = GetMaxTypeFrom(targBit, rkindbig[0], bigLevel);
      int rkindMaxSisterLength = GenerateTypeLevel(targBit, rkindbig[0], kindcount);
      int rkindLength = CardsCountLength(targBit, rkindbig[0]);

      // Decides which of the three played hands wins; needfresh[0] reports a trump takeover.
      CBitCards rkindWhoDataCalc = CatograyCardsCompare3(targBit, leftBit, rightBit, rkindbig, BigType, bigLevel, needfresh);

      if (CardsHaveKind(myBit, rkindbig[0]))
      {
        boolean canBeat = false;
        if (!needfresh[0])
        {
          canBeat = CardsHaveTypeLevelHigher(myBit, rkindbig[0], bigLevel[0], BigType[0]);
        }

        int myDealType;
        // Here leftBit is the second hand played; this branch handles that hand winning.
        if (rkindWhoDataCalc.Equal(leftBit))
        {
          if (canBeat)
          {
            // Tries to beat by force with a unit shaped after the lead. targBit is passed as
            // myRest, so it also loses the mirrored cards inside ForceDealOutType.
            myDealNumber += ForceDealOutType(targBit, myBit, rkindbig[0], mydata, targBit);

            if (myDealNumber == 0)
            {
              // Type 0 here asks for the player's lowest single level.
              int BigLevel = CardsGetMinTypeLevel(myBit, rkindbig[0], 0);
              if (IsLevelHigher(BigLevel, bigLevel[0]))
              {
                if (!CardsHaveScoreLevelHigher(myBit, rkindbig[0], BigLevel))
                {
                  myDealNumber += DealOutTypeStratage(myBit, mydata, restBit, rkindbig[0], BigType[0], bigLevel[0], 13);

                  myDealType = 13;
                }
                else
                {
                  myDealNumber += DealOutTypeStratage(myBit, mydata, restBit, rkindbig[0], BigType[0], bigLevel[0], 6);

                  myDealType = 6;
                }
              }
              else {
                myDealNumber += DealOutTypeStratage(myBit, mydata, restBit, rkindbig[0], BigType[0], bigLevel[0], 6);

                myDealType = 6;
              }
            }
            else {
              myDealType = 6;
            }
          }
          else
          {
            myDealNumber += DealOutStrategy(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, rkindbig[0], 0);

            myDealType = 0;
          }
        }
        else if (canBeat)
        {
          // If any played hand holds a score card, try code 2; otherwise deal nothing and keep
          // type 6.
          if ((CardsHaveScore(rightBit)) || (CardsHaveScore(targBit)) || (CardsHaveScore(leftBit)))
          {
            myDealNumber += DealOutTypeStratage(myBit, mydata, restBit, rkindbig[0], BigType[0], bigLevel[0], 2);

            myDealType = 2;
          }
          else
          {
            myDealType = 6;
          }
          if (myDealNumber == 0)
          {
            int BigLevel = CardsGetMinTypeLevel(myBit, rkindbig[0], BigType[0]);
            if (IsLevelHigher(BigLevel, bigLevel[0]))
            {
              // Code 13 is used only when that level is not part of a longer run and no higher
              // scoring unit of the type is held.
              if ((!IsLevelSister(myBit, rkindbig[0], BigLevel, BigType[0] + 1)) && (!CardsHaveTypeScoreLevelHigher(myBit, rkindbig[0], BigLevel, BigType[0])))
              {
                myDealNumber += DealOutTypeStratage(myBit, mydata, restBit, rkindbig[0], BigType[0], bigLevel[0], 13);

                myDealType = 13;
              }
            }
            else {
              myDealNumber += DealOutTypeStratage(myBit, mydata, restBit, rkindbig[0], BigType[0], bigLevel[0], 6);

              myDealType = 6;
            }
          }
        }
        else {
          myDealNumber += DealOutStrategy(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, rkindbig[0], 1);

          myDealType = 1;
        }
        if ((rkindLength > myDealNumber) && (myDealType != 6) && (CardsCountLength(myBit, rkindbig[0]) != 0))
        {
          return SpecialTypeLevel(who, targBit, leftBit, rightBit, myBit, rkindbig[0], rkindLength - myDealNumber, mydata) + myDealNumber;
        }
        return myDealNumber;
      }

      int MyKind = GetCardsKind(myBit);

      if (MyKind != -1)
      {
        if (MyKind != 0)
        {
          // The player's cards are all in a side kind: strategy 7 when the second hand wins,
          // otherwise 10.
          if (rkindWhoDataCalc.Equal(leftBit))
            return DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 7);
          return DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 10);
        }
        // rkindWhoDataCalc is one of the three CBitCards passed to CatograyCardsCompare3, so
        // comparing references tells which one won.
        if (rkindWhoDataCalc != leftBit)
        {
          if (!CardsHaveMatchedType(myBit, MyKind, kindcount, rkindMaxSisterLength))
          {
            if (!CardsHaveScore(myBit, MyKind))
              return DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 10);
          }
          else if (needfresh[0])
          {
            return 0;
          }
        }
        else if (!CardsHaveMatchedType(myBit, MyKind, kindcount, rkindMaxSisterLength))
        {
          return DealOutMyKind(myBit, mydata, restBit, kindcount, rkindMaxSisterLength, MyKind, 0);
        }
      }

    }

    return 0;
  }

  /**
   * Decides whether a card the player plays, cardnumber in deck, completes a pair to record in the
   * remembered set built from myRest. The led hand is chosen by who, as in OnTurn. Returns true
   * when the pair is written into restBit.
   */
  boolean OnUpdate(int who, UPCards outCards, UPCards leftCards, UPCards rightCards, UPCards myCards, UPCards myRest, int cardnumber, int deck, int trumpKind, int trumpNumber)
  {
    boolean ret = false;
    CBitCards targBit = new CBitCards();
    CBitCards myBit = new CBitCards();
    CBitCards restBit = new CBitCards();
    UPCards rightUpcards = new UPCards();
    if (who == 0)
    {
      return false;
    }

    if (who == 1)
    {
      rightUpcards = rightCards;
    }
    else if (who == 2)
    {
      rightUpcards = leftCards;
    }
    else if (who == 3)
    {
      rightUpcards = outCards;
    }

    GenerateBitCards(rightUpcards, targBit, trumpKind, trumpNumber);

    int kind = GetCardsKind(targBit);

    GenerateBitCards(myCards, myBit, trumpKind, trumpNumber);
    GenerateBitCards(myRest, restBit, trumpKind, trumpNumber);

    UPCards cookData = new UPCards();
    int cookPairLength = CardsCountPairsLength(targBit, kind);

    int myCookPairLength = CardsCountPairsLength(restBit, kind);
    // The card must be in the led kind, and the lead must contain a pair. The player must hold
    // this card as a pair, have more pairs in the kind than restBit, and restBit must not already
    // hold the card.
    if ((CardsCountPairsLength(myBit, kind) > myCookPairLength) && (deck == kind) && (cookPairLength >= 1) && (IsNumberPair(myBit, kind, cardnumber)) && (!CardsHaveCard(restBit, kind, cardnumber)))
    {
      // When exactly one pair was led and one is already remembered, the old pair is dropped so
      // the new one replaces it.
      if ((cookPairLength == 1) && (myCookPairLength == 1))
      {
        int ReleasePair = restBit.number[kind][0] & restBit.number[kind][1];
        restBit.number[deck][0] &= ~ReleasePair;
        restBit.number[deck][1] &= ~ReleasePair;
      }

      restBit.number[deck][0] |= cardnumber;
      restBit.number[deck][1] |= cardnumber;
      ret = true;
    }

    GenerateUPCards(cookData, restBit);

    return ret;
  }

  int OptionDealOut(CBitCards MaxHands, CBitCards histarget, int trumpKind, int maxType, int maxLevel, int rkindOption)
  {
    return -1;
  }

  /**
   * Deals the first pair in SCL_order that hands holds twice and tmpHands holds at least once,
   * removing two copies from each side. Returns 2, or 0 when no pair qualifies.
   */
  int Pair_Player_Selected(CBitCards hands, CBitCards hisTarget, CBitCards tmpHands, int kind, int condition)
  {
    for (int i = 0; i < SCL_order.length; ++i)
    {
      if ((IsNumberPair(hands, kind, SCL_order[i])) && (CardsHaveNumber(tmpHands, kind, SCL_order[i])))
      {
        CardsDealOutNumber(hands, hisTarget, kind, SCL_order[i], condition);

        CardsDealOutNumber(hands, hisTarget, kind, SCL_order[i], condition);

        CardsDealOutNumber(tmpHands, null, kind, SCL_order[i], condition);

        CardsDealOutNumber(tmpHands, null, kind, SCL_order[i], condition);

        return 2;
      }
    }
    return 0;
  }

  /**
   * Entry point: turns the trump rank into its bit with cardmap, runs OnTurn, and writes the
   * chosen cards into outCards. Arguments pass on by position, so OnTurn sees leftCard as
   * outcards, rightCard as leftCards, cookLeft as rightCards, cookRight as myCards, hands as
   * myRest, and best as nodding. A count that does not match the cards written, a count of 0 or
   * less, or any exception yields 0.
   */
  public int SearchHint(int who, UPCards leftCard, UPCards rightCard, UPCards cookLeft, UPCards cookRight, UPCards hands, int trumpKind, int trumpNumber, int lastKoudaoLength, byte best, UPCards outCards)
  {
    int myDealNumber = 0;
    try
    {
      CBitCards outcards = new CBitCards();
      // From here on trumpNumber is a card bit, which is what GenerateBitCards and the level code
      // expect.
      trumpNumber = this.cardmap[trumpNumber];

      myDealNumber = OnTurn(who, leftCard, rightCard, cookLeft, cookRight, hands, trumpKind, trumpNumber, lastKoudaoLength, best, outcards);

      System.out.println("UpHint>>size=" + myDealNumber);
      if (myDealNumber > 0)
      {
        GenerateUPCards(outCards, outcards);
        if (outCards.m_CurrentLength != myDealNumber)
          myDealNumber = 0;
      }
      else {
        myDealNumber = 0;
      }
    } catch (Exception e) {
      System.out.println("UpHint>>SearchHint=" + e.getMessage());

      myDealNumber = 0;
    }
    return myDealNumber;
  }

  /**
   * Updates the hint state for one played card; the arguments map to OnUpdate by position, as in
   * SearchHint. Any exception gives false.
   */
  public boolean SearchHintUpdate(int who, UPCards leftCard, UPCards rightCard, UPCards cookLeft, UPCards cookRight, UPCards hands, UpCard upcard, int trumpKind, int trumpNumber)
  {
    boolean opr_result = false;
    try
    {
      int[] levelIndex = { 0 };
      // UpCardToNumber runs before the conversion to a bit because it compares against the raw
      // rank index.
      int number = UpCardToNumber(upcard, trumpKind, trumpNumber, levelIndex);
      System.out.println("UpHint>>trumpNumber=" + trumpNumber);

      trumpNumber = this.cardmap[trumpNumber];
      System.out.println("UpHint>>>>trumpNumber=" + trumpNumber);
      opr_result = OnUpdate(who, leftCard, rightCard, cookLeft, cookRight, hands, number, levelIndex[0], trumpKind, trumpNumber);
    }
    catch (Exception e)
    {
      System.out.println("UpHint.SearchHintUpdate.e=" + e.getMessage());

      opr_result = false;
    }
    return opr_result;
  }

  /**
   * Deals one copy of the first SCL_order card that tmpHands holds from hands to hisTarget and
   * removes one copy from tmpHands. Returns 1, or 0 when tmpHands has none of kind.
   */
  int Singal_Player_Selected(CBitCards hands, CBitCards hisTarget, CBitCards tmpHands, int kind, int condition)
  {
    for (int i = 0; i < SCL_order.length; ++i)
    {
      if (CardsHaveNumber(tmpHands, kind, SCL_order[i]))
      {
        CardsDealOutNumber(hands, hisTarget, kind, SCL_order[i], condition);

        CardsDealOutNumber(tmpHands, null, kind, SCL_order[i], condition);

        return 1;
      }
    }
    return 0;
  }

  /**
   * Walks pair levels from low to high looking for one whose card is in hisDeck and sits in a run
   * of the wanted length. It strips the matched pairs from hisDeck and deals the run that
   * CardsGetSisterLevelsFromNumber finds, stopping once a full run has been dealt.
   */
  int Sister_Player_Selected(CBitCards hands, CBitCards hisTarget, CBitCards hisDeck, int kind, int sisterLengthOrdeck, int condition)
  {
    int length = 0;

    int i = 0; int pairNumber = 0;
    int maxSisterLength = 0;

    for (int k = 1; k != 0; k <<= 1)
    {
      pairNumber = CardsLevelsToNumber(hands, kind, 1, k);
      if ((CardsHaveNumber(hisDeck, kind, pairNumber)) && (IsNumberSister(hands, kind, pairNumber, sisterLengthOrdeck)))
      {
        maxSisterLength = sisterLengthOrdeck - 1;
        i = k;
        while (maxSisterLength > 0)
        {
          i <<= 1;
          int tmpNumber = CardsLevelsToNumber(hands, kind, 1, i);
          if ((CardsHaveNumber(hisDeck, kind, tmpNumber)) && (IsNumberPair(hands, kind, tmpNumber)))
          {
            CardsDealOutNumber(hisDeck, null, kind, tmpNumber, condition);

            CardsDealOutNumber(hisDeck, null, kind, tmpNumber, condition);

          }
          else
          {
            tmpNumber = pairNumber;
          }
          --maxSisterLength;

          pairNumber = tmpNumber;
        }

        length += CardsDealOutTypeLevel(hands, hisTarget, kind, CardsGetSisterLevelsFromNumber(hands, kind, pairNumber, sisterLengthOrdeck), sisterLengthOrdeck, condition);

        CardsDealOutNumber(hisDeck, null, kind, pairNumber, condition);

        CardsDealOutNumber(hisDeck, null, kind, pairNumber, condition);

        if (sisterLengthOrdeck * 2 == length) {
          break;
        }
      }
    }
    return length;
  }

  /**
   * Deals a run of sisterLengthOrdeck pairs, preferring levels that hisDeck still holds. A window
   * of that many level bits slides upward, and a window covered entirely by the player's pairs and
   * hisDeck's levels is dealt at once. Otherwise shorter windows of wanted levels are tried and
   * widened into a full run of the player's pairs around them. Where the run could also sit one or
   * two levels higher, the choice follows the score levels and condition.
   */
  int Sister_Player_Selected2(CBitCards hands, CBitCards hisTarget, CBitCards hisDeck, int kind, int sisterLengthOrdeck, int condition)
  {
    int i = 0;
    int Mask = SCAN_MASKS[(sisterLengthOrdeck - 1)];
    int ScoreMask = CardsGetScoreLevels(hands, kind);
    int SisterLevel = hands.levelPair[kind];

    // hisDeck's levels are rebuilt first, because earlier deals may have changed its number masks.
    GenerateLevel(hisDeck, kind);
    int NoGameLevel = hisDeck.levelSingal[kind] | hisDeck.levelPair[kind];
    // a whole sister of the wanted cards
    for (int maskTemp = Mask; maskTemp > 0; maskTemp <<= 1)
    {
      if ((maskTemp & (SisterLevel & NoGameLevel)) == maskTemp)
      {
        return CardsDealOutSisterLevels(hands, hisTarget, kind, maskTemp, condition);
      }
    }

    // only part of the wanted cards: find a sister that contains them
    for (int partMask = Mask >> 1; partMask != 0; partMask >>= 1)
    {
      int maskTemp = Mask;
      int BigMask = partMask;
      for (; (BigMask > 0) && (maskTemp > 0); maskTemp <<= 1, BigMask <<= 1)
      {
        if ((BigMask & (SisterLevel & NoGameLevel)) != BigMask)
          continue;
        int maskTempLength = maskTemp;
        // Slides the full-length window down while it still covers BigMask and has not reached
        // level 1, then steps back if it went too far.
        while (((maskTempLength & BigMask) == BigMask) && ((maskTempLength & 0x1) != 1))
          maskTempLength >>= 1;
        if ((maskTempLength & BigMask) != BigMask)
          maskTempLength <<= 1;
        // Then moves the window up until every level in it is one of the player's pairs, as long
        // as it still covers BigMask.
        while (((maskTempLength & BigMask) == BigMask) && ((maskTempLength & SisterLevel) != maskTempLength))
          maskTempLength <<= 1;
        if (((maskTempLength & SisterLevel) != maskTempLength) || ((BigMask & maskTempLength) != BigMask))
          continue;

        if (condition == 3)
        {
          return CardsDealOutSisterLevels(hands, hisTarget, kind, maskTempLength, condition);
        }
        // A run one level higher also fits. Condition 6 deals only the matched levels, condition 0
        // takes the window that holds score levels, 1 and 11 take the window without them, and 10
        // deals the matched levels.
        if (((maskTempLength << 1 & SisterLevel) == maskTempLength << 1) && ((maskTempLength << 1 & BigMask) == BigMask))
        {
          if (condition == 6)
          {
            return CardsDealOutSisterLevels(hands, hisTarget, kind, BigMask, condition);
          }
          if (((maskTempLength & ScoreMask) != 0) && ((maskTempLength << 1 & ScoreMask) == 0))
          {
            if (condition == 0)
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, maskTempLength, condition);
            }
            if ((condition == 1) || (condition == 11))
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, maskTempLength << 1, condition);
            }
            if (condition == 10)
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, BigMask, condition);
            }
          }

          if (((maskTempLength << 1 & ScoreMask) != 0) && ((maskTempLength & ScoreMask) == 0))
          {
            if (condition == 0)
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, maskTempLength << 1, condition);
            }
            if ((condition == 1) || (condition == 11))
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, maskTempLength, condition);
            }
            if (condition == 10)
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, BigMask, condition);
            }
          }

        }

        // Makes the same choice when a run two levels higher fits, comparing the window one step
        // up with the one above it.
        if (((maskTempLength << 2 & SisterLevel) == maskTempLength << 2) && ((maskTempLength << 2 & BigMask) == BigMask))
        {
          i = maskTempLength << 1;

          if (condition == 6)
          {
            return CardsDealOutSisterLevels(hands, hisTarget, kind, BigMask, condition);
          }
          if (((i & ScoreMask) != 0) && ((i << 1 & ScoreMask) == 0))
          {
            if (condition == 0)
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, i, condition);
            }
            if ((condition == 1) || (condition == 11))
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, i << 1, condition);
            }
            if (condition == 10)
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, BigMask, condition);
            }
          }

          if (((i << 1 & ScoreMask) != 0) && ((i & ScoreMask) == 0))
          {
            if (condition == 0)
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, i << 1, condition);
            }
            if ((condition == 1) || (condition == 11))
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, i, condition);
            }
            if (condition == 10)
            {
              return CardsDealOutSisterLevels(hands, hisTarget, kind, BigMask, condition);
            }
          }

        }

        // No rule applied, so the window found is dealt.
        return CardsDealOutSisterLevels(hands, hisTarget, kind, maskTempLength, condition);
      }
    }

    return 0;
  }

  /**
   * Adds one card when the player is exactly one card short and their lowest level is a pair. A
   * single at level 2 is dealt; otherwise a single at level 4 is dealt when level 2 is also paired
   * and the trump rank is above CARD_5, which makes levels 1, 2 and 4 the ranks 2, 3 and 4
   * themselves. Only myDeck, kind and hisTarget are read, and condition 5 adds no force marks.
   */
  int SpecialTypeLevel(int who, CBitCards deck, CBitCards rightBit, CBitCards myBit, CBitCards myDeck, int kind, int kindLength, CBitCards hisTarget)
  {
    if ((kindLength == 1) && ((myDeck.levelPair[kind] & 0x1) == 1))
    {
      if ((myDeck.levelSingal[kind] & 0x2) == 2)
        return CardsDealOutTypeLevel(myDeck, hisTarget, kind, 2, 0, 5);
      if (((myDeck.levelPair[kind] & 0x2) == 2) && (myDeck.trumpNumber > 8) && ((myDeck.levelSingal[kind] & 0x4) == 4))
      {
        return CardsDealOutTypeLevel(myDeck, hisTarget, kind, 4, 0, 5);
      }
    }
    return 0;
  }

  /**
   * Dispatches on type: singles and pairs use the SCL_order matchers, and longer types use
   * Sister_Player_Selected2.
   */
  int Type_Player_Selected(CBitCards hands, CBitCards myTarget, CBitCards tmpTarget, int kind, int sisterLengthOrdeck, int condition)
  {
    int i = 0;
    switch (sisterLengthOrdeck)
    {
    case 0:
      i = Singal_Player_Selected(hands, myTarget, tmpTarget, kind, condition);
      break;
    case 1:
      i = Pair_Player_Selected(hands, myTarget, tmpTarget, kind, condition);
      break;
    default:
      i = Sister_Player_Selected2(hands, myTarget, tmpTarget, kind, sisterLengthOrdeck, condition);
    }

    return i;
  }

  /**
   * m_Kind receives the display slot from GenerateUPCards' TypeCard table.
   */
  void UpCardAdd(UPCards outCards, int upCardNumber, int deck, int cardDeal, boolean isForce)
  {
    UpCard card = new UpCard();
    card.m_Number = ((byte)upCardNumber);
    card.m_Shape = ((byte)deck);
    card.m_Kind = ((byte)cardDeal);
    card.isForce = isForce;
    outCards.AddCard(card);
  }

  /**
   * Reverses the GenerateBitCards mapping for one card: returns its number bit and puts its deck
   * in kind[0]. trumpNumber is the raw rank index here. A trump-rank card of shape 0 that is not
   * the trump shape gives 0.
   */
  int UpCardToNumber(UpCard upcard, int trumpSuit, int trumpNumber, int[] kind)
  {
    int number = 0;
    if (upcard.m_Number == trumpNumber)
    {
      kind[0] = 0;
      if (upcard.m_Shape == trumpSuit)
        number = 131072;
      else
        switch (upcard.m_Shape)
        {
        case 0:
          number = 0;
          break;
        case 1:
          number = 8192;
          break;
        case 2:
          number = 16384;
          break;
        case 3:
          number = 32768;
          break;
        case 4:
          number = 65536;
          break;
        default:
          number = 0;
          break;
        }
    }
    else if (upcard.m_Number == 14)
    {
      number = 262144;
      kind[0] = 0;
    }
    else if (upcard.m_Number == 15)
    {
      number = 524288;
      kind[0] = 0;
    }
    else {
      if (upcard.m_Shape == trumpSuit)
      {
        kind[0] = 0;
      }
      else {
        kind[0] = upcard.m_Shape;
      }

      number = this.cardmap[upcard.m_Number];
    }

    return number;
  }

  /**
   * Each round clears the lowest set bit, so the loop runs once per set bit; 0b1011 takes three
   * rounds.
   */
  int bitsOfInt(int num)
  {
    int count = 0;
    while (num != 0)
    {
      ++count;
      num &= (num - 1);
    }
    return count;
  }

  /**
   * Types lists the six First_* values in order, 0 to 5.
   */
  public static class FirstType
  {
    private static final byte First_trump = 0;

    private static final byte First_spade = 1;

    private static final byte First_heart = 2;

    private static final byte First_club = 3;

    private static final byte First_diamond = 4;

    private static final byte First_none = 5;
    public static final byte[] Types = { 0, 1, 2, 3, 4, 5 };
  }

  // A hand as bit masks per deck (0 = trumps, 1-4 = side suits); number[deck][0] holds the
  // first copy of each card and number[deck][1] the second, levelSingal/levelPair the ranks as levels.
  class CBitCards
  {
    /**
     * Slot 1 of each deck only ever holds bits that slot 0 also holds; GenerateLevel's subtraction
     * and the XOR single tests depend on this.
     */
    int[][] number;
    int[] levelSingal;
    int[] levelPair;
    /**
     * Mirrors number and marks cards dealt under condition 3; GenerateUPCards carries it into
     * UpCard.isForce.
     */
    int[][] isForce;
    /**
     * Holds the trump rank as a card bit, not as a rank index; trumpKind is the trump shape.
     */
    int trumpNumber;
    int trumpKind;

    /**
     * An empty hand with both trump settings at 0; GenerateBitCards sets them when it fills the
     * hand.
     */
    CBitCards()
    {
      this.number = new int[5][2];
      this.levelSingal = new int[5];
      this.levelPair = new int[5];
      this.isForce = new int[5][2];
      for (int i = 0; i < 5; ++i)
      {
        this.levelSingal[i] = 0;
        this.levelPair[i] = 0;
        for (int j = 0; j < 2; ++j)
        {
          this.number[i][j] = 0;
          this.isForce[i][j] = 0;
        }
      }
      this.trumpNumber = 0;
      this.trumpKind = 0;
    }

    /**
     * Deep copy of every array, so the simulations that deal from a copy leave orderData
     * untouched.
     */
    CBitCards(CBitCards orderData)
    {
      this.number = new int[5][2];
      this.levelSingal = new int[5];
      this.levelPair = new int[5];
      this.isForce = new int[5][2];
      for (int i = 0; i < 5; ++i)
      {
        this.levelSingal[i] = orderData.levelSingal[i];
        this.levelPair[i] = orderData.levelPair[i];
        for (int j = 0; j < 2; ++j)
        {
          this.number[i][j] = orderData.number[i][j];
          this.isForce[i][j] = orderData.isForce[i][j];
        }
      }
      this.trumpNumber = orderData.trumpNumber;
      this.trumpKind = orderData.trumpKind;
    }

    public void Copy(CBitCards sour)
    {
      for (int i = 0; i < 5; ++i)
      {
        this.levelSingal[i] = sour.levelSingal[i];
        this.levelPair[i] = sour.levelPair[i];
        for (int j = 0; j < 2; ++j)
        {
          this.number[i][j] = sour.number[i][j];
          this.isForce[i][j] = sour.isForce[i][j];
        }
      }
      this.trumpNumber = sour.trumpNumber;
      this.trumpKind = sour.trumpKind;
    }

    /**
     * Compares every mask, level and trump field; OnTurn uses it to tell which played hand
     * CatograyCardsCompare2 or CatograyCardsCompare3 returned.
     */
    public boolean Equal(CBitCards aim)
    {
      for (int i = 0; i < 5; ++i)
      {
        if (this.levelSingal[i] != aim.levelSingal[i])
          return false;

        if (this.levelPair[i] != aim.levelPair[i])
          return false;

        for (int j = 0; j < 2; ++j)
        {
          if (this.number[i][j] != aim.number[i][j])
            return false;

          if (this.isForce[i][j] != aim.isForce[i][j]) {
            return false;
          }
        }
      }
      if (this.trumpNumber != aim.trumpNumber)
        return false;

      if (this.trumpKind != aim.trumpKind)
        return false;

      return true;
    }
  }
}
