/*
 * Maps a horizontal touch position to a progress value from 0 to max, then slides a normal and a
 * highlighted thumb clip by the same offset inside their frames and has each owning action merge
 * its clip's refresh area. Call both thumb setters before any touch or setProgress, because
 * sliding reads the normal clip's width and moves both clips from the origins recorded there.
 * Down, move and up events that the base component does not consume reach the listener as start,
 * change and stop callbacks.
 */
package com.tencent.qqgame.ui.item;

import com.tencent.qqgame.studio.Action;
import com.tencent.qqgame.studio.Frame;

/**
 * 滑动条
 */
public class Slider extends Component {
	private Action normalThumb;
	private Action highlightThumb;


	public static final int MAX = 100;
	private int max = MAX;
	private int progress;

	private Frame thumbComponentNormal = null;
	private Frame thumbComponentHighlight = null;
	private int thumbComponentNormalClipID;
	private int thumbComponentHighlightClipID;
	private int thumbComponentNormalX;
	private int thumbComponentHighlightX;
	private int thumbComponentNormalY;
	private int thumbComponentHighlightY;

	private OnSliderChangeListener listener;

	public void setThumbComponentHighlight(Frame thumbComponent, int clipAdd, Action highlightThumb) {
		thumbComponentHighlight = thumbComponent;
		thumbComponentHighlightClipID = clipAdd;
		this.highlightThumb = highlightThumb;

		// The clip's current position becomes its zero-progress origin, and each slide adds an
		// offset to this origin rather than to the last position.
		this.thumbComponentHighlightX = thumbComponentHighlight.getClipPositionX(thumbComponentHighlightClipID);
		this.thumbComponentHighlightY = thumbComponentHighlight.getClipPositionY(thumbComponentHighlightClipID);
	}

	public void setThumbComponentNormal(Frame thumbComponent, int clipAdd, Action normalThumb) {
		this.thumbComponentNormal = thumbComponent;
		this.thumbComponentNormalClipID = clipAdd;
		this.normalThumb = normalThumb;

		this.thumbComponentNormalX = thumbComponentNormal.getClipPositionX(thumbComponentNormalClipID);
		this.thumbComponentNormalY = thumbComponentNormal.getClipPositionY(thumbComponentNormalClipID);
	}

	private void doSlide(int x, int y) {
        // The track length is the width minus the thumb width, which keeps the thumb inside the
        // component. For example, width 220, thumb 20 and x 100 give 100 / 200 * 100 = 50.
        progress = (int) (((float) x / (width - thumbComponentNormal.getBase(thumbComponentNormalClipID).getWidth())) * max);
		// 等比例划出的进度，有可能比0小，比100（默认的max值）大
		progress = Math.max(0, progress);
		progress = Math.min(max, progress);
        doSlide(progress);
	}

    /**
     *
     * @param progress 进度值
     */
    private void doSlide(int progress) {
        if (thumbComponentNormal != null) {
            // This reverses the touch mapping: progress 50 of 100 on a 200-pixel track gives tx
            // 100, which is added to each clip's recorded origin.
            int tx= (int) (((float) progress / max) * (width - thumbComponentNormal.getBase(thumbComponentNormalClipID).getWidth()));
            thumbComponentNormal.setClipPosition(thumbComponentNormalClipID, thumbComponentNormalX + tx, thumbComponentNormalY);
            thumbComponentHighlight.setClipPosition(thumbComponentHighlightClipID, thumbComponentHighlightX + tx, thumbComponentHighlightY);
            // Merges each moved clip's area into its action's refresh region so both thumbs get
            // repainted.
            normalThumb.mergerSubFreshRect(thumbComponentNormal);
            highlightThumb.mergerSubFreshRect(thumbComponentHighlight);
        }
    }

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	public void setMax(int max) {
		this.max = max;
	}

	public void setOnSliderChangeListener(OnSliderChangeListener l) {
		this.listener = l;
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
	}

	public void setProgress(int progress) {
		// The value is stored as given; only the touch path clamps it to 0..max.
		this.progress = progress;
        doSlide(progress);
	}


	@Override
	public boolean touchEventDown(int x, int y) {
		// If the base component handles the touch, the slider neither moves nor notifies, and
		// every path returns false.
		if (super.touchEventDown(x, y)) {
			return false;
		}

		doSlide(x, y);
		if (listener != null) {
			listener.onStartTrackingTouch(this, progress);
		}
		return false;
	}

	@Override
	public boolean touchEventMoved(int x, int y) {
		if (super.touchEventMoved(x, y)) {
			return false;
		}

		// The thumb follows the finger only while this slider holds absolute focus, but the change
		// callback fires on every unconsumed move.
		if (haveAbsoluteFocus()) {
			doSlide(x, y);
		}
		if (listener != null) {
			listener.onProgressChanged(this, progress);
		}
		return false;
	}

	@Override
	public boolean touchEventUp(int x, int y) {

		if (super.touchEventUp(x, y)) {
			return false;
		}

		if (listener != null) {
			listener.onStopTrackingTouch(this);
		}
		return false;
	}

	public interface OnSliderChangeListener {
		void onProgressChanged(Slider slider, int progress);

		void onStartTrackingTouch(Slider slider, int progress);

		void onStopTrackingTouch(Slider slider);
	}
}
