/*
 * Holds the status of one power supply in a chassis: four readings named for 12, -12, 3.3 and 5,
 * plus temperature and fan, each an int status code, together with a chassis id, a supply number
 * and an update marker. Entries come from explicit readings through the full constructor, from a
 * single alarm code through the two-argument constructor, or as copies. Ordering uses the supply
 * number, while equals and hashCode use only the chassis id. Reading-based entries and copies come
 * marked as updated; alarm entries do not.
 */
package usi.common;

public class PowerSupplyEntry implements Cloneable, Comparable {

    public static final int MAX_POWER_SUPPLIES = 4;

    /**
     * The alarm constructor writes 0, 1 and 2 into the readings, matching ERROR, OK and WARNING,
     * and the no-argument constructor writes -1, matching INIT.
     */
    public static final int STATUS_INIT = -1;
    public static final int STATUS_ERROR = 0;
    public static final int STATUS_OK = 1;
    public static final int STATUS_WARNING = 2;

    /**
     * Alarm codes accepted by the switch in the two-argument constructor.
     */
    public static final int FAN_ALARM = 0;
    public static final int TEMP_ALARM = 1;
    public static final int POWER_ALARM = 2;
    public static final int OTHER_ALARM = 3;

    private int chassisID;
    private int powerNum;

    private int pow12;
    private int powminus12;
    private int pow3point3;
    private int pow5;

    private int powTemp;
    private int powFan;

    private boolean updateFlag;

    /**
     * Every reading starts at -1, the same value as STATUS_INIT, and the marker is cleared.
     */
    public PowerSupplyEntry() {

        chassisID = -1;
        powerNum = -1;

        pow12 = -1;
        powminus12 = -1;
        pow3point3 = -1;
        pow5 = -1;

        powTemp = -1;
        powFan = -1;

        updateFlag = false;

    }

    /**
     * 
     * This constructor is used to put one of the alarms showed bellow equal to 0 (error) 
     * and the other ones equal to 1 (OK).
     * If we just have OTHER_ALARM all the status will be a Warnning.
     * 
     * @param id
     * @param alarm 
     */
    public PowerSupplyEntry(int id, int alarm) {

        chassisID = id;
        // updateFlag is not assigned in this constructor, so it keeps its field default of false.
        powerNum = -1; // since this is an alarm entry

        // For example, TEMP_ALARM (1) sets powTemp to 0, the error code, and every other reading
        // to 1; POWER_ALARM instead puts 0 on all four power readings at once.
        switch (alarm) {
            case FAN_ALARM:
                pow12 = 1;
                powminus12 = 1;
                pow3point3 = 1;
                pow5 = 1;
                powTemp = 1;
                powFan = 0;
                break;
            case TEMP_ALARM:
                pow12 = 1;
                powminus12 = 1;
                pow3point3 = 1;
                pow5 = 1;
                powTemp = 0;
                powFan = 1;
                break;
            case POWER_ALARM:
                pow12 = 0;
                powminus12 = 0;
                pow3point3 = 0;
                pow5 = 0;
                powTemp = 1;
                powFan = 1;
                break;
            case OTHER_ALARM:
                pow12 = 2;
                powminus12 = 2;
                pow3point3 = 2;
                pow5 = 2;
                powTemp = 2;
                powFan = 2;
                break;
            // Any code outside 0 to 3 yields an entry where all six readings are 1, the OK code.
            default:
                pow12 = 1;
                powminus12 = 1;
                pow3point3 = 1;
                pow5 = 1;
                powTemp = 1;
                powFan = 1;
                break;
        }

    }

    public PowerSupplyEntry(int id, int num, int p12, int pminus12, int p3point3, int p5, int temp, int fan) {

        chassisID = id;
        powerNum = num;

        pow12 = p12;
        powminus12 = pminus12;
        pow3point3 = p3point3;
        pow5 = p5;

        powTemp = temp;
        powFan = fan;

        // Entries built from explicit readings start marked as updated.
        updateFlag = true;

    }

    @Override
    public int compareTo(Object obj) {
        // Orders by supply number, so alarm entries, which carry -1, sort before any entry with a
        // non-negative number; a non-PowerSupplyEntry argument throws ClassCastException.
        PowerSupplyEntry tmp = (PowerSupplyEntry) obj;

        if (powerNum < tmp.powerNum) {
            return -1;
        } else if (powerNum > tmp.powerNum) {
            return 1;
        } else {
            return 0;
        }

    }

    public PowerSupplyEntry(PowerSupplyEntry copy) {
        // With a null source nothing is assigned, so the readings keep the default 0, which equals
        // STATUS_ERROR, and the marker stays false.
        if (copy != null) {

            this.chassisID = copy.chassisID;
            this.powerNum = copy.powerNum;

            this.pow12 = copy.pow12;
            this.powminus12 = copy.powminus12;
            this.pow3point3 = copy.pow3point3;
            this.pow5 = copy.pow5;

            this.powTemp = copy.powTemp;
            this.powFan = copy.powFan;

            // The copy is always marked updated, whatever the source's marker was.
            this.updateFlag = true;
        }
    }

    public int getID() {
        return chassisID;
    }

    public void setID(int id) {
        this.chassisID = id;
    }

    public int getNum() {
        return powerNum;
    }

    public void setNum(int num) {
        this.powerNum = num;
    }

    public int getpow12() {
        return pow12;
    }

    public void setpow12(int status) {
        this.pow12 = status;
    }

    public int getpowminus12() {
        return powminus12;
    }

    public void setpowminus12(int status) {
        this.powminus12 = status;
    }

    public int getpow3point3() {
        return pow3point3;
    }

    public void setpow3point3(int status) {
        this.pow3point3 = status;
    }

    public int getpow5() {
        return pow5;
    }

    public void setpow5(int status) {
        this.pow5 = status;
    }

// Temp and fan
    public int getpowTemp() {
        return powTemp;
    }

    public void setpowTemp(int status) {
        this.powTemp = status;
    }

    public int getpowFan() {
        return powFan;
    }

    public void setpowFan(int status) {
        this.powFan = status;
    }

    public void updated(boolean state) {
        updateFlag = state;
    }

    public boolean updated() {
        return updateFlag;
    }

    @Override
    public Object clone() {
        return new PowerSupplyEntry(this);
    }

    @Override
    public boolean equals(Object entry) {
        if (!(entry instanceof PowerSupplyEntry)) {
            return false;
        }

        if (((PowerSupplyEntry) entry).chassisID == this.chassisID) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 3;
        // Only the chassis id feeds the hash, matching equals; id 2 gives 89 * 3 + 2 = 269.
        hash = 89 * hash + this.chassisID;
        return hash;
    }

}
