/*
 * Converts between the game server's binary messages and the IUpProtocol callback interface in
 * both directions. For incoming data, executeGameMsg reads a short and a command byte, then
 * dispatches to a private parser that reads the fields in strict wire order from the BytesReader
 * and passes a subset of them to callBack. For outgoing data, each request method writes a header
 * through makeplayMsgHead and then a fixed-width payload. Many wire fields are fixed-size blocks
 * that are read in full, even when only a leading count of entries is kept, so that later fields
 * stay aligned.
 */
package com.tencent.qqgame.client.game.up.protocol;

import com.tencent.qqgame.client.game.up.outward.IUpProtocol;
import com.tencent.qqgame.ui.util.BytesReader;
import com.tencent.qqgame.ui.util.BytesWriter;
import com.tencent.qqgame.ui.util.UtilTools;

import java.io.IOException;

public class UpProtocolImp implements IUpProtocol {

	/**
	 * Notification codes, compared against the command byte in executeGameMsg. They are final
	 * fields with constant initialisers, which is why they can serve as case labels.
	 */
	private final byte CMD_NOTIFY_BASE_INFO = 0xB;
	private final byte CMD_NOTIFY_SETTING_LIMITE = 0x27;
	private final byte CMD_NOTIFY_REPLAY_INFO = 0xC;
	private final byte CMD_NOTIFY_WATCHER_INFO = 0xD;
	private final byte CMD_NOTIFY_USER_READY = 0xE;
	private final byte CMD_NOTIFY_FIRSTSENDCARDS = 0x12;
	private final byte CMD_NOTIFY_FORCEQUIT = 0x1B;
	private final byte CMD_NOTIFY_SHOW_BENEATH = 0x1D;
	private final byte CMD_NOTIFY_SET_BENEATH_CONFIRM = 0x1F;
	private final byte CMD_NOTIFY_GIVE_CARDS = 0x22;
	private final byte CMD_NOTIFY_MONEY_SCORE = 0x23;
	private final byte CMD_NOTIFY_NEW_ROUND = 0x24;
	private final byte CMD_NOTIFY_ORDER = 0x28;
	private final byte CMD_NOTIFY_SHOW_LASTROUND = 0x29;
	private final byte CMD_NOTIFY_SHOW_CURROUND = 0x2A;
	private final byte CMD_NOTIFY_EXIT = 0x2D;
	private final byte CMD_NOTIFY_EXIT_ANSWER = 0x2F;
	private final byte CMD_NOTIFY_AUTOSTARTGAME = 0x32;
	private final byte CMD_NOTIFY_ESCAPLE = 0x33;
	private final byte CMD_NOTIFY_SERVER_GAME_END = 0x34;
	private final byte CMD_NOTIFY_OK_FOR_READY = 0x3B;

	/**
	 * Request codes, written as the command byte by makeplayMsgHead.
	 */
	private final byte CMD_REQUEST_BASE_INFO = 0xA;
	private final byte CMD_REQUEST_ORDER = 0x25;
	private final byte CMD_REQUEST_SET_BENEATH = 0x1E;
	private final byte CMD_REQUEST_DEAL_FINISH = 0x1C;
	private final byte CMD_REQUEST_TRUST_ON_GIVE_CARDS = 0x20;
	private final byte CMD_REQUEST_GIVE_CARDS = 0x21;
	private final byte CMD_REQUEST_LIANJU_READY = 0x3C;
	private final byte CMD_REQUEST_UPDATEVIEWOPITION = 0x31;

	/**
	 * Every parser dereferences this field, so the constructor must supply a non-null callback
	 * before any message is processed.
	 */
	IUpProtocol.ICallBack callBack = null;

	public UpProtocolImp(ICallBack callBack) {
		super();
		this.callBack = callBack;
	}

	/**
	 * Rejects counts that are negative or above the block size, so arrays sized from the count are
	 * valid and the copy loops stay inside the fixed block. For example, in dealCard_Up max is 39,
	 * so a count of 40 throws, and executeGameMsg catches and prints that exception.
	 */
	private int readCount(BytesReader reader, int max) throws IOException {
		int count = reader.readIntC();
		if (count < 0 || count > max) {
			throw new IOException("count out of range: " + count);
		}
		return count;
	}

	private void baseInfo_Up(BytesReader reader) throws IOException {
		int rambdRoom = 0;
		int ramdom = 0;
		int ramMoney = 0;
		// Advances past 16 leading bytes before the three int fields.
		reader.skip(16);
		rambdRoom = reader.readIntC();
		ramdom = reader.readIntC();
		ramMoney = reader.readIntC();
		this.callBack.baseInfo_Up(rambdRoom, ramdom);
	}

