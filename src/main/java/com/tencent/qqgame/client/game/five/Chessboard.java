/*
 * Renders and handles input for a 15×15 five-in-a-row board whose per-cell state is held in shared
 * arrays: chessboard holds bit flags, shMoveNumber holds move numbers, and curFocus is the focused
 * intersection. Two Board views draw the same state at two image scales. The small one shows the
 * whole board; the zoomed great one can be panned and accepts moves. A tap on the small board
 * zooms in around the tapped point. Drags pan the zoomed board. A release on the zoomed board goes
 * through proDropChess to the layout's doDropChess, and a successful normal move returns to the
 * small view.
 */
package com.tencent.qqgame.client.game.five;

import android.graphics.Canvas;

import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;

public class Chessboard extends Component {

	/**
	 * Lines per side; intersections are indexed 0..14, and each board image spans the 14 gaps
	 * between them.
	 */
	public static final int BOARD_CELLS = 15;
	/**
	 * Cell values are bit flags: drawing tests black before white, and the five-move-point bit
	 * adds the flag marker independently of colour.
	 */
	public static final short CHESS_STATUS_WHITE = 1;
	public static final short CHESS_STATUS_BLACK = 2;
	public static final short CHESS_STATUS_FIVE_MOVE_POINT = 4;
	public static final short CHESS_STATUS_TEMP_CHESS_MAN = 8;
	/**
	 * Indexed [column][row], matching curFocus[0] and curFocus[1].
	 */
	public short[][] chessboard = new short[BOARD_CELLS][BOARD_CELLS];
	public final static short MAX_RECODE_OPERATION = 300;
	/**
	 * Move number per cell; the cell whose number equals shTotalMove (when non-zero) gets the
	 * last-move flag.
	 */
	public short[][] shMoveNumber = new short[BOARD_CELLS][BOARD_CELLS];
	public short shTotalMove;
	/**
	 * Focused intersection as {column, row}, starting at the centre (7,7); written by touch-down
	 * and proDropChess, read when drawing the selection marker.
	 */
	public byte[] curFocus = new byte[] { 7, 7 };
	/**
	 * True shows the whole small board; false shows the zoomed great board, which can be panned
	 * and accepts drops.
	 */
	boolean is_Show_Small_Grid = true;
	Board smallBoard;
	Board greatBoard;
	/**
	 * Pairs {column, row} to highlight as the winning line; null means no highlight.
	 */
	public short[][] fiveInLine;
	private int offset_x = 0;

	private int offset_y = 0;

	/**
	 * Last touch point used by touchEventMoved; reset to the current point after each accepted pan
	 * step, so offsets are incremental.
	 */
	private int touchDown_x = -1;

	private int touchDown_y = -1;

	/**
	 * Set by a pan so that the following release is not also taken as a tap.
	 */
	public boolean isTouchMove = false;

	/**
	 * Lists the coordinates counted by getSameCount, starting one step from (x,y) and moving by
	 * (dx,dy); e.g. from (7,7) with (1,0) and a count of 2 it returns (8,7) and (9,7). The start
	 * cell itself is not included.
	 */
	private int[][] getSameCell(int x, int y, int dx, int dy) {
		int n = getSameCount(x, y, dx, dy);
		int[][] ret = new int[n][2];
		int p = x + dx;
		int q = y + dy;
		for (int i = 0; i < ret.length; i++) {
			ret[i][0] = p;
			ret[i][1] = q;
			p += dx;
			q += dy;
		}
		return ret;
	}

	/**
	 * Counts consecutive cells in direction (dx,dy) whose raw value equals the start cell's, so
	 * flag bits take part in the comparison; the walk stops at the first differing value.
	 */
	private int getSameCount(int x, int y, int dx, int dy) {
		int n = 0;
		int p = x + dx;
		int q = y + dy;
		while (true) {
			if (chessboard[x][y] == chessboard[p][q]) {
				n++;
				p += dx;
				q += dy;
			} else {
				return n;
			}
		}
	}

	FiveLayout fiveLayout;

	/**
	 * Both boards take their images from the layout, so the layout's small and large image sets
	 * must be loaded before this runs.
	 */
	public Chessboard(int x, int y, int width, int height, FiveLayout layout) {
		fiveLayout = layout;
		setPosition(x, y);
		setSize(width, height);
		this.focusable = true;

		smallBoard = new Board(fiveLayout.img_QiPanGrid_s,
				fiveLayout.img_QiZi_Hei_s, fiveLayout.img_QiZi_Bai_s,
				fiveLayout.img_QiZi_Flag_s, fiveLayout.img_QiZi_Select_s,
				fiveLayout.img_QiZi_UnSelect_s, fiveLayout.img_FiveInLine_s);

		greatBoard = new Board(fiveLayout.img_QiPanGrid_b,
				fiveLayout.img_QiZi_Hei_b, fiveLayout.img_QiZi_Bai_b,
				fiveLayout.img_QiZi_Flag_b, fiveLayout.img_QiZi_Select_b,
				fiveLayout.img_QiZi_UnSelect_b, fiveLayout.img_FiveInLine_b);
	}

