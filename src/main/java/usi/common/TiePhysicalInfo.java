/*
 * Pairs a physical ID with a level, both given to the constructor.
 */
package usi.common;

public class TiePhysicalInfo {
    public int physicalID;
    public int level;

    public TiePhysicalInfo(int id, int level) {
        physicalID = id;
        this.level = level;
    }
}
