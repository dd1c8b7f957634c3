/*
 * Callbacks that hand chassis records to a receiver one call per record, grouped into kinds that
 * each pair a data method with an end method. Every method except the two chassis alarm update
 * methods receives the cmnd value.
 */
package usi.common;

/**
 * Listener interface to receive the chassis information (misc, board,
 * alarm, board map, level signal presence and chassis alarm data) from
 * the router controller.<br>
 * Each kind of data ends with an ...EndFound call.
 */
public interface ChassisReceiver {

    public void ChassisMiscEndFound(int cmnd);

    public void ChassisMiscData(int cmnd, int chassisIndex, String storageNameString, String storageDescriptionString, int inputOffset, int outputOffset, int chassisMXConfigType, int chassisType, int alarmType, int routerMXLevel, XPointInfo[] xpInfos);

    /**
     * Carries the misc data as one SC4InfoEntry instead of the separate values and XPointInfo
     * array of ChassisMiscData.
     */
    public void ChassisMiscDataSC4(int cmnd, SC4InfoEntry sc4);

    public void ChassisBoardEndFound(int cmnd);

    public void ChassisBoardData(int cmnd, int chassisIndex, int brdIndex, int partNo, int partNoSub, char rev, int serialNumber, int signalPresense);

    public void ChassisAlarmEndFound(int cmnd);

    /**
     * Each array holds one kind of alarm state for the chassis at chassisIndex, and chassisLost
     * comes with its own mask array.
     */
    public void ChassisAlarmData(int cmnd, int chassisIndex, int[] chassisLost, int[] chassisLostMask, int[] internalAlarm, int[] boardLost);

    public void ChassisBoardMapEndFound(int cmnd);

    public void ChassisBoardMapData(int cmnd, int chassisIndex, int[] boardMapActive, int[] boardMapMask);

    public void LevelSignalPresenseInEndFound(int cmnd);

    public void LevelSignalPresenseOutEndFound(int cmnd);

    /**
     * Gives one level of one chassis per call, with the presence bits packed in an int array.
     */
    public void LevelSignalPresenseInData(int cmnd, int chassisIndex, int level, int[] activeSignalPresenseBits);

    public void LevelSignalPresenseOutData(int cmnd, int chassisIndex, int level, int[] activeSignalPresenseBits);

    public void chassisAlarmActiveEndFound(int cmnd);

    public void chassisAlarmDeltaEndFound(int cmnd);

    /**
     * Active and delta updates share one signature and take no cmnd, unlike the other methods
     * here.
     */
    public void chassisAlarmActiveUpdate(int chassisIndex, int id, int type, int errorCount, int param1, int param2);

    public void chassisAlarmDeltaUpdate(int chassisIndex, int id, int type, int errorCount, int param1, int param2);
}
