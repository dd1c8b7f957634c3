package usi.common;

import java.util.ArrayList;

/**
 * 
 * This class encapsulates all the attributes of a router device entry.<br>
 * A device is a logical input (source) or output (destination) of the router.
 * 
 * <br><br>Besides the name and index it holds, for each of the 16 levels,
 * the physical number, the router status (LOS mode) word and the lock or
 * protect state with the panel that holds it.<br>
 * An output also holds the pending (not yet taken) input of each level, and
 * an input the list of outputs that have a pending take from it.<br>
 * To access the different fields the user should use the get and set methods.<br>
 */
public class DeviceEntry implements Cloneable, Comparable {

    /**
     * Every per-level array has this many slots and level masks use bits 0 to 15; a level argument
     * outside 0 to 15 throws ArrayIndexOutOfBoundsException, since no method checks the range.
     */
    private static final int MAX_LEVELS = 16;
    /** True when a local alias (long name) has been set with setExtendedName. */
    public boolean hasExtendedName;
    /** Panel number that holds the lock or protect of each level, -1 if none. */
    public int[] lockpanels;
    private String name;
    private int index;
    private int[] numbers;
    private int[] routerStatus;
    private BitField panels;
    private String longName;
    private String description;
    private boolean longNameFlag;
    /**
     * Indexed by level. The same input may sit on several levels, and makeConnections groups those
     * levels into one take.
     */
    private DeviceEntry[] pendingConnections;
    private boolean[] levelEnabled;
    /**
     * Holds outputs. contains and remove go through equals, so entries are matched by index, not
     * by identity.
     */
    private ArrayList<DeviceEntry> deviceList;
    private boolean updateFlag;
    private boolean locked;
    private boolean protect;
    private int lockTypes;
    private int lockLevels;

    /**
     * Creates a new instance of DeviceEntry.<br>
     * The last three arguments may be null; the device then has no number
     * and no router status on any level (-1) and an empty panel list.
     * @param name router (system) name of the device
     * @param index logical device number on the router
     * @param numbers physical number on each level, -1 if not on that level
     * @param routerStatus router status word of each level; it holds the LOS mode
     * @param panels panel/station indexes the device is assigned to
     */
    public DeviceEntry(String name, int index, ArrayList<?> numbers, int[] routerStatus, BitField panels) {
        this.name = name;
        this.index = index;
        // A null list leaves every level at -1, so the device is on no level and no level is
        // enabled.
        this.numbers = levelArray(numbers);
        this.routerStatus = new int[MAX_LEVELS];
        for (int i = 0; i < MAX_LEVELS; i++) {
            // A shorter status array leaves the remaining levels at -1, and entries past the
            // sixteenth are ignored.
            if ((routerStatus != null) && (i < routerStatus.length)) {
                this.routerStatus[i] = routerStatus[i];
            } else {
                this.routerStatus[i] = -1;
            }
        }
        if (panels != null) {
            // Kept by reference, so the caller's BitField and this entry share one assignment.
            this.panels = panels;
        } else {
            this.panels = new BitField();
        }
        hasExtendedName = false;
        longName = null;
        description = null;
        // Starts true, so toString shows the alias as soon as setExtendedName sets one.
        longNameFlag = true;
        lockpanels = new int[MAX_LEVELS];
        pendingConnections = new DeviceEntry[MAX_LEVELS];
        levelEnabled = new boolean[MAX_LEVELS];
        for (int i = 0; i < MAX_LEVELS; i++) {
            lockpanels[i] = -1;
            // Only numbers from 0 to 0x0FFE enable a level. This is worked out once here, so a
            // later setNumber does not change the enabled levels.
            levelEnabled[i] = (this.numbers[i] >= 0) && (this.numbers[i] < 0x0FFF);
        }
        deviceList = new ArrayList<DeviceEntry>();
        // A new entry counts as updated until updated(false) is called.
        updateFlag = true;
        locked = false;
        protect = false;
        lockTypes = 0;
        lockLevels = 0;
    }

    /**
     * Creates a new instance of DeviceEntry loaded from a device table file.<br>
     * The device has no router status (-1) and an empty panel list.
     * @param name router (system) name of the device
     * @param index logical device number on the router
     * @param numbers physical number (Integer) on each level, -1 if not on that level
     */
    public DeviceEntry(String name, int index, ArrayList<?> numbers) {
        this(name, index, numbers, null, null);
    }