	/**
	 * 处理落子，返回布尔值
	 */
	private boolean proDropChess(int x, int y) {
		// Touches are ignored unless a game is in progress.
		if (!fiveLayout.isGaming()) {
			return false;
		}
		int col, row;
		// x and y are relative to the great board's origin and are rounded to the nearest
		// intersection: with grid_width 30 and x 50, col is 1 and the remainder 20 exceeds 15, so
		// the focus becomes column 2.
		col = x / greatBoard.grid_width;
		row = y / greatBoard.grid_height;

		if (x - col * greatBoard.grid_width > greatBoard.grid_width / 2) {
			curFocus[0] = (byte) (col + 1);
		} else {
			curFocus[0] = (byte) col;
		}

		if (y - row * greatBoard.grid_height > greatBoard.grid_height / 2) {
			curFocus[1] = (byte) (row + 1);
		} else {
			curFocus[1] = (byte) row;
		}
		// Rounding up near the far edge, or a negative input near the origin, can leave the grid,
		// so the focus is clamped to 0..14.
		if (curFocus[0] >= BOARD_CELLS) {
			curFocus[0] = 14;
		}
		if (curFocus[1] >= BOARD_CELLS) {
			curFocus[1] = 14;
		}
		if (curFocus[0] < 0) {
			curFocus[0] = 0;
		}
		if (curFocus[1] < 0) {
			curFocus[1] = 0;
		}
		// An occupied cell is accepted only while a stone is to be taken off.
		if (chessboard[curFocus[0]][curFocus[1]] == 0
				|| fiveLayout.m_bTakeOffOne) {
			if (fiveLayout.m_nWhoIsOnTurn == FiveLayout.mySeatID) {
				// With a pending pair of placed stones, only one of the two recorded points may be
				// chosen; any other point shows a two-second notice asking to take one of the two
				// stones, and no move is sent.
				if (fiveLayout.m_bTakeOffOne && fiveLayout.m_nSetTwo2[0] > -1) {
					if ((curFocus[0] == fiveLayout.m_nSetTwo2[0] && curFocus[1] == fiveLayout.m_nSetTwo2[1])
							|| (curFocus[0] == fiveLayout.m_nSetTwo1[0] && curFocus[1] == fiveLayout.m_nSetTwo1[1])) {
						fiveLayout.doDropChess(curFocus[0], curFocus[1]);
					} else {

						ConfirmDialog cd = new ConfirmDialog(
								ConfirmDialog.CANCEL_DIALOG, new StringItem(
										"请在两子中提一！"), 2000, null,
								fiveLayout.getProject());
						cd.setPosition(
								(fiveLayout.getWidth() - cd.getWidth()) / 2,
								(fiveLayout.getHeight() - cd.getHeight()) / 2);
						cd.showAsDialog(fiveLayout);
					}
				} else {
					fiveLayout.doDropChess(curFocus[0], curFocus[1]);
				}
				// Returns true whenever it is this player's turn, including when the notice was
				// shown; the caller uses true to leave the zoomed view.
				return true;
			}
		}
		return false;
	}

	public void paint(Canvas g) {
		super.paint(g);
		if (is_Show_Small_Grid) {
			smallBoard.draw(g);
		} else {

			// The great board is larger than this component and may sit at a negative offset, so
			// its drawing is clipped to the component bounds.
			g.save(Canvas.CLIP_SAVE_FLAG);
			g.clipRect(0, 0, getWidth(), getHeight());

			greatBoard.draw(g);

			g.restore();

		}
	}

	/**
	 * One rendering of the shared board state at a given image scale; grid spacing is the
	 * background size divided by the 14 gaps, and stones are centred on multiples of it.
	 */
	class Board extends Component {
		Sprite backgroup;

		Sprite img_QiZi_Hei, img_QiZi_Bai, img_QiZi_Flag, img_QiZi_Select,
				img_QiZi_UnSelect, img_FiveInLine;
		int grid_width, grid_height;

		public Board(Sprite backgroup, Sprite img_QiZi_Hei,
				Sprite img_QiZi_Bai, Sprite img_QiZi_Flag,
				Sprite img_QiZi_Select, Sprite img_QiZi_UnSelect,
				Sprite img_FiveInLine) {
			this.backgroup = backgroup;
			this.img_QiZi_Hei = img_QiZi_Hei;
			this.img_QiZi_Bai = img_QiZi_Bai;
			this.img_QiZi_Flag = img_QiZi_Flag;
			this.img_QiZi_Select = img_QiZi_Select;
			this.img_QiZi_UnSelect = img_QiZi_UnSelect;
			this.img_FiveInLine = img_FiveInLine;
			setSize(backgroup.getWidth(), backgroup.getHeight());
			grid_width = backgroup.getWidth() / 14;
			grid_height = backgroup.getHeight() / 14;

		}

