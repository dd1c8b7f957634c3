/*
 * Callbacks that deliver router data: levels, input and output device tables with end-of-table
 * signals, accounts, stations, crosspoints, locks, monitor connections, output values, end of
 * matrix status, and the system id.
 */
package usi.common;

/**
 * Listener interface to receive incoming messages from the router device.
 */
public interface RouterReceiver {

    public void levelUpdate(int levelId, String name, int freePrimarys, int freeUsages, int dedicatedCrosspoints);

    public void inputDeviceUpdate(int idx, DeviceEntry df);

    public void outputDeviceUpdate(int idx, DeviceEntry df);

    public void inputEndOfDeviceTableUpdate();

    public void outputEndOfDeviceTableUpdate();

    public void accountUpdate(int idx, Account badge);

    public void stationUpdate(int idx, Station panel);

    public void xptUpdate(int level, int src, int dst);

    /**
     * Two lockUpdate overloads differ only in their parameter types: one takes a crosspoint and a
     * destination array, the other takes a level and a single destination.
     */
    public void lockUpdate(short crossPt, int[] destinations, int level, int state);

    public void lockUpdate(short level, short dst, int type, int state);

    public void monXptUpdate(int monConn, int srcDest);

    public void outputUpdate(int level, int[] values);

    public void monitorUpdate(int[] monConns);

    public void matrixStatusDone();

    /**
     * Called when new Router system id arrives.
     * @param id
     */
    public void sysId(byte[] id);
}
