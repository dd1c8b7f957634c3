package usi.common;

public class WatchDog extends Timer implements Runnable {

	private boolean status = false;

	public WatchDog(TimerCallback parent, long msecPeriod) {
		super(parent, msecPeriod);
		start();
	}

	public void run() {
		runFlag = true;
		while (runFlag) {
			sleep(period);			
			if (!status && (parent != null) && runFlag) {
                		parent.timerTick(this);
			}
			status = false;
		}
	}

	public void pet() {
		status = true;
	}

}