		private void drawFiveInLine(Canvas g) {
			for (int i = 0; i < fiveInLine.length; i++) {
				img_FiveInLine.setPosition(fiveInLine[i][0] * grid_width
						- img_FiveInLine.getWidth() / 2, fiveInLine[i][1]
						* grid_height - img_FiveInLine.getHeight() / 2);
				img_FiveInLine.draw(g);
			}
		}

		public void drawQizi(Canvas g) {

			// While a winning line is shown, the whole layout is queued for redraw on each paint.
			if (fiveInLine != null) {
				drawFiveInLine(g);
				fiveLayout.addToFreshRect(0, 0, fiveLayout.getWidth(),
						fiveLayout.getHeight());
			}
			for (int j = 0; j < BOARD_CELLS; j++) {
				for (int i = 0; i < BOARD_CELLS; i++) {
					if ((chessboard[j][i] & CHESS_STATUS_BLACK) > 0) {
						img_QiZi_Hei.setPosition(j * grid_width
								- img_QiZi_Hei.getWidth() / 2, i * grid_height
								- img_QiZi_Hei.getHeight() / 2);
						img_QiZi_Hei.draw(g);
					} else if ((chessboard[j][i] & CHESS_STATUS_WHITE) > 0) {
						img_QiZi_Bai.setPosition(j * grid_width
								- img_QiZi_Bai.getWidth() / 2, i * grid_height
								- img_QiZi_Bai.getHeight() / 2);
						img_QiZi_Bai.draw(g);
					}
					// Last-move marker: the non-zero check keeps empty cells from matching before
					// any move, when shTotalMove is 0.
					if ((shMoveNumber[j][i] == shTotalMove && shMoveNumber[j][i] != 0)
							|| (chessboard[j][i] & CHESS_STATUS_FIVE_MOVE_POINT) > 0) {
						img_QiZi_Flag.setPosition(j * grid_width
								- img_QiZi_Flag.getWidth() / 2, i * grid_height
								- img_QiZi_Flag.getHeight() / 2);
						img_QiZi_Flag.draw(g);
					}
				}
			}

			// The focus marker appears only during a game and only when the side on turn matches
			// this player's colour.
			if (fiveLayout.isGaming()) {
				if ((fiveLayout.isWhite() && fiveLayout.IsWhiteOnTurn())
						|| (!fiveLayout.isWhite() && !fiveLayout
								.IsWhiteOnTurn())) {
					img_QiZi_Select.setPosition(curFocus[0] * grid_width
							- img_QiZi_Select.getWidth() / 2, curFocus[1]
							* grid_height - img_QiZi_Select.getHeight() / 2);
					img_QiZi_Select.draw(g);
				}
			}
		}

		public void paint(Canvas g) {
			backgroup.draw(g);

			drawQizi(g);
		}
	}

	@Override
	public boolean touchEventDown(int x, int y) {
		super.touchEventDown(x, y);

		// Start point for the first pan step.
		this.touchDown_x = x;
		this.touchDown_y = y;
		// Focus snaps to the nearest intersection of the visible board's grid; in the zoomed view
		// the board's offset is removed first.
		if (is_Show_Small_Grid) {
			int col, row;
			col = x / smallBoard.grid_width;
			row = y / smallBoard.grid_height;

			if (x - col * smallBoard.grid_width > smallBoard.grid_width / 2) {
				col++;
			}

			if (y - row * smallBoard.grid_height > smallBoard.grid_height / 2) {
				row++;
			}

			curFocus[0] = (byte) col;
			curFocus[1] = (byte) row;
		} else {

			int col, row;
			col = (x - greatBoard.getX()) / greatBoard.grid_width;
			row = (y - greatBoard.getY()) / greatBoard.grid_height;

			if (x - greatBoard.getX() - col * greatBoard.grid_width > greatBoard.grid_width / 2) {
				col++;
			}

			if (y - greatBoard.getY() - row * greatBoard.grid_height > greatBoard.grid_height / 2) {
				row++;
			}

			curFocus[0] = (byte) col;
			curFocus[1] = (byte) row;

		}

		return true;
	}

