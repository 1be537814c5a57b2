/*
 * Lays out the 54 face icons from sprite 7 of a project as a table grid. Each cell is tagged with
 * its code from FACE_TABLE, so the focused cell yields a flag of '/' plus that code. A static
 * cache of one drawable per index serves drawFace; the constructor fills empty slots and initFace
 * loads missing ones from the pack file.
 */
package com.tencent.qqgame.ui.item;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewConfiguration;

import com.tencent.qqgame.studio.AniItem;
import com.tencent.qqgame.studio.Base;
import com.tencent.qqgame.studio.Project;
import com.tencent.qqgame.studio.Sprite;

public class FaceFieldWindow extends Window{
	private Project project;
	public static final String[] FACE_TABLE={"wx","pz","se","fd","dy","ll","hx","bz","shui","dk","gg","fn","tp","cy","jy","ng",
			"kuk","feid","zk","tu","tx","ka","baiy","am","jie","kun","jk","lh","hanx","db","fendou","zhm"
			,"yiw","xu","yun","zhem","shuai","kl","qiao","zj","shan","fad","aiq","tiao","zhao","mm"
			,"zhd","dao","qiang","ruo","ws","shl","fw","oh"};

	public static final char FACE_FLAG_START='/';

	private final static int KEY_FACE_FLAG=0;

	public final static int staticFaceNum=54;
	
	public static int MaxLength_FACE=3;
	 
	/**
	 * The default of 22 is overwritten with the sprite frame size by the constructor and by
	 * initFace.
	 */
	public static int Width_FaceItem=22;
	public static int Height_FaceItem=22;
	
	
	private Table faceTable=new Table();
	private int faceCol,faceRow;
	
	static{
		/**查找最大的表情标记长度，含起始符**/
		for (int i = FACE_TABLE.length - 1; i >= 0; i--) {
			if ((MaxLength_FACE) < FACE_TABLE[i].length())
				MaxLength_FACE = FACE_TABLE[i].length();
		}
		MaxLength_FACE+=1;
	}

	public FaceFieldWindow(Project p,Rect r){
		this.project=p;
		this.setCmdSize(0,0);
		this.setBorder(0,0);
		this.setPosition(r.left,r.top);
		this.setSize(r.width(),r.height());
		getFaceTable().setBorder(0,0);
		getFaceTable().setTouchSlop(2);
		getFaceTable().setSize(r.width(),r.height());
		// The gap between cells is half the system touch slop.
		getFaceTable().spaceH=  (ViewConfiguration.getTouchSlop()>>1) ;
		getFaceTable().spaceW=  (ViewConfiguration.getTouchSlop()>>1) ;
		Sprite faceSprite=(Sprite)p.getObject(Project.SPRITE,7);
		// Columns = (width - gap) / (gap + icon width). With width 240, gap 4 and icon 24: 236/28
		// = 8 columns, then 54/8 rounds up to 7 rows.
		faceCol=(width-getFaceTable().spaceW)/(getFaceTable().spaceW+faceSprite.getBase(0).getActWidth());
		faceRow=(staticFaceNum % faceCol == 0) ? (staticFaceNum / faceCol)
				: (staticFaceNum / faceCol + 1);
		AniItem[][] items=new AniItem[faceRow][faceCol];
		
		Width_FaceItem=faceSprite.getBase(0).getWidth();
		Height_FaceItem=faceSprite.getBase(0).getHeight();
		
		for(int i=0;i<faceRow;i++ ){
			for(int j=0;j<faceCol;j++ ){
				int index=i*faceCol+j;
				// In the example above, the last row gets 6 icons and its remaining 2 cells stay
				// null.
				if(index>=staticFaceNum){
					break;
				}
				items[i][j]=faceSprite.getBase(index).toAniItem(true);
				items[i][j].focusBackColor=-9221591;
				items[i][j].setObjectValue(KEY_FACE_FLAG,FACE_TABLE[index]);
				// The cache is static and shared by all instances, so only empty slots are filled.
				if(faceList[index]==null)
					faceList[index]=faceSprite.getBase(index).toAniItem();
			}
		}

		getFaceTable().setTable(items);

		this.append(getFaceTable());
	}

	private static Component[] faceList=new Component[staticFaceNum];
	public static void drawFace(Canvas g,int face_index){
		// Indexes out of range are ignored and nothing is drawn.
		if(face_index<0||face_index>=staticFaceNum)
			return;
		if(faceList[face_index]==null)
			initFace(face_index);
		
		faceList[face_index].draw(g);
	}
	
	public static void initFace(int face_index){
		if(face_index<0||face_index>=staticFaceNum)
			return;
		
		if(faceList[face_index]!=null)
			return;

		
		// A missing slot loads the pack file and fills only this index; it also updates the shared
		// item size.
		Project p = Project.loadProject("/CommGame.pak");

		Sprite faceSprite=(Sprite)p.getObject(Project.SPRITE,7);
		
		Base base=faceSprite.getBase(face_index);
		faceList[face_index]=faceSprite.getBase(face_index).toAniItem();
		
		Width_FaceItem=base.getWidth();
		Height_FaceItem=base.getHeight();
	}
	
	public String getFaceFlag(int index){
		// Adding the char to the String gives '/' followed by the code; an index out of range
		// gives an empty string.
		return (index>=0&&index<FACE_TABLE.length)? FACE_FLAG_START+FACE_TABLE[index]:"";
	}

	/**
	 * Labels match FACE_TABLE by index; both arrays hold 54 entries.
	 */
	public final String[] FACE_MSG={"微笑","撇嘴","色","发呆",
			"得意","流泪",
			"憨笑","闭嘴",
			"睡","大哭",
			"尴尬","愤怒","调皮","呲牙",
			"惊讶","难过",
			"酷","非典",
			"抓狂","吐",
			"偷笑","可爱",
			"白眼","傲慢","饥饿","困",
			"惊恐","流汗","憨笑","大兵",
			"奋斗","咒骂",
			"疑问","嘘","晕","折磨",
			"衰","骷髅",
			"敲打","再见","闪人","发抖",
			"爱情","跳","找","美眉",
			"炸弹","刀","强","弱","握手","胜利","飞吻","窝火"
	};
	public String getFaceStr(int index){
		return (index>=0&&index<FACE_MSG.length)? FACE_MSG[index]:"";
	}
	
	
	public String getSelectedFaceFlag(){
		String face="";
		if(getFaceTable()!=null){
			Component f=getFaceTable().getFocusItem();
			if(f!=null)
				face=FaceFieldWindow.FACE_FLAG_START+(String)f.getObjectValue(KEY_FACE_FLAG);
		}
		return face;		
	}

	public Table getFaceTable() {
		return faceTable;
	}
}
