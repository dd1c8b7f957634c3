/*
 * Calls the parent's timerTick once per period unless pet() was called during that period; each
 * check then clears the flag, so callers must pet at least once every period.
 */
package usi.common;

public class WatchDog extends Timer implements Runnable {

	private boolean status = false;

	public WatchDog(TimerCallback parent, long msecPeriod) {
		super(parent, msecPeriod);
		start();
	}

	public void run() {
		runFlag = true;
		while (runFlag && timerThread == Thread.currentThread()) {
			sleep(period);			
			if (!status && (parent != null) && runFlag && timerThread == Thread.currentThread()) {
                		parent.timerTick(this);
			}
			status = false;
		}
	}

	public void pet() {
		status = true;
	}

}