	@Override
	public boolean touchEventMoved(int x, int y) {
		super.touchEventMoved(x, y);
		// The board area is queued for redraw on every move event.
		fiveLayout.addToFreshRect(fiveLayout.chessboardBGUI.getX(),
				fiveLayout.chessboardBGUI.getY(),
				fiveLayout.chessboardBGUI.getWidth(),
				fiveLayout.chessboardBGUI.getHeight());

		if (is_Show_Small_Grid) {
			return false;
		} else {
			offset_x = x - touchDown_x;
			offset_y = y - touchDown_y;

			// Per-axis dead zone of 10 pixels. If both axes fall below it, touchDown is kept, so
			// small moves add up until one axis passes the threshold.
			if (Math.abs(offset_x) < 10) {
				offset_x = 0;
			}
			if (Math.abs(offset_y) < 10) {
				offset_y = 0;
			}

			if (offset_x == 0 && offset_y == 0) {
				return false;
			} else {
				touchDown_x = x;
				touchDown_y = y;

			}

			// A pan step is applied only if the new position stays within 50 pixels of overscroll
			// past the small board's edges on both axes; e.g. small width 300 and great width 600
			// allow x strictly between -350 and 50. A step failing either axis moves nothing.
			if (greatBoard.getX() + offset_x >  smallBoard.getWidth()
					- greatBoard.getWidth() - 50 && greatBoard.getX() + offset_x < 50
					&& greatBoard.getY() + offset_y > smallBoard.getHeight()
							- greatBoard.getHeight() - 50
					&& greatBoard.getY() + offset_y < 50) {
				greatBoard.setPosition(greatBoard.getX() + offset_x,
						greatBoard.getY() + offset_y);
			}
			// Marked as a pan even when the step was rejected by the bounds.
			isTouchMove = true;

			return true;
		} 
	}

	@Override
	public boolean touchEventUp(int x, int y) {
		super.touchEventUp(x, y);
		fiveLayout.addToFreshRect(fiveLayout.chessboardBGUI.getX(),
				fiveLayout.chessboardBGUI.getY(),
				fiveLayout.chessboardBGUI.getWidth(),
				fiveLayout.chessboardBGUI.getHeight());
		if (is_Show_Small_Grid) {
			// Zooming in happens only when the player's colour is on turn, and not at the end of a
			// pan.
			if (fiveLayout.isWhite() && fiveLayout.IsWhiteOnTurn() || !fiveLayout.isWhite() && !fiveLayout.IsWhiteOnTurn()){
				if(!isTouchMove){
					is_Show_Small_Grid = false;

					int col, row;
					col = x / smallBoard.grid_width;
					row = y / smallBoard.grid_height;

					if (x - col * smallBoard.grid_width > smallBoard.grid_width / 2) {
						col++;
					}

					if (y - row * smallBoard.grid_height > smallBoard.grid_height / 2) {
						row++;
					}

					// Places the great board so the intersection nearest the finger stays under
					// it: with small grid 20, great grid 40 and x 50, col is 2 and the offset is
					// 30. The board moves to -30, so its column 2 lies at -30 + 80 = 50.
					int offset_x = col * greatBoard.grid_width - x;
					int offset_y = row * greatBoard.grid_height - y;

					greatBoard.setPosition(-offset_x, -offset_y);
					// The overlay panels are shown with the zoomed view, and their areas are
					// queued for redraw.
					fiveLayout.menbanDown.visible=true;
					fiveLayout.menbanTop.visible=true;
					fiveLayout.addToFreshRect(fiveLayout.menbanDown.getX(),fiveLayout.menbanDown.getY(),fiveLayout.menbanDown.getWidth(),fiveLayout.menbanDown.getHeight());
					fiveLayout.addToFreshRect(fiveLayout.menbanTop.getX(),fiveLayout.menbanTop.getY(),fiveLayout.menbanTop.getWidth(),fiveLayout.menbanTop.getHeight());
				}else{
					isTouchMove = false;
				}
				
			}
		} else {
			// The release that ends a pan is consumed without dropping.
			if (isTouchMove) {
				isTouchMove = false;
				return true;
			}
			// While taking off a stone or placing two stones, the view stays zoomed whatever the
			// result.
			if (fiveLayout.m_bTakeOffOne || fiveLayout.m_bSetTwo) {
				proDropChess(x - greatBoard.getX(), y - greatBoard.getY());
				return true;
			}
			// After a successful normal drop, the view returns to the small board and the overlays
			// are hidden.
			if (proDropChess(x - greatBoard.getX(), y - greatBoard.getY())) {
				is_Show_Small_Grid = true;
				fiveLayout.menbanDown.visible=false;
				fiveLayout.menbanTop.visible=false;
				fiveLayout.addToFreshRect(fiveLayout.menbanDown.getX(),fiveLayout.menbanDown.getY(),fiveLayout.menbanDown.getWidth(),fiveLayout.menbanDown.getHeight());
				fiveLayout.addToFreshRect(fiveLayout.menbanTop.getX(),fiveLayout.menbanTop.getY(),fiveLayout.menbanTop.getWidth(),fiveLayout.menbanTop.getHeight());
			}
			return true;
		}
		return false;
	}
}
