/*
 * Draws 20 evenly spaced bars, horizontal in row mode and vertical otherwise, that thicken until
 * they cover the screen at mid-transition and then thin out again. From the halfway frame on, the
 * incoming screen is drawn beneath them.
 */
package com.tencent.qqgame.ui.effect;

import android.graphics.Canvas;

import com.tencent.qqgame.ui.util.UtilTools;

/**
 * 百叶窗效果切换
 */
public class ShutterEffect extends Effect {
	private boolean isRowModel;
	
	private int effectColor = 0xff000000;
	
	public ShutterEffect(){
		this(Math.abs(rand.nextInt())%20 < 10);
	}
	
	public ShutterEffect(boolean rowModel){
		this.isRowModel = rowModel;
	}
	
	@Override
	public void paint(Canvas canvas) {
		super.paint(canvas);
		if(frameIndex >= frameCount/2 && nextScreen != null){
			nextScreen.draw(canvas);
		}
		
		if(frameIndex < frameCount){
			paint.setColor(effectColor);
			
			int spaceWidth = isRowModel? height : width;
			
			int count = 20;
			int length = spaceWidth/count;
			int x = 0, y = 0, w = width, h = height;
			// Peaks at length + 1 in frame 5. With height 800 the length is 40, so the bars are 17
			// thick in frame 2 and 41 in frame 5, which closes the gaps.
			int thickness = (frameCount - Math.abs(frameIndex*2 - frameCount))*length/frameCount + 1;
			for(int i = 0; i < count; i++){
				if(isRowModel){
					y = length/2 + i*length - thickness/2;
					h = thickness;
					
					UtilTools.fillRect(canvas, paint, x, y, w, h);
				}else{
					x = length/2 + i*length - thickness/2;
					w = thickness;
					
					UtilTools.fillRect(canvas, paint, x, y, w, h);
				}
			}
		}
	}
}
