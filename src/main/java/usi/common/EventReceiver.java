package usi.common;

/**
 * Listener interface to receive events and event-log notifications
 * from the router controller.
 */
public interface EventReceiver {

    public void eventUpdate(int id, int type, int severity, int date, int time, int param1, int param2, int param3, int param4, int param5);

    public void communicationsUp(SocketProtocol protocol);

    public void communicationsDown();

    public void LogStatusChangedCountReceived(int count);

    /**
     * Called when the matrix information has been received after power up.
     * Does nothing unless the receiver needs it.
     */
    public default void matrixInformationPowerUpDone() throws InterruptedException {
    }

    /**
     * Called when the matrix status has been received.
     * Does nothing unless the receiver needs it.
     */
    public default void matrixStatusDone() {
    }
}
