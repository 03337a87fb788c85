package com.taltarix.grid;

/**
 * A thread to manage ToolTips. Similar to TooltipManager class but can work on all
 * java systems
 */
class ToolTipThread extends Thread {
	/* time when last action occurred */
	private long lastActivity;
	/* time when tooltip was dismissed */
	private long pausedAt;
	private long delay;
	boolean cancelled;
	TLJ owner;
	long delayMillis;
	boolean shown;
	String text;

	public ToolTipThread(TLJ owner) {
		shown = false;
		text = null;
		this.owner = owner;
		cancelled = false;
		delayMillis = 500;
		delay = 1000;
	}

	/** 
	 * Returns the delay factor in milliseconds.
	 */
	public long getDelay() {
		return delayMillis;
	}

	/** 
	 * Sets the delay factor in milliseconds.
	 */
	public void setDelay(long delayMillis) {
		this.delayMillis = delayMillis;
	}

	/* shows ToolTip if idle for delay milliseconds */
	synchronized void show() {
		shown = false;
		cancelled = false;
		lastActivity = System.currentTimeMillis();
		notify();
	}

	/** Over-ridden Run method for this thread. */
	public void run() {
		while (true) {
			synchronized (this) {
				try {
					wait();
				} catch (InterruptedException e) {
					// ignore
				}
			}
			// The idle clock restarts on wake-up, so the wait lasts at least delayMillis from this
			// point.
			lastActivity = System.currentTimeMillis();
			while (true) {
				long now = System.currentTimeMillis();
				long idleMillis = now - lastActivity;
				if (isCancelled() || idleMillis > delayMillis) {
					break;
				}
				// Polls with yield instead of sleeping; a hide during this loop sets cancelled,
				// and the loop ends without drawing.
				yield();
			}
			// show the balloon
			if (!isCancelled()) {
				shown = true;
				owner.drawToolTipText(text);
			}
		}
	}

	/* returns true if  ToolTip has been cancelled */
	synchronized boolean isCancelled() {
		return cancelled;
	}

	/* cancels ToolTip */
	synchronized void hide() {
		pausedAt = System.currentTimeMillis();
		shown = false;
		cancelled = true;
	}
	
}
