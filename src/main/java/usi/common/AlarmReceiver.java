package usi.common;

/**
 * Listener interface to receive alarms and alarm-log notifications
 * from the router controller.
 */
public interface AlarmReceiver {

    /**
     * Called for each alarm received.
     * @param log true for an entry of the alarm-log dump, false for a live alarm
     */
    public void alarmUpdate(int id, int type, int count, int status, boolean ack, int startDate, int startTime, int endDate, int endTime, int ackDate, int ackTime, int param1, int param2, int param3, int param4, int param5, boolean log);

    public void communicationsUp(SocketProtocol protocol);

    public void communicationsDown();

    public void LogStatusChangedCountReceived(int count);
}
