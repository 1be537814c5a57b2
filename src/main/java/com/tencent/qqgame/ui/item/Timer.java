/*
 * An invisible, zero-size component that calls its action listener once every frequencyTime ms for
 * a set number of times. It only runs while appended to a parent (motherWindow) whose processing
 * calls its handle(). setActionListener and show attach it, and close() detaches it. start() sets
 * the count and timestamps, and the three-argument form also schedules a one-off warning sound or
 * vibration preWarnTime ms after the start.
 */
package com.tencent.qqgame.ui.item;

import com.tencent.qqgame.ui.util.SoundPlayer;

public class Timer extends Component {

    private int frequencyTime;

    private int times;

    private long activedTime;

    private long startTime;

    private boolean preWarnSound;

    private boolean preWarnVibarte;

    private int preWarnTime = -1;

    private Component motherWindow;

    public Timer() {
        super();
        this.visible = false;
        focusable = false;
        setSize(0, 0);
    }

    public void close() {
        if (motherWindow != null && motherWindow.getComponentIndexOf(this) >= 0) {
            motherWindow.remove(this);
            motherWindow = null;
        }
    }

    public int getFrequencyTime() {
		return frequencyTime;
	}

	public long getRemainTime() {
        // Milliseconds until the next firing, negative when overdue; the int cast drops any larger
        // range.
        return (int) (activedTime + frequencyTime - System.currentTimeMillis());
    }

    public int getTimes() {

        return this.times;
    }

    public void handle() {
        super.handle();
        // Does nothing once the count is used up or before start() is called.
        if (times <= 0)
            return;
        long cur = System.currentTimeMillis();
        // The warning fires once, because preWarnTime is reset to -1; a value below 0 means none
        // is pending.
        if (preWarnTime >= 0 && cur >= startTime + preWarnTime) {
            preWarnTime = -1;
            if (isPreWarnSound())
                SoundPlayer.playSound("/du.mid", false);
            if (isPreWarnVibarte())
                SystemManager.getInstance().vibrate(500);
        }
        // Each firing restarts the interval from the moment it fired. With frequencyTime 1000 and
        // times 3, the calls come at about 1 s, 2 s and 3 s, and then the timer stops.
        if (cur >= activedTime + frequencyTime) {
            times--;
            activedTime = cur;
            if (actionListener != null) {
                actionListener.itemAction(this, null);
                // Detaches itself after the last firing, but only when a listener is set.
                if (times == 0) {
                    close();
                }
            }
            if(visible){
            	addToFreshRect(0, 0, width, height);
            }
        }
    }

    public boolean isClosed() {
        return motherWindow == null;
    }

    public boolean isPreWarnSound() {
        return preWarnSound;
    }

    public boolean isPreWarnVibarte() {
        return preWarnVibarte;
    }

    public void setActionListener(Component aActionListener) {
        super.setActionListener(aActionListener);
        // Attaches the timer to its listener so it starts being handled, unless it is already
        // attached or the listener is cleared.
        if (motherWindow == null && actionListener != null)
            this.show(actionListener);
    }

    public void setPreWarnSound(boolean preWarnSound) {
        this.preWarnSound = preWarnSound;
    }

    public void setPreWarnVibarte(boolean preWarnVibarte) {
        this.preWarnVibarte = preWarnVibarte;
    }

    /**
     * 将Timer挂到指定的父组件上，以便随其一起被处理
     */
    public void show(Component component) {
        // Detaches from any earlier parent first, so the timer is never appended to two parents at
        // once.
        close();
        motherWindow = component;
        motherWindow.append(this);
    }

    /**
     * Resets the count and both timestamps but leaves preWarnTime as it was; it also attaches the
     * timer to its listener if it was detached.
     */
    public void start(int frequencyTime, int times) {
        this.frequencyTime = frequencyTime;
        this.times = times;
        this.activedTime = System.currentTimeMillis();
        this.startTime = activedTime;
        if (actionListener != null){
        	this.setActionListener(actionListener);
        }
            
    }

    public void start(int frequencyTime, int times, int preWarnTime) {
        this.start(frequencyTime, times);
        this.preWarnTime = preWarnTime;
    }
}
