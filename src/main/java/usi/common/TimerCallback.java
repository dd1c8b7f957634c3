/*
 * Receives timer ticks; the Timer argument identifies which timer fired.
 */
package usi.common;

public interface TimerCallback {

    public void timerTick(Timer t);
}