    /**
     * Copies a list of level values into an array of MAX_LEVELS entries,
     * padded with -1.
     */
    private static int[] levelArray(ArrayList<?> list) {
        int[] values = new int[MAX_LEVELS];
        for (int i = 0; i < MAX_LEVELS; i++) {
            values[i] = -1;
            // Elements that are null or not a Number leave -1. A Number is truncated by intValue,
            // so 3.9 gives 3.
            if ((list != null) && (i < list.size()) && (list.get(i) instanceof Number)) {
                values[i] = ((Number) list.get(i)).intValue();
            }
        }
        return values;
    }

    /**
     * Decodes a level bit mask into a list of level numbers.<br>
     * Level numbers are 1 based, e.g. 0x0005 gives "1, 3".
     * @param levels level bit mask, one bit per level
     * @return the comma-separated level numbers
     */
    public static String levelDecode(int levels) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < MAX_LEVELS; i++) {
            // Bits above 15 are never read, so higher bits in the mask add nothing to the text.
            if ((levels & (1 << i)) != 0) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(i + 1);
            }
        }
        return sb.toString();
    }

    /**
     * Gets the router (system) name.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the router (system) name.
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the logical device number on the router.
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Gets the physical number on a level.
     * @param level the level (0 based)
     * @return the number, -1 if the device is not on that level
     */
    public int getNumber(int level) {
        return numbers[level];
    }

    /**
     * Sets the physical number on a level.
     * @param number the number, -1 if the device is not on that level
     * @param level the level (0 based)
     */
    public void setNumber(int number, int level) {
        numbers[level] = number;
    }

    /**
     * Gets the physical number on a level as text.
     * @param level the level (0 based)
     * @return the number, "" if the device is not on that level
     */
    public String getNumberString(int level) {
        // Only -1 gives ""; any other negative number is printed as it is.
        if (numbers[level] == -1) {
            return "";
        }
        return Integer.toString(numbers[level]);
    }

    /**
     * Gets a copy of the physical numbers of all levels.
     * @return the numbers, -1 where the device is not on a level
     */
    public int[] getNumbers() {
        // A copy, so changing the result does not change the entry; use setNumber for that.
        return numbers.clone();
    }

    /**
     * Gets the loss-of-signal mode of a level.<br>
     * This is the router status word of the level.
     * @param level the level (0 based)
     * @return the LOS mode, -1 if none
     */
    public int getLOSMode(int level) {
        return routerStatus[level];
    }

    /**
     * Sets the loss-of-signal mode of a level.
     * @param mode the LOS mode
     * @param level the level (0 based)
     */
    public void setLOSMode(int mode, int level) {
        routerStatus[level] = mode;
    }

    /**
     * Tells whether the router reported a configuration for a level.
     * @param level the level (0 based)
     * @return false if the level has no router status word (-1)
     */
    public boolean routerConfigValid(int level) {
        return routerStatus[level] != -1;
    }

    /**
     * Tells whether the router reported a configuration for any level.
     * @return false if no level has a router status word
     */
    public boolean routerConfigValid() {
        for (int i = 0; i < MAX_LEVELS; i++) {
            if (routerConfigValid(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gets the panels the device is assigned to.<br>
     * Changes to the returned BitField change the assignment.
     * @return the panels
     */
    public BitField getPanels() {
        // The held object itself, not a copy.
        return panels;
    }

    /**
     * Sets the panels the device is assigned to.
     * @param panels the panels to set
     */
    public void setPanels(BitField panels) {
        this.panels = panels;
    }

    /**
     * Sets the local alias and description.<br>
     * A null or empty alias removes the extended name.
     * @param longName the alias
     * @param description the description (HTML encoded)
     */
    public void setExtendedName(String longName, String description) {
        // Removing the alias also drops the description. With a non-empty alias a null description
        // becomes "", so getDescription returns null only when there is no alias.
        if ((longName == null) || (longName.length() == 0)) {
            this.longName = null;
            this.description = null;
            hasExtendedName = false;
        } else {
            this.longName = longName;
            this.description = (description != null) ? description : "";
            hasExtendedName = true;
        }
    }

    /**
     * Gets the local alias.
     * @return the alias, null if none
     */
    public String getLongName() {
        return longName;
    }

    /**
     * Gets the description.
     * @return the description (HTML encoded), null if none
     */
    public String getDescription() {
        return description;
    }

    /**
     * Selects whether toString returns the local alias, when there is one.
     * @param state true to show the alias
     */
    public void useLongName(boolean state) {
        longNameFlag = state;
    }

    /**
     * Gets the input pending (not yet taken) on a level of this output.
     * @param level the level (0 based)
     * @return the input, null if none
     */
    public DeviceEntry getPendingConnection(int level) {
        return pendingConnections[level];
    }

    /**
     * Sets the input pending (not yet taken) on a level of this output.
     * @param input the input, null to clear the level
     * @param level the level (0 based)
     */
    public void setPendingConnection(DeviceEntry input, int level) {
        pendingConnections[level] = input;
    }

    /**
     * Clears the pending input of a level.
     * @param level the level (0 based)
     */
    public void clearLevelConnection(int level) {
        pendingConnections[level] = null;
    }

    /**
     * Clears the pending inputs of all levels.
     */
    public void clearLevelConnections() {
        for (int i = 0; i < MAX_LEVELS; i++) {
            pendingConnections[i] = null;
        }
    }

    /**
     * Tells whether any level is pending to an input.
     * @param input the input
     * @return true if a level of this output is pending to that input
     */
    public boolean hasConnection(DeviceEntry input) {
        for (int i = 0; i < MAX_LEVELS; i++) {
            // equals compares index, so a different entry with the same index counts as the same
            // input.
            if ((pendingConnections[i] != null) && pendingConnections[i].equals(input)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tells whether any level is pending.
     * @return true if a level of this output has a pending input
     */
    public boolean hasConnections() {
        for (int i = 0; i < MAX_LEVELS; i++) {
            if (pendingConnections[i] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the pending takes of this output.<br>
     * One take is sent for each pending input, on all the levels pending to it.
     * The pending inputs are kept until the router confirms the crosspoints.
     * @param protocol the connection to the router; nothing is sent if null
     * @param panel the panel number the takes are made from
     */
    public void makeConnections(SocketProtocol protocol, int panel) {
        if (protocol == null) {
            return;
        }
        // Bit i is set once level i has gone out in a take, so each input gets exactly one take.
        int sent = 0;
        for (int i = 0; i < MAX_LEVELS; i++) {
            DeviceEntry input = pendingConnections[i];
            if ((input == null) || ((sent & (1 << i)) != 0)) {
                continue;
            }
            int levels = 0;
            // Starting at i is enough: a lower level pending to this input would have found it
            // first and already sent it. Example: input 3 on levels 0 and 2 and input 5 on level 3
            // give masks 0x5 and then 0x8.
            for (int j = i; j < MAX_LEVELS; j++) {
                if (input.equals(pendingConnections[j])) {
                    levels |= (1 << j);
                }
            }
            sent |= levels;
            // Both indexes are cast to short. pendingConnections is left as it was; clearing it is
            // up to the caller.
            protocol.takeStn(panel, (short) input.getIndex(), (short) index, levels);
        }
    }

    /**
     * Gets the outputs that have a pending take from this input.
     * @return the list of outputs
     */
    public ArrayList<DeviceEntry> getDeviceList() {
        return deviceList;
    }

    /**
     * Adds an output that has a pending take from this input.
     * @param output the output; it is not added twice
     */
    public void addToDeviceList(DeviceEntry output) {
        // The duplicate check is by index through equals, so two entries with one index are never
        // both listed.
        if (!deviceList.contains(output)) {
            deviceList.add(output);
        }
    }

    /**
     * Removes an output from the list of pending takes from this input.
     * @param output the output
     */
    public void removeFromDeviceList(DeviceEntry output) {
        // Removes the first entry with the same index, not necessarily the same object.
        deviceList.remove(output);
    }

    /**
     * Clears the list of outputs that have a pending take from this input.
     */
    public void clearDeviceList() {
        deviceList.clear();
    }

    /**
     * Tells whether a level is selected for takes on this output.
     * @param level the level (0 based)
     * @return true if the level is selected (default: the levels the device is on)
     */
    public boolean isLevelEnabled(int level) {
        return levelEnabled[level];
    }

    /**
     * Selects a level for takes on this output.
     * @param level the level (0 based)
     * @param state true to select the level
     */
    public void setLevelEnable(int level, boolean state) {
        levelEnabled[level] = state;
    }

    /**
     * Flag indicating that this device has been updated.
     * @param state flag that indicates new data for the device entry
     */
    public void updated(boolean state) {
        updateFlag = state;
    }

    /**
     * Flag indicating that this device has been updated.<br>
     * It is true for a new entry.
     * @return status flag
     */
    public boolean updated() {
        return updateFlag;
    }

    /**
     * Tells whether any level is locked.
     * @return the locked state
     */
    public boolean isLocked() {
        return locked;
    }

    /**
     * Sets whether any level is locked.
     * @param state the locked state
     */
    public void setLocked(boolean state) {
        locked = state;
    }

    /**
     * Tells whether any level is protected.
     * @return the protected state
     */
    public boolean isProtected() {
        return protect;
    }

    /**
     * Sets whether any level is protected.
     * @param state the protected state
     */
    public void setProtected(boolean state) {
        protect = state;
    }

    /**
     * Gets the lock types, one bit per level: 1 = lock, 0 = protect.
     * @return the lock types
     */
    public int getLockTypes() {
        return lockTypes;
    }

    /**
     * Sets the lock types, one bit per level: 1 = lock, 0 = protect.
     * @param types the lock types
     */
    public void setLockTypes(int types) {
        lockTypes = types;
    }

    /**
     * Gets the levels that hold a lock or protect, one bit per level.
     * @return the lock levels
     */
    public int getLockLevels() {
        return lockLevels;
    }

    /**
     * Sets the levels that hold a lock or protect, one bit per level.
     * @param levels the lock levels
     */
    public void setLockLevels(int levels) {
        lockLevels = levels;
    }

    /**
     * Sets the panel that holds the lock or protect of each level.
     * @param panels panel number of each level, -1 if none
     */
    public void setLockPanels(int[] panels) {
        // A shorter array leaves the other levels unchanged; a null array throws
        // NullPointerException.
        for (int i = 0; (i < MAX_LEVELS) && (i < panels.length); i++) {
            lockpanels[i] = panels[i];
        }
    }

    /**
     * Gets the panel that holds a lock on a level.
     * @param level the level (0 based)
     * @return the panel number, -1 if the level is not locked
     */
    public int isLevelLocked(int level) {
        // A level is locked when its bit is set in both lockLevels and lockTypes, and protected
        // when it is set in lockLevels only. Example: levels 0x3 and types 0x1 make level 0 locked
        // and level 1 protected.
        if (((lockLevels & lockTypes) & (1 << level)) != 0) {
            return lockpanels[level];
        }
        return -1;
    }

    /**
     * Gets the panel that holds a protect on a level.
     * @param level the level (0 based)
     * @return the panel number, -1 if the level is not protected
     */
    public int isLevelProtected(int level) {
        if (((lockLevels & ~lockTypes) & (1 << level)) != 0) {
            return lockpanels[level];
        }
        return -1;
    }

    /**
     * Makes a copy of the DeviceEntry.<br>
     * The copy has its own arrays and lists; the pending inputs and
     * listed outputs are the same entries as in the original.
     */
    public Object clone() {
        DeviceEntry copy;
        try {
            copy = (DeviceEntry) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
        copy.numbers = numbers.clone();
        copy.routerStatus = routerStatus.clone();
        copy.lockpanels = lockpanels.clone();
        // Own slots, but the same input entries, so clearing a level in the copy leaves the
        // original pending.
        copy.pendingConnections = pendingConnections.clone();
        copy.levelEnabled = levelEnabled.clone();
        // A new list with the same output entries.
        copy.deviceList = new ArrayList<DeviceEntry>(deviceList);
        copy.panels = (BitField) panels.clone();
        return copy;
    }

    /**
     * Compares by name, then by index.
     */
    public int compareTo(Object obj) throws ClassCastException {
        if (obj instanceof DeviceEntry) {
            DeviceEntry tmp = (DeviceEntry) obj;
            // A null name throws NullPointerException. Ordering uses the name but equals uses only
            // the index, so equal entries with different names compare as unequal here.
            int result = name.compareTo(tmp.name);
            if (result != 0) {
                return result;
            }
            if (index < tmp.index) {
                return -1;
            }
            if (index > tmp.index) {
                return 1;
            }
            return 0;
        }
        throw new ClassCastException("An object of 'DeviceEntry' type expected");
    }

    /**
     * Two entries are equal when they have the same index.
     */
    public boolean equals(Object entry) {
        if (!(entry instanceof DeviceEntry)) {
            return false;
        }
        // Name, levels and pending takes are ignored; hashCode returns the index to match.
        return ((DeviceEntry) entry).index == index;
    }

    public int hashCode() {
        return index;
    }

    /**
     * Gets the display text: the local alias when useLongName is set and an
     * alias exists, the name otherwise.
     */
    public String toString() {
        if (longNameFlag && hasExtendedName) {
            return longName;
        }
        return name;
    }
}
