package usi.common;

/**
 * 
 * This class holds the description of one router level, as reported by
 * the router or read from the configuration file.
 * 
 * <br><br>It is immutable; a changed level is replaced by a new instance.<br>
 */
public class LevelType {

    private final int level;
    private final String name;

    /**
     * Creates a new instance of LevelType.<br>
     * Only the level index and name are kept; the other values are those
     * of RouterReceiver.levelUpdate and are not used.
     * @param level the level index (0 based)
     * @param name the level name
     * @param type the level signal type
     * @param stereoLevel the linked stereo level
     * @param physicalLevel the physical level
     */
    public LevelType(int level, String name, int type, int stereoLevel, int physicalLevel) {
        this.level = level;
        this.name = name;
    }

    /**
     * Gets the level index.
     * @return the level index (0 based)
     */
    public int level() {
        return level;
    }

    /**
     * Gets the level name.
     * @return the name
     */
    public String name() {
        return name;
    }
}
