/*
 * A Paint subclass that also carries a zoom factor, 1.0 by default, which callers set and read;
 * each constructor simply forwards to Paint's.
 */
package com.tencent.qqgame.ui.util;

import android.graphics.Paint;

public class XPaint extends Paint {
	private float zoom = 1.0F;
	public XPaint() {
		super();
	}
	public XPaint(int flags) {
		super(flags);
	}
	
	public XPaint(Paint paint) {
		super(paint);
	}
	public float getZoom() {
		return zoom;
	}
	public void setZoom(float zoom) {
		this.zoom = zoom;
	}
	
}