	private void call_Up(BytesReader reader) throws IOException {
		int callPoint = 0;
		int nextUser = 0;
		int curUser = 0;
		boolean isLast = false;
		boolean lastUserCan = false;

		curUser = reader.readIntC();
		callPoint = reader.readIntC();
		nextUser = reader.readIntC();
		// isLast is a single byte, while its neighbours use readIntC, so the field widths here are
		// mixed.
		isLast = reader.readByte() > 0;
		lastUserCan = reader.readIntC() > 0;

		// The callback argument order (current, next, point) differs from the wire order (current,
		// point, next).
		this.callBack.call_Up(curUser, nextUser, callPoint, isLast);
	}

	/**
	 * Reads the landlord id, one int, the total value of the bottom cards, and then exactly eight
	 * bottom-card values.
	 */
	private void confirmBeneath(BytesReader reader) throws IOException {

		int[] topBeneath = new int[8];

		int bossUserId = reader.readIntC();// 地主id
		int scardIds = reader.readIntC();
		int beneathScore = reader.readIntC();// 底牌总价值
		for (int i = 0; i < 8; i++) {
			topBeneath[i] = reader.readIntC();// 底牌
		}
		this.callBack.confirmBeneath( topBeneath,beneathScore,bossUserId);
	}

	private void dealCard_Up(BytesReader reader) throws IOException {
		int[] tb = new int[39];
		for (int i = 0; i < 39; i++) {
			tb[i] = reader.readIntC();
		}
		// The count follows the 39-slot block, so the whole block has to be read before it is
		// known how many leading entries matter. With a count of 17, cards gets tb[0..16].
		int count = readCount(reader, tb.length);
		byte[] cards = new byte[count];
		for (int i = 0; i < count; i++) {
			// The narrowing cast keeps only the low 8 bits of each card value.
			cards[i] = (byte)tb[i];
		}
        //前一玩家的位置
		int callUserId = reader.readIntC();
		//下一玩家的位置
		int nextUserId = reader.readIntC();
		System.out.println("-------------handle.dealCard_Up----------:"+callUserId+","+nextUserId);
		this.callBack.dealCard_Up(cards, callUserId,nextUserId);
	}

	/**
	 * The wire order is: a 39-slot card block and its count, a 10x4 byte table, the spring flags
	 * and user, the current and giving users, a must-out flag, one more 39-slot block, and finally
	 * the previous cards as a 39-slot block with its count.
	 */
	private void giveCard(BytesReader reader) throws IOException {
		int count = 0;
		int [] chars = new int[39];
		int []cards = null;
		for (int i = 0; i < chars.length; i++) {
			chars[i] = reader.readIntC();
		}
		count = readCount(reader, chars.length);
		cards = new int[count];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = chars[i];
		}

		int []preCards = null;
		int[][] mSubTable = new int[10][4];
		for (int i = 0; i < 10; i++) {
			for (int j = 0; j < 4; j++) {
				// Each table entry is a single byte, so this table takes 40 bytes rather than 40
				// ints.
				mSubTable[i][j] = reader.readByte();// 各个牌类的个数
			}
		}
		boolean isSpring = reader.readIntC()>0;//是否春天
		boolean isAntiSpring = reader.readIntC()>0;
		int SpringUserId = reader.readIntC();

		int currUserId = reader.readIntC();//当前能出牌的人的id
		int gcardUserId = reader.readIntC();//出牌的人的id

