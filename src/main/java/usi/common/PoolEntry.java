/*
 * Holds one pool's ID, name, level values, usage counters and alarm threshold as a mutable record
 * whose ordering, equality and hash depend on the pool ID alone. Entries are built empty, from
 * explicit values, or by copying another, and clone reuses the copy constructor.
 */
package usi.common;

public class PoolEntry implements Cloneable, Comparable {

    private int poolID;
    private String poolName;
    long primaryLevels;
    long secondaryLevels;
    private int capacity;
    private int usage;
    private int maxUsage;
    private int denials;
    private int alarmThreshold;
    private boolean updateFlag;

    /**
     * The ID, capacity, usage, max usage, denials and alarm threshold start at -1, while the two
     * level fields start at 0.
     */
    public PoolEntry() {
        this.poolID = -1;
        this.poolName = "";
        this.secondaryLevels = 0;
        this.primaryLevels = 0;
        this.capacity = -1;
        this.usage = -1;
        this.maxUsage = -1;
        this.denials = -1;
        this.alarmThreshold = -1;
        this.updateFlag = false;
    }

    public PoolEntry(int pid, String name, long pri, long sec, int cap, int usa, int musa, int den, int alarm) {
        this.poolID = pid;
        this.poolName = name;
        this.primaryLevels = pri;
        this.secondaryLevels = sec;
        this.capacity = cap;
        this.usage = usa;
        this.maxUsage = musa;
        this.denials = den;
        this.alarmThreshold = alarm;
        this.updateFlag = false;
    }

    /**
     * A null argument leaves every field at the Java defaults (0, null, false), not at the -1
     * values of the no-argument constructor.
     */
    public PoolEntry(PoolEntry copy) {
        if (copy != null) {
            this.poolID = copy.poolID;
            this.poolName = copy.poolName;
            this.primaryLevels = copy.primaryLevels;
            this.secondaryLevels = copy.secondaryLevels;
            this.capacity = copy.capacity;
            this.usage = copy.usage;
            this.maxUsage = copy.maxUsage;
            this.denials = copy.denials;
            this.alarmThreshold = copy.alarmThreshold;
            this.updateFlag = copy.updateFlag;
        }
    }

    /**
     * Casts without checking, so a non-PoolEntry argument throws ClassCastException; explicit
     * comparisons avoid the overflow that subtracting IDs could hit, so ID 3 against ID 5 gives
     * -1.
     */
    @Override
    public int compareTo(Object obj) {
        PoolEntry tmp = (PoolEntry) obj;

        if (poolID < tmp.poolID) {
            return -1;
        } else if (poolID > tmp.poolID) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getPoolID() {
        return poolID;
    }

    public void setPoolID(int id) {
        this.poolID = id;
    }

    public String getPoolName() {
        return poolName;
    }

    public void setPoolName(String name) {
        this.poolName = name;
    }

    public long getPrimaryLevels() {
        return primaryLevels;
    }

    public void setPrimaryLevels(long pri) {
        this.primaryLevels = pri;
    }

    public long getSecondaryLevels() {
        return secondaryLevels;
    }

    public void setSecondaryLevels(long pri) {
        this.secondaryLevels = pri;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int num) {
        this.capacity = num;
    }

    public int getUsage() {
        return usage;
    }

    public void setUsage(int num) {
        this.usage = num;
    }

    public int getMaxUsage() {
        return maxUsage;
    }

    public void seMaxUsage(int num) {
        this.maxUsage = num;
    }

    public int getDenials() {
        return denials;
    }

    public void setDenials(int num) {
        this.denials = num;
    }

    public int getAlarm() {
        return alarmThreshold;
    }

    public void setAlarm(int num) {
        this.alarmThreshold = num;
    }

    /**
     * Sets the update flag that the no-argument overload reads; the copy constructor, and so
     * clone, carries it over.
     */
    public void updated(boolean state) {
        updateFlag = state;
    }

    public boolean updated() {
        return updateFlag;
    }

    /**
     * Builds the copy through the copy constructor instead of super.clone, so no
     * CloneNotSupportedException can arise.
     */
    @Override
    public Object clone() {
        return new PoolEntry(this);
    }

    /**
     * A null or foreign argument fails the instanceof test and gives false; entries with the same
     * ID are equal even if every other field differs.
     */
    @Override
    public boolean equals(Object entry) {
        if (!(entry instanceof PoolEntry)) {
            return false;
        }

        if (((PoolEntry) entry).poolID == this.poolID) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Gives 79 * 7 + ID, so ID 2 hashes to 555; equal IDs give equal hashes, as equals
        // requires.
        int hash = 7;
        hash = 79 * hash + this.poolID;
        return hash;
    }
}
