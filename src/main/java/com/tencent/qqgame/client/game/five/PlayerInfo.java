/*
 * Builds a player-profile dialog from a loaded layout scene. It copies the given GamePlayer,
 * centres that copy over a layout sprite, and places a nickname plus five label/value text pairs
 * at positions read from layout actions. Each value sits just right of its label, found by
 * measuring the label's text width. The state flag only sets whether layout sprite 0 is visible,
 * and touching a sprite with id 0 sends a kick request for the copied player's UID and then closes
 * the dialog.
 */
package com.tencent.qqgame.client.game.five;

import android.graphics.Typeface;

import com.tencent.qqgame.client.scene.model.GamePlayer;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;
import com.tencent.qqgame.ui.item.Component;
import com.tencent.qqgame.ui.item.StringItem;
import com.tencent.qqgame.ui.item.StudioDialog;

public class PlayerInfo extends StudioDialog{

    /**
     * Nicknames longer than this many characters are cut to this length and followed by "..."; a
     * name of exactly 7 characters is shown whole.
     */
    public static final int NICKNAME_LEN_LIMIT = 7;
    
	GamePlayer player ;
	StringItem nickName;
	StringItem QQ;
	StringItem QQ2;
	StringItem level;
	StringItem level2;
	StringItem score;
	StringItem score2;
	StringItem winv;
	StringItem winv2;
	StringItem runv;
	StringItem runv2;
	
	/**
	 * Creates the dialog without loading a scene or building any items, so every field stays null.
	 */
	public PlayerInfo(Project prj){
		super(prj);
	}
	
	public PlayerInfo(boolean state,GamePlayer p,Project prj) {
		super(prj);
		
		setCmdSize(-1,-1);
		
		// The dialog keeps its own GamePlayer filled from p, and the kick action later reads UID
		// from this object rather than from p.
		player = new GamePlayer();
		player.copyFrom(p);
	
		loadMapScene(12);
		Base baseAction;
		Sprite hero = getSpriteInInLayout(1);
		// Centres the player over the sprite: with sprite x 100, sprite width 80 and player width
		// 40, x becomes 100 + (80 - 40) / 2 = 120, and y follows the same rule.
		player.setPosition(
				hero.getX()+(hero.getWidth()-player.getWidth())/2,
				hero.getY()+(hero.getHeight()-player.getHeight())/2);
		append(player);
		
		baseAction = getBaseActionInInLayout(0, 7);
		 // p.nickname must not be null here, because length() is called on it.
		 if(p.nickname.length() > NICKNAME_LEN_LIMIT){
			 nickName = new StringItem(p.nickname.substring(0, NICKNAME_LEN_LIMIT) + "...");	 
		 }else{
			 nickName = new StringItem(p.nickname);	 			 
		 }		 
		nickName.frontColor = 0xff734a29;
		nickName.getPaint().setTextSize(18);
		nickName.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
		nickName.setPosition(baseAction.getX(), baseAction.getY());
		nickName.setSize(baseAction.getWidth(), baseAction.getHeight());
		append(nickName);
		baseAction = getBaseActionInInLayout(0, 8);
		QQ = new StringItem("QQ\uff1a");
		QQ.frontColor = 0xff734a29;
		QQ.getPaint().setTextSize(14);
		QQ.setPosition(baseAction.getX(), baseAction.getY());
		append(QQ);
		QQ2 = new StringItem(p.UID+"");
		QQ2.frontColor = 0xffaf4404;
		QQ2.getPaint().setTextSize(14);
		// Value x is the label's x plus the label's measured text width under its own paint, so a
		// label at x 40 measuring 42 pixels puts the value at 82; each later value is placed the
		// same way.
		QQ2.setPosition(QQ.getX()+(int)(QQ.getPaint().measureText(QQ.getString())), 
				QQ.getY());
		append(QQ2);
		baseAction = getBaseActionInInLayout(0, 3);
		level = new StringItem("\u7ea7\u522b\uff1a");
		level.frontColor = 0xff734a29;
		level.getPaint().setTextSize(14);
		level.setPosition(baseAction.getX(), baseAction.getY());
		append(level);
		level2 = new StringItem(FiveLayout.getLevelName(p.point));
		level2.frontColor = 0xffaf4404;
		level2.getPaint().setTextSize(14);
		level2.setPosition(level.getX()+(int)(level.getPaint().measureText(level.getString())), 
				level.getY());
		append(level2);
		baseAction = getBaseActionInInLayout(0, 4);
		score =  new StringItem("\u79ef\u5206\uff1a");
		score.frontColor = 0xff734a29;
		score.getPaint().setTextSize(14);
		score.setPosition(baseAction.getX(), baseAction.getY());
		append(score);
		score2 = new StringItem(p.point+"");
		score2.frontColor = 0xffaf4404;
		score2.getPaint().setTextSize(14);
		score2.setPosition(score.getX()+(int)(score.getPaint().measureText(score.getString())), 
				score.getY());
		append(score2);
		baseAction = getBaseActionInInLayout(0, 5);
		winv =  new StringItem("\u80dc\u7387\uff1a");
		winv.frontColor = 0xff734a29;
		winv.getPaint().setTextSize(14);
		winv.setPosition(baseAction.getX(), baseAction.getY());
		append(winv);
		// The int cast drops any fraction before the percent sign is added, so a rate of 66.7
		// shows as 66%.
		winv2 = new StringItem((int)p.winP+"%");
		winv2.frontColor = 0xffaf4404;
		winv2.getPaint().setTextSize(14);
		winv2.setPosition(winv.getX()+(int)(winv.getPaint().measureText(winv.getString())), 
				winv.getY());
		append(winv2);
		baseAction = getBaseActionInInLayout(0, 6);
		runv =  new StringItem("\u9003\u8dd1\u7387\uff1a");
		runv.frontColor = 0xff734a29;
		runv.getPaint().setTextSize(14);
		runv.setPosition(baseAction.getX(), baseAction.getY());
		append(runv);
		runv2 = new StringItem((int)p.runP+"%");
		runv2.frontColor = 0xffaf4404;
		runv2.getPaint().setTextSize(14);
		runv2.setPosition(runv.getX()+(int)(runv.getPaint().measureText(runv.getString())), 
				runv.getY());
		append(runv2);
		
		Sprite kick = getSpriteInInLayout(0);
		if(state){
			kick.visible = true; 
		}else{
			kick.visible = false;
		}		
		
	}
	

	/**
	 * Treats obj as a Sprite and branches on its id, returning true for every id, including the
	 * ones it ignores.
	 */
	public boolean itemAction(Object obj,Component item){
		Sprite spt = (Sprite)obj;
		switch(spt.id){
		// kick the shown player
		case 0:
			FiveLayout.sendKickPlayerMsg(player.UID);
			dispose();
			break;
		default:
			break;
		}
		
		
		return true;
	}
		
}