		boolean isMustOut = reader.readIntC() > 0;
		// This block is read only to move the reader past it, because chars is reassigned below
		// before any use.
		chars = new int[39];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = reader.readIntC();
		}

		chars = new int[39];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = reader.readIntC();
		}
		count = readCount(reader, chars.length);
		preCards = new int[count];
		for (int i = 0; i < preCards.length; i++) {
			preCards[i] = chars[i];
		}
		this.callBack.giveCard(cards,mSubTable,preCards,currUserId, gcardUserId, isSpring, isAntiSpring, isMustOut);
	}

	/**
	 * roundNum is read to advance the reader, and eight values follow before the five position and
	 * score fields.
	 */
	private void newRound(BytesReader reader) throws IOException {
		int roundNum = reader.readIntC();
		int[] tb = new int[8];
		for (int i = 0; i < 8; i++) {
			tb[i] = reader.readIntC();
		}
        //起叫位置
		int rcallUserId = reader.readIntC();
		//开始发牌位置
		int rdealUserId = reader.readIntC();
		//初始底钱
		int basePoint = reader.readIntC();
		//初始倍数
		int baseMultiple = reader.readIntC();
		//踢牌
		int ticardUserId = reader.readIntC();
		
		this.callBack.newRound(tb, rcallUserId, rdealUserId, basePoint, baseMultiple, ticardUserId);
	}

	private void replay_Up(BytesReader reader) throws IOException {
		boolean[] isCall = new boolean[4];
		
		for (int i = 0; i < 4; i++) {
			isCall[i] = (reader.readIntC() > 0);
		}
		int maxDouble = reader.readIntC();  
		int bossId = reader.readIntC();  
		int baseScore = reader.readIntC();  
		boolean isNoRobot = reader.readIntC() > 0;
		int gameLevel = reader.readIntC();  
		int lastPlayer = reader.readIntC();
		boolean isLastCard = reader.readIntC() > 0;
		
		//current user
		int currentPlayer = reader.readIntC();
		//next user
		byte nextPlayer = (byte) reader.readIntC();
		//request user
		int requestPlayer = reader.readIntC();
		int activePlayer = reader.readIntC();
		
		boolean[] canRequest = new boolean[4];
		for (int i = 0; i < 4; i++) {
			canRequest[i] = (reader.readIntC() > 0);
		}
		
		// fixed-size blocks on the wire; only the first "count" entries are kept
		int cardsCount = readCount(reader, 45);
		int[] preOutCards = new int[cardsCount];
		for (int i = 0; i < 45; i++) {
			int card = reader.readIntC();
			if(i<cardsCount)
			{
				preOutCards[i] = card;
			}
		}
		
		int topCardsCount = readCount(reader, 8);
		int[] topCards = new int[topCardsCount];
		for (int i = 0; i < 8; i++) {
			int card = reader.readIntC();
			if(i<topCardsCount)
			{
				topCards[i] = card;
			}			
		}
		
		int TablecardsCount = readCount(reader, 36);
		int[] TableCards = new int [TablecardsCount];
		for (int i = 0; i < 36; i++) {
			int card = reader.readIntC();
			if(i<TablecardsCount)
			{
				TableCards[i] = card;
			}
		}
		int playerCount = readCount(reader, 29);
		// A single count applies to all four players, and each player's row still occupies 29
		// slots on the wire. With a count of 10, the 4x10 array keeps columns 0 to 9 of every row.
		int[][] playerCards = new int[4][playerCount];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 29; j++) {
				int card = reader.readIntC();
				if(j<playerCount)
				{
					playerCards[i][j] = card; 
				}
			}			
		}
		
		int[] preCardAtrr = new int[4];
		for (int i = 0; i < 4; i++) {
			preCardAtrr[i] = reader.readIntC(); 
		}
		
		// These attribute rows are always a full 4x29 block, with no count attached.
		int[][] cardAtrr = new int[4][29];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 29; j++) {
				cardAtrr[i][j] = reader.readIntC(); 
			}			
		}
		
		int rowCount = readCount(reader, 10);
		// The history rows are four single bytes each, and all ten rows are read whatever rowCount
		// is.
		int[][] historyGameCancel = new int[rowCount][4];
		for (int i = 0; i < 10; i++) {
			byte a = reader.readByte();
			byte b = reader.readByte();
			byte c = reader.readByte();
			byte d = reader.readByte();
			
			if(i<rowCount)
			{
				historyGameCancel[i][0] = a;
				historyGameCancel[i][1] = b;
				historyGameCancel[i][2] = c;
				historyGameCancel[i][3] = d;
			}
		}
		
		int gameMaxID = reader.readIntC(); 
		int mGameID = reader.readIntC(); 
		int MaxTancou = reader.readIntC();
		int oldTancou = reader.readIntC();
		int tamcouCount = reader.readIntC();
		int nMaxID = reader.readIntC();
		int nLen = reader.readIntC();
		int send1 = reader.readIntC();
		int send2 = reader.readIntC();
		// The callback takes its own argument order, so any change to the wire layout has to be
		// reflected both in the read order above and here.
		callBack.replay_Up(isCall, isNoRobot, lastPlayer, isLastCard, currentPlayer,
				nextPlayer, activePlayer, canRequest, preOutCards, topCards, TableCards, playerCards,
				preCardAtrr, cardAtrr, historyGameCancel, gameMaxID, mGameID, MaxTancou, oldTancou, tamcouCount,
				nMaxID, nLen, send1, send2);
	}

	private void result(BytesReader reader) throws IOException {

		// The round number precedes the four per-seat point values.
		int roundNum = reader.readIntC();
		int[] rpoint = new int[4];
		for (int i = 0; i < 4; i++) {
			rpoint[i] = reader.readIntC();
		}
		
		this.callBack.result_Up(rpoint);
	}

	private void roomSetting(BytesReader reader) throws IOException {
		boolean isRobot = false;
		int maxDouble = 0;
		boolean isDouble = false;
		int rob = 0;
		int limit = 0;
		isRobot = (reader.readIntC() > 0);
		rob = reader.readIntC();
		maxDouble = reader.readIntC();
		isDouble = reader.readIntC() > 0;
		int givecardtime = reader.readIntC();
		// The value is narrowed to a byte before being stored in an int, so a wire value of 300
		// becomes 44.
		limit = (byte) reader.readIntC();
		int round = reader.readIntC();
		UtilTools.debugFilterAfeng("roomSetting="+isRobot+",giveCardTime="+givecardtime);
		this.callBack.roomSetting(isRobot, maxDouble, isDouble, givecardtime, (byte)limit);
	}

	/**
	 * Unlike the fixed blocks elsewhere, the count here comes first and exactly that many ints
	 * follow, with no padding. ncallPoint is a single byte.
	 */
	private void showBeneath(BytesReader reader) throws IOException {
		int bossUserId = reader.readIntC();
		int sTopCardCount = readCount(reader, 8);
		int isTiming = reader.readIntC();
		int ncallPoint = reader.readByte();
		int count = sTopCardCount;
		int[] cards = new int[count];
		for (int a = 0; a < count; a++) {
			cards[a] = reader.readIntC();
		}
		this.callBack.showBeneath(bossUserId,(byte)ncallPoint, cards);
	}
	
	private void watchGame(BytesReader reader)
	{
		// watcher info is not handled
	}

	@Override
	public void autoPlay(BytesWriter writer) {
		// The length field counts the command byte plus the payload, so a request with only a
		// header passes 1.
		makeplayMsgHead(writer, CMD_REQUEST_TRUST_ON_GIVE_CARDS, 1);
		UtilTools.debugFilterAfeng(">> autoPlay");
	}

	@Override
	public void continusPlay(BytesWriter writer) {
		makeplayMsgHead(writer, CMD_REQUEST_LIANJU_READY, 1);
		UtilTools.debugFilterAfeng(">> continusPlay.");
	}

	@Override
	public void dealFinish(BytesWriter writer) {
		makeplayMsgHead(writer, CMD_REQUEST_DEAL_FINISH, 1);
		UtilTools.debugFilterAfeng(">> dealFinish");
	}

	@Override
	public boolean executeGameMsg(Object msg) throws IOException {
		try {
			int cmdId = -1;
			BytesReader reader = (BytesReader) msg;
			// The leading short is read only to reach the command byte.
			int gameId = reader.readShort();
			cmdId = reader.readByte();
			UtilTools.debugFilter("afeng", "cmd="+cmdId);
			switch (cmdId) {
			case CMD_NOTIFY_BASE_INFO:
				UtilTools.debugFilterAfeng(" <<<<  baseInfo_Up");
				baseInfo_Up(reader);
				break;

			case CMD_NOTIFY_FIRSTSENDCARDS:
				UtilTools.debugFilterAfeng(" <<<< dealCard_Up ");
				dealCard_Up(reader);
				break;

			case CMD_NOTIFY_FORCEQUIT:
				UtilTools.debugFilterAfeng(" <<<< disbandGame_Up (FORCEQUIT) ");
				callBack.disbandGame_Up(true);
				break;

			case CMD_NOTIFY_GIVE_CARDS:
				UtilTools.debugFilterAfeng(" <<<< giveCard ");
				giveCard(reader);
				break;

			case CMD_NOTIFY_MONEY_SCORE:
				UtilTools.debugFilterAfeng(" <<<< result ");
				result(reader);
				break;

			case CMD_NOTIFY_NEW_ROUND:
				UtilTools.debugFilterAfeng(" <<<< newRound ");
				newRound(reader);
				break;

			case CMD_NOTIFY_ORDER:
				UtilTools.debugFilterAfeng(" <<<< call_Up ");
				call_Up(reader);
				break;

			case CMD_NOTIFY_REPLAY_INFO:
				UtilTools.debugFilterAfeng(" <<<< replay_Up ");
				replay_Up(reader);
				break;

			case CMD_NOTIFY_SERVER_GAME_END:
				UtilTools.debugFilterAfeng(" <<<< disbandGame_Up ");
				callBack.disbandGame_Up(false);
				break;

			case CMD_NOTIFY_SET_BENEATH_CONFIRM:
				UtilTools.debugFilterAfeng(" <<<< confirmBeneath ");
				confirmBeneath(reader);
				break;

			case CMD_NOTIFY_SETTING_LIMITE:
				UtilTools.debugFilterAfeng(" <<<< roomSetting");
				roomSetting(reader);
				break;

			case CMD_NOTIFY_SHOW_BENEATH:
				UtilTools.debugFilterAfeng(" <<<< showBeneath ");
				showBeneath(reader);
				break;

			case CMD_NOTIFY_USER_READY:
				UtilTools.debugFilterAfeng(" <<<< user ready ");
				// The user-ready payload is parsed inline: a user id narrowed to a byte, then a
				// value.
				byte uid = (byte) reader.readIntC();
				int rvalue = reader.readIntC();
				callBack.ready_Up(false, uid, rvalue);
				break;

			case CMD_NOTIFY_OK_FOR_READY:
				UtilTools.debugFilterAfeng(" <<<< ok for ready ");
				// The "ok for ready" notification carries no payload, so -1 stands in for both the
				// user and the value.
				callBack.ready_Up(true,(byte)-1,-1);
				break;

			case CMD_NOTIFY_WATCHER_INFO:
				UtilTools.debugFilterAfeng(" <<<< watchGame ");
				watchGame(reader);
				break;

			default:
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return true;
	}

	@Override
	public void getGameInfo(BytesWriter writer) {
		// The payload is 28 zero bytes plus the command byte, giving a length of 29.
		makeplayMsgHead(writer, CMD_REQUEST_BASE_INFO, 28 + 1);
		for (int i = 0; i < 28; i++) {
			writer.writeByte(0);
		}
		UtilTools.debugFilterAfeng(">> getGameInfo");
	}

	@Override
	public void giveCard(BytesWriter writer, byte[] dCards) {
		// 39 ints of cards, the count and a trailing zero int make 165 bytes with the command
		// byte. Five cards are written as five values, 34 zeros, then 5 and 0.
		makeplayMsgHead(writer, CMD_REQUEST_GIVE_CARDS, 39 * 4 + 4 + 4 + 1);
		for (int i = 0; i < 39; i++) {
			if (i < dCards.length) {
				writer.writeCInt(dCards[i]);
			} else {
				writer.writeCInt(0);
			}
		}
		writer.writeCInt(dCards.length);
		writer.writeCInt(0);
		UtilTools.debugFilterAfeng(">> giveCard.dCards="+dCards.length);
	}

	/**
	 * The length is truncated to a short, followed by one command byte. The writer is returned so
	 * callers can chain writes.
	 */
	public BytesWriter makeplayMsgHead(BytesWriter writer, int cmdID,
			int lenth) {
		writer.writeShort((short)lenth);
		writer.writeByte(cmdID);
		return writer;
	}

	@Override
	public void order(BytesWriter writer, int card, int num, int chair) {
		makeplayMsgHead(writer, CMD_REQUEST_ORDER, 4 + 4 + 4 + 1);
		// The fields are written as chair, num, card, which is the reverse of the parameter order.
		writer.writeCInt(chair);
		writer.writeCInt(num);
		writer.writeCInt(card);
		UtilTools.debugFilterAfeng(">> order.card="+card+",num="+num+",chair="+chair);
	}

	@Override
	public void sendUpdateWacth(BytesWriter writer, boolean canWatch) {
		System.out.println("canWacth = " + canWatch);
		// The payload is one flag byte (1 or 0) plus the command byte.
		makeplayMsgHead(writer, CMD_REQUEST_UPDATEVIEWOPITION, 1 + 1);
		writer.writeByte(canWatch?1:0);
		UtilTools.debugFilterAfeng(">> sendUpdateWacth");
	}

	@Override
	public void setBeneath(BytesWriter writer, byte[] dCards, int uid) {
		// The layout is the user id, the card count, and eight card slots padded with zeros,
		// 4+4+32+1 = 41 bytes. Three cards are written as three values followed by five zeros.
		makeplayMsgHead(writer, CMD_REQUEST_SET_BENEATH, 4 + 4 + 32 + 1);
		writer.writeCInt(uid);// uid
		writer.writeCInt(dCards.length);
		for (int i = 0; i < 8; i++) {
			if (i < dCards.length) {
				writer.writeCInt(dCards[i]);
			} else {
				writer.writeCInt(0);
			}
		}
		UtilTools.debugFilterAfeng(">> setBeneath.dCards="+dCards.length+",chair="+uid);
	}

}
