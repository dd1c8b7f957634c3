package usi.common;

import java.security.AccessControlException;

/**
 * A Timer object causes a callback in its parent periodically.<BR>
 * The period is given at construction time.<BR>
 *
 * The Timer starts itself at construction (an internal thread is created and started).
 */
public class Timer implements Runnable {
    
    protected Thread timerThread;
    protected long period; // millisecond period
    protected TimerCallback parent;
    protected boolean runFlag;
        
    public Timer(TimerCallback parent, long msecPeriod)
    {
        this.parent = parent;
        this.period = msecPeriod;
        start();
    }

    public void run() { 
        runFlag = true;
        while (runFlag && timerThread == Thread.currentThread()) {
            sleep(period);
            if (parent != null && runFlag && timerThread == Thread.currentThread()) {
                parent.timerTick(this);
            }
        }
    }
    
    public void start()
    {
	try
	{
            if (timerThread == null ) { 
                timerThread = new Thread(this, "rManTimer");
                timerThread.start();
                timerThread.setPriority(Thread.MAX_PRIORITY);
            }
	}
	catch (AccessControlException ace) { System.out.println("Timer: access control exception"); }
    }
    
    public void stop()
    {
        runFlag = false;
        timerThread = null;
    }

    protected void sleep(long msecs) {
        try {
            timerThread.sleep(msecs);
        }
        catch (InterruptedException e) {}
    }

}
