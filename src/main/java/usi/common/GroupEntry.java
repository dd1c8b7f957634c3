package usi.common;

/**
 * 
 * This class describes a button group (input or output group page) of a
 * control panel, as sent to the panel by SocketProtocol.<br>
 */
public class GroupEntry {

    private String name;
    private int key;
    private int tableSize;

    /**
     * Creates a new instance of GroupEntry.
     * @param name the group name (at most 8 characters are sent)
     * @param key the panel key code of the group
     * @param tableSize the number of entries in the group table
     */
    public GroupEntry(String name, int key, int tableSize) {
        this.name = name;
        this.key = key;
        this.tableSize = tableSize;
    }

    /**
     * Gets the group name.
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the panel key code of the group.
     * @return the key
     */
    public int getKey() {
        return key;
    }

    /**
     * Gets the number of entries in the group table.
     * @return the table size
     */
    public int getTableSize() {
        return tableSize;
    }
}
