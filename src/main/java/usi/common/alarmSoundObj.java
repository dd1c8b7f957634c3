/*
 * Holds the sound setting for one alarm kind: an integer type code from the constants below, a
 * display name derived from that code, an enabled flag, a count, a delay and a sound file name.
 * Both constructors map the type code to the name in the same way. Every field can later be
 * replaced through its setter, including the name, which is not recomputed when the ID changes.
 */
package usi.common;

public class alarmSoundObj {
    public static final int FAN = 0;
    public static final int TEMP = 1;
    public static final int POWER = 2;
    public static final int LOS = 3;
    public static final int TIELINE = 4;
    public static final int REDUN = 5;
    /**
     * INVALID and MAX_ALARM share the value 6, one past the last real kind; any code outside 0 to
     * 5, including 6, gets the name "x".
     */
    public static final int INVALID = 6;
    public static final int MAX_ALARM = 6;

    private int id;
    private String name;
    private boolean enabled;
    private int count;
    private int delay;
    private String filename;

    public alarmSoundObj(int type, boolean isEnabled, int newCount, int newDelay, String newFilename){
        id = type;
        enabled = isEnabled;
        count = newCount;
        delay = newDelay;
        filename = newFilename;

        switch (type){
            case FAN:
                name = "Fan";
            break;

            case TEMP:
                name = "Temperature";
            break;

            case POWER:
                name = "Power";
            break;

            case LOS:
                name = "LOS";
            break;

            case TIELINE:
                name = "Tieline";
            break;

            case REDUN:
                name = "Redundant";
            break;

            default:
                name = "x";
        }
    }

    /**
     * Defaults for a fresh setting are disabled, a count of 1, no delay and an empty file name;
     * for example, type 3 yields the name "LOS".
     */
    public alarmSoundObj(int type) {
        id = type;
        enabled = false;
        count = 1;
        delay = 0;
        filename = "";

        switch (type) {
            case FAN:
                name = "Fan";
            break;

            case TEMP:
                name = "Temperature";
            break;

            case POWER:
                name = "Power";
            break;

            case LOS:
                name = "LOS";
            break;

            case TIELINE:
                name = "Tieline";
            break;

            case REDUN:
                name = "Redundant";
            break;

            default:
                name = "x";
        }
    }

    public int getID() {
        return id;
    }

    /**
     * Only the stored code changes; the name keeps whatever the constructor or setName gave it.
     */
    public void setID(int index) {
        id = index;
    }

    public String getName(){
        return name;
    }

    public void setName(String n){
        name = n;
    }

    public boolean getEnabled(){
        return enabled;
    }

    public void setEnabled(boolean b){
        enabled = b;
    }

    public int getCount(){
        return count;
    }

    public void setCount(int c){
        count = c;
    }

    public int getDelay(){
        return delay;
    }

    public void setDelay(int d){
        delay = d;
    }

    public String getFileName(){
        return filename;
    }

    public void setFileName(String f){
        filename = f;
    }
 
}
